/*
 * Checks, through Host commands and a local TwitchChatServer, how Twitch messages show up in the
 * game chat under showInGameChat, useIconsInChat and the name colour. It also checks that a
 * --datagen run of GameHost reports one pack. Settings are changed on the live
 * ConfigManager.config between messages. The finally block disconnects and restores defaults.
 */
package org.dralalix.streamchat.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.dralalix.streamchat.api.ConnectionStatus;
import org.dralalix.streamchat.api.TwitchClient;
import org.dralalix.streamchat.storage.ChatStorage;
import org.dralalix.streamchat.storage.ConfigManager;
import org.junit.jupiter.api.Test;

import standin.Await;
import standin.GameHost;
import standin.Host;
import standin.TwitchChatServer;

class StreamchatClientTest {
    /**
     * Waits until storage grows past its earlier size so the message has been handled, then
     * returns Host's output for a 200 ms wait, which callers search for "chat: " lines.
     */
    private static String say(TwitchChatServer server, String line) throws Exception {
        int before = ChatStorage.getMessages().size();
        server.say(line);
        Await.until("the message is stored", () -> ChatStorage.getMessages().size() > before);
        return Host.run("wait 200");
    }

    @Test
    void streamMessagesReachTheGameChatWhenShown() throws Exception {
        Host.run("join");
        ConfigManager.config = new ConfigManager.ConfigData();
        try (TwitchChatServer server = new TwitchChatServer(0)) {
            System.setProperty("streamchat.twitch.server", "127.0.0.1:" + server.port());
            TwitchClient.connect("somechannel");
            Await.until("connected", () -> TwitchClient.status == ConnectionStatus.CONNECTED);

            // With showInGameChat off by default, no chat line is expected.
            assertFalse(say(server, "alice: not shown").contains("chat: "));

            ConfigManager.config.showInGameChat = true;
            ConfigManager.config.useIconsInChat = false;
            String text = say(server, "bob: in text mode");
            // Text mode expects a "[Twitch]" tag and name in the default colour 9146FF, then the
            // message in white.
            assertTrue(text.contains("chat: {#9146FF}[Twitch] bob: {#FFFFFF}in text mode"), text);

            ConfigManager.config.useIconsInChat = true;
            ConfigManager.config.twitchNameColor = 0xFF00FF00;
            String icon = say(server, "carol: in icon mode");
            // Icon mode expects an icon character in the streamchat:icons font, then the name in
            // the new colour 00FF00, without the alpha byte of 0xFF00FF00.
            assertTrue(icon.contains("chat: {font=streamchat:icons}\\uE000{} {#00FF00}carol: {#FFFFFF}in icon mode"), icon);
        } finally {
            TwitchClient.connect("");
            ConfigManager.config = new ConfigManager.ConfigData();
        }
    }

    @Test
    void datagenMakesOnePack() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            // System.out is swapped for a buffer and restored in finally, so the printed pack
            // count can be searched.
            GameHost.main(new String[] {"--datagen"});
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("StreamchatDataGenerator: 1 pack(s)"), out.toString());
    }
}
