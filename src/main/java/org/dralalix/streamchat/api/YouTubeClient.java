/*
 * Polls the live chat of one YouTube stream and hands text messages to
 * StreamchatClient.onStreamMessage. connect, holding the class lock, interrupts the previous
 * polling thread and turns the link into an 11-character video id. It then builds an HttpClient,
 * optionally through the configured proxy, and starts a daemon thread running poll. poll takes the
 * API key, client version and first continuation from the live chat page. It then loops: post the
 * continuation to get_live_chat, deliver the returned messages, and sleep for the timeout the
 * answer gives. Each thread checks isCurrent before delivering messages or setting status.
 */
package org.dralalix.streamchat.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.dralalix.streamchat.client.StreamchatClient;
import org.dralalix.streamchat.storage.ConfigManager;
import org.dralalix.streamchat.storage.StreamMessage;

/**
 * Reads a YouTube live stream's chat the way YouTube's web page does, with no API key: the live chat
 * page gives a key, a client version and a first continuation, then get_live_chat is polled.
 */
@Environment(EnvType.CLIENT)
public class YouTubeClient {
    /**
     * Written by the polling thread while other threads read it. CONNECTED appears after the first
     * get_live_chat answer that parses.
     */
    public static volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    private static final Pattern LINK = Pattern.compile(
            "(?:https?://)?(?:www\\.)?(?:youtube\\.com/watch\\?(?:[^#]*&)?v=|youtube\\.com/live/|youtu\\.be/)([A-Za-z0-9_-]{11})(?:[?&#/].*)?");
    private static final Pattern BARE_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    /** The polling thread in use; a thread that is no longer this one stops. */
    private static Thread current;

    /**
     * Interrupting the old thread ends its sleep with InterruptedException, and clearing current
     * makes its next isCurrent check fail. A link that is not a YouTube link sets ERROR at once,
     * without any network call.
     */
    public static synchronized void connect(String link) {
        if (current != null) {
            current.interrupt();
            current = null;
        }
        if (link == null || link.isBlank()) {
            status = ConnectionStatus.DISCONNECTED;
            return;
        }
        String id = videoId(link.trim());
        if (id == null) {
            StreamchatClient.LOGGER.error("Not a YouTube stream link: " + link);
            status = ConnectionStatus.ERROR;
            return;
        }
        HttpClient http;
        try {
            InetSocketAddress proxy = ConfigManager.proxyAddress();
            HttpClient.Builder builder = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10));
            // ProxySelector.of routes every request through that one proxy. A bad port surfaces as
            // IllegalArgumentException from proxyAddress.
            http = (proxy == null ? builder : builder.proxy(ProxySelector.of(proxy))).build();
        } catch (IllegalArgumentException e) {
            StreamchatClient.LOGGER.error("Invalid YouTube proxy setting", e);
            status = ConnectionStatus.ERROR;
            return;
        }
        status = ConnectionStatus.DISCONNECTED;
        Thread thread = new Thread(() -> poll(http, id), "StreamChat YouTube");
        thread.setDaemon(true);
        // current is set before start so the new thread's first isCurrent check already sees
        // itself.
        current = thread;
        thread.start();
    }

    /** The video id of a watch, youtu.be or live link, or of a bare 11-character id; null for anything else. */
    static String videoId(String link) {
        if (BARE_ID.matcher(link).matches()) {
            return link;
        }
        Matcher matcher = LINK.matcher(link);
        return matcher.matches() ? matcher.group(1) : null;
    }

    /**
     * Synchronized with connect so the check always sees the latest current.
     */
    private static synchronized boolean isCurrent(Thread thread) {
        return thread == current;
    }

    private static void poll(HttpClient http, String id) {
        Thread self = Thread.currentThread();
        String base = System.getProperty("streamchat.youtube.server", "https://www.youtube.com");
        try {
            // find takes the first match of each value in the page, so the first "continuation" on
            // the page starts the polling.
            String page = send(http, HttpRequest.newBuilder(URI.create(base + "/live_chat?is_popout=1&v=" + id)).GET());
            String key = find(page, "\"INNERTUBE_API_KEY\":\"([^\"]+)\"");
            String version = find(page, "\"INNERTUBE_CLIENT_VERSION\":\"([^\"]+)\"");
            String continuation = find(page, "\"continuation\":\"([^\"]+)\"");
            // A video without live chat, or a page whose layout no longer matches, lacks a value
            // and ends in ERROR.
            if (key == null || version == null || continuation == null) {
                throw new IOException("No live chat for video " + id);
            }
            // Each round posts the latest continuation inside a WEB client context carrying the
            // scraped version.
            while (isCurrent(self)) {
                JsonObject client = new JsonObject();
                client.addProperty("clientName", "WEB");
                client.addProperty("clientVersion", version);
                JsonObject context = new JsonObject();
                context.add("client", client);
                JsonObject body = new JsonObject();
                body.add("context", context);
                body.addProperty("continuation", continuation);
                String answer = send(http, HttpRequest.newBuilder(URI.create(base + "/youtubei/v1/live_chat/get_live_chat?key=" + key))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
                // If the answer lacks either object, or has another type there, a
                // NullPointerException or ClassCastException ends polling with ERROR.
                JsonObject chat = JsonParser.parseString(answer).getAsJsonObject()
                        .getAsJsonObject("continuationContents").getAsJsonObject("liveChatContinuation");
                // connect may have replaced this thread while the request was in flight, so that
                // answer is dropped, not delivered.
                if (!isCurrent(self)) {
                    return;
                }
                status = ConnectionStatus.CONNECTED;
                JsonArray actions = chat.getAsJsonArray("actions");
                // A missing actions array counts as empty. Only liveChatTextMessageRenderer items
                // become messages, and other actions and item kinds are skipped.
                for (JsonElement action : actions == null ? new JsonArray() : actions) {
                    JsonObject add = action.getAsJsonObject().getAsJsonObject("addChatItemAction");
                    JsonObject item = add == null ? null : add.getAsJsonObject("item").getAsJsonObject("liveChatTextMessageRenderer");
                    if (item != null) {
                        StreamchatClient.onStreamMessage(new StreamMessage(StreamMessage.Platform.YOUTUBE,
                                item.getAsJsonObject("authorName").get("simpleText").getAsString(), messageText(item)));
                    }
                }
                // The first continuation names the next token and the wait.
                // invalidationContinuationData is used when present, otherwise
                // timedContinuationData.
                JsonObject next = chat.getAsJsonArray("continuations").get(0).getAsJsonObject();
                JsonObject data = next.has("invalidationContinuationData")
                        ? next.getAsJsonObject("invalidationContinuationData") : next.getAsJsonObject("timedContinuationData");
                continuation = data.get("continuation").getAsString();
                // timeoutMs of 5000 waits five seconds, and a missing field waits one second. An
                // interrupt from connect during this sleep ends the thread without an error.
                Thread.sleep(data.has("timeoutMs") ? data.get("timeoutMs").getAsLong() : 1000);
            }
        } catch (InterruptedException e) {
            // connect() ended this polling
        } catch (Exception e) {
            // A replaced thread's failure is kept out of the log and out of the new connection's
            // status.
            if (isCurrent(self)) {
                StreamchatClient.LOGGER.error("YouTube live chat failed", e);
                status = ConnectionStatus.ERROR;
            }
        }
    }

    /**
     * Each request gets a 20-second timeout. Any status other than 200 becomes an IOException
     * naming the code and URL, so poll treats it like a network failure.
     */
    private static String send(HttpClient http, HttpRequest.Builder request) throws IOException, InterruptedException {
        HttpResponse<String> response = http.send(request.timeout(Duration.ofSeconds(20)).build(), HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new IOException("HTTP " + response.statusCode() + " from " + response.uri());
        }
        return response.body();
    }

    /**
     * Returns group 1 of the first match anywhere in the page, or null when there is none.
     */
    private static String find(String page, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(page);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The message runs joined: a text run by its text, an emoji run by its first shortcut. */
    private static String messageText(JsonObject item) {
        StringBuilder text = new StringBuilder();
        for (JsonElement element : item.getAsJsonObject("message").getAsJsonArray("runs")) {
            JsonObject run = element.getAsJsonObject();
            if (run.has("text")) {
                text.append(run.get("text").getAsString());
            } else if (run.has("emoji")) {
                text.append(run.getAsJsonObject("emoji").getAsJsonArray("shortcuts").get(0).getAsString());
            }
        }
        return text.toString();
    }
}
