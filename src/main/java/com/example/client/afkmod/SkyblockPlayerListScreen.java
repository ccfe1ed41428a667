/*
 * Shows a scrollable panel of online players, each with a level parsed from a bracketed number in
 * their tab name, team text or profile name. init rebuilds and sorts the entries and clamps the
 * scroll position. extractRenderState draws the panel, the sort button, the visible rows, the
 * scrollbar and any open context menu. handleClick, mouseDragged and mouseScrolled recompute the
 * same layout to map mouse positions back onto rows and the scrollbar. A left-click on a row sends
 * a profile command for that name, and a right-click opens a menu of five player commands; the
 * screen opens from a client "list" command and does not pause the game.
 */
package com.example.client.afkmod;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

public class SkyblockPlayerListScreen extends Screen {
    /**
     * Matches a section sign plus one formatting character, case-insensitively, so "§a[12]" is
     * reduced to "[12]" before the level search.
     */
    private static final Pattern COLOR_CODE_PATTERN = Pattern.compile("(?i)§[0-9A-FK-OR]");
    /**
     * Group 1 captures the digits inside the first pair of square brackets found.
     */
    private static final Pattern LEVEL_PATTERN = Pattern.compile("\\[(\\d+)\\]");
    /**
     * Accepts only letters, digits and underscores, 3 to 16 characters; players whose names fail
     * this are left out of the list.
     */
    private static final Pattern PLAYER_NAME_PATTERN = Pattern.compile("^[A-Za-z0-9_]{3,16}$");

    /**
     * Vertical step between rows; each drawn row box is 2 px shorter, which leaves a gap between
     * rows.
     */
    private static final int ROW_HEIGHT = 24;
    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_PAD = 8;
    private static final int SCROLLBAR_WIDTH = 8;

    // Green color for level text
    private static final int GREEN = 0xFF55FF55;

    /**
     * Rebuilt on every init and kept sorted; index scrollOffset is drawn as the first visible row.
     */
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Index of the first visible entry, kept between 0 and entries.size() minus the visible row
     * count.
     */
    private int scrollOffset = 0;
    /**
     * Set when a left press lands on the scrollbar track and cleared on any left release; while it
     * is set, drags move the list.
     */
    private boolean isDraggingScrollbar = false;
    /**
     * Static, so the chosen direction survives closing the screen, even though the command builds
     * a new instance each time.
     */
    private static boolean sortDescending = true;
    /**
     * Null while no menu is open; a right-click on a row sets it, and the next click of any kind
     * clears it.
     */
    private ContextMenu contextMenu = null;

    public SkyblockPlayerListScreen() {
        super(Component.literal("SkyBlock Players"));
    }

    @Override
    protected void init() {
        super.init();
        // Entries must load before the clamp below, because the clamp depends on the new size.
        loadEntries();
        // A resize or a shorter list can leave the old offset past the new end.
        int maxVisibleRows = Math.max(1, (this.height - 24 - 40) / ROW_HEIGHT);
        // For example, a height of 300 fits 9 rows; with only 5 entries, max(0, 5 - 9) = 0, so the
        // offset resets to 0.
        scrollOffset = Math.min(scrollOffset, Math.max(0, entries.size() - maxVisibleRows));
    }

    private void loadEntries() {
        // Clearing before the connection check means a missing connection leaves an empty list
        // instead of stale rows.
        entries.clear();

        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() == null) {
            return;
        }

        for (PlayerInfo playerInfo : client.getConnection().getOnlinePlayers()) {
            String playerName = playerInfo.getProfile().name();
            if (playerName == null || !PLAYER_NAME_PATTERN.matcher(playerName).matches()) {
                continue;
            }

            // Gives -1 when no source yields a level; the sort and the renderer treat -1 as
            // unknown.
            int level = findPlayerLevel(playerInfo);
            entries.add(new Entry(playerInfo, playerName, level));
        }

        sortEntries();
    }

    private void sortEntries() {
        // Entries with equal levels compare as 0, so List.sort, which is stable, keeps their
        // connection order. -1 entries go last in both directions: levels 5, -1, 20 sort to 20, 5,
        // -1 when descending and to 5, 20, -1 when ascending.
        entries.sort((a, b) -> {
            if (a.level == b.level) return 0;
            if (a.level == -1) return 1;
            if (b.level == -1) return -1;
            return sortDescending ? 
                Integer.compare(b.level, a.level) :
                Integer.compare(a.level, b.level);
        });
    }

    /**
     * Tries the sources in a fixed order (tab name, team prefix, team suffix, team display name,
     * profile name) and returns the first level that is 0 or more.
     */
    private int findPlayerLevel(PlayerInfo playerInfo) {
        // Check tab list display name
        Component displayName = playerInfo.getTabListDisplayName();
        if (displayName != null) {
            int level = parseLevel(displayName.getString());
            if (level >= 0) return level;
        }

        // Check team info
        PlayerTeam team = playerInfo.getTeam();
        if (team != null) {
            Component prefix = team.getPlayerPrefix();
            if (prefix != null) {
                int level = parseLevel(prefix.getString());
                if (level >= 0) return level;
            }
            Component suffix = team.getPlayerSuffix();
            if (suffix != null) {
                int level = parseLevel(suffix.getString());
                if (level >= 0) return level;
            }
            Component teamDisplayName = team.getDisplayName();
            if (teamDisplayName != null) {
                int level = parseLevel(teamDisplayName.getString());
                if (level >= 0) return level;
            }
        }

        // Check player name
        String profileName = playerInfo.getProfile().name();
        int profileLevel = parseLevel(profileName);
        if (profileLevel >= 0) return profileLevel;

        // -1 means no level was found in any source.
        return -1;
    }

    /**
     * Strips the color codes and then reads the first bracketed number. Values from 0 to 10000 are
     * kept and anything else gives -1: "§6[245] Bob" gives 245, while "[99999]" gives -1.
     */
    private int parseLevel(String raw) {
        if (raw == null || raw.isBlank()) return -1;
        
        String clean = COLOR_CODE_PATTERN.matcher(raw).replaceAll("");
        Matcher matcher = LEVEL_PATTERN.matcher(clean);
        // find, not matches, so the brackets may sit anywhere in the text.
        if (!matcher.find()) return -1;

        try {
            // A run of digits too long for an int throws NumberFormatException, which is caught
            // below and gives -1.
            int level = Integer.parseInt(matcher.group(1));
            return (level >= 0 && level <= 10000) ? level : -1;
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // The base screen draws first, so the panel is painted over it.
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        // Centers the panel horizontally, and handleClick uses the same x.
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = 24;
        // This is how many rows fit below the panel top at 24 while leaving 40 px free, with a
        // floor of 1. For example, a height of 300 gives 236 / 24 = 9 rows. The same formula is
        // repeated in init, handleClick, mouseDragged and mouseScrolled, and all copies must match.
        int maxVisibleRows = Math.max(1, (this.height - panelY - 40) / ROW_HEIGHT);
        int totalRows = Math.min(entries.size(), maxVisibleRows);
        // For 9 rows, 9 * 24 + 16 = 232 px; an empty list still gives a 16 px panel.
        int panelHeight = totalRows * ROW_HEIGHT + (PANEL_PAD * 2);

        // Panel background
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, 0xF0101010);
        graphics.outline(panelX, panelY, PANEL_WIDTH, panelHeight, 0xFF555555);

        // Title
        graphics.centeredText(this.font, "SkyBlock Players", this.width / 2, 8, 0xFFFFFFFF);

        // Sort button
        int sortBtnWidth = 48;
        int sortBtnHeight = 14;
        // The button sits 6 px to the right of the panel, outside it, and handleClick tests the
        // same rectangle with inclusive edges.
        int sortBtnX = panelX + PANEL_WIDTH + 6;
        int sortBtnY = panelY;
        boolean sortBtnHovered = mouseX >= sortBtnX && mouseX <= sortBtnX + sortBtnWidth &&
                                 mouseY >= sortBtnY && mouseY <= sortBtnY + sortBtnHeight;

        graphics.fill(sortBtnX, sortBtnY, sortBtnX + sortBtnWidth, sortBtnY + sortBtnHeight, 
            sortBtnHovered ? 0xFF3C3C46 : 0xFF222228);
        graphics.outline(sortBtnX, sortBtnY, sortBtnWidth, sortBtnHeight, 
            sortBtnHovered ? 0xFFFFFFFF : 0xFF555555);

        String sortText = sortDescending ? "Lvl ↓" : "Lvl ↑";
        graphics.centeredText(this.font, sortText, sortBtnX + sortBtnWidth / 2, sortBtnY + 3, 
            sortBtnHovered ? 0xFFFFFF55 : 0xFFAAAAAA);

        // Player list
        int listContentWidth = 252;
        int rowY = panelY + PANEL_PAD;
        // While the context menu is under the mouse, rows beneath it are not highlighted.
        boolean contextMenuHovered = contextMenu != null && contextMenu.isHovered(mouseX, mouseY);

        // Draws at most maxVisibleRows entries, starting at scrollOffset.
        for (int i = scrollOffset; i < entries.size() && i < scrollOffset + maxVisibleRows; i++) {
            Entry entry = entries.get(i);
            
            boolean hovered = !contextMenuHovered && 
                             mouseX >= panelX + PANEL_PAD && 
                             mouseX <= panelX + PANEL_PAD + listContentWidth &&
                             mouseY >= rowY && mouseY <= rowY + ROW_HEIGHT - 2;

            // Row background
            int rowColor = hovered ? 0xFF3C3C46 : 0xFF222228;
            int borderColor = hovered ? 0xFFFFFFFF : 0xFF3C3C3C;
            graphics.fill(panelX + PANEL_PAD, rowY, panelX + PANEL_PAD + listContentWidth, 
                         rowY + ROW_HEIGHT - 2, rowColor);
            graphics.outline(panelX + PANEL_PAD, rowY, listContentWidth, ROW_HEIGHT - 2, borderColor);

            // Player name
            int textX = panelX + PANEL_PAD + 8;
            graphics.text(this.font, entry.name, textX, rowY + 7, 0xFFFFFFFF, true);

            // Level text
            String levelText = entry.level >= 0 ? "Lvl " + entry.level : "Lvl ?";
            int textWidth = this.font.width(levelText);
            // Right-aligns the level text 6 px inside the row's right edge.
            graphics.text(this.font, levelText, 
                panelX + PANEL_PAD + listContentWidth - textWidth - 6, 
                rowY + 7, GREEN, true);

            rowY += ROW_HEIGHT;
        }

        // Scrollbar
        renderScrollBar(graphics, panelX, panelY, panelHeight, maxVisibleRows);

        // Context menu
        if (contextMenu != null) {
            contextMenu.render(graphics, this.font, mouseX, mouseY, this.width, this.height);
        }
    }

    private void renderScrollBar(GuiGraphicsExtractor graphics, int panelX, int panelY, int panelHeight, int maxVisibleRows) {
        // No scrollbar is drawn when every entry fits.
        if (entries.size() <= maxVisibleRows) {
            return;
        }

        int trackX = panelX + PANEL_WIDTH - PANEL_PAD - SCROLLBAR_WIDTH;
        int trackY = panelY + PANEL_PAD;
        int trackHeight = panelHeight - PANEL_PAD * 2;

        // Track background
        graphics.fill(trackX, trackY, trackX + SCROLLBAR_WIDTH, trackY + trackHeight, 0xFF000000);

        // Thumb
        int maxScroll = entries.size() - maxVisibleRows;
        // The thumb is sized by the visible share and is at least 12 px. With a 216 px track, 9
        // rows and 30 entries it is 216 * 9 / 30 = 64 px; at the largest offset of 21, thumbY is
        // trackY + 21 * 152 / 21, so the thumb ends exactly at the track bottom.
        int thumbHeight = Math.max(12, trackHeight * maxVisibleRows / entries.size());
        int thumbY = trackY + (scrollOffset * (trackHeight - thumbHeight) / Math.max(1, maxScroll));

        graphics.fill(trackX, thumbY, trackX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 
            isDraggingScrollbar ? 0xFFAAAAAA : 0xFF8B8B8B);
        // A lighter fill 1 px smaller on the right and bottom leaves the first fill showing as an
        // edge; only that edge changes color while dragging.
        graphics.fill(trackX, thumbY, trackX + SCROLLBAR_WIDTH - 1, thumbY + thumbHeight - 1, 0xFFC6C6C6);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return handleClick(event.x(), event.y(), event.button());
    }

    private boolean handleClick(double mouseX, double mouseY, int button) {
        // Check context menu first
        if (contextMenu != null) {
            if (contextMenu.mouseClicked(mouseX, mouseY, button)) {
                contextMenu = null;
                return true;
            }
            contextMenu = null;
        }

        // This recomputes the layout from extractRenderState; it must stay identical, or hits will
        // not line up with what is drawn.
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = 24;
        int maxVisibleRows = Math.max(1, (this.height - panelY - 40) / ROW_HEIGHT);
        int totalRows = Math.min(entries.size(), maxVisibleRows);
        int panelHeight = totalRows * ROW_HEIGHT + (PANEL_PAD * 2);

        // Sort button click
        int sortBtnWidth = 48;
        int sortBtnHeight = 14;
        int sortBtnX = panelX + PANEL_WIDTH + 6;
        int sortBtnY = panelY;

        if (button == 0 && mouseX >= sortBtnX && mouseX <= sortBtnX + sortBtnWidth &&
            mouseY >= sortBtnY && mouseY <= sortBtnY + sortBtnHeight) {
            // Flipping the direction re-sorts in place, and scrollOffset is left unchanged.
            sortDescending = !sortDescending;
            sortEntries();
            return true;
        }

        // Scrollbar drag
        if (button == 0 && entries.size() > maxVisibleRows) {
            int trackX = panelX + PANEL_WIDTH - PANEL_PAD - SCROLLBAR_WIDTH;
            int trackY = panelY + PANEL_PAD;
            int trackHeight = panelHeight - PANEL_PAD * 2;

            if (mouseX >= trackX && mouseX <= trackX + SCROLLBAR_WIDTH &&
                mouseY >= trackY && mouseY <= trackY + trackHeight) {
                isDraggingScrollbar = true;
                updateScrollFromMouse(mouseY, panelY, panelHeight, maxVisibleRows);
                return true;
            }
        }

        // Player row clicks
        int listContentWidth = 252;
        int rowY = panelY + PANEL_PAD;

        // Mirrors the render loop, so rowY here matches each drawn row.
        for (int i = scrollOffset; i < entries.size() && i < scrollOffset + maxVisibleRows; i++) {
            if (mouseY >= rowY && mouseY <= rowY + ROW_HEIGHT - 2 &&
                mouseX >= panelX + PANEL_PAD && mouseX <= panelX + PANEL_PAD + listContentWidth) {
                
                String targetPlayer = entries.get(i).name;

                if (button == 0) {
                    // Left click - view profile
                    runCommand("skyblocker pv " + targetPlayer);
                    return true;
                } else if (button == 1) {
                    // Right click - context menu
                    contextMenu = new ContextMenu(targetPlayer, (int) mouseX, (int) mouseY);
                    return true;
                }
            }
            rowY += ROW_HEIGHT;
        }

        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Only left-button drags that began on the track move the list; other drags go to the
        // default handling.
        if (isDraggingScrollbar && event.button() == 0) {
            int panelY = 24;
            int maxVisibleRows = Math.max(1, (this.height - panelY - 40) / ROW_HEIGHT);
            int totalRows = Math.min(entries.size(), maxVisibleRows);
            int panelHeight = totalRows * ROW_HEIGHT + (PANEL_PAD * 2);

            updateScrollFromMouse(event.y(), panelY, panelHeight, maxVisibleRows);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0) {
            // A left release anywhere ends the drag, even outside the track.
            isDraggingScrollbar = false;
        }
        return super.mouseReleased(event);
    }

    /**
     * Maps the mouse y so the thumb's center follows the cursor. With trackY 32, a 216 px track, a
     * 64 px thumb and 30 entries (maxScroll 21), mouse y 108 gives relativeY 44, a ratio of 44/152
     * ≈ 0.29, and an offset of round(6.08) = 6.
     */
    private void updateScrollFromMouse(double mouseY, int panelY, int panelHeight, int maxVisibleRows) {
        if (entries.size() <= maxVisibleRows) {
            return;
        }

        int trackY = panelY + PANEL_PAD;
        int trackHeight = panelHeight - PANEL_PAD * 2;
        int maxScroll = entries.size() - maxVisibleRows;
        int thumbHeight = Math.max(12, trackHeight * maxVisibleRows / entries.size());

        double relativeY = mouseY - trackY - thumbHeight / 2.0;
        double scrollRatio = relativeY / Math.max(1, trackHeight - thumbHeight);
        // Clamping to 0..1 pins the offset to the first or last page when the mouse goes beyond
        // the track.
        scrollRatio = Math.max(0.0, Math.min(1.0, scrollRatio));

        scrollOffset = (int) Math.round(scrollRatio * maxScroll);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Uses the literal 24 for panelY, the same value the other layout code uses.
        int maxVisibleRows = Math.max(1, (this.height - 24 - 40) / ROW_HEIGHT);
        int maxScroll = Math.max(0, entries.size() - maxVisibleRows);

        // Each wheel event moves exactly one row, whatever its magnitude; positive amounts scroll
        // toward the top.
        if (verticalAmount > 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        } else if (verticalAmount < 0) {
            scrollOffset = Math.min(maxScroll, scrollOffset + 1);
        }

        // Scroll events are always reported as handled, even when the offset does not change.
        return true;
    }

    public void runCommand(String command) {
        Minecraft client = Minecraft.getInstance();
        // Without a player or connection, the command is dropped silently.
        if (client.player != null && client.player.connection != null) {
            client.player.connection.sendCommand(command);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the list is open.
        return false;
    }

    /**
     * One list row, holding the validated name and the parsed level (-1 when none was found).
     */
    private record Entry(PlayerInfo playerInfo, String name, int level) {
    }

    /**
     * A popup of player commands for one name. render may shift x and y to keep it on screen, and
     * later hit tests use the shifted position.
     */
    private static class ContextMenu {
        private final String targetName;
        private int x;
        private int y;
        private static final int MENU_WIDTH = 110;
        private static final int OPTION_HEIGHT = 20;
        private final String[] options = {"Party", "Guild", "Friend", "Trade", "Visit"};

        public ContextMenu(String targetName, int x, int y) {
            this.targetName = targetName;
            this.x = x;
            this.y = y;
        }

        public boolean isHovered(double mouseX, double mouseY) {
            // 5 options * 20 + 4 = 104 px, which leaves 2 px above and below the options.
            int menuHeight = options.length * OPTION_HEIGHT + 4;
            return mouseX >= x && mouseX <= x + MENU_WIDTH && mouseY >= y && mouseY <= y + menuHeight;
        }

        public void render(GuiGraphicsExtractor graphics, Font font, int mouseX, int mouseY, int screenWidth, int screenHeight) {
            int menuHeight = options.length * OPTION_HEIGHT + 4;

            // Keep menu on screen
            if (x + MENU_WIDTH > screenWidth) {
                // For example, a 400 px wide screen and x = 350 give x = 288; the field itself
                // changes, so mouseClicked sees the moved menu.
                x = screenWidth - MENU_WIDTH - 2;
            }
            if (y + menuHeight > screenHeight) {
                y = screenHeight - menuHeight - 2;
            }

            // Menu background
            graphics.fill(x, y, x + MENU_WIDTH, y + menuHeight, 0xF0101010);
            graphics.outline(x, y, MENU_WIDTH, menuHeight, 0xFF8B8B8B);

            int optY = y + 2;
            for (String option : options) {
                boolean hovered = mouseX >= x && mouseX <= x + MENU_WIDTH && 
                                 mouseY >= optY && mouseY < optY + OPTION_HEIGHT;

                if (hovered) {
                    graphics.fill(x + 2, optY, x + MENU_WIDTH - 2, optY + OPTION_HEIGHT, 0xFF3C3C46);
                    graphics.outline(x + 2, optY, MENU_WIDTH - 4, OPTION_HEIGHT, 0xFFFFFFFF);
                }

                graphics.text(font, option, x + 8, optY + 6, hovered ? 0xFFFFFF55 : 0xFFFFFFFF, true);
                optY += OPTION_HEIGHT;
            }
        }

        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Non-left clicks return false, and handleClick still closes the menu for them.
            if (button != 0) return false;

            int optY = y + 2;
            for (String option : options) {
                if (mouseX >= x && mouseX <= x + MENU_WIDTH && 
                    mouseY >= optY && mouseY < optY + OPTION_HEIGHT) {
                    Minecraft client = Minecraft.getInstance();
                    if (client.player != null && client.player.connection != null) {
                        // Switches on the label text, so each entry in options needs a matching
                        // case to send anything.
                        switch (option) {
                            case "Party" -> client.player.connection.sendCommand("party invite " + targetName);
                            case "Guild" -> client.player.connection.sendCommand("guild invite " + targetName);
                            case "Friend" -> client.player.connection.sendCommand("friend add " + targetName);
                            case "Trade" -> client.player.connection.sendCommand("trade " + targetName);
                            case "Visit" -> client.player.connection.sendCommand("visit " + targetName);
                        }
                    }
                    // Returns true even when no connection was available, so the click still
                    // closes the menu without sending a command.
                    return true;
                }
                optY += OPTION_HEIGHT;
            }

            return false;
        }
    }

    public static void register() {
        // Adds a client-side "list" command on each command registration event.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
            ClientCommands.literal("list")
                .executes(context -> {
                    Minecraft client = Minecraft.getInstance();
                    // client.execute queues the screen change on the client's task queue instead
                    // of running it inside the command callback.
                    client.execute(() -> client.gui.setScreen(new SkyblockPlayerListScreen()));
                    // Returns 1, which Brigadier treats as a single success.
                    return 1;
                })
        ));
    }
}
