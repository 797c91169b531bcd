/*
 * Plays rounds through the menus and checks Game directly. choose, round, catchOne and pause drive
 * the running MIDlet. round waits for GameCanvas state 3 and returns its game, and catchOne steers
 * the cursor over a grid of nine cells, three to a row. The other tests build a Game by hand with
 * game(), which sets timing and thresholds before start and advance(0). The save test writes
 * stored progress and clears it again with resetProgress at its end.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RoundTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.toMainMenu();
    }

    /** Moves the selection down to the row, then presses FIRE. */
    static void choose(int row) throws Exception {
        // Only moves down, so rows above the current one are reached by the list wrapping. The
        // loop fails after 10 presses.
        for (int k = 0; SceneRenderer.selectedIndex != row; k++) {
            assertTrue("row " + row + " not reached", k < 10);
            Phone.key(-2);
        }
        Phone.key(-5);
    }

    static Game round() throws Exception {
        for (int k = 0; GameCanvas.currentState != 3; k++) {
            assertTrue("no round", k < 300);
            Phone.frames(1);
        }
        return GameCanvas.game;
    }

    /** Steers the cursor to the figure with the arrows and catches it with FIRE. */
    static void catchOne(Game game) throws Exception {
        int score = game.score;
        for (int k = 0; game.score == score; k++) {
            assertTrue("nothing caught", k < 60);
            // Cell n sits at row n/3, column n%3. Columns are matched first, then rows, then FIRE
            // catches. For example, figure 5 with cursor 0 gives two rights, then one down. A
            // negative figure means none is shown, so a frame passes instead.
            int f = game.figure, c = game.cursor;
            if (f < 0)
                Phone.frames(1);
            else
                Phone.key(f % 3 < c % 3 ? -3 : f % 3 > c % 3 ? -4 : f / 3 < c / 3 ? -1 : f / 3 > c / 3 ? -2 : -5);
        }
    }

    static void pause(int row) throws Exception {
        Phone.key(-7);
        Phone.waitFor(13, 5000);
        choose(row);
    }

    @Test
    public void playsARoundThroughTheMenus() throws Exception {
        choose(0); // Play
        Phone.waitFor(4, 5000);
        choose(0); // Mode 0: loading, then the round
        Game game = round();
        catchOne(game);
        assertEquals(100, game.score);

        Phone.key(-7);
        Phone.waitFor(13, 5000);
        assertNotNull(game.background);
        // The round clock must not run in the pause menu. What it gains after resuming is at most
        // the wall time since resuming.
        long clock = game.elapsed;
        Phone.frames(50); // About a second in the menu
        long resumed = System.currentTimeMillis();
        choose(0); // Resume
        round();
        Phone.frames(2);
        assertEquals(100, game.score);
        assertTrue("the clock ran in the menu", game.elapsed - clock <= System.currentTimeMillis() - resumed);

        pause(1); // Restart, yes
        Phone.waitFor(19, 5000);
        choose(1);
        // Restart reuses the same Game object with its score back at 0.
        assertSame(game, round());
        assertEquals(0, game.score);

        catchOne(game);
        pause(4); // Main menu, yes: saves
        Phone.waitFor(19, 5000);
        choose(1);
        Phone.waitFor(2, 5000);
        // Leaving through the main menu stores the 100 as mode 0's best.
        assertEquals(100, App.pointValues[0]);

        choose(0);
        Phone.waitFor(4, 5000);
        choose(0);
        game = round();
        catchOne(game);
        catchOne(game);
        game.timeLimit = 0; // The time is up
        Phone.waitFor(17, 5000);
        assertEquals(200, App.pointValues[0]);
        // The 12 slots wrap as four columns of three rows. Left from 0 goes to 3, up from 3 to 11,
        // right from 11 to 8, and down from 8 back to 0.
        int[] keys = {-3, -1, -4, -2}; // Each wraps: 0 -> 3 -> 11 -> 8 -> 0
        int[] slots = {3, 11, 8, 0};
        for (int k = 0; k < 4; k++) {
            Phone.key(keys[k]);
            assertEquals(slots[k], MenuScreen.slotSelection);
        }
        Phone.key(-7);
        Phone.waitFor(4, 5000);

        // In this build, modes 1 to 5 open menu 20 instead of a round. Each pass backs out to the
        // main menu and reopens the play menu.
        for (int mode = 1; mode < 6; mode++) { // Locked in the trial
            choose(mode);
            Phone.waitFor(20, 5000);
            Phone.key(-7);
            Phone.waitFor(2, 5000);
            choose(0);
            Phone.waitFor(4, 5000);
        }

        choose(0);
        round();
        pause(5); // Quit, yes
        Phone.waitFor(19, 5000);
        choose(1);
        assertTrue(GameCanvas.exited);
    }

    /**
     * count goes in as the first threshold, and with timed false a count of 2 lets exactly two
     * figures show. The limit of 3 ends a timed round at 3000 ms, and advance(0) brings on the
     * first figure.
     */
    static Game game(boolean timed, int count) {
        Game game = new Game();
        game.timed = timed;
        game.timeLimit = 3;
        game.speed = 5; // A figure stays 2 s
        game.scoreThresholds = new int[]{count, 1000, 2000, 3000, 6000};
        game.start();
        game.advance(0);
        return game;
    }

    @Test
    public void fireCatchesTheFigureUnderTheCursorOnly() {
        Game game = game(true, 0);
        int figure = game.figure;
        // (figure + 1) % 9 is always a different cell, so this FIRE must miss.
        game.cursor = (figure + 1) % 9;
        game.keyStandard(-5, 8);
        assertEquals(0, game.score);
        assertEquals(figure, game.figure);
        game.cursor = figure;
        game.keyStandard(-5, 8);
        assertEquals(100, game.score);
        assertEquals(-1, game.figure);
    }

    @Test
    public void endsWhenTheTimeOrTheFiguresRunOut() {
        Game timed = game(true, 0);
        // At 2999 ms the round is still running, and the next 1 ms reaches 3000 and ends it.
        timed.advance(2999);
        assertFalse(timed.isOver());
        timed.advance(1);
        assertTrue(timed.isOver());

        Game counted = game(false, 2);
        counted.advance(1999);
        assertEquals(1, counted.shown);
        counted.advance(1); // The first goes, the second comes
        assertEquals(2, counted.shown);
        assertFalse(counted.isOver());
        counted.advance(2000);
        assertEquals(2, counted.shown);
        assertTrue(counted.isOver());
    }

    @Test
    public void saveKeepsTheBestPerModeAndUnlocksItsAwards() {
        // Game.mode is static. For mode 3 a score of 2000 sets award slot 6, and 6000 sets slot 7.
        Game.mode = 3;
        Game game = game(true, 0);
        MenuScreen.hasNewRecord = false;
        game.score = 2000;
        game.save();
        assertEquals(2000, App.pointValues[3]);
        assertTrue(MenuScreen.hasNewRecord);
        assertEquals(1, App.slotStates[6]);
        assertEquals(0, App.slotStates[7]);
        MenuScreen.hasNewRecord = false;
        game.score = 1900;
        game.save();
        // A score equal to the best is not a new record either.
        game.score = 2000; // Neither beats the best
        game.save();
        assertEquals(2000, App.pointValues[3]);
        assertFalse(MenuScreen.hasNewRecord);
        game.score = 6000;
        game.save();
        assertEquals(1, App.slotStates[7]);
        App.pointValues[3] = 0;
        App.prepareData(); // What was saved
        assertEquals(6000, App.pointValues[3]);
        // Clears the stored bests and awards so later tests start empty.
        App.resetProgress();
    }

    @Test
    public void theRotatedRoundIsDrawnOnTheScreen() {
        Game game = game(true, 0);
        game.startAlternate();
        Image screen = Image.createImage(240, 320);
        game.paintAlternate(screen.getGraphics());
        int[] pixel = new int[1];
        // Reads the pixel at x 4, y 160, on the left edge halfway down the 320-pixel screen.
        screen.getRGB(pixel, 0, 1, 4, 160, 1, 1);
        assertEquals(0xFF102040, pixel[0]);
    }
}
