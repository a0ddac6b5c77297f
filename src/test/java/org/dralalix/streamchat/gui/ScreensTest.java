/*
 * Drives the history, settings and connections screens with scripted Host commands: key presses,
 * clicks at screen coordinates, typing and waits. It checks the reported screen,
 * ConfigManager.config, ChatStorage and the saved files. Before each test the world is left and
 * rejoined, config is reset to defaults and history is cleared. Several tests close the history
 * with escape and a 600 ms wait, the time the tests allow for its animation.
 */
package org.dralalix.streamchat.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.dralalix.streamchat.api.ConnectionStatus;
import org.dralalix.streamchat.api.TwitchClient;
import org.dralalix.streamchat.api.YouTubeClient;
import org.dralalix.streamchat.client.StreamchatClient;
import org.dralalix.streamchat.storage.ChatStorage;
import org.dralalix.streamchat.storage.ConfigManager;
import org.dralalix.streamchat.storage.StreamMessage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Await;
import standin.Host;
import standin.TwitchChatServer;

/** The jobs of the history, settings and connections screens, through the stand-in game host. */
class ScreensTest {
    /**
     * Class name the screen command reports while the history is open.
     */
    private static final String HISTORY = "org.dralalix.streamchat.gui.StreamChatScreen";

    @BeforeEach
    void reset() throws Exception {
        Host.run("leave", "join");
        ConfigManager.config = new ConfigManager.ConfigData();
        ChatStorage.clear();
    }

    /**
     * Presses z and waits 600 ms for the opening animation, then returns the screen dump.
     */
    private static String openHistory() throws Exception {
        return Host.run("press z", "wait 600", "screen");
    }

    @Test
    void zOpensAndClosesTheHistoryOnlyInAWorld() throws Exception {
        assertTrue(openHistory().contains("screen: " + HISTORY));
        assertTrue(Host.run("press z", "screen").contains("screen: " + HISTORY), "closes only after its animation");
        assertTrue(Host.run("wait 600", "screen").contains("screen: none"));

        openHistory();
        assertTrue(Host.run("press escape", "wait 600", "screen").contains("screen: none"));

        // Once the world is left, z opens nothing even after a wait.
        assertTrue(Host.run("leave", "press z", "wait 300", "screen").contains("screen: none"));
    }

    @Test
    void historyListsMessagesPerWindowMode() throws Exception {
        assertTrue(openHistory().contains("No messages yet"));
        Host.run("press escape", "wait 600");

        // Only "devname" is added, yet the row from "DevName" is expected to carry the dev badge,
        // so the match ignores case.
        StreamchatClient.DEVELOPERS.add("devname");
        ChatStorage.addMessage(new StreamMessage(StreamMessage.Platform.TWITCH, "alice", "hi"));
        ChatStorage.addMessage(new StreamMessage(StreamMessage.Platform.YOUTUBE, "DevName", "yo"));
        String icons = openHistory();
        // In icon mode the platform tag is three spaces, with the icon texture drawn at the same
        // spot, 76,72. Rows are 15 pixels apart, so the second row is at y 87.
        assertTrue(icons.contains("{#9146FF}   {#FFFFFF} | {#9146FF}alice: {#FFFFFF}hi\" at 76,72"), icons);
        assertTrue(icons.contains("texture streamchat:textures/gui/twitch_icon.png at 76,72"), icons);
        assertTrue(icons.contains("texture streamchat:textures/gui/youtube_icon.png at 76,87"), icons);
        assertTrue(icons.contains("texture streamchat:textures/gui/dev_icon.png at 119,87"), icons);
        assertFalse(icons.contains("MISSING"), icons);
        Host.run("press escape", "wait 600");

        ConfigManager.config.useIcons = false;
        String text = openHistory();
        // With icons off the tag becomes "[Twitch]" and no platform icon texture is drawn.
        assertTrue(text.contains("{#9146FF}[Twitch] {#FFFFFF} | {#9146FF}alice: {#FFFFFF}hi"), text);
        // the developer badge sits in the middle of the spaces kept for it after "[YouTube]  | "
        assertTrue(text.contains("texture streamchat:textures/gui/dev_icon.png at 161,87"), text);
        assertFalse(text.contains("twitch_icon"), text);
    }

    @Test
    void copyAndDeleteFromTheMenu() throws Exception {
        ChatStorage.addMessage(new StreamMessage(StreamMessage.Platform.TWITCH, "alice", "first"));
        ChatStorage.addMessage(new StreamMessage(StreamMessage.Platform.TWITCH, "bob", "second"));
        openHistory();

        // A click with the extra argument 1 on the first row opens its menu. The entry near 120,80
        // is expected to copy and the one near 120,105 to delete.
        String copied = Host.run("click 100 75 1", "wait 200", "click 120 80");
        assertTrue(copied.contains("clipboard: first"), copied);

        Host.run("click 100 75 1", "wait 200", "click 120 105");
        assertEquals(1, ChatStorage.getMessages().size());
        assertEquals("bob", ChatStorage.getMessages().get(0).getSender());
        // Deleting must also rewrite streamchat_history.json, not just the list in memory.
        String file = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("streamchat_history.json"));
        assertFalse(file.contains("alice"), file);

        // a reader scrolled up to the top keeps their place when deleting a row there
        for (int i = 0; i < 40; i++) {
            ChatStorage.addMessage(new StreamMessage(StreamMessage.Platform.TWITCH, "m" + i, "x"));
        }
        // Storage holds bob then m0 to m39, so after scrolling up, deleting the top row removes
        // bob. m0 must then be first, both in storage and at the top screen row 76,72.
        Host.run("scroll 100 100 100", "wait 600", "click 100 75 1", "wait 200", "click 120 105");
        assertEquals("m0", ChatStorage.getMessages().get(0).getSender());
        String kept = Host.run("wait 100", "screen");
        assertTrue(kept.contains("m0: {#FFFFFF}x\" at 76,72"), kept);
        Host.run("press escape", "wait 600");
    }

    @Test
    void clearIconEmptiesTheHistory() throws Exception {
        ChatStorage.addMessage(new StreamMessage(StreamMessage.Platform.TWITCH, "alice", "first"));
        openHistory();
        // The clear icon at 770,55 empties storage at once, and the open screen then shows its
        // empty text.
        Host.run("click 770 55");
        assertTrue(ChatStorage.getMessages().isEmpty());
        assertTrue(Host.run("wait 100", "screen").contains("No messages yet"));
        Host.run("press escape", "wait 600");
    }

    @Test
    void settingsSaveColoursTogglesAndReset() throws Exception {
        openHistory();
        // The icon at 770,426 on the history screen opens settings.
        assertTrue(Host.run("click 770 426", "screen").contains("screen: org.dralalix.streamchat.gui.SettingsScreen"));
        Path file = FabricLoader.getInstance().getConfigDir().resolve("streamchat.json");

        // A full hex colour typed into the Twitch name field applies at once with alpha FF.
        // Further typing that forms no valid colour leaves it unchanged.
        Host.run("click 230 85", "type #00ff00");
        assertEquals(0xFF00FF00, ConfigManager.config.twitchNameColor);
        Host.run("type #12");
        assertEquals(0xFF00FF00, ConfigManager.config.twitchNameColor);

        // These three toggles switch icons, icons in chat and show-in-chat, and the file already
        // holds the change afterwards.
        Host.run("click 90 205", "click 90 230", "click 90 255");
        assertFalse(ConfigManager.config.useIcons);
        assertFalse(ConfigManager.config.useIconsInChat);
        assertTrue(ConfigManager.config.showInGameChat);
        assertTrue(Files.readString(file).contains("\"showInGameChat\": true"));
        assertTrue(Host.run("screen").contains("button \"Show in chat: On\""));

        ConfigManager.config.twitchChannel = "kept";
        // Reset restores appearance settings and refills the colour field with #9146FF, but keeps
        // connection fields such as twitchChannel.
        Host.run("click 770 56");
        assertEquals(0xFF9146FF, ConfigManager.config.twitchNameColor);
        assertTrue(ConfigManager.config.useIcons);
        assertFalse(ConfigManager.config.showInGameChat);
        assertEquals("kept", ConfigManager.config.twitchChannel);
        assertTrue(Host.run("screen").contains("field \"#9146FF\""));

        // The button at 330,415 leads back to the history screen.
        assertTrue(Host.run("click 330 415", "screen").contains("screen: " + HISTORY));
        Host.run("press escape", "wait 600");
    }

    @Test
    void connectionsSaveFieldsAndReconnectOnClose() throws Exception {
        // The Twitch server is local, while the YouTube link typed below is not a YouTube link, so
        // that client is expected to end in ERROR.
        try (TwitchChatServer server = new TwitchChatServer(0)) {
            System.setProperty("streamchat.twitch.server", "127.0.0.1:" + server.port());
            openHistory();
            assertTrue(Host.run("click 745 426", "screen").contains("screen: org.dralalix.streamchat.gui.ConnectionsScreen"));

            // Typing updates config right away, and the YouTube link is saved as typed, without
            // being checked.
            Host.run("click 90 95", "type somechannel", "click 90 145", "type https://example.com/not-youtube");
            assertEquals("somechannel", ConfigManager.config.twitchChannel);
            String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("streamchat.json"));
            assertTrue(saved.contains("\"youtubeLink\": \"https://example.com/not-youtube\""), saved);
            // The proxy toggle is clicked twice so it is off again before connecting.
            Host.run("click 90 190");
            assertTrue(ConfigManager.config.useProxy);
            Host.run("click 90 190");

            // Closing the connections screen returns to history and reconnects both clients with
            // the typed values.
            assertTrue(Host.run("press escape", "screen").contains("screen: " + HISTORY));
            Await.until("Twitch connected", () -> TwitchClient.status == ConnectionStatus.CONNECTED);
            assertEquals(ConnectionStatus.ERROR, YouTubeClient.status);

            String icons = Host.run("click 745 426", "wait 100", "screen");
            // The status textures are expected to show on for Twitch and error for YouTube, one
            // row 50 pixels below the other.
            assertTrue(icons.contains("texture streamchat:textures/gui/status_on.png at 84,78"), icons);
            assertTrue(icons.contains("texture streamchat:textures/gui/status_err.png at 84,128"), icons);
            // Blank fields make any reconnect on the closes that follow disconnect both clients.
            ConfigManager.config.twitchChannel = "";
            ConfigManager.config.youtubeLink = "";
            Host.run("press escape", "press escape", "wait 600");
        }
    }
}
