/*
 * Holds one chat line with its platform, sender and text, flagged as a developer message when the
 * lowercased sender is in StreamchatClient.DEVELOPERS.
 */
package org.dralalix.streamchat.storage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.dralalix.streamchat.client.StreamchatClient;

@Environment(EnvType.CLIENT)
public class StreamMessage {
    @Environment(EnvType.CLIENT)
    public enum Platform {
        YOUTUBE, TWITCH
    }

    private Platform platform;
    private String sender;
    private String content;
    private boolean isDeveloper;

    public StreamMessage(Platform platform, String sender, String content) {
        this.platform = platform;
        this.sender = sender;
        this.content = content;
        // Checked only at construction; a null sender throws NullPointerException here.
        this.isDeveloper = StreamchatClient.DEVELOPERS.contains(sender.toLowerCase());
    }

    public Platform getPlatform() { return platform; }
    public String getSender() { return sender; }
    public String getContent() { return content; }
    public boolean isDeveloper() { return isDeveloper; }
}
