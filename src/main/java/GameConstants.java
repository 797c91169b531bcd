/**
 * The option values that SceneRenderer.handleInput cycles: text ids of the sound and vibration
 * settings, indexed by App.menuIndex and App.levelIndex.
 */
public interface GameConstants {
    /** Sound on (158) and off (159). */
    int[] MENU_ITEMS = {158, 159};
    /** Vibration off (160) and on (161). */
    int[] LEVEL_ITEMS = {160, 161};
    int MENU_SIZE = 2;
    int LEVEL_SIZE = 2;
    /** The number of orientations, MenuData.ORIENTATION_OPTION_TEXTS. */
    int OPTION_SIZE = 2;
}
