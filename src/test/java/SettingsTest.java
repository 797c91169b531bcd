/*
 * Runs against one MIDlet started at the sound prompt, with methods in name order, each starting
 * where the previous one stopped. a_ sets sound and vibration and leaves the main menu on the
 * settings row. b_ reopens settings from that row and tests the reset. c_ only saves and reloads
 * data, and d_ climbs from that same row to play. shown turns a selected index into its text in
 * the current language.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.waitFor(1, 15000);
    }

    /**
     * texts maps each choice index to a text id, which Resources resolves for the current
     * language.
     */
    private static String shown(int[] texts, int index) {
        return Resources.getText(texts[index]);
    }

    @Test
    public void a_soundPromptAndSettingsChangeSoundAndVibration() throws Exception {
        // The prompt opens with row 2, continue, selected.
        Phone.key(-1); // From continue up to the sound row
        assertEquals(0, SceneRenderer.selectedIndex);
        // Right and left on the sound row flip the setting, whose text id comes from
        // MENU_ITEMS[menuIndex].
        Phone.key(-4);
        assertEquals("Sound: off", shown(GameConstants.MENU_ITEMS, App.menuIndex));
        Phone.key(-3);
        assertEquals("Sound: on", shown(GameConstants.MENU_ITEMS, App.menuIndex));
        Phone.key(-2);
        Phone.key(-5);
        Phone.waitFor(2, 10000);

        Phone.keys(-2, -2, -2, -2, -5); // Main row 4: settings
        Phone.waitFor(3, 5000);
        // FIRE on settings row 0 toggles the sound chosen at the prompt, from on to off.
        Phone.key(-5);
        assertEquals("Sound: off", shown(GameConstants.MENU_ITEMS, App.menuIndex));
        Phone.key(-2);
        Phone.key(-4);
        assertEquals("Vibration: on", shown(GameConstants.LEVEL_ITEMS, App.levelIndex));
        Phone.key(-7); // Back saves
        Phone.waitFor(2, 5000);
        // Both indexes are zeroed, so the 1s that prepareData returns must have been saved by
        // backing out.
        App.menuIndex = 0;
        App.levelIndex = 0;
        App.prepareData();
        assertEquals(1, App.menuIndex);
        assertEquals(1, App.levelIndex);
    }

    @Test
    public void b_resetAsksFirstThenClearsBestsAndAwards() throws Exception {
        // These values are set only in memory. The final checks reload with prepareData, so they
        // see what the reset stored.
        App.pointValues[3] = 1200;
        App.slotStates[6] = 1;
        Phone.key(-5);
        Phone.waitFor(3, 5000);
        // Up from settings row 0 wraps to row 4.
        Phone.key(-1);
        Phone.key(-5); // Row 4: reset progress
        Phone.waitFor(5, 5000);
        Phone.key(-7); // Back keeps the progress
        Phone.waitFor(3, 5000);
        assertEquals(1200, App.pointValues[3]);
        Phone.key(-1);
        Phone.key(-5);
        Phone.waitFor(5, 5000);
        Phone.key(-5);
        Phone.waitFor(3, 5000);
        App.prepareData();
        assertEquals(0, App.pointValues[3]);
        assertEquals(0, App.slotStates[6]);
        Phone.key(-7);
        Phone.waitFor(2, 5000);
    }

    @Test
    public void c_savedDataComesBack() {
        // Saves every field, clears them all, then reloads. The value 600000 also checks that a
        // large best survives the round trip.
        App.language = 2;
        App.orientation = 0;
        App.pointValues = new int[]{1, 2, 3, 4, 5, 600000};
        App.slotStates = new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
        HighScores.playerName = "Ann Lee";
        App.nameChanged = true;
        App.saveSettings();

        App.language = -1;
        App.pointValues = new int[6];
        App.slotStates = new byte[12];
        HighScores.playerName = null;
        App.nameChanged = false;
        App.prepareData();
        assertEquals(2, App.language);
        assertEquals(600000, App.pointValues[5]);
        assertEquals(1, App.slotStates[11]);
        assertEquals("Ann Lee", HighScores.playerName);
        assertTrue(App.nameChanged);
        assertFalse(App.nameRequired);
    }

    @Test
    public void d_aHiddenCanvasPausesTheRound() throws Exception {
        // The earlier tests leave the main menu on row 4, so four ups reach row 0.
        Phone.keys(-1, -1, -1, -1, -5); // Main row 0: play
        Phone.waitFor(4, 5000);
        Phone.key(-5); // Mode 0
        for (int k = 0; k < 500 && GameCanvas.currentState != 3; k++)
            Phone.frames(1);
        assertEquals(3, GameCanvas.currentState);
        Phone.frames(5);
        // hideNotify is called on the event thread, as when the canvas is hidden. The round must
        // then show menu 13, paused, with its background kept.
        Phone.onPhone(() -> GameCanvas.instance.hideNotify());
        Phone.waitFor(13, 5000);
        assertTrue(GameCanvas.game.paused);
        assertNotNull(GameCanvas.game.background);
    }
}
