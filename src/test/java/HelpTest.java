/*
 * Walks the help pages and the extras row from the main menu. The methods run in name order
 * because b_ starts from the main menu row that a_ leaves selected. a_ opens each of the six pages
 * listed in menu 10, scrolls the first by key repeat and by presses, checks the version text on
 * the last, and returns each time. b_ checks that the extras row shows an Alert that later hands
 * the display back to the canvas.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HelpTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.toMainMenu();
    }

    @Test
    public void a_helpPagesOpenScrollAndShowTheVersion() throws Exception {
        Phone.keys(-2, -2, -2, -2, -2, -5); // Main row 5: help
        Phone.waitFor(10, 5000);
        for (int page = 0; page < 6; page++) {
            assertEquals(page, SceneRenderer.selectedIndex);
            Phone.key(-5);
            Phone.waitFor(11, 5000);
            if (page == 0) {
                assertTrue(MenuScreen.textHeight > 235);
                // end is the largest scroll offset, the text height minus a 235-pixel view. Twenty
                // repeated downs must land within 10 of it, and twenty ups must bring it back to
                // 0.
                int end = MenuScreen.textHeight - 235;
                for (int k = 0; k < 20; k++) {
                    Phone.onPhone(() -> GameCanvas.instance.keyRepeated(-2));
                    Phone.frames(2);
                }
                assertTrue(MenuScreen.scrollOffset >= end && MenuScreen.scrollOffset < end + 10);
                for (int k = 0; k < 20; k++)
                    Phone.key(-1);
                assertEquals(0, MenuScreen.scrollOffset);
            }
            if (page == 5)
                assertTrue(MenuScreen.infoLines.toString().indexOf("Version v1.0.0") != -1);
            Phone.key(-7);
            Phone.waitFor(10, 5000);
            // Moving down after each return means page k is always opened from row k.
            Phone.key(-2);
        }
        // After the last page, down has wrapped row 5 to row 0, and a repeated down here must
        // leave it at 0.
        Phone.onPhone(() -> GameCanvas.instance.keyRepeated(-2)); // No repeat outside a page
        Phone.frames(3);
        assertEquals(0, SceneRenderer.selectedIndex);
        Phone.key(-7);
        Phone.waitFor(2, 5000);
    }

    @Test
    public void b_extrasShowAndComeBack() throws Exception {
        // a_ leaves the main menu on row 5, so three ups reach row 2.
        Phone.keys(-1, -1, -1);
        assertEquals(2, SceneRenderer.selectedIndex);
        Phone.key(-5);
        assertTrue(App.display.getCurrent() instanceof Alert);
        // Waits up to 10 s (500 × 20 ms) for the Alert's 3 s timeout to give the display back to
        // the canvas.
        for (int k = 0; k < 500 && App.display.getCurrent() != GameCanvas.instance; k++)
            Thread.sleep(20);
        assertSame(GameCanvas.instance, App.display.getCurrent());
        Phone.waitFor(2, 5000);
    }
}
