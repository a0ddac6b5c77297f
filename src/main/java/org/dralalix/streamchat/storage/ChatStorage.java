/*
 * Keeps one shared list of chat messages and mirrors it to a pretty-printed JSON file in the
 * Fabric config directory. load replaces the list with the file's contents when the file exists
 * and parses to a non-null list. addMessage and clear each change the list and then rewrite the
 * whole file. Read and write errors are logged, not thrown.
 */
package org.dralalix.streamchat.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.dralalix.streamchat.client.StreamchatClient;

@Environment(EnvType.CLIENT)
public class ChatStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path HISTORY_FILE = FabricLoader.getInstance().getConfigDir().resolve("streamchat_history.json");
    /**
     * A copy-on-write list lets code iterate a snapshot while messages are added; load reassigns
     * this field, so references obtained earlier keep the old list.
     */
    private static List<StreamMessage> messages = new CopyOnWriteArrayList<>();

    public static void load() {
        if (Files.exists(HISTORY_FILE)) {
            try (Reader reader = Files.newBufferedReader(HISTORY_FILE)) {
                List<StreamMessage> loaded = GSON.fromJson(reader, new TypeToken<List<StreamMessage>>(){}.getType());
                if (loaded != null) {
                    // Gson returns a plain list, so it is copied into a copy-on-write list to keep
                    // the same concurrency behaviour.
                    messages = new CopyOnWriteArrayList<>(loaded);
                }
            } catch (Exception e) {
                StreamchatClient.LOGGER.error("Failed to load chat history", e);
            }
        }
    }

    public static void save() {
        // The writer truncates the file, so each save replaces it with the full current list.
        try (Writer writer = Files.newBufferedWriter(HISTORY_FILE)) {
            GSON.toJson(messages, writer);
        } catch (Exception e) {
            StreamchatClient.LOGGER.error("Failed to save chat history", e);
        }
    }

    public static void addMessage(StreamMessage message) {
        messages.add(message);
        save();
    }

    /**
     * Returns the live list, not a copy; changes made through it alter the stored history.
     */
    public static List<StreamMessage> getMessages() {
        return messages;
    }

    public static void clear() {
        messages.clear();
        save();
    }
}
