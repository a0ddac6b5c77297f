/*
 * Shows the stored stream chat history in a centered box that widens open and narrows shut. It
 * lists the messages from ChatStorage as wrapped, colored text with optional platform and
 * developer icons, and adds clear, settings and connections buttons plus a right-click copy/delete
 * menu for each message. The render method drives everything each frame: it advances the
 * open/close progress from wall-clock time, rebuilds the wrapped-message cache when the message
 * count or list width changes, eases the scroll position toward its target, and records which row
 * is under the mouse. The click handler acts on that recorded row and on button positions it
 * recomputes with the same formulas as the layout, so the two must be changed together. Row
 * indexes in the cache match positions in ChatStorage's message list, which the copy and delete
 * actions index directly.
 */
package org.dralalix.streamchat.gui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import org.dralalix.streamchat.client.StreamchatClient;
import org.dralalix.streamchat.storage.ChatStorage;
import org.dralalix.streamchat.storage.ConfigManager;
import org.dralalix.streamchat.storage.StreamMessage;

@Environment(EnvType.CLIENT)
public class StreamChatScreen extends class_437 {

    /**
     * Set by the close handler; render then runs the progress backward instead of forward.
     */
    private boolean isClosing = false;
    /**
     * Progress units per second, so opening from 0 to 1 takes about a third of a second; at 60
     * frames per second each frame adds roughly 0.05.
     */
    private final float ANIM_SPEED = 3.0f; 
    /**
     * Open/close progress, capped at 1 while opening; content and input are active only once it
     * reaches 1.
     */
    private float currentProgress = 0.0f; 
    /**
     * Wall-clock time of the previous frame in milliseconds, used to derive per-frame seconds for
     * every animation here.
     */
    private long lastRenderTime; 
    
    
    /**
     * scrollAmount is the offset actually drawn, and targetScrollAmount is where wheel input and
     * auto-follow want it; render eases the first toward the second and clamps the second to the
     * content range.
     */
    private double scrollAmount = 0.0;
    private double targetScrollAmount = 0.0;
    
    
    @Environment(EnvType.CLIENT)
    private record WrappedMessage(StreamMessage original, List<class_5481> lines, int height) {}
    
    /**
     * Entries keep the same order as ChatStorage.getMessages(), so a row index here is also a
     * storage index.
     */
    private List<WrappedMessage> messageCache = new ArrayList<>();
    private int cachedTotalHeight = 0;
    /**
     * A value of -1 in either field marks the cache as stale; a count of -1 also counts as a first
     * load, which snaps the scroll to the bottom without animating.
     */
    private int lastMessageCount = -1;
    private int lastListWidth = -1;

    private static final class_2960 CLEAR_ICON = class_2960.method_60655("streamchat", "textures/gui/clear_icon.png");
    private static final class_2960 CLEAR_ICON_HOVERED = class_2960.method_60655("streamchat", "textures/gui/clear_icon_hovered.png");
    private static final class_2960 SETTINGS_ICON = class_2960.method_60655("streamchat", "textures/gui/settings_icon.png");
    private static final class_2960 SETTINGS_ICON_HOVERED = class_2960.method_60655("streamchat", "textures/gui/settings_icon_hovered.png");
    private static final class_2960 CONNECT_ICON = class_2960.method_60655("streamchat", "textures/gui/connect_icon.png");
    private static final class_2960 CONNECT_ICON_HOVERED = class_2960.method_60655("streamchat", "textures/gui/connect_icon_hovered.png");
    private static final class_2960 TWITCH_ICON = class_2960.method_60655("streamchat", "textures/gui/twitch_icon.png");
    private static final class_2960 YOUTUBE_ICON = class_2960.method_60655("streamchat", "textures/gui/youtube_icon.png");
    private static final class_2960 COPY_ICON = class_2960.method_60655("streamchat", "textures/gui/copy_icon.png");
    private static final class_2960 DELETE_ICON = class_2960.method_60655("streamchat", "textures/gui/delete_icon.png");
    
    private static final class_2960 DEV_ICON = class_2960.method_60655("streamchat", "textures/gui/dev_icon.png");

    /**
     * Row under the mouse during the last rendered frame, or -1; the click handler reads it to
     * decide what a right-click targets.
     */
    private int hoveredMessageIndex = -1;
    
    /**
     * menuX and menuY hold the click point where the menu was opened, before it is clamped to the
     * screen; menuMessageIndex is the storage index the menu acts on.
     */
    private boolean isMenuOpen = false;
    private int menuX = 0;
    private int menuY = 0;
    private int menuMessageIndex = -1;
    /**
     * Reveal progress of the menu from 0 to 1, reset whenever the menu is reopened or closed.
     */
    private float menuAnimProgress = 0.0f; 

    public StreamChatScreen() {
        super(class_2561.method_43470("Stream Chat History"));
    }

    /**
     * Restarts the frame clock so the first frame's delta is measured from now, and marks the
     * cache stale as a first load so the list rebuilds and starts at the bottom.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        this.lastRenderTime = System.currentTimeMillis();
        this.lastMessageCount = -1; 
    }
    
    /**
     * Rebuilds every wrapped row from the current storage contents and sums their heights; render
     * compares the count and width recorded at the end to decide when to call this again.
     */
    private void updateMessageCache(int listWidth) {
        this.messageCache.clear();
        this.cachedTotalHeight = 0;
        List<StreamMessage> messages = ChatStorage.getMessages();

        for (StreamMessage msg : messages) {
            // Configured colors have their top byte masked off, keeping only the RGB part; for
            // example, 0x80FF8800 becomes 0xFF8800.
            int nameColor = (msg.getPlatform() == StreamMessage.Platform.TWITCH 
                ? ConfigManager.config.twitchNameColor 
                : ConfigManager.config.youtubeNameColor) & 0x00FFFFFF;
                
            int msgColor = (msg.getPlatform() == StreamMessage.Platform.TWITCH 
                ? ConfigManager.config.twitchMsgColor 
                : ConfigManager.config.youtubeMsgColor) & 0x00FFFFFF;
                
            int prefixColor = (msg.getPlatform() == StreamMessage.Platform.TWITCH) ? 0xFF9146FF : 0xFFFF0000;

            // The prefix built here must match the strings render uses to place the developer
            // icon, or the icon drifts off its reserved gap.
            String platformStr;
            if (ConfigManager.config.useIcons) {
                // blank space where the platform icon is drawn
                platformStr = "   "; 
            } else {
                platformStr = msg.getPlatform() == StreamMessage.Platform.TWITCH ? "[Twitch] " : "[YouTube] ";
            }
            
            class_5250 fullText = class_2561.method_43473();
            fullText.method_10852(class_2561.method_43470(platformStr).method_54663(prefixColor));
            fullText.method_10852(class_2561.method_43470(" | ").method_54663(0xFFFFFFFF)); 
            
            if (msg.isDeveloper()) {
                // blank space where the developer icon is drawn
                fullText.method_10852(class_2561.method_43470("    ")); 
            }
            
            fullText.method_10852(class_2561.method_43470(msg.getSender() + ": ").method_54663(nameColor));
            fullText.method_10852(class_2561.method_43470(msg.getContent()).method_54663(msgColor));

            // Wraps the combined text to listWidth pixels; with a line height of 9, a three-line
            // message gets 3 * 11 + 4 = 37 pixels.
            List<class_5481> lines = field_22793.method_1728(fullText, listWidth);
            int msgHeight = lines.size() * (field_22793.field_2000 + 2) + 4;
            messageCache.add(new WrappedMessage(msg, lines, msgHeight));
            cachedTotalHeight += msgHeight;
        }
        // Recording these stops render's staleness check from rebuilding again on the next frame.
        this.lastMessageCount = messages.size();
        this.lastListWidth = listWidth;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The animations use the wall clock instead of the delta argument, so every speed is in
        // units per second.
        long currentTime = System.currentTimeMillis();
        float deltaTime = (currentTime - lastRenderTime) / 1000.0f;
        lastRenderTime = currentTime;

        // While closing, progress falls; once it runs out, method_1507 is called with null and the
        // frame ends before anything is drawn.
        if (isClosing) {
            currentProgress -= deltaTime * ANIM_SPEED;
            if (currentProgress <= 0.0f) {
                this.field_22787.method_1507(null); 
                return; 
            }
        } else {
            currentProgress += deltaTime * ANIM_SPEED;
            if (currentProgress > 1.0f) currentProgress = 1.0f;
        }

        // Sine ease-out: a progress of 0.5 gives about 0.707, so the window is mostly open halfway
        // through; at exactly 1 it gives 1, so the final width equals maxWindowWidth.
        float easeProgress = (float) Math.sin((currentProgress * Math.PI) / 2);

        int screenWidth = this.field_22789;
        int screenHeight = this.field_22790;
        
        // The height stays full the whole time and only the width animates, starting from 2
        // pixels. On a 400-pixel-wide screen maxWindowWidth is 340, and an ease of 0.707 gives a
        // width of 2 + 338 * 0.707 = 240, centered at x1 = 80.
        int windowHeight = screenHeight - 80; 
        int maxWindowWidth = (int)(screenWidth * 0.85);
        int currentWidth = (int)(2 + ((maxWindowWidth - 2) * easeProgress));
        
        int x1 = (screenWidth - currentWidth) / 2;
        int y1 = (screenHeight - windowHeight) / 2;
        int x2 = x1 + currentWidth;
        int y2 = y1 + windowHeight;

        // Background opacity follows the same ease, up to 150 of 255.
        int alpha = (int)(150 * easeProgress); 
        int color = (alpha << 24) | 0x000000; 
        drawRoundedRect(context, x1, y1, x2, y2, color);

        // Cleared each frame and set again only if a visible row is under the mouse.
        hoveredMessageIndex = -1;

        int iconSize = 16;
        
        // Button positions; the click handler recomputes them from the fully open width, which
        // matches these once progress reaches 1.
        int clearX = x2 - 25;
        int clearY = y1 - iconSize + 25; 
        
        int settingsX = x2 - 25;
        int settingsY = y2 - 20; 
        
        int connectX = x2 - 25 - 25; 
        int connectY = y2 - 20;      
        
        // Rows are not treated as hovered while the mouse is on a button, so a right-click there
        // cannot open the message menu.
        boolean isHoveringAnyButton = (mouseX >= clearX && mouseX <= clearX + iconSize && mouseY >= clearY && mouseY <= clearY + iconSize) ||
                                      (mouseX >= settingsX && mouseX <= settingsX + iconSize && mouseY >= settingsY && mouseY <= settingsY + iconSize) ||
                                      (mouseX >= connectX && mouseX <= connectX + iconSize && mouseY >= connectY && mouseY <= connectY + iconSize);

        // The title, list, buttons and menu are drawn only when fully open; during either
        // animation only the background box shows.
        if (currentProgress >= 1.0f) { 
            context.method_27534(this.field_22793, class_2561.method_43471("gui.streamchat.history.title"), screenWidth / 2, y1 + 10, 0xFFFFFFFF);

            int listX = x1 + 10;
            int listY = y1 + 30;
            int listWidth = currentWidth - 20; 
            int listHeight = windowHeight - 40;

            // Rebuild when messages were added or removed or when the list width changed. If the
            // view was within 10 pixels of the old bottom, it follows the new bottom: a total of
            // 500 with a list height of 300 gives an old maximum of 200, a target of 195 counts as
            // at the bottom, and after a 37-pixel message arrives the target moves to 237.
            if (lastMessageCount != ChatStorage.getMessages().size() || lastListWidth != listWidth) {
                boolean isFirstLoad = (lastMessageCount == -1);
                int oldMaxScroll = Math.max(0, cachedTotalHeight - listHeight);
                boolean wasAtBottom = targetScrollAmount >= (oldMaxScroll - 10);
                
                updateMessageCache(listWidth);
                
                int newMaxScroll = Math.max(0, cachedTotalHeight - listHeight);
                
                if (isFirstLoad || wasAtBottom) {
                    this.targetScrollAmount = newMaxScroll;
                    // Only the first load also moves the drawn position, so the list appears
                    // already at the bottom instead of scrolling down to it.
                    if (isFirstLoad) {
                        this.scrollAmount = newMaxScroll; 
                    }
                }
            }

            if (!messageCache.isEmpty()) {
                // Clamping here instead of in the wheel handler keeps the target valid after the
                // content shrinks, for example after a delete.
                int maxScroll = Math.max(0, cachedTotalHeight - listHeight);
                if (targetScrollAmount > maxScroll) targetScrollAmount = maxScroll;
                if (targetScrollAmount < 0) targetScrollAmount = 0;
                
                
                // Moves a fraction of the remaining gap each frame; at 60 frames per second the
                // factor is about 0.25, so the gap shrinks by a quarter per frame.
                scrollAmount += (targetScrollAmount - scrollAmount) * deltaTime * 15.0; 

                // Clips drawing to the list rectangle until method_44380 after the loop.
                context.method_44379(listX, listY, listX + listWidth, listY + listHeight);

                context.method_51448().pushMatrix();
                // Rows are drawn at unscrolled positions and shifted by this translation, while
                // visualY gives each row's on-screen top for culling and hit testing.
                context.method_51448().translate(0.0f, (float) -scrollAmount);

                int currentY = listY;
                int messageIndex = 0;

                for (WrappedMessage wMsg : messageCache) {
                    double visualY = currentY - scrollAmount;

                    // Rows wholly above the view are skipped but still advance the y position and
                    // the index, so indexes stay aligned with storage; the first row starting
                    // below the view ends the loop.
                    if (visualY + wMsg.height() < listY) {
                        currentY += wMsg.height();
                        messageIndex++;
                        continue; 
                    }
                    if (visualY > listY + listHeight) break;

                    // The extra bounds on the list rectangle keep the clipped-off part of a partly
                    // visible row from counting as hovered.
                    if (!isHoveringAnyButton && mouseX >= listX && mouseX <= listX + listWidth && mouseY >= visualY && mouseY <= visualY + wMsg.height() && mouseY >= listY && mouseY <= listY + listHeight) {
                        hoveredMessageIndex = messageIndex;
                    }

                    
                    // Developer messages get a faint tinted background and a one-pixel outline,
                    // drawn as four thin rectangles.
                    if (wMsg.original().isDeveloper()) {
                        context.method_25294(listX, currentY, listX + listWidth, currentY + wMsg.height(), 0x1AFFFFAA); 
                        
                        int outlineColor = 0x1AFFD700; 
                        
                        context.method_25294(listX, currentY, listX + listWidth, currentY + 1, outlineColor);
                        
                        context.method_25294(listX, currentY + wMsg.height() - 1, listX + listWidth, currentY + wMsg.height(), outlineColor);
                        
                        context.method_25294(listX, currentY, listX + 1, currentY + wMsg.height(), outlineColor);
                        
                        context.method_25294(listX + listWidth - 1, currentY, listX + listWidth, currentY + wMsg.height(), outlineColor);
                    }
                    

                    // While the menu is open, its target row stays highlighted even after the
                    // mouse moves onto the menu.
                    boolean isHighlighted = isMenuOpen ? (menuMessageIndex == messageIndex) : (hoveredMessageIndex == messageIndex);
                    
                    if (isHighlighted) {
                        context.method_25294(listX, currentY, listX + listWidth, currentY + wMsg.height(), 0x336E6E6E); 
                    }

                    int lineY = currentY + 2;
                    boolean isFirstLine = true;
                    
                    for (class_5481 line : wMsg.lines()) {
                        context.method_35720(this.field_22793, line, listX + 2, lineY, 0xFFFFFFFF);
                        
                        // Icons go on the first wrapped line only, over the blank gaps left in the
                        // text.
                        if (isFirstLine) {
                            if (ConfigManager.config.useIcons) {
                                class_2960 platformIcon = (wMsg.original().getPlatform() == StreamMessage.Platform.TWITCH) ? TWITCH_ICON : YOUTUBE_ICON;
                                // 9x9
                                context.method_25290(class_10799.field_56883, platformIcon, listX + 2, lineY, 0, 0, 9, 9, 9, 9);
                            }
                            
                            
                            // Rebuilds the same prefix that updateMessageCache emitted, to find
                            // where the four-space gap starts.
                            if (wMsg.original().isDeveloper()) {
                                String platformStr = ConfigManager.config.useIcons ? "   " : (wMsg.original().getPlatform() == StreamMessage.Platform.TWITCH ? "[Twitch] " : "[YouTube] ");
                                int prefixWidth = this.field_22793.method_1727(platformStr + " | ");
                                int spacesWidth = this.field_22793.method_1727("    "); 
                                
                                // center the icon within the reserved spaces
                                int devIconX = listX + 2 + prefixWidth + ((spacesWidth - 9) / 2);
                                
                                context.method_25290(class_10799.field_56883, DEV_ICON, devIconX, lineY, 0, 0, 9, 9, 9, 9);
                            }
                            
                        }
                        
                        isFirstLine = false;
                        lineY += this.field_22793.field_2000 + 2;
                    }
                    
                    currentY += wMsg.height();
                    messageIndex++;
                }

                // Pops the scroll translation before the buttons are drawn, so the buttons stay
                // fixed.
                context.method_51448().popMatrix();

                context.method_44380();
            } else {
                
                // Coordinates are divided by the scale so that, once scaled, the text lands at the
                // window center; a 400-wide screen gives 200 / 2.5 = 80, which is drawn at 80 *
                // 2.5 = 200.
                context.method_51448().pushMatrix();
                float textScale = 2.5f;
                context.method_51448().scale(textScale, textScale);
                
                int emptyX = (int)((screenWidth / 2) / textScale);
                int emptyY = (int)((y1 + (windowHeight / 2)) / textScale);
                
                context.method_27534(this.field_22793, class_2561.method_43471("gui.streamchat.history.empty"), emptyX, emptyY, 0xFF454545);
                context.method_51448().popMatrix();
            }

            // Each button swaps to its hovered texture and shows a tooltip while the mouse is
            // within its 16-pixel square.
            boolean isClearHovered = mouseX >= clearX && mouseX <= clearX + iconSize && mouseY >= clearY && mouseY <= clearY + iconSize;
            class_2960 currentClearIcon = isClearHovered ? CLEAR_ICON_HOVERED : CLEAR_ICON;
            context.method_25290(class_10799.field_56883, currentClearIcon, clearX, clearY, 0, 0, iconSize, iconSize, iconSize, iconSize);
            if (isClearHovered) {
                context.method_51438(this.field_22793, class_2561.method_43471("gui.streamchat.history.clear_tooltip"), mouseX, mouseY);
            }

            boolean isSettingsHovered = mouseX >= settingsX && mouseX <= settingsX + iconSize && mouseY >= settingsY && mouseY <= settingsY + iconSize;
            class_2960 currentSettingsIcon = isSettingsHovered ? SETTINGS_ICON_HOVERED : SETTINGS_ICON;
            context.method_25290(class_10799.field_56883, currentSettingsIcon, settingsX, settingsY, 0, 0, iconSize, iconSize, iconSize, iconSize);
            if (isSettingsHovered) {
                context.method_51438(this.field_22793, class_2561.method_43471("gui.streamchat.history.settings_tooltip"), mouseX, mouseY);
            }

            boolean isConnectHovered = mouseX >= connectX && mouseX <= connectX + iconSize && mouseY >= connectY && mouseY <= connectY + iconSize;
            class_2960 currentConnectIcon = isConnectHovered ? CONNECT_ICON_HOVERED : CONNECT_ICON;
            context.method_25290(class_10799.field_56883, currentConnectIcon, connectX, connectY, 0, 0, iconSize, iconSize, iconSize, iconSize);
            if (isConnectHovered) {
                context.method_51438(this.field_22793, class_2561.method_43471("gui.streamchat.history.connections_tooltip"), mouseX, mouseY);
            }

            // The menu closes as soon as the mouse leaves both its row and its box;
            // hoveredMessageIndex was already set earlier in this frame.
            if (isMenuOpen) {
                int menuWidth = 110;
                int menuHeight = 44;
                
                boolean isMouseInMenu = mouseX >= menuX && mouseX <= menuX + menuWidth && mouseY >= menuY && mouseY <= menuY + menuHeight;
                if (hoveredMessageIndex != menuMessageIndex && !isMouseInMenu) {
                    isMenuOpen = false;
                }
                
                if (isMenuOpen) {
                    // Opens in about a twelfth of a second; the eased height grows the scissor
                    // from the top, so the menu is revealed downward.
                    menuAnimProgress += deltaTime * 12.0f; 
                    if (menuAnimProgress > 1.0f) menuAnimProgress = 1.0f;
                    
                    int currentMenuHeight = (int)(menuHeight * Math.sin((menuAnimProgress * Math.PI) / 2));
                    
                    // Shifts the menu left or up so it stays on screen; the click handler repeats
                    // this clamp so the hit areas match.
                    int drawX = menuX;
                    if (drawX + menuWidth > screenWidth) drawX = screenWidth - menuWidth;
                    int drawY = menuY;
                    if (drawY + menuHeight > screenHeight) drawY = screenHeight - menuHeight;

                    context.method_44379(drawX, drawY, drawX + menuWidth, drawY + currentMenuHeight);

                    context.method_25294(drawX, drawY, drawX + menuWidth, drawY + menuHeight, 0xFF2B2B2B);
                    
                    context.method_25294(drawX, drawY, drawX + menuWidth, drawY + 1, 0xFF555555);
                    context.method_25294(drawX, drawY + menuHeight - 1, drawX + menuWidth, drawY + menuHeight, 0xFF555555);
                    context.method_25294(drawX, drawY, drawX + 1, drawY + menuHeight, 0xFF555555);
                    context.method_25294(drawX + menuWidth - 1, drawY, drawX + menuWidth, drawY + menuHeight, 0xFF555555);
                    
                    // The menu is two 22-pixel rows, with copy above and delete below.
                    boolean hoverCopy = mouseX >= drawX && mouseX <= drawX + menuWidth && mouseY >= drawY && mouseY <= drawY + 22;
                    if (hoverCopy) context.method_25294(drawX + 1, drawY + 1, drawX + menuWidth - 1, drawY + 22, 0x444D4D4D);
                    context.method_25290(class_10799.field_56883, COPY_ICON, drawX + 6, drawY + 5, 0, 0, 12, 12, 12, 12);
                    context.method_27535(this.field_22793, class_2561.method_43471("gui.streamchat.menu.copy"), drawX + 24, drawY + 7, 0xFFFFFFFF);

                    boolean hoverDel = mouseX >= drawX && mouseX <= drawX + menuWidth && mouseY >= drawY + 22 && mouseY <= drawY + menuHeight;
                    if (hoverDel) context.method_25294(drawX + 1, drawY + 22, drawX + menuWidth - 1, drawY + menuHeight - 1, 0x44B00E0E);
                    context.method_25290(class_10799.field_56883, DELETE_ICON, drawX + 6, drawY + 27, 0, 0, 12, 12, 12, 12);
                    context.method_27535(this.field_22793, class_2561.method_43471("gui.streamchat.menu.delete"), drawX + 24, drawY + 29, 0xFFFF5555);

                    context.method_44380();
                }
            } else {
                // Reset so the next opening animates from zero.
                menuAnimProgress = 0.0f;
            }
        }

        // Hands off to the base class after the custom drawing.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Fills a cross of three rectangles, a full-width middle band plus top and bottom strips inset
     * by r, leaving the 5-by-5 corners empty. Below a width of 10 it fills a plain rectangle, as
     * at the start of the opening animation when the width is 2.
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
    public boolean method_25421() {
        return false; 
    }
    
    /**
     * Each wheel step moves the target 40 pixels, toward earlier content for positive amounts; the
     * result is clamped only when render next runs, and the event is always consumed.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        
        this.targetScrollAmount -= verticalAmount * 40.0; 
        
        return true;
    }

    /**
     * Works only once the screen is fully open, using the row hovered in the last frame and button
     * positions recomputed from the full window width; anything not handled goes to the base
     * class.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        if (currentProgress >= 1.0f) {
            if (isMenuOpen) {
                int menuWidth = 110;
                int menuHeight = 44;
                int drawX = menuX;
                if (drawX + menuWidth > this.field_22789) drawX = this.field_22789 - menuWidth;
                int drawY = menuY;
                if (drawY + menuHeight > this.field_22790) drawY = this.field_22790 - menuHeight;

                // A left click on the menu acts on its row and closes it; other buttons pressed
                // inside the box fall through.
                if (mouseX >= drawX && mouseX <= drawX + menuWidth && mouseY >= drawY && mouseY <= drawY + menuHeight) {
                    if (button == 0) {
                        if (mouseY < drawY + 22) {
                            // The bounds check guards against storage having shrunk since the menu
                            // opened.
                            if (menuMessageIndex >= 0 && menuMessageIndex < ChatStorage.getMessages().size()) {
                                StreamMessage msg = ChatStorage.getMessages().get(menuMessageIndex);
                                this.field_22787.field_1774.method_1455(msg.getContent());
                            }
                        } 
                        else {
                            if (menuMessageIndex >= 0 && menuMessageIndex < ChatStorage.getMessages().size()) {
                                ChatStorage.getMessages().remove(menuMessageIndex);
                                ChatStorage.save();
                                // Forces a cache rebuild so the row indexes line up with storage
                                // again, without the first-load jump to the bottom.
                                this.lastListWidth = -1; 
                            }
                        }
                        this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                        isMenuOpen = false;
                        return true;
                    }
                }
                
                // A left click outside the menu closes it and carries on, so the same click can
                // still hit a button.
                if (button == 0) isMenuOpen = false;
            }
            
            // A right-click on a hovered row opens the menu at the pointer, replacing any menu
            // already open.
            if (button == 1) { 
                if (hoveredMessageIndex != -1) {
                    isMenuOpen = true;
                    menuMessageIndex = hoveredMessageIndex;
                    menuX = (int) mouseX;
                    menuY = (int) mouseY;
                    menuAnimProgress = 0.0f; 
                    this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                    return true;
                }
            }
            
            if (button == 0) {
                int screenWidth = this.field_22789;
                int screenHeight = this.field_22790;
                int windowHeight = screenHeight - 80;
                int maxWindowWidth = (int)(screenWidth * 0.85);
                // Same layout as render at full width, where x2 equals x1 + maxWindowWidth.
                int x2 = (screenWidth - maxWindowWidth) / 2 + maxWindowWidth;
                int y1 = (screenHeight - windowHeight) / 2;
                int y2 = y1 + windowHeight;
                int iconSize = 16;

                int clearX = x2 - 25;
                int clearY = y1 - iconSize + 25;
                
                if (mouseX >= clearX && mouseX <= clearX + iconSize && mouseY >= clearY && mouseY <= clearY + iconSize) {
                    this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                    // The scroll resets at once, and the changed message count triggers a cache
                    // rebuild on the next frame.
                    ChatStorage.clear();
                    this.scrollAmount = 0;
                    this.targetScrollAmount = 0;
                    return true;
                }
                
                int settingsX = x2 - 25;
                int settingsY = y2 - 20;

                if (mouseX >= settingsX && mouseX <= settingsX + iconSize && mouseY >= settingsY && mouseY <= settingsY + iconSize) {
                    this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                    this.field_22787.method_1507(new SettingsScreen(this));
                    return true;
                }

                int connectX = x2 - 25 - 25;
                int connectY = y2 - 20;

                if (mouseX >= connectX && mouseX <= connectX + iconSize && mouseY >= connectY && mouseY <= connectY + iconSize) {
                    this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                    this.field_22787.method_1507(new ConnectionsScreen(this));
                    return true;
                }
            }
        }
        
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // The key held as openChatKey also closes the screen, through the animated close path
        // instead of at once.
        if (StreamchatClient.openChatKey.method_1417(input)) { 
            this.method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public void method_25419() {
        if (!isClosing) {
            isClosing = true;
        }
    }
}
