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
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.dralalix.streamchat.api.TwitchClient;
import org.dralalix.streamchat.api.YouTubeClient;
import org.dralalix.streamchat.gui.StreamChatScreen;
import org.dralalix.streamchat.storage.ChatStorage;
import org.dralalix.streamchat.storage.ConfigManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class StreamchatClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("streamchat");

    public static class_304 openChatKey;

    public static List<String> DEVELOPERS = new ArrayList<>();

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

                // Splits on "\n" only, so a trailing "\r" from CRLF text is removed by the trim
                // below; blank lines are skipped and names are stored lower-cased.
                String[] lines = response.body().split("\n");
                for (String line : lines) {
                    if (!line.trim().isEmpty()) {
                        // DEVELOPERS is a plain ArrayList filled from this background thread while
                        // other threads may read it, and a failed fetch leaves it empty rather
                        // than null.
                        DEVELOPERS.add(line.trim().toLowerCase());
                    }
                }
                LOGGER.info("Загружено разработчиков: " + DEVELOPERS.size());
            } catch (Exception e) {
                LOGGER.error("Не удалось загрузить список разработчиков", e);
            }
        }).start();

        ChatStorage.load();
        // Config must be loaded before the connect calls below, which read channel and link from
        // it.
        ConfigManager.load();
        TwitchClient.connect(ConfigManager.config.twitchChannel);
        YouTubeClient.connect(ConfigManager.config.youtubeLink);
        LOGGER.info("Chat history loaded. Messages: " + ChatStorage.getMessages().size());

        openChatKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.streamchat.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Z,
                new class_304.class_11900(class_2960.method_60655("streamchat", "general"))
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Drains every queued press of the key this tick, so fast repeated presses are all
            // handled.
            while (openChatKey.method_1436()) {
                // Does nothing outside a world; toggles the chat screen closed if it is open and
                // opens it only when no other screen is showing.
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
}
