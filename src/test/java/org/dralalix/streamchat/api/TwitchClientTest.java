/*
 * Runs TwitchClient against a local TwitchChatServer, pointing the client at it through the
 * streamchat.twitch.server property. Each test starts from default config and empty ChatStorage.
 * Teardown connects with a blank channel so the reader stops before the server closes. The tests
 * cover delivery, blank-channel disconnect, both error paths, and that switching channels leaves
 * one delivering reader.
 */
package org.dralalix.streamchat.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.util.List;

import org.dralalix.streamchat.storage.ChatStorage;
import org.dralalix.streamchat.storage.ConfigManager;
import org.dralalix.streamchat.storage.StreamMessage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Await;
import standin.TwitchChatServer;

class TwitchClientTest {
    private TwitchChatServer server;

    @BeforeEach
    void start() throws Exception {
        ConfigManager.config = new ConfigManager.ConfigData();
        ChatStorage.clear();
        server = new TwitchChatServer(0);
        System.setProperty("streamchat.twitch.server", "127.0.0.1:" + server.port());
    }

    @AfterEach
    void stop() throws Exception {
        TwitchClient.connect("");
        server.close();
    }

    @Test
    void chatLinesArriveInStorage() throws Exception {
        // The padded, upper-case "#SomeChannel" must still join, which exercises the trimming,
        // lower-casing and '#' stripping in connect.
        TwitchClient.connect(" #SomeChannel ");
        Await.until("connected", () -> TwitchClient.status == ConnectionStatus.CONNECTED);

        server.say("alice: hello there");
        Await.until("a message", () -> ChatStorage.getMessages().size() == 1);

        StreamMessage message = ChatStorage.getMessages().get(0);
        assertEquals(StreamMessage.Platform.TWITCH, message.getPlatform());
        assertEquals("alice", message.getSender());
        assertEquals("hello there", message.getContent());
    }

    @Test
    void blankChannelDisconnects() throws Exception {
        TwitchClient.connect("x");
        Await.until("connected", () -> TwitchClient.status == ConnectionStatus.CONNECTED);
        // A blank channel sets DISCONNECTED before connect returns, so no wait is needed.
        TwitchClient.connect("  ");
        assertEquals(ConnectionStatus.DISCONNECTED, TwitchClient.status);
    }

    @Test
    void noServerOrBadProxyPortGivesError() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 yields a port with nothing listening, so
        // the client's connect fails on the reader thread.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("streamchat.twitch.server", "127.0.0.1:" + port);
        TwitchClient.connect("somechannel");
        Await.until("error", () -> TwitchClient.status == ConnectionStatus.ERROR);

        TwitchClient.connect("");
        ConfigManager.config.useProxy = true;
        ConfigManager.config.proxyIp = "127.0.0.1";
        // "80a" fails Integer.parseInt inside connect itself, so ERROR is set synchronously and is
        // checked without waiting.
        ConfigManager.config.proxyPort = "80a";
        TwitchClient.connect("somechannel");
        assertEquals(ConnectionStatus.ERROR, TwitchClient.status);
    }

    @Test
    void anotherChannelEndsTheFirstConnection() throws Exception {
        TwitchClient.connect("first");
        Await.until("connected", () -> TwitchClient.status == ConnectionStatus.CONNECTED);
        // If the first reader still delivered, "bob: only once" would be stored twice. The sleeps
        // leave time for such a duplicate to appear before the size is checked.
        TwitchClient.connect("second");
        Await.until("connected again", () -> TwitchClient.status == ConnectionStatus.CONNECTED);
        Thread.sleep(200);

        server.say("bob: only once");
        Await.until("a message", () -> ChatStorage.getMessages().size() >= 1);
        Thread.sleep(300);

        List<StreamMessage> messages = ChatStorage.getMessages();
        assertEquals(1, messages.size());
        assertEquals("only once", messages.get(0).getContent());
    }
}
