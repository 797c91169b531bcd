/*
 * Checks main row 6 twice. With a new record pending, the first visit shows menu 20 with the
 * separator text. The second visit shows it without that text, and its FIRE ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BuyTest {
    @Test
    public void buyShowsANewRecordOnceThenOpensThePurchaseUrlAndQuits() throws Exception {
        Phone.toMainMenu();
        MenuScreen.hasNewRecord = true; // As a round that beat the best leaves it
        Phone.keys(-1, -1, -5); // Main row 6: full version
        Phone.waitFor(20, 5000);
        assertTrue(MenuScreen.textLists[10].contains("#separator#"));
        Phone.keys(-7);
        Phone.waitFor(2, 5000);
        // Backing out with -7 returns to the main menu with the selection still on row 6.
        assertEquals(6, SceneRenderer.selectedIndex);
        Phone.keys(-5);
        Phone.waitFor(20, 5000);
        assertFalse(MenuScreen.textLists[10].contains("#separator#"));
        assertFalse(GameCanvas.exited);
        Phone.keys(-5);
        assertTrue(GameCanvas.exited);
    }
}
