/*
 * Connection settings screen. Text fields edit the Twitch channel, the YouTube link and the proxy
 * IP and port, and a button toggles the proxy; every edit goes straight into ConfigManager.config
 * and is saved. Rendering draws a translucent panel, status icons taken from the static
 * TwitchClient.status and YouTubeClient.status, and labels placed to match the widget offsets in
 * method_25426. Closing returns to the parent and reconnects both clients with the saved values.
 */
package org.dralalix.streamchat.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.dralalix.streamchat.api.ConnectionStatus;
import org.dralalix.streamchat.api.TwitchClient;
import org.dralalix.streamchat.api.YouTubeClient;
import org.dralalix.streamchat.client.StreamchatClient;
import org.dralalix.streamchat.storage.ConfigManager;

@Environment(EnvType.CLIENT)
public class ConnectionsScreen extends class_437 {
    /**
     * Screen restored on close; the key handler also checks whether it is a StreamChatScreen.
     */
    private final class_437 parent;
    private static final class_2960 STATUS_OFF = class_2960.method_60655("streamchat", "textures/gui/status_off.png");
    private static final class_2960 STATUS_ON = class_2960.method_60655("streamchat", "textures/gui/status_on.png");
    private static final class_2960 STATUS_ERR = class_2960.method_60655("streamchat", "textures/gui/status_err.png");

    public ConnectionsScreen(class_437 parent) {
        super(class_2561.method_43470("StreamChat Connections"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The panel is the screen height minus 80 and 85% of the screen width, centred. A 400×300
        // screen gives a 340×220 panel from (30,40) to (370,260). method_25394 repeats these
        // formulas, so both must change together.
        int windowHeight = this.field_22790 - 80;
        int maxWindowWidth = (int) (this.field_22789 * 0.85);
        int x1 = (this.field_22789 - maxWindowWidth) / 2;
        int y1 = (this.field_22790 - windowHeight) / 2;
        int y2 = y1 + windowHeight;

        int startX = x1 + 20;
        int fieldWidth = maxWindowWidth - 40;
        int rowY = y1 + 50;

        // Capped at 100 characters and prefilled from the config. The responder saves on every
        // text change, not only when the screen closes.
        class_342 twitchField = new class_342(this.field_22793, startX, rowY, fieldWidth, 20, class_2561.method_43473());
        twitchField.method_1880(100);
        twitchField.method_1852(ConfigManager.config.twitchChannel);
        twitchField.method_1863(text -> {
            ConfigManager.config.twitchChannel = text;
            ConfigManager.save();
        });
        this.method_37063(twitchField);

        // Sits 50 px below the Twitch field and is capped at 200 characters.
        class_342 youtubeField = new class_342(this.field_22793, startX, rowY + 50, fieldWidth, 20, class_2561.method_43473());
        youtubeField.method_1880(200);
        youtubeField.method_1852(ConfigManager.config.youtubeLink);
        youtubeField.method_1863(text -> {
            ConfigManager.config.youtubeLink = text;
            ConfigManager.save();
        });
        this.method_37063(youtubeField);

        // The label joins the proxy key with an on/off key. A click flips useProxy, rebuilds the
        // label from the new value, then saves.
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("gui.streamchat.connections.proxy").method_10852(class_2561.method_43471(ConfigManager.config.useProxy ? "gui.streamchat.settings.on" : "gui.streamchat.settings.off")),
                        button -> {
                            ConfigManager.config.useProxy = !ConfigManager.config.useProxy;
                            button.method_25355(class_2561.method_43471("gui.streamchat.connections.proxy").method_10852(class_2561.method_43471(ConfigManager.config.useProxy ? "gui.streamchat.settings.on" : "gui.streamchat.settings.off")));
                            ConfigManager.save();
                        })
                .method_46434(startX, rowY + 95, 150, 20).method_46431());

        // The IP and port fields share the toggle's row to its right. The port is kept as text of
        // at most 5 characters, with no numeric check here.
        class_342 proxyIpField = new class_342(this.field_22793, startX + 160, rowY + 95, 160, 20, class_2561.method_43473());
        proxyIpField.method_1880(50);
        proxyIpField.method_1852(ConfigManager.config.proxyIp);
        proxyIpField.method_1863(text -> {
            ConfigManager.config.proxyIp = text;
            ConfigManager.save();
        });
        this.method_37063(proxyIpField);

        class_342 proxyPortField = new class_342(this.field_22793, startX + 330, rowY + 95, 60, 20, class_2561.method_43473());
        proxyPortField.method_1880(5);
        proxyPortField.method_1852(ConfigManager.config.proxyPort);
        proxyPortField.method_1863(text -> {
            ConfigManager.config.proxyPort = text;
            ConfigManager.save();
        });
        this.method_37063(proxyPortField);

        // Centred 30 px above the panel bottom, it goes through method_25419, so pressing it also
        // reconnects.
        int buttonWidth = 200;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.streamchat.settings.back"), button -> this.method_25419())
                .method_46434((this.field_22789 - buttonWidth) / 2, y2 - 30, buttonWidth, 20).method_46431());
    }

    /**
     * CONNECTED and ERROR get their own icons; every other status shows the off icon.
     */
    private class_2960 getStatusIcon(ConnectionStatus status) {
        return switch (status) {
            case CONNECTED -> STATUS_ON;
            case ERROR -> STATUS_ERR;
            default -> STATUS_OFF;
        };
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int windowHeight = this.field_22790 - 80;
        int maxWindowWidth = (int) (this.field_22789 * 0.85);
        int x1 = (this.field_22789 - maxWindowWidth) / 2;
        int y1 = (this.field_22790 - windowHeight) / 2;
        int x2 = x1 + maxWindowWidth;
        int y2 = y1 + windowHeight;

        int color = 0x96000000;

        // The panel is drawn first, and super is called last, so text and widgets appear on top of
        // it.
        drawRoundedRect(context, x1, y1, x2, y2, color);

        context.method_27534(this.field_22793, class_2561.method_43471("gui.streamchat.connections.title"), this.field_22789 / 2, y1 + 10, 0xFFFFFFFF);

        int startX = x1 + 20;
        int rowY = y1 + 50;

        // The 9×9 icons and their labels sit 12 px above each field (rowY−12, rowY+38), and the
        // proxy labels sit at rowY+80 over widgets at rowY+95. These offsets mirror method_25426.
        context.method_25290(class_10799.field_56883, getStatusIcon(TwitchClient.status), startX, rowY - 12, 0.0F, 0.0F, 9, 9, 9, 9);
        context.method_27535(this.field_22793, class_2561.method_43471("gui.streamchat.connections.twitch_label"), startX + 14, rowY - 12, 0xFFAAAAAA);

        context.method_25290(class_10799.field_56883, getStatusIcon(YouTubeClient.status), startX, rowY + 38, 0.0F, 0.0F, 9, 9, 9, 9);
        context.method_27535(this.field_22793, class_2561.method_43471("gui.streamchat.connections.youtube_label"), startX + 14, rowY + 38, 0xFFAAAAAA);

        context.method_27535(this.field_22793, class_2561.method_43471("gui.streamchat.connections.proxy_ip"), startX + 160, rowY + 80, 0xFFAAAAAA);
        context.method_27535(this.field_22793, class_2561.method_43471("gui.streamchat.connections.proxy_port"), startX + 330, rowY + 80, 0xFFAAAAAA);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Uses radius 5: a full-width middle band plus top and bottom strips inset by 5 on each side,
     * which leaves the 5×5 corners empty. A panel narrower than 10 px gets one plain rectangle.
     */
    private void drawRoundedRect(class_332 context, int x1, int y1, int x2, int y2, int color) {
        int r = 5;
        if (x2 - x1 < r * 2) {
            context.method_25294(x1, y1, x2, y2, color);
            return;
        }
        context.method_25294(x1, y1 + r, x2, y2 - r, color);
        context.method_25294(x1 + r, y1, x2 - r, y1 + r, color);
        context.method_25294(x1 + r, y2 - r, x2 - r, y2, color);
    }

    @Override
    public void method_25419() {
        // The parent is shown first, then both clients reconnect on every close, even when nothing
        // was edited.
        this.field_22787.method_1507(parent);
        TwitchClient.connect(ConfigManager.config.twitchChannel);
        YouTubeClient.connect(ConfigManager.config.youtubeLink);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // The open-chat key closes the whole stack. A StreamChatScreen parent is made current and
        // then closed through its own method_25419; any other parent is skipped by setting no
        // screen. Returning true keeps the key from reaching super.
        if (StreamchatClient.openChatKey.method_1417(input)) {
            if (this.parent instanceof StreamChatScreen streamScreen) {
                this.field_22787.method_1507(streamScreen);
                streamScreen.method_25419();
            } else {
                this.field_22787.method_1507(null);
            }
            return true;
        }
        return super.method_25404(input);
    }

    public boolean method_25421() {
        return false;
    }
}
