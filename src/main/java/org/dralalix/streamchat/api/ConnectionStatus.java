/*
 * Three connection states published by the Twitch and YouTube chat readers.
 */
package org.dralalix.streamchat.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum ConnectionStatus {
    DISCONNECTED, CONNECTED, ERROR
}
