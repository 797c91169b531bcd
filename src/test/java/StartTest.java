/*
 * Starts the MIDlet, continues from the sound prompt to the main menu, and checks that the
 * selection wraps. It also opens the menu that -7 shows from the main menu, uses its back and quit
 * rows, and checks that SceneRenderer.initItem grows a list's header to fit its parts.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class StartTest {
    @Test
    public void reachesTheMainMenuAndQuits() throws Exception {
        Phone.start();
        Phone.waitFor(1, 15000);
        assertEquals("Sound: on", Resources.getText(GameConstants.MENU_ITEMS[App.menuIndex]));
        Phone.key(-5); // Row 2: continue
        Phone.waitFor(2, 10000);
        assertEquals(0, SceneRenderer.selectedIndex);
        Phone.key(-2);
        assertEquals(1, SceneRenderer.selectedIndex);
        Phone.key(-1);
        // The main menu has rows 0 to 7, so up from row 0 wraps to row 7.
        Phone.key(-1); // Past row 0 to the last row
        assertEquals(7, SceneRenderer.selectedIndex);
        Phone.key(-7);
        Phone.waitFor(6, 5000);
        Phone.key(-5); // Row 0: back
        Phone.waitFor(2, 5000);
        Phone.key(-7);
        Phone.waitFor(6, 5000);
        Phone.key(-2);
        Phone.key(-5); // Row 1: quit
        assertTrue(GameCanvas.exited);
    }

    @Test
    public void everyPartSizesItsGroup() {
        Vector list = SceneRenderer.newList();
        SceneRenderer.initItem(list, 1, 10, 5, 30, 20, 20);
        SceneRenderer.initItem(list, 2, 0, 40, 50, 10, 20);
        // Header slots 3 and 4 end at 50, the far edge of the second part: 0 + 50 across and 40 +
        // 10 down. That beats the first part's 40 and 25.
        int[] header = (int[]) list.elementAt(0);
        assertEquals(50, header[3]);
        assertEquals(50, header[4]);
    }
}
