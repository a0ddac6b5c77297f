/*
 * Keeps the mod's settings in one static ConfigData and stores it as pretty-printed JSON in
 * streamchat.json in the Fabric config directory. load replaces config with the file's contents,
 * or with defaults when the file is empty or unreadable, and changes nothing when the file is
 * absent. save writes config back and logs instead of throwing. proxyAddress turns the proxy
 * fields into the address both chat clients connect through.
 */
package org.dralalix.streamchat.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.dralalix.streamchat.client.StreamchatClient;

@Environment(EnvType.CLIENT)
public class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("streamchat.json");

    /**
     * Public and mutable: callers read fields directly and may swap in a whole new ConfigData, as
     * load does.
     */
    public static ConfigData config = new ConfigData();

    public static void load() {
        if (Files.exists(CONFIG_FILE)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
                // Gson gives null for an empty file, hence the fallback. Fields absent from the
                // JSON keep ConfigData's initial values.
                ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
                config = loaded != null ? loaded : new ConfigData();
            } catch (Exception e) {
                StreamchatClient.LOGGER.error("Failed to load config", e);
                // Malformed JSON also resets to defaults, discarding whatever config held before.
                config = new ConfigData();
            }
        }
    }

    public static void save() {
        try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
            GSON.toJson(config, writer);
        } catch (Exception e) {
            StreamchatClient.LOGGER.error("Failed to save config", e);
        }
    }

    /**
     * The HTTP proxy at proxyIp:proxyPort when useProxy is on, otherwise null; a port that is not a
     * number throws NumberFormatException.
     */
    public static InetSocketAddress proxyAddress() {
        if (!config.useProxy) {
            return null;
        }
        // Both fields are trimmed, so " 8080 " works. A port outside 0 to 65535 makes
        // InetSocketAddress throw IllegalArgumentException.
        return new InetSocketAddress(config.proxyIp.trim(), Integer.parseInt(config.proxyPort.trim()));
    }

    @Environment(EnvType.CLIENT)
    public static class ConfigData {
        public String twitchChannel = "";
        public String youtubeLink = "";
        public boolean useProxy = false;
        public String proxyIp = "";
        public String proxyPort = "";
        /**
         * Colours are ARGB ints with alpha FF: 0xFF9146FF is opaque with RGB 9146FF.
         */
        public int twitchNameColor = 0xFF9146FF;
        public int twitchMsgColor = 0xFFFFFFFF;
        public int youtubeNameColor = 0xFFFF0000;
        public int youtubeMsgColor = 0xFFFFFFFF;
        public boolean useIcons = true;
        public boolean useIconsInChat = true;
        public boolean showInGameChat = false;
    }
}
