// Stand-in Twitch chat server (the real one can't be reached here): a small IRC server on this machine
// that takes the anonymous login and the JOIN (confirming it), answers PING, and sends each line typed
// on its standard input as "sender: text" as a PRIVMSG from that sender to every joined client.
// Usage: TwitchChatServer PORT
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TwitchChatServer implements Closeable {
    private final ServerSocket server;
    /** Each joined client's writer, with the channel it joined. */
    private final Map<Writer, String> joined = new ConcurrentHashMap<>();

    public TwitchChatServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread client = new Thread(() -> serve(socket), "twitch-client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "twitch-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        Writer out = null;
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            String nick = "*";
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split(" ", 2);
                String arg = parts.length > 1 ? parts[1] : "";
                // Only NICK, PING and JOIN get an answer; PASS and CAP are ignored, so no welcome
                // numerics follow login and CAP gets no ACK, unlike Twitch chat, which sends both.
                switch (parts[0]) {
                    case "NICK" -> nick = arg;
                    case "PING" -> send(out, "PONG " + arg);
                    case "JOIN" -> {
                        joined.put(out, arg);
                        send(out, ":" + nick + "!" + nick + "@" + nick + ".tmi.twitch.tv JOIN " + arg);
                    }
                    default -> { }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (out != null) {
                joined.remove(out);
            }
        }
    }

    /** Sends a "sender: text" line as a PRIVMSG from that sender to every joined client. */
    public void say(String line) {
        String[] parts = line.split(": ", 2);
        if (parts.length < 2) {
            return;
        }
        String sender = parts[0].trim();
        joined.forEach((out, channel) -> {
            try {
                send(out, ":" + sender + "!" + sender + "@" + sender + ".tmi.twitch.tv PRIVMSG " + channel + " :" + parts[1]);
            } catch (IOException e) {
                joined.remove(out);
            }
        });
    }

    private static void send(Writer out, String line) throws IOException {
        synchronized (out) {
            out.write(line + "\r\n");
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        TwitchChatServer server = new TwitchChatServer(Integer.parseInt(args[0]));
        System.out.println("stand-in Twitch chat on 127.0.0.1:" + server.port() + "; type \"sender: text\" lines");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            server.say(line);
        }
        server.close();
    }
}
