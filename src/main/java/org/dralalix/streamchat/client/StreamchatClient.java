/*
 * Client entry point: it fetches a list of names on a background thread, loads chat history and
 * config, connects the Twitch and YouTube clients to the configured channel and link, and
 * registers a key whose tick handler toggles StreamChatScreen. onStreamMessage takes each incoming
 * stream message, stores it in ChatStorage and, when showInGameChat is set, adds a line built by
 * chatLine to the game's chat. ChatStorage and ConfigManager.config are static state shared with
 * the screens.
 */
package org.dralalix.streamchat.client;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;
import org.dralalix.streamchat.api.TwitchClient;
import org.dralalix.streamchat.api.YouTubeClient;
import org.dralalix.streamchat.gui.StreamChatScreen;
import org.dralalix.streamchat.storage.ChatStorage;
import org.dralalix.streamchat.storage.ConfigManager;
import org.dralalix.streamchat.storage.StreamMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class StreamchatClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("streamchat");

    /**
     * Assigned once in onInitializeClient and read by the screens' key handlers, so it is null
     * until initialization has run.
     */
    public static class_304 openChatKey;

    /**
     * Filled from the background thread with trimmed, lower-cased names; it stays empty if the
     * fetch fails.
     */
    public static List<String> DEVELOPERS = new ArrayList<>();

    /** The font of the platform glyphs in the game's chat (assets/streamchat/font/icons.json). */
    private static final class_11719 ICON_FONT = new class_11719.class_11721(class_2960.method_60655("streamchat", "icons"));

    @Override
    public void onInitializeClient() {
        LOGGER.info("StreamChat is initializing...");

        // Fetch the developer name list in the background, one name per line
        new Thread(() -> {
            try {
                String gistUrl = "https://gist.example/dev-list/raw/developers.txt";

                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(gistUrl))
                        .GET()
                        .build();

                HttpResponse<String> response = HttpClient.newHttpClient()
                        .send(request, HttpResponse.BodyHandlers.ofString());

                // Splitting on \n leaves a trailing \r on CRLF lines, which trim removes, and
                // blank lines are skipped: the body "Ab \r\n\r\nCD\n" yields "ab" and "cd".
                String[] lines = response.body().split("\n");
                for (String line : lines) {
                    if (!line.trim().isEmpty()) {
                        DEVELOPERS.add(line.trim().toLowerCase());
                    }
                }
                LOGGER.info("Загружено разработчиков: " + DEVELOPERS.size());
            } catch (Exception e) {
                LOGGER.error("Не удалось загрузить список разработчиков", e);
            }
        }).start();

        // The config must be loaded before the two connect calls, which read its channel and link
        // fields.
        ChatStorage.load();
        ConfigManager.load();
        TwitchClient.connect(ConfigManager.config.twitchChannel);
        YouTubeClient.connect(ConfigManager.config.youtubeLink);
        LOGGER.info("Chat history loaded. Messages: " + ChatStorage.getMessages().size());

        // Registered with GLFW Z as the default key and the streamchat:general identifier.
        openChatKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.streamchat.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Z,
                new class_304.class_11900(class_2960.method_60655("streamchat", "general"))
        ));

        // Runs at the end of every client tick, and each true result of method_1436 toggles once
        // while field_1724 is non-null. An open StreamChatScreen is closed, and a new one opens
        // only when field_1755 is null, so any other open screen is left alone.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openChatKey.method_1436()) {
                if (client.field_1724 != null) {
                    if (client.field_1755 instanceof StreamChatScreen) {
                        client.field_1755.method_25419();
                    } else if (client.field_1755 == null) {
                        client.method_1507(new StreamChatScreen());
                    }
                }
            }
        });
    }

    /**
     * Stores a new stream message and, when showInGameChat is on, adds it to the game's chat as one
     * line on the game thread.
     */
    public static void onStreamMessage(StreamMessage message) {
        // Stored first, so the history keeps the message even when in-game display is off.
        ChatStorage.addMessage(message);
        if (ConfigManager.config.showInGameChat) {
            class_310 client = class_310.method_1551();
            // client.execute posts the append to the client's own thread, whatever thread called
            // onStreamMessage.
            client.execute(() -> client.field_1705.method_1743().method_1812(chatLine(message)));
        }
    }

    /**
     * Builds the prefix, "sender: " and the content as one line. Icon mode uses a single glyph in
     * ICON_FONT followed by a plain space; text mode uses a coloured "[Twitch] " or "[YouTube] "
     * tag. Any platform other than TWITCH gets the YouTube styling.
     */
    private static class_2561 chatLine(StreamMessage message) {
        boolean twitch = message.getPlatform() == StreamMessage.Platform.TWITCH;
        ConfigManager.ConfigData config = ConfigManager.config;
        class_5250 line = class_2561.method_43473();
        if (config.useIconsInChat) {
            line.method_10852(class_2561.method_43470(twitch ? "\uE000" : "\uE001").method_10862(class_2583.field_24360.method_27704(ICON_FONT)));
            line.method_10852(class_2561.method_43470(" "));
        } else {
            line.method_10852(class_2561.method_43470(twitch ? "[Twitch] " : "[YouTube] ").method_54663(twitch ? 0xFF9146FF : 0xFFFF0000));
        }
        line.method_10852(class_2561.method_43470(message.getSender() + ": ").method_54663(twitch ? config.twitchNameColor : config.youtubeNameColor));
        line.method_10852(class_2561.method_43470(message.getContent()).method_54663(twitch ? config.twitchMsgColor : config.youtubeMsgColor));
        return line;
    }
}
