/*
 * With the locale set to fr-FR and nothing saved, the first menu offers one row with row 2
 * selected, and choosing it sets language 2. The settings language row keeps that choice,
 * prepareData brings it back, and loadMenu with the locale "de" picks language 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageTest {
    @Test
    public void theLocaleOffersItsLanguageAndSettingsOfferItAgain() throws Exception {
        System.setProperty("microedition.locale", "fr-FR");
        Phone.start();
        Phone.waitFor(0, 15000); // No language saved yet
        assertEquals(1, SceneRenderer.rowCount(MenuScreen.menuItems[0]));
        assertEquals(2, SceneRenderer.selectedIndex);
        Phone.key(-5);
        Phone.waitFor(1, 5000);
        assertEquals(2, App.language);
        assertEquals("Continuer", Resources.getText(163));

        Phone.key(-5);
        Phone.waitFor(2, 10000);
        Phone.keys(-2, -2, -2, -2, -5); // Main row 4: settings
        Phone.waitFor(3, 5000);
        Phone.keys(-1, -1, -5); // Row 3: language
        Phone.waitFor(0, 5000);
        Phone.key(-5);
        Phone.waitFor(3, 5000);
        // Clearing the language before prepareData shows that the 2 comes from what was saved, not
        // from memory.
        App.language = -1;
        App.prepareData();
        assertEquals(2, App.language);

        // A short locale picks its language at the next start
        App.locale = "de";
        MenuScreen.loadMenu();
        assertEquals(1, App.language);
        assertEquals("Laden", Resources.getText(241));
    }
}
