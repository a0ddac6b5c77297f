/*
 * Runs YouTubeClient against a local YouTubeChatServer created for the id in LIVE, reached through
 * the streamchat.youtube.server property. The tests check message delivery, link parsing and both
 * error paths. Each test starts with default config and empty storage, and teardown connects with
 * a blank link to stop polling before the server closes.
 */
package org.dralalix.streamchat.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.dralalix.streamchat.storage.ChatStorage;
import org.dralalix.streamchat.storage.ConfigManager;
import org.dralalix.streamchat.storage.StreamMessage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Await;
import standin.YouTubeChatServer;

class YouTubeClientTest {
    /**
     * Eleven characters from the id alphabet, including '_' and '-', so it matches both BARE_ID
     * and LINK's id group.
     */
    private static final String LIVE = "abcDEF12_-x";
    private YouTubeChatServer server;

    @BeforeEach
    void start() throws Exception {
        ConfigManager.config = new ConfigManager.ConfigData();
        ChatStorage.clear();
        server = new YouTubeChatServer(0, LIVE);
        System.setProperty("streamchat.youtube.server", "http://127.0.0.1:" + server.port());
    }

    @AfterEach
    void stop() {
        YouTubeClient.connect("");
        server.close();
    }

    @Test
    void chatMessagesArriveInStorage() throws Exception {
        // The trailing &t=10 checks that LINK accepts parameters after the id.
        YouTubeClient.connect("https://www.youtube.com/watch?v=" + LIVE + "&t=10");
        Await.until("connected", () -> YouTubeClient.status == ConnectionStatus.CONNECTED);

        server.say("Carol: hi :wave: all");
        Await.until("a message", () -> ChatStorage.getMessages().size() == 1);

        StreamMessage message = ChatStorage.getMessages().get(0);
        assertEquals(StreamMessage.Platform.YOUTUBE, message.getPlatform());
        assertEquals("Carol", message.getSender());
        assertEquals("hi :wave: all", message.getContent());
    }

    @Test
    void linkFormsGiveTheId() {
        // A v parameter placed after another one, a youtu.be link with a query, a /live/ link and
        // a bare id all give the same id. Another host, or too few id characters, gives null.
        assertEquals(LIVE, YouTubeClient.videoId("https://youtube.com/watch?feature=share&v=" + LIVE));
        assertEquals(LIVE, YouTubeClient.videoId("https://youtu.be/" + LIVE + "?si=abc"));
        assertEquals(LIVE, YouTubeClient.videoId("https://www.youtube.com/live/" + LIVE));
        assertEquals(LIVE, YouTubeClient.videoId(LIVE));
        assertNull(YouTubeClient.videoId("https://example.com/watch?v=" + LIVE));
        assertNull(YouTubeClient.videoId("https://youtu.be/short"));
    }

    @Test
    void notYouTubeOrNotLiveGivesError() throws Exception {
        // A non-YouTube link fails inside connect, so ERROR is checked at once. "notLive0000" is a
        // valid id other than LIVE, so it passes videoId and fails only later on the polling
        // thread.
        YouTubeClient.connect("https://vimeo.com/12345");
        assertEquals(ConnectionStatus.ERROR, YouTubeClient.status);

        YouTubeClient.connect("https://youtu.be/notLive0000");
        Await.until("error", () -> YouTubeClient.status == ConnectionStatus.ERROR);
    }
}
