/**
 * Id bases of the menu rows that MenuScreen.drawEntry draws. Each block is two times its row
 * count wide (the selected look, then the unselected one), and no block overlaps another or the
 * SCREEN_ codes 101 to 117.
 */
public interface MenuIds {
    int MAIN_ITEMS = 200; // 8 rows
    int LANGUAGE_ITEMS = 220; // 7 rows
    int SETTINGS_ITEMS = 240; // 5 rows
    int HELP_ITEMS = 250; // 6 rows
    int QUIT_ITEMS = 262; // 2 rows
    int MODE_ITEMS = 270; // 6 rows
    int STAGE_ITEMS = 290; // 8 rows
    int ONLINE_ITEMS = 310; // 3 rows
    int CONFIRM_ITEMS = 320; // 2 rows
    int PAUSE_ITEMS = 330; // 6 rows
    int SUBMIT_ITEMS = 350; // 3 rows

    /** The first of the six image ids that the button images 14 to 19 are aliased to. */
    int BUTTON_IMAGE = 300;
}
