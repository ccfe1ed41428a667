/*
 * Tests the player list screen end to end against the stub game. The mod is loaded once into a
 * shared dispatcher. Each test installs a connection by replacing the local player, runs /list,
 * drains the client task queue and then inspects the open screen. Frames are compared as recorded
 * draw-call strings, and actions as the connection's list of sent commands, so assertions pin
 * exact text, coordinates and colours. All tests share the Minecraft singleton, so each test sets
 * the connection it needs before opening, and the sort direction is expected to carry over between
 * screens.
 */
package com.example.client.afkmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * Drives the mod as the game joins it: loaded from fabric.mod.json, /list run through the
 * dispatcher, then the screen used with mouse events in the 427 x 240 window. There the panel
 * starts at 73,24, row i spans y 32 + 24i to 54 + 24i, seven rows fit, the sort button is at
 * 359..407 x 24..38 and the scrollbar track at 337..345 x 32..200.
 */
class SkyblockPlayerListScreenTest {
    /**
     * Built once in loadMods; calling that again would register the mod's listener on the static
     * event a second time.
     */
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;
    /**
     * The single instance, so every test shares its player, open screen and task queue.
     */
    private final Minecraft client = Minecraft.getInstance();

    @BeforeAll
    static void loadMod() throws Exception {
        dispatcher = Main.loadMods();
    }

    /** Joins a server whose tab list has these lines, in the format of stubs/players.txt. */
    private static void join(String... players) {
        // Replacing the local player also replaces the connection, so each join starts with an
        // empty list of sent commands.
        Main.join(Stream.of(players).map(Main::readPlayer).toList());
    }

    /** Player0 to Player(n-1), with levels falling so that they list in that order. */
    private static String[] players(int n) {
        // For example, players(3) gives Player0|[3], Player1|[2] and Player2|[1].
        return IntStream.range(0, n).mapToObj(i -> "Player" + i + "|[" + (n - i) + "]").toArray(String[]::new);
    }

    private Screen open() throws Exception {
        dispatcher.execute("list", Main.SOURCE);
        // The command only queues the screen for the client thread, so the screen appears only
        // after the queue is drained.
        client.runTasks();
        return client.gui.getScreen();
    }

    private static List<String> frame(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.getCalls();
    }

    /** The plain texts of a frame: each row's name and level, then the menu's options. */
    private static List<String> texts(Screen screen) {
        // A recorded call looks like text "NAME" X,Y #COLOUR: substring(6) drops the prefix and
        // opening quote, and lastIndexOf cuts at the closing quote. centeredText calls, such as
        // the sort label, are left out.
        return frame(screen).stream().filter(call -> call.startsWith("text "))
            .map(call -> call.substring(6, call.lastIndexOf('"'))).toList();
    }

    private static boolean click(Screen screen, double x, double y, int button) {
        return screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    private List<String> sent() {
        // Reads the current connection, so this throws once the player is null.
        return client.getConnection().getSentCommands();
    }

    @Test
    void listOpensTheScreenOnTheClientThreadWithoutPausing() throws Exception {
        // Clears a screen left by an earlier test, so the null check below shows the screen is not
        // set during execute.
        client.gui.setScreen(null);
        join();
        dispatcher.execute("list", Main.SOURCE);
        assertNull(client.gui.getScreen());
        client.runTasks();
        Screen screen = client.gui.getScreen();
        assertInstanceOf(SkyblockPlayerListScreen.class, screen);
        assertEquals("SkyBlock Players", screen.getTitle().getString());
        assertFalse(screen.isPauseScreen());
    }

    @Test
    void listShowsValidNamesWithTheFirstLevelFoundHighestFirst() throws Exception {
        // Fields are name|display|prefix|suffix|team. TabWins shows the display name wins over
        // later levels, Prefix that a prefix level beats the suffix, Suffix that a non-level
        // prefix [x] falls through and that § codes inside brackets are skipped (§e[§c300§e] gives
        // 300), and TeamName that the team name is used last. ab and Bad-Name are expected to be
        // left out.
        join("ab|[50]", "Bad-Name|[99]", "TabWins|[5]|[999]|[998]|[997]", "Prefix||§7[12] |[500]|",
            "NoLevel|NoLevel", "Suffix||[x]|§e[§c300§e]|[600]", "TeamName|lvl|a|b|§b[7]",
            "Tab|§8[§a245§8] Tab", "TieA|[12]");
        assertEquals(List.of("Suffix", "Lvl 300", "Tab", "Lvl 245", "Prefix", "Lvl 12", "TieA", "Lvl 12",
            "TeamName", "Lvl 7", "TabWins", "Lvl 5", "NoLevel", "Lvl ?"), texts(open()));
    }

    @Test
    void sortButtonFlipsTheOrderAndTheDirectionHoldsAtTheNextOpening() throws Exception {
        join("Low|[1]", "Unknown|none", "High|[2]");
        Screen screen = open();
        List<String> descending = List.of("High", "Lvl 2", "Low", "Lvl 1", "Unknown", "Lvl ?");
        List<String> ascending = List.of("Low", "Lvl 1", "High", "Lvl 2", "Unknown", "Lvl ?");
        assertEquals(descending, texts(screen));
        // 383,30 lies inside the sort button at 359..407 x 24..38.
        assertTrue(click(screen, 383, 30, 0));
        assertEquals(ascending, texts(screen));

        // A newly opened screen keeps the ascending order, and its button shows the up arrow.
        screen = open();
        assertTrue(frame(screen).contains("centeredText \"Lvl ↑\" 383,27 #FFAAAAAA"));
        assertEquals(ascending, texts(screen));
        // Flipping back leaves descending order for tests that run afterwards.
        click(screen, 383, 30, 0);
        assertEquals(descending, texts(screen));
    }

    @Test
    void wheelAndScrollbarMoveTheListOnlyWhenItOverflows() throws Exception {
        join(players(7));
        // Seven rows fit, so seven players draw no scrollbar track.
        assertTrue(frame(open()).stream().noneMatch(call -> call.startsWith("fill 337,")));

        join(players(10));
        Screen screen = open();
        assertTrue(frame(screen).contains("fill 337,32 345,200 #FF000000"));
        // Scrolling up at the top is expected to count as handled yet leave Player0 first.
        assertTrue(screen.mouseScrolled(200, 100, 0, 1));
        assertEquals("Player0", texts(screen).get(0));
        // Ten players minus seven visible rows gives a largest offset of three, so five steps stop
        // with Player3 first.
        for (int i = 0; i < 5; i++) {
            screen.mouseScrolled(200, 100, 0, -1);
        }
        assertEquals("Player3", texts(screen).get(0));
        // y 40 is in the first row (32..54), which now shows Player3.
        click(screen, 100, 40, 0);
        assertEquals(List.of("skyblocker pv Player3"), sent());
        // A taller window runs init again with nine rows, so at most one row is left to scroll.
        screen.init(new Font(), 427, 300);
        // The earlier offset of three is clamped, giving Player1.
        assertEquals("Player1", texts(screen).get(0));

        screen = open();
        // The bottom end of the track, y 200, jumps to the largest offset, three.
        assertTrue(click(screen, 341, 200, 0));
        assertEquals("Player3", texts(screen).get(0));
        screen.mouseDragged(new MouseButtonEvent(341, 100, 0), 0, 0);
        assertEquals("Player1", texts(screen).get(0));
        // A release anywhere ends the drag, so the next drag to the top of the track is ignored.
        screen.mouseReleased(new MouseButtonEvent(500, 0, 0));
        screen.mouseDragged(new MouseButtonEvent(341, 32, 0), 0, 0);
        assertEquals("Player1", texts(screen).get(0));
    }

    @Test
    void leftClickOnARowViewsThatPlayersProfile() throws Exception {
        join("Alpha|[3]", "Beta|[9]");
        Screen screen = open();
        // Beta, level 9, lists first, so y 64, in row 1 (56..78), is Alpha.
        assertTrue(click(screen, 100, 64, 0));
        assertEquals(List.of("skyblocker pv Alpha"), sent());
    }

    @Test
    void rightClickMenuSendsEachActionAndOtherClicksCloseIt() throws Exception {
        join("Alpha|[3]", "Beta|[9]");
        Screen screen = open();
        // Each pass opens the menu on row 0 (Beta) and then clicks option i at y 45 + 20i.
        for (int option = 0; option < 5; option++) {
            assertTrue(click(screen, 100, 40, 1));
            assertTrue(click(screen, 150, 45 + 20 * option, 0));
        }
        assertEquals(List.of("party invite Beta", "guild invite Beta", "friend add Beta", "trade Beta",
            "visit Beta"), sent());

        click(screen, 100, 40, 1);
        // The first four texts are the two rows' names and levels, and indexes 4..8 are the menu
        // options.
        assertEquals(List.of("Party", "Guild", "Friend", "Trade", "Visit"), texts(screen).subList(4, 9));
        // A left click outside both the panel and the menu closes the menu but reports the click
        // as unhandled.
        assertFalse(click(screen, 10, 220, 0));
        assertEquals(4, texts(screen).size());
        click(screen, 100, 40, 1);
        // The middle button (2) on an option only closes the menu, so the count of five sends
        // stays.
        click(screen, 150, 45, 2);
        assertEquals(4, texts(screen).size());
        assertEquals(5, sent().size());
    }

    @Test
    void menuIsKeptOnScreenNearTheWindowsEdges() throws Exception {
        join(players(7));
        Screen screen = open();
        // y 190 falls in row 6, since (190 - 32) / 24 rounds down to 6, which is Player6. The 110
        // x 104 menu is pushed left and up to 315..425 x 134..238 so it fits inside 427 x 240.
        click(screen, 330, 190, 1);
        assertTrue(frame(screen).contains("fill 315,134 425,238 #F0101010"));
        // 320,140 is inside the first option of the moved menu.
        click(screen, 320, 140, 0);
        assertEquals(List.of("party invite Player6"), sent());
    }

    @Test
    void levelsOverTenThousandOrTooLongForAnIntAreUnknown() throws Exception {
        // 10000 is expected to be the largest level shown, and 99999999999 exceeds
        // Integer.MAX_VALUE, so both larger values must show as unknown instead of failing.
        join("Huge|[10001]", "Overflow|[99999999999]", "Max|[10000]");
        assertEquals(List.of("Max", "Lvl 10000", "Huge", "Lvl ?", "Overflow", "Lvl ?"), texts(open()));
    }

    @Test
    void withoutAConnectionTheListIsEmptyAndNothingIsSent() throws Exception {
        client.player = null;
        Screen screen = open();
        assertEquals(List.of(), texts(screen));
        // With no rows, a click where the first row would be is not handled.
        assertFalse(click(screen, 100, 40, 0));

        join("Alpha|[3]");
        // Kept, because sent() would throw once the player is cleared.
        ClientPacketListener lost = client.getConnection();
        screen = open();
        client.player = null;
        // The rows read at opening still take clicks, but with no connection nothing is sent.
        assertTrue(click(screen, 100, 40, 0));
        click(screen, 100, 40, 1);
        assertTrue(click(screen, 150, 45, 0));
        assertEquals(List.of(), lost.getSentCommands());
    }
}
