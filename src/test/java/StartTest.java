import static org.junit.Assert.*;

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
}
