/*
 * Reads one Twitch channel's IRC chat under an anonymous justinfan nick and hands chat messages to
 * StreamchatClient.onStreamMessage. connect, holding the class lock, closes the previous socket
 * and builds a new one, either direct or through the configured HTTP proxy. It records that socket
 * as current and starts a daemon thread running read. The reader checks isCurrent before acting on
 * a chat line or reporting a failure, so a replaced connection goes quiet instead of overwriting
 * status.
 */
package org.dralalix.streamchat.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.dralalix.streamchat.client.StreamchatClient;
import org.dralalix.streamchat.storage.ConfigManager;
import org.dralalix.streamchat.storage.StreamMessage;

/**
 * Reads a Twitch channel's chat anonymously over IRC on a background thread.
 */
@Environment(EnvType.CLIENT)
public class TwitchClient {
    /**
     * The reader thread writes this while other threads poll it. CONNECTED is set only once a JOIN
     * line arrives.
     */
    public static volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    /** The socket of the connection in use; a thread whose socket is no longer this one stops. */
    private static Socket current;

    /**
     * Closing the old socket makes its reader's blocking readLine fail, and because current is
     * replaced, that reader's catch stays silent. A null or blank channel just leaves things
     * disconnected. Otherwise the name is trimmed, lower-cased and stripped of one leading '#', so
     * " #SomeChannel " joins "#somechannel".
     */
    public static synchronized void connect(String channel) {
        if (current != null) {
            try {
                current.close();
            } catch (IOException ignored) {
            }
            current = null;
        }
        if (channel == null || channel.isBlank()) {
            status = ConnectionStatus.DISCONNECTED;
            return;
        }
        String name = channel.trim().toLowerCase();
        if (name.startsWith("#")) {
            name = name.substring(1);
        }
        Socket socket;
        InetSocketAddress proxy;
        try {
            proxy = ConfigManager.proxyAddress();
            // A non-numeric proxy port makes proxyAddress throw NumberFormatException, a subclass
            // of IllegalArgumentException, as does a port outside 0 to 65535. The old socket is
            // already closed, so ERROR leaves nothing running.
            socket = proxy == null ? new Socket() : new Socket(new Proxy(Proxy.Type.HTTP, proxy));
        } catch (IllegalArgumentException e) {
            StreamchatClient.LOGGER.error("Invalid Twitch proxy setting", e);
            status = ConnectionStatus.ERROR;
            return;
        }
        status = ConnectionStatus.DISCONNECTED;
        current = socket;
        // name was reassigned, so these effectively final copies are what the lambda can capture.
        String joined = name;
        boolean viaProxy = proxy != null;
        Thread thread = new Thread(() -> read(socket, joined, viaProxy), "StreamChat Twitch");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Synchronized with connect so a reader always compares against the latest current.
     */
    private static synchronized boolean isCurrent(Socket socket) {
        return socket == current;
    }

    private static void read(Socket socket, String channel, boolean viaProxy) {
        try {
            String server = System.getProperty("streamchat.twitch.server", "irc.chat.twitch.tv:6667");
            int colon = server.lastIndexOf(':');
            String host = server.substring(0, colon);
            int port = Integer.parseInt(server.substring(colon + 1));
            // Through a proxy the server's name is resolved by the proxy.
            socket.connect(viaProxy
                    ? InetSocketAddress.createUnresolved(host, port) : new InetSocketAddress(host, port), 10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // The random suffix is five digits, from 10000 to 99999.
            send(out, "NICK justinfan" + ThreadLocalRandom.current().nextInt(10000, 100000));
            send(out, "JOIN #" + channel);
            String line;
            while ((line = in.readLine()) != null) {
                // PINGs are answered before the current check, echoing the remainder, so "PING
                // :abc" gets "PONG :abc".
                if (line.startsWith("PING")) {
                    send(out, "PONG" + line.substring(4));
                    continue;
                }
                // ":nick!user@host COMMAND #channel :text"
                String[] parts = line.split(" ", 4);
                // Lines without a ':' prefix or with fewer than three fields are skipped. Once
                // this socket is replaced, every line is skipped, so a superseded reader never
                // marks CONNECTED or delivers messages.
                if (parts.length < 3 || !line.startsWith(":") || !isCurrent(socket)) {
                    continue;
                }
                if (parts[1].equals("JOIN")) {
                    status = ConnectionStatus.CONNECTED;
                } else if (parts[1].equals("PRIVMSG") && parts.length == 4) {
                    // ":alice!a@h PRIVMSG #c :hello there" gives sender alice and, after the
                    // leading colon is dropped, text "hello there". The split stops at four
                    // fields, so spaces inside the text survive.
                    String sender = parts[0].substring(1).split("!", 2)[0];
                    String text = parts[3].startsWith(":") ? parts[3].substring(1) : parts[3];
                    StreamchatClient.onStreamMessage(new StreamMessage(StreamMessage.Platform.TWITCH, sender, text));
                }
            }
            // End of stream is routed through the same catch as a broken socket.
            throw new IOException("The Twitch chat server closed the connection");
        } catch (Exception e) {
            // An exception from a socket that connect closed on purpose is expected and is not
            // reported.
            if (isCurrent(socket)) {
                StreamchatClient.LOGGER.error("Twitch chat connection failed", e);
                status = ConnectionStatus.ERROR;
            }
        }
    }

    /**
     * IRC lines end in CRLF, and flushing sends each command at once instead of leaving it in the
     * writer's buffer.
     */
    private static void send(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }
}
