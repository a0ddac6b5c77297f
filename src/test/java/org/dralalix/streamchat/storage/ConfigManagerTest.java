/*
 * Checks ConfigManager against the real streamchat.json in the Fabric config directory. Changed
 * values must survive save and load, and a malformed file must give defaults. The second test
 * deletes the file at the end, so no broken config is left behind.
 */
package org.dralalix.streamchat.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("streamchat.json");

    @Test
    void configSurvivesSaveAndLoad() {
        ConfigManager.config = new ConfigManager.ConfigData();
        ConfigManager.config.twitchChannel = "somechannel";
        ConfigManager.config.youtubeNameColor = 0xFF123456;
        ConfigManager.config.showInGameChat = true;
        ConfigManager.save();
        ConfigManager.config = new ConfigManager.ConfigData();

        ConfigManager.load();

        assertEquals("somechannel", ConfigManager.config.twitchChannel);
        assertEquals(0xFF123456, ConfigManager.config.youtubeNameColor);
        assertTrue(ConfigManager.config.showInGameChat);
    }

    @Test
    void unreadableFileGivesDefaults() throws Exception {
        // This non-default value must be replaced, which shows that load swaps in defaults on a
        // parse error instead of keeping the old config.
        ConfigManager.config.twitchChannel = "kept?";
        Files.writeString(FILE, "{ not json");

        ConfigManager.load();

        ConfigManager.ConfigData defaults = new ConfigManager.ConfigData();
        assertEquals("", ConfigManager.config.twitchChannel);
        assertEquals(defaults.twitchNameColor, ConfigManager.config.twitchNameColor);
        assertTrue(ConfigManager.config.useIcons);
        Files.delete(FILE);
    }
}
