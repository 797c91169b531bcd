/**
 * Fixed data of the menus: the languages, the option texts and the figure positions.
 */
public interface MenuData {
    /** Codes looked for in the device locale; row k of the language menu is LANGUAGE_CODES[k]. */
    String[] LANGUAGE_CODES = {"en", "de", "fr", "it", "es", "pt", "nl"};
    int LANGUAGE_COUNT = 7;
    /** Text ids of the language names, each written in its own language. */
    int[] LANGUAGE_NAMES = {141, 142, 143, 144, 145, 146, 147};
    /** The y of the language menu's first row. */
    int LANGUAGE_MENU_Y = 130;
    /** Main menu rows drawn in the alternate colours: the full version. */
    int[] HIGHLIGHTED_ITEMS = {6};
    /** Texts of the orientation setting: standard and rotated. */
    int[] ORIENTATION_OPTION_TEXTS = {194, 195};
    /** x, y of the four figures and the blinking one on the menu background. */
    int[][] FIGURE_POSITIONS = {{24, 78}, {64, 84}, {160, 84}, {200, 78}, {112, 86}};
}
