// Stand-in YouTube live-chat server (the real one can't be reached here), on the JDK's HTTP server. It
// serves the live_chat page of each live video id with a key, a client version and a continuation, and
// answers get_live_chat with the messages typed on its standard input as "sender: text" since that
// client's last answer (":word:" becomes an emoji run), a next continuation and a short timeoutMs. An id
// that is not live gets a page with no continuation.
// Usage: YouTubeChatServer PORT VIDEO_ID...
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class YouTubeChatServer implements Closeable {
    private static final String KEY = "standin-key";
    private final HttpServer server;
    private final Set<String> live;
    private final List<String[]> messages = new CopyOnWriteArrayList<>();

    public YouTubeChatServer(int port, String... liveIds) throws IOException {
        live = Set.of(liveIds);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/live_chat", this::page);
        server.createContext("/youtubei/v1/live_chat/get_live_chat", this::chat);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Adds a "sender: text" message for every client's next answer. */
    public void say(String line) {
        String[] parts = line.split(": ", 2);
        if (parts.length == 2) {
            messages.add(new String[] {parts[0].trim(), parts[1]});
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String id = query.replaceAll(".*(?:^|&)v=([^&]*).*", "$1");
        // The continuation is only the video id and the current message count, unlike YouTube's
        // opaque continuation tokens, so a client sees only messages said after it loaded the
        // page.
        String data = live.contains(id) ? "{\"continuation\":\"" + id + "." + messages.size() + "\"}" : "{}";
        respond(exchange, 200, "<html><script>ytcfg.set({\"INNERTUBE_API_KEY\":\"" + KEY
                + "\",\"INNERTUBE_CLIENT_VERSION\":\"2.20251201.01.00\"});</script>"
                + "<script>window[\"ytInitialData\"] = " + data + ";</script></html>");
    }

    private void chat(HttpExchange exchange) throws IOException {
        int from;
        String id;
        try {
            if (!String.valueOf(exchange.getRequestURI().getQuery()).equals("key=" + KEY)) {
                throw new IllegalArgumentException("wrong key");
            }
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            body.getAsJsonObject("context").getAsJsonObject("client").get("clientVersion").getAsString();
            String continuation = body.get("continuation").getAsString();
            id = continuation.substring(0, continuation.lastIndexOf('.'));
            from = Integer.parseInt(continuation.substring(continuation.lastIndexOf('.') + 1));
        } catch (RuntimeException e) {
            respond(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
            return;
        }
        List<String[]> all = List.copyOf(messages);
        JsonArray actions = new JsonArray();
        // Every live id shares one message list, whereas YouTube keeps a separate chat per video;
        // here the id only rides along into the next continuation.
        for (String[] message : all.subList(Math.min(from, all.size()), all.size())) {
            JsonArray runs = new JsonArray();
            for (String word : message[1].split("(?<= )|(?= )")) {
                JsonObject run = new JsonObject();
                if (word.matches(":\\w+:")) {
                    JsonObject emoji = new JsonObject();
                    JsonArray shortcuts = new JsonArray();
                    shortcuts.add(word);
                    emoji.add("shortcuts", shortcuts);
                    run.add("emoji", emoji);
                } else {
                    run.addProperty("text", word);
                }
                runs.add(run);
            }
            JsonObject item = JsonParser.parseString("{\"liveChatTextMessageRenderer\":{\"authorName\":{},\"message\":{}}}").getAsJsonObject();
            JsonObject renderer = item.getAsJsonObject("liveChatTextMessageRenderer");
            renderer.getAsJsonObject("authorName").addProperty("simpleText", message[0]);
            renderer.getAsJsonObject("message").add("runs", runs);
            JsonObject add = new JsonObject();
            add.add("item", item);
            JsonObject action = new JsonObject();
            action.add("addChatItemAction", add);
            actions.add(action);
        }
        JsonObject next = JsonParser.parseString("{\"invalidationContinuationData\":{\"timeoutMs\":300}}").getAsJsonObject();
        next.getAsJsonObject("invalidationContinuationData").addProperty("continuation", id + "." + all.size());
        JsonObject chat = new JsonObject();
        chat.add("continuations", JsonParser.parseString("[" + next + "]"));
        chat.add("actions", actions);
        JsonObject contents = new JsonObject();
        contents.add("liveChatContinuation", chat);
        JsonObject answer = new JsonObject();
        answer.add("continuationContents", contents);
        respond(exchange, 200, answer.toString());
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        YouTubeChatServer server = new YouTubeChatServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("stand-in YouTube live chat on http://127.0.0.1:" + server.port() + " for "
                + String.join(", ", server.live) + "; type \"sender: text\" lines");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            server.say(line);
        }
        server.close();
    }
}
