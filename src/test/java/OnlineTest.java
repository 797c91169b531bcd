/*
 * Runs the score client against a local ScoreServer on the port taken from game.jad, and checks
 * multi-tap name entry without a server. send pushes a score straight through HighScores.run.
 * namesSendsAndViewsScores drives the menus from main row 3 through naming, local bests, sending,
 * viewing, and a view with the server stopped. Both server tests stop their server in finally, so
 * the port is free for the next one.
 */
import static org.junit.Assert.*;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

public class OnlineTest {
    @BeforeClass
    public static void toMainMenu() throws Exception {
        Phone.toMainMenu();
    }

    /** The score server on the port game.jad's Score-URL names. */
    static ScoreServer server() throws Exception {
        // Reads game.jad from the working directory. Only the port of the URL after the first
        // colon is used, and a missing Score-URL line fails with an AssertionError.
        for (String line : Files.readAllLines(Paths.get("game.jad")))
            if (line.startsWith(HighScores.URL_KEY + ":")) {
                ScoreServer server = new ScoreServer();
                server.start(new URL(line.substring(line.indexOf(':') + 1).trim()).getPort());
                return server;
            }
        throw new AssertionError("no " + HighScores.URL_KEY);
    }

    /** Sends name's score to table App.stage / App.variant through the client. */
    static void send(String name, int score) {
        // Setting the stage's best and sendScore makes run submit that score for the current stage
        // and variant, on this thread, before send returns.
        HighScores.playerName = name;
        App.pointValues[App.stage] = score;
        App.sendScore = true;
        new HighScores().run();
    }

    static void waitForTransfer() throws Exception {
        // Paints up to 250 frames, about 5 s, until the client marks the transfer done, then two
        // more frames so the result screen settles.
        for (int k = 0; !App.transferDone && k < 250; k++)
            Phone.frames(1);
        Phone.frames(2);
    }

    @Test
    public void namesSendsAndViewsScores() throws Exception {
        ScoreServer server = server();
        try {
            App.stage = 0;
            App.variant = 0;
            // Eleven players score 2000 to 2010 on table 0/0, so the 1500 sent later ranks below
            // all of them.
            for (int k = 0; k < 11; k++)
                send("p" + k, 2000 + k);
            HighScores.playerName = null;
            App.pointValues[0] = 1500;
            Phone.keys(-2, -2, -2, -5); // Main row 3
            Phone.waitFor(15, 5000);
            // '0' types a space and -6 submits. The blank text is refused and menu 15 stays open.
            Phone.keys('0', -6); // A blank name is refused
            Phone.waitFor(15, 1000);
            assertEquals("", App.nameInput.getText());
            Phone.keys('4', '6', '6', '6', -6); // "go"
            Phone.waitFor(14, 5000);
            assertEquals("go", HighScores.playerName);
            Phone.keys(-7);
            Phone.waitFor(2, 5000);
            Phone.keys(-5); // With a saved name, main row 3 opens the tables
            Phone.waitFor(14, 5000);
            Phone.keys(-2, -5); // Table row 1
            Phone.waitFor(21, 5000);
            Phone.keys(-5); // Local bests
            Phone.waitFor(18, 5000);
            // FIRE moves the local bests to stage 1, and after about 3.5 s of frames it has moved
            // on to stage 2 by itself.
            Phone.keys(-5);
            assertEquals(1, MenuScreen.stageIndex);
            Phone.frames(175); // 3.5 s
            assertEquals(2, MenuScreen.stageIndex);
            Phone.keys(-7);
            Phone.waitFor(21, 5000);
            Phone.keys(-2, -5); // Send score and view
            Phone.waitFor(5, 5000); // Connect?
            Phone.keys(-5);
            Phone.waitFor(16, 5000);
            waitForTransfer();
            // The 11 players plus "go" make 12 rows, and 1500 under every 2000-2010 score puts
            // "go" at index 11.
            assertEquals(12, App.scoreCount);
            assertEquals(11, App.playerRank);
            assertEquals("go", App.scoreNames[11]);
            // Two rights leave the list start at 10, and one left returns it to 0.
            Phone.keys(-4, -4);
            assertEquals(10, MenuScreen.listStart);
            Phone.keys(-3);
            assertEquals(0, MenuScreen.listStart);
            Phone.keys(-7);
            Phone.waitFor(21, 5000);
            // The server already holds 1500 for "go", so an equal score gets its 402 body, and the
            // client keeps that status and message as sent.
            Phone.keys(-5); // Again, not better: refused, without asking to connect
            Phone.waitFor(5, 5000);
            assertEquals(402, HighScores.status);
            assertEquals("Your best here is already 1500.", HighScores.message);
            assertEquals(8, MenuScreen.listIndex);
            Phone.keys(-5);
            Phone.waitFor(21, 5000);
            server.stop();
            server = null;
            // With the server stopped, the client reports status 400 and lands on list index 1.
            Phone.keys(-2, -5); // View only, no server
            Phone.waitFor(5, 5000);
            assertEquals(400, HighScores.status);
            assertEquals(1, MenuScreen.listIndex);
            Phone.keys(-5);
            Phone.waitFor(14, 5000);
            Phone.keys(-1, -5); // Table row 0: change the name
            Phone.waitFor(15, 5000);
            // The field opens holding the saved "go", so one '2' tap appends "a".
            Phone.keys('2', -6);
            Phone.waitFor(14, 5000);
            assertEquals("goa", HighScores.playerName);
        } finally {
            if (server != null)
                server.stop();
        }
    }

    @Test
    public void serverRanksBestPerName() throws Exception {
        ScoreServer server = server();
        try {
            App.stage = 2;
            App.variant = 1;
            for (int k = 0; k < 55; k++)
                send("p" + k, 1000 + k);
            // "b b" and "a" tie at 5000 and are ordered by name. The second "me" score, 20,
            // replaces 10 because it is higher.
            send("b b", 5000);
            send("a", 5000);
            send("me", 10);
            send("me", 20); // Better: kept
            assertEquals(200, HighScores.status);
            // The table holds 58 names, but only the first 50 rows come back. The rank, 57 below
            // 55 players and two 5000s, counts the whole table.
            assertEquals(50, App.scoreCount);
            assertEquals("a", App.scoreNames[0]);
            assertEquals("b b", App.scoreNames[1]);
            assertEquals(1054, App.scores[2]);
            assertEquals(57, App.playerRank);
            assertEquals(20, App.playerScore);
        } finally {
            server.stop();
        }
    }

    @Test
    public void multiTapTypesLettersSpacesAndDeletes() throws Exception {
        NameInput in = new NameInput();
        in.configure(10, 10, 0);
        // Actions as GameCanvas maps the keys: 4 is LEFT (2), 5 is FIRE (8)
        int[][] typed = {{'2', 0}, {'2', 0}, {'2', 0}, {'2', 0}, {'7', 0}, {'7', 0}, {'7', 0}, {'7', 0}, {'4', 2},
                {'0', 0}, {'5', 8}, {'5', 8}, {'*', 0}, {'3', 0}, {-3, 2}, {'9', 0}};
        for (int[] key : typed)
            in.handleKey(key[0], key[1]);
        assertEquals("asg w", in.getText());
        // Waiting over a second lets update close the pending letter, so the next '9' starts a new
        // "w" instead of cycling on.
        Thread.sleep(1100);
        in.update();
        in.handleKey('9', 0); // Over a second later: a new letter
        assertEquals("asg ww", in.getText());
        in.handleKey(-3, 2);
        in.handleKey(-3, 2);
        assertEquals("asg ", in.getText());
        // Alternating 2 and 3 never taps the same key twice, so each tap commits a letter. The
        // text stops at ten characters, which drops the last two letters and the space.
        for (int k = 0; k < 8; k++)
            in.handleKey('2' + k % 2, 0);
        in.handleKey('0', 0);
        assertEquals("asg adadad", in.getText());
    }
}
