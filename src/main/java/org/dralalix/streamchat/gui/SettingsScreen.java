/*
 * Display settings screen. Four hex fields edit the Twitch and YouTube name and message colours,
 * three buttons toggle useIcons, useIconsInChat and showInGameChat, and a reset icon in the
 * panel's top-right corner restores defaults. Each change is written into ConfigManager.config and
 * saved at once. method_25394 draws labels and colour previews from the current config along with
 * the reset icon and its tooltip, and method_25402 tests clicks against the same icon square. Each
 * of these methods recomputes the layout from the screen size, so all three must keep identical
 * formulas.
 */
package org.dralalix.streamchat.gui;

import java.util.List;
import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7919;

import org.lwjgl.glfw.GLFW;
import org.dralalix.streamchat.client.StreamchatClient;
import org.dralalix.streamchat.storage.ConfigManager;

@Environment(EnvType.CLIENT)
public class SettingsScreen extends class_437 {
    /**
     * Screen restored on close and handed to the new instance created after a reset.
     */
    private final class_437 parent;
    private static final class_2960 RESET_ICON = class_2960.method_60655("streamchat", "textures/gui/reset_icon.png");
    private static final class_2960 RESET_ICON_HOVERED = class_2960.method_60655("streamchat", "textures/gui/reset_icon_hovered.png");

    public SettingsScreen(class_437 parent) {
        super(class_2561.method_43470("StreamChat Settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Same panel geometry as in render and click handling; the colour rows start 40 px below
        // the panel top and are 30 px apart.
        int windowHeight = this.field_22790 - 80;
        int maxWindowWidth = (int) (this.field_22789 * 0.85);
        int x1 = (this.field_22789 - maxWindowWidth) / 2;
        int y1 = (this.field_22790 - windowHeight) / 2;
        int y2 = y1 + windowHeight;

        int startX = x1 + 20;
        int rowY = y1 + 40;
        // Each field sits 140 px right of its label row and gets a setter for its own config
        // field, so the four rows differ only in Y offset and target.
        this.method_37063(createColorField(startX + 140, rowY, ConfigManager.config.twitchNameColor, color -> ConfigManager.config.twitchNameColor = color));
        this.method_37063(createColorField(startX + 140, rowY + 30, ConfigManager.config.twitchMsgColor, color -> ConfigManager.config.twitchMsgColor = color));
        this.method_37063(createColorField(startX + 140, rowY + 60, ConfigManager.config.youtubeNameColor, color -> ConfigManager.config.youtubeNameColor = color));
        this.method_37063(createColorField(startX + 140, rowY + 90, ConfigManager.config.youtubeMsgColor, color -> ConfigManager.config.youtubeMsgColor = color));
        // The three toggles sit at rowY+120, +145 and +170. Each one flips its flag, rebuilds its
        // label from the new value, then saves; only the showInGameChat button has a tooltip.
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("gui.streamchat.settings.window_mode").method_10852(
                                class_2561.method_43471(ConfigManager.config.useIcons ? "gui.streamchat.settings.mode.icons" : "gui.streamchat.settings.mode.text")),
                        button -> {
                            ConfigManager.config.useIcons = !ConfigManager.config.useIcons;
                            button.method_25355(class_2561.method_43471("gui.streamchat.settings.window_mode").method_10852(
                                    class_2561.method_43471(ConfigManager.config.useIcons ? "gui.streamchat.settings.mode.icons" : "gui.streamchat.settings.mode.text")));
                            ConfigManager.save();
                        })
                .method_46434(startX, rowY + 120, 150, 20).method_46431());
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("gui.streamchat.settings.chat_mode").method_10852(
                                class_2561.method_43471(ConfigManager.config.useIconsInChat ? "gui.streamchat.settings.mode.icons" : "gui.streamchat.settings.mode.text")),
                        button -> {
                            ConfigManager.config.useIconsInChat = !ConfigManager.config.useIconsInChat;
                            button.method_25355(class_2561.method_43471("gui.streamchat.settings.chat_mode").method_10852(
                                    class_2561.method_43471(ConfigManager.config.useIconsInChat ? "gui.streamchat.settings.mode.icons" : "gui.streamchat.settings.mode.text")));
                            ConfigManager.save();
                        })
                .method_46434(startX, rowY + 145, 150, 20).method_46431());
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("gui.streamchat.settings.show_in_chat").method_10852(
                                class_2561.method_43471(ConfigManager.config.showInGameChat ? "gui.streamchat.settings.on" : "gui.streamchat.settings.off")),
                        button -> {
                            ConfigManager.config.showInGameChat = !ConfigManager.config.showInGameChat;
                            button.method_25355(class_2561.method_43471("gui.streamchat.settings.show_in_chat").method_10852(
                                    class_2561.method_43471(ConfigManager.config.showInGameChat ? "gui.streamchat.settings.on" : "gui.streamchat.settings.off")));
                            ConfigManager.save();
                        })
                .method_46434(startX, rowY + 170, 150, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("gui.streamchat.settings.show_in_chat.tooltip")))
                .method_46431());
        // Centred 30 px above the panel bottom; closing here does not reconnect anything.
        int buttonWidth = 200;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.streamchat.settings.back"), button -> this.method_25419())
                .method_46434((this.field_22789 - buttonWidth) / 2, y2 - 30, buttonWidth, 20).method_46431());
    }

    /**
     * A 60 px field capped at 7 characters, enough for "#" plus six hex digits.
     */
    private class_342 createColorField(int x, int y, int currentColor, IntConsumer colorSaver) {
        class_342 field = new class_342(this.field_22793, x, y, 60, 20, class_2561.method_43473());
        field.method_1880(7);
        // Only the low 24 bits are shown, in uppercase: 0xFF12ABCD prefills as "#12ABCD".
        field.method_1852(String.format("#%06X", (0xFFFFFF & currentColor)));
        // Every "#" is removed, and only when exactly six characters remain is the text parsed as
        // hex, given 0xFF as its top byte, stored and saved. "#00ff00" becomes 0xFF00FF00. Shorter
        // input or text that does not parse leaves the config unchanged.
        field.method_1863(text -> {
            try {
                String cleanHex = text.replace("#", "");
                if (cleanHex.length() == 6) {
                    int color = Integer.parseInt(cleanHex, 16);
                    colorSaver.accept(color | 0xFF000000);
                    ConfigManager.save();
                }
            } catch (Exception ignored) {
            }
        });
        return field;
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

        drawRoundedRect(context, x1, y1, x2, y2, color);

        context.method_27534(this.field_22793, class_2561.method_43471("gui.streamchat.settings.title"), this.field_22789 / 2, y1 + 10, 0xFFFFFFFF);

        int startX = x1 + 20;
        int rowY = y1 + 40;

        drawColorSetting(context, class_2561.method_43471("gui.streamchat.settings.twitch_name_color"), startX, rowY, ConfigManager.config.twitchNameColor);
        drawColorSetting(context, class_2561.method_43471("gui.streamchat.settings.twitch_msg_color"), startX, rowY + 30, ConfigManager.config.twitchMsgColor);
        drawColorSetting(context, class_2561.method_43471("gui.streamchat.settings.youtube_name_color"), startX, rowY + 60, ConfigManager.config.youtubeNameColor);
        drawColorSetting(context, class_2561.method_43471("gui.streamchat.settings.youtube_msg_color"), startX, rowY + 90, ConfigManager.config.youtubeMsgColor);

        // The reset icon is 16×16, placed 25 px in from the panel's right edge and 10 px below its
        // top. The inclusive bounds make the hover area 17 px square, and method_25402 tests the
        // same area.
        int resetX = x2 - 25;
        int resetY = y1 + 10;
        boolean isResetHovered = mouseX >= resetX && mouseX <= resetX + 16 && mouseY >= resetY && mouseY <= resetY + 16;
        class_2960 currentResetIcon = isResetHovered ? RESET_ICON_HOVERED : RESET_ICON;

        context.method_25290(class_10799.field_56883, currentResetIcon, resetX, resetY, 0.0F, 0.0F, 16, 16, 16, 16);

        if (isResetHovered) {
            // A two-line tooltip, with the second line styled with class_124.field_1080.
            List<class_2561> tooltipLines = List.of(class_2561.method_43471("gui.streamchat.settings.reset"), class_2561.method_43471("gui.streamchat.settings.reset_all_hint").method_27692(class_124.field_1080));
            context.method_51434(this.field_22793, tooltipLines, mouseX, mouseY);
        }

        // Called last, so the widgets draw over the panel, labels and previews.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * The label is drawn 6 px down to sit level with the 20 px field. The preview is a 22×22 fill
     * behind a 20×20 swatch in the stored colour, which leaves a 1 px frame.
     */
    private void drawColorSetting(class_332 context, class_5250 label, int x, int y, int color) {
        context.method_27535(this.field_22793, label, x, y + 6, 0xFFFFFFFF);

        // The colour field ends at x+200 (140 + 60), so the preview at x+210 leaves a 10 px gap.
        int previewX = x + 210;
        context.method_25294(previewX - 1, y - 1, previewX + 21, y + 21, 0xFFFFFFFF);
        context.method_25294(previewX, y, previewX + 20, y + 20, color);
    }

    /**
     * Same stepped-corner panel fill as in ConnectionsScreen: a middle band plus inset top and
     * bottom strips, or one rectangle when the panel is narrower than 10 px.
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
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        // Only button 0 can hit the reset icon; the geometry is recomputed exactly as in
        // method_25394.
        if (button == 0) {
            int windowHeight = this.field_22790 - 80;
            int maxWindowWidth = (int) (this.field_22789 * 0.85);
            int x1 = (this.field_22789 - maxWindowWidth) / 2;
            int y1 = (this.field_22790 - windowHeight) / 2;
            int x2 = x1 + maxWindowWidth;

            int resetX = x2 - 25;
            int resetY = y1 + 10;

            if (mouseX >= resetX && mouseX <= resetX + 16 && mouseY >= resetY && mouseY <= resetY + 16) {
                this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));

                // Shift-click resets the whole config, a plain click only the display settings
                ConfigManager.ConfigData defaults = new ConfigManager.ConfigData();
                // Shift is read from the live GLFW key state of either shift key on the window,
                // not from the click itself. A full reset replaces the config object with fresh
                // defaults, so the channel, link and proxy settings go too. A plain click copies
                // only the seven display fields from a fresh ConfigData.
                if (GLFW.glfwGetKey(this.field_22787.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS || GLFW.glfwGetKey(this.field_22787.method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS) {
                    ConfigManager.config = defaults;
                } else {
                    ConfigManager.config.twitchNameColor = defaults.twitchNameColor;
                    ConfigManager.config.twitchMsgColor = defaults.twitchMsgColor;
                    ConfigManager.config.youtubeNameColor = defaults.youtubeNameColor;
                    ConfigManager.config.youtubeMsgColor = defaults.youtubeMsgColor;
                    ConfigManager.config.useIcons = defaults.useIcons;
                    ConfigManager.config.useIconsInChat = defaults.useIconsInChat;
                    ConfigManager.config.showInGameChat = defaults.showInGameChat;
                }
                ConfigManager.save();
                // A new SettingsScreen with the same parent replaces this one, because the fields
                // were prefilled at init and would otherwise keep showing the old values.
                this.field_22787.method_1507(new SettingsScreen(this.parent));
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public void method_25419() {
        // Unlike ConnectionsScreen, closing only restores the parent.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Same handling as in ConnectionsScreen: the open-chat key closes a StreamChatScreen
        // parent through its own method_25419, or else clears the screen.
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
