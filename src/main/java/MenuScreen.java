/*
 * Builds, draws and drives the game's menu screens on top of SceneRenderer, with all state kept in
 * static fields. loadMenu settles the language, loads the fonts and builds only the loading,
 * splash and title screens. buildMenus then builds every other menu in menuItems, raising
 * stepCounter after each stage; stepCounter sets how far the loading bar is drawn. Each row or
 * screen part carries an id given to initItem or addRowItem, and drawEntry turns that id back into
 * drawing, picking text, font, highlight and arrows from it. dispatch answers input by moving
 * between menus with show and open, prepareScreenLists readies texts, images and panel size for
 * the menu about to open, and updateTimers runs the timed screens. listIndex picks which wrapped
 * list in textLists a screen shows, and panelX and panelY size the panel that drawPanel frames.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The MenuScreen class builds, draws and handles all menu screens.
 */

public abstract class MenuScreen extends SceneRenderer implements ScreenConstants, MenuData, MenuIds {

    /**
     * Each slot always means the same menu: for example 2 is the main menu, 4 the game-mode list,
     * 13 the pause list and 19 its confirmation. dispatch and prepareScreenLists recognise a menu
     * only by comparing Vector references with these slots, so rebuilding a slot (13 and 19 are
     * rebuilt on the loading screen) changes which object counts as that menu.
     */
    public static Vector[] menuItems; //All the different menu screens
    /**
     * The splash (slot 8) and the intro (slot 9) share this timer in updateTimers. A value of 0
     * means the wait has not started, and it is set back to 0 whenever either screen moves on.
     */
    private static long pressStartTime; //The time the timed screens were first shown
    /**
     * Set to -1 whenever a score submission or a stage is chosen. While the scores screen waits
     * for its list, a value of 1 after a finished transfer makes it open message list 2.
     */
    public static int modeCode;
    /**
     * Checked against the clock on every figure draw; once more than 2000 ms have passed,
     * figureFrameBase flips and this is stamped again.
     */
    private static long blinkStartTime; //The last time the figures blinked
    /**
     * Set when the splash times out, which keeps the first loading screen upright even in
     * orientation 1. Drawing any selected online-menu row clears it, so later loading screens
     * follow App.orientation.
     */
    public static boolean introSkipped = false;
    /**
     * Slots used in this file: 0-3 and 7-9 are filled for the stage-select messages, 4, 6 and 9
     * for the quit and confirmation questions, 5 for the settings reset message, 8 also for the
     * online question, and 10 for the buy page. A shared slot holds whatever the last prepared
     * screen put there.
     */
    public static Vector[] textLists = new Vector[11]; //The text lines for various menus
    /**
     * Picks the textLists slot shown by the message, confirm and buy screens. For the message and
     * confirm menus it also picks what dispatch does on confirm, so it must be set before either
     * menu opens.
     */
    public static int listIndex = 0; //What list is active at the moment
    /**
     * A null value also tells loadInfoText to load the page texts again; clearTextLines puts it
     * back to null.
     */
    public static Vector infoLines = null; //The information text lines
    /**
     * Sum of 20 px for each text line plus the height of each embedded image, worked out in
     * loadInfoText. The info page shows its down arrow while scrollOffset is below textHeight -
     * 235.
     */
    public static int textHeight; //The total height of the information text
    /**
     * Reset to 0 for each new page. Every line is drawn at its layout y minus this value inside
     * the 235 px window.
     */
    public static int scrollOffset; //The difference between top of window and top of text
    /**
     * Despite the names, panelX is handed to drawPanel as the panel's top y and panelY as its
     * height, both set in prepareScreenLists. In the turned layouts panelX also becomes the
     * panel's right inset.
     */
    public static int panelX, panelY; //Position and size of the menu panel
    /**
     * Cleared when the quit dialog is opened from main-menu row 7. While it is true, leaving the
     * quit dialog returns to the pause menu and quitting saves the game first.
     */
    public static boolean unsavedChanges = false;
    public static boolean flashing = false; //TRUE while the title shine passes over the logo
    public static long flashStartTime = 0L; //The time flashing last ended
    /**
     * Starts at minus the shine image's width, so the shine enters from the left, and grows by 5
     * px on each drawn frame.
     */
    public static int flashOffset = 0; //X offset of the title shine
    /**
     * On exactly its fifth frame the loading screen rebuilds the pause and confirm menus and
     * starts the game thread. prepareScreenLists sets this back to 0 each time the loading screen
     * is about to open.
     */
    public static int animTicks = 0; //How many frames the loading screen has been shown
    /**
     * Set to 1 when a game mode is chosen and to 0 when the splash times out; the loading screen
     * hands it to GameCanvas.startThread.
     */
    public static int nextState = 0; //The state passed on once loading is done
    /**
     * buildMenus and s_loadSprites add one after each stage. The bar grows in whole steps:
     * upright, with margin 5 and 10 columns, each step adds (235 - 5) / 10 = 23 px.
     */
    public static int stepCounter = 0; //How much the loading screen progressed
    public static int columnCount = 10; //Number of steps of the loading progress bar
    public static int margin = 5; //Margin from edge of screen during loading screen
    /**
     * Keeps the tile after resource 37 is released in loadMenu. The bar stamps it every two tile
     * widths.
     */
    public static Image tileImage; //The tile the loading bar is made from

    /**
     * Null until s_loadSprites creates it, so the loading screen checks for null before drawing
     * figures. Frames are 16 by 16 px.
     */
    public static Sprite figureSprite; //Figure sprite on the menu background
    /**
     * Created only while the bests screen is being prepared, and set to null when that screen is
     * left; frames are 8 by 13 px.
     */
    public static Sprite markerSprite; //Digit sprite used for numbers
    /**
     * Frames 1 and 0 are drawn while the left or right key value is held, frames 3 and 2
     * otherwise. The turned pause rows rotate this shared sprite and must set its transform back
     * to 0.
     */
    public static Sprite arrowSprite; //Left and right arrows of option items
    /**
     * Frame 0 is the up arrow while lastValue is -1 and frame 1 otherwise; frames 2 and 3 do the
     * same for the down arrow with -2.
     */
    public static Sprite scrollSprite; //Used for scrolling through information pages

    /**
     * Added to the frame number of each of the four figures, so a figure alternates between two
     * pairs of frames; figure 1, for example, uses 8/9 or 10/11.
     */
    public static byte figureFrameBase; //Frame offset, toggled between 0 and 2
    /**
     * Frame sequence for the fifth figure. sequenceIndex steps through it every 500 ms and wraps
     * after the fourth entry.
     */
    public static byte[] blinkFrames = {40, 43, 44, 43};
    /**
     * Two frames for each of the four figures. frameIndex (0 or 1) picks one, and figureFrameBase
     * is added to it.
     */
    public static byte[][] figureFrames = {{0, 1}, {8, 9}, {20, 21}, {26, 27}};
    public static long frameTime = 0L; //The time of the last sprite step
    public static byte frameIndex = 0, sequenceIndex = 0; //The current sprite step and blink step, respectively
    /**
     * Set back to 0 when a submit option is chosen. The left paging arrow shows while it is above
     * 0.
     */
    public static int listStart = 0; //The first score shown
    /**
     * 10 rows, or 9 when playerRank is above 50, so the player's own line fits below the list.
     */
    public static int visibleRows = 0; //Number of scores shown
    /**
     * 37 by 37 px frames, one per award slot. It is created together with selectorSprite in
     * prepareScreenLists, and both are set to null when the awards screen is left, so the next
     * visit loads them again.
     */
    public static Sprite slotSprite;
    /**
     * 55 by 56 px frames: 0 outlines the selected slot, 1 outlines the others, and 2 fills an
     * empty slot.
     */
    public static Sprite selectorSprite;
    /**
     * 0-11; picks the outlined award slot and its description text, 243 + slotSelection.
     */
    public static byte slotSelection = 0;
    /**
     * Offset of the scores title text (214 + levelIndex). Stage select sets it to the chosen row
     * minus one.
     */
    public static byte levelIndex = 0;
    /**
     * 0-5, and it wraps to 0 after 5. Picks the bests label, text 173 + stageIndex, and the
     * App.pointValues entry shown.
     */
    public static byte stageIndex = 0;
    /**
     * A value of 0 means the wait has not started; updateTimers then stamps it and moves
     * stageIndex on after 3000 ms.
     */
    public static long stageStartTime = 0L;
    /**
     * Only the selected rows of the settings, online and pause menus set it; prepareScreenLists
     * resets it to -1 before each menu opens.
     */
    public static long highlightKind = -1L; //Which option item is being drawn, -1 for none

    /*
     * ---- Screen View Codes ----
     */

    public static byte SCREEN_MENU_BACKGROUND = 101;
    /**
     * These ids are given to initItem and tested by equality in drawEntry. drawEntry checks every
     * block with no else, so an id that also fell inside one of the MenuIds row ranges would be
     * drawn by both blocks.
     */
    public static byte SCREEN_SPLASH = 102;
    public static byte SCREEN_INTRO = 103;
    public static byte SCREEN_LOADING = 104;
    public static byte SCREEN_GAME = 105;
    public static byte SCREEN_NAME_ENTRY = 106;
    public static byte SCREEN_SCORES = 107;
    public static byte SCREEN_AWARDS = 108;
    public static byte SCREEN_MESSAGE = 109;
    public static byte SCREEN_BESTS = 110;
    public static byte SCREEN_INFO_PAGE = 111;
    public static byte SCREEN_CONFIRM = 112;
    public static byte SCREEN_CLEAR = 113;
    public static byte SCREEN_BACK_BUTTON = 114;
    public static byte SCREEN_FORWARD_BUTTON = 115;
    public static byte SCREEN_BUY = 116;
    public static byte SCREEN_TITLE = 117;

    /**
     * addRowItem reads this value to place each unselected id after all the selected ids. It must
     * therefore be set to the menu's row count before that menu's rows are added.
     */
    public static int itemCount = 0; //The number of items in the menu being built
    /**
     * Set when a pause-menu row is chosen. Any chosen row on another menu clears it, except on the
     * help menu. Back from help or settings then returns to the pause menu instead of the main
     * menu.
     */
    public static boolean returnToLevelSelect = false;
    /**
     * Set while the stage-select and awards screens are prepared, and cleared when those screens
     * are left. It also chooses between backdrop images 0 and 1 in drawTransition.
     */
    public static boolean showingPlainBackground = false; //TRUE if the plain background is shown instead of the figures
    /**
     * Both the confirm key and back on the buy screen set GameCanvas.nextState to 5. This flag
     * records which of the two left it: true for confirm, false for back.
     */
    public static boolean quitRequested = false;
    /**
     * When set, the next buy page shows texts 266 and 267 split by the separator line instead of
     * text 238. It is cleared right after.
     */
    public static boolean hasNewRecord = false;

    /**
     * Runs before any other menu exists. It settles App.language, loads the loading-screen text,
     * the fonts and the bar tile, builds only menus 7, 8 and 22, and opens menu 8 first.
     */
    public static final void loadMenu() throws Exception {
        // Pick the language from the device locale
        if (App.locale != null && App.locale.length() < 4) {
            // A locale shorter than 4 characters is tested against every language code. The last
            // code found inside it wins, and 0 is the fallback when none matches.
            App.language = 0;
            for (int k = 0; k < MenuData.LANGUAGE_CODES.length; k++) {
                if (App.locale.indexOf(MenuData.LANGUAGE_CODES[k]) != -1) {
                    App.language = k;
                }
            }
        } else if (App.locale == null) {
            // A null locale also falls back to 0. A locale of 4 or more characters leaves
            // App.language as it was, which can stay -1 until the user picks a language from menu
            // 0.
            App.language = 0;
        }
        // setLanguage is skipped while the language is still -1.
        if (App.language != -1) {
            Resources.setLanguage(0, App.language);
        }
        // Texts 241 and 242 and font data 138 and 139 must be present before the loading screen
        // can draw its text. commit is called before any id loaded here is read.
        Resources.loadAll(new int[]{241, 242}, 1);
        Resources.loadAll(new int[]{138, 139}, 1);
        Resources.commit();
        // Images 64 and 65 are drawn on the splash and title screens, and 37 is the loading-bar
        // tile.
        Resources.loadAll(new int[]{64, 65, 37}, 2);
        Resources.commit();
        // Only this font exists until s_loadSprites runs, so the loading screen draws its text
        // with it.
        App.selectedFont = BitmapFont.create(Resources.getFontData(139), 18, -2, 0, 16777215);
        // Clearing these lets the loading screen skip the figures until s_loadSprites creates the
        // sprite again.
        figureSprite = null;
        arrowSprite = null;
        // tileImage keeps the tile before slot 37 is released on the next line.
        tileImage = Resources.getImage(37);
        Resources.unload(37, 2);
        Resources.commit();

        // Create the menu lists, just the first ones.
        menuItems = new Vector[23];
        // menuItems now has 23 slots. Only 7, 8 and 22 are filled here; buildMenus fills the
        // others.
        newList();
        // Each of these three screens is a menu holding a single item; its id is one drawEntry
        // matches by equality and draws full-screen.
        menuItems[7] = newMenu(); // Loading screen
        Vector loadingScreen;
        initItem(loadingScreen = newList(), SCREEN_LOADING, 0, 0, 200, 20, 20);
        append(menuItems[7], loadingScreen);
        menuItems[8] = newMenu(); // Splash screen
        Vector splashScreen;
        initItem(splashScreen = newList(), SCREEN_SPLASH, 0, 0, 200, 20, 20);
        append(menuItems[8], splashScreen);
        menuItems[22] = newMenu(); // Title screen
        Vector titleScreen;
        initItem(titleScreen = newList(), SCREEN_TITLE, 0, 0, 200, 20, 20);
        append(menuItems[22], titleScreen);
        // The splash opens first, and GameCanvas moves on to state 1.
        open(menuItems[8], 1);
        // Paired with opening menu 8 above, so GameCanvas moves to state 1 once the splash is
        // showing.
        GameCanvas.nextState = 1;
    }

    /**
     * Adds the first stepCounter step, then leaves all the work to s_loadSprites.
     */
    public static final void buildMenus() throws Exception {
        stepCounter++;

        s_loadSprites();
    }

    /**
     * Loads the menu images and sprites and creates the remaining fonts. It then builds menus 0-6,
     * 9-11 and 13-21 in turn, adding one to stepCounter after each stage so the loading bar moves
     * on.
     */
    private static void s_loadSprites() throws Exception {
        Resources.loadAll(new int[]{2, 4, 0, 61, 62, 63, 66, 34, 20, 21}, 2);
        Resources.commit();
        // Frame sizes are 16 px figures, 11 by 13 px arrows and 9 by 8 px scroll arrows. The 16 is
        // also the figure size used when the loading screen turns figure positions.
        figureSprite = new Sprite(Resources.getImage(34), 16, 16);
        arrowSprite = new Sprite(Resources.getImage(20), 11, 13);
        scrollSprite = new Sprite(Resources.getImage(21), 9, 8);
        // Slots 34 and 20 are released once the sprites are made; slot 21 is not released here.
        Resources.unloadAll(new int[]{34, 20}, 2);
        Resources.commit();
        App.prepareData();
        stepCounter++;

        Resources.unloadAll(new int[]{138, 139}, 1);

        stepCounter++;

        // The fonts for unselected, highlighted and title text
        App.normalFont = BitmapFont.create(Resources.getFontData(139), 18, -2, 0, 13421772);
        App.selectedAltFont = BitmapFont.create(Resources.getFontData(139), 18, -2, 0, 16729671);
        App.normalAltFont = BitmapFont.create(Resources.getFontData(139), 18, -2, 0, 13515068);
        App.titleFont = BitmapFont.create(Resources.getFontData(138), 20, -2, 0, 16777215);

        stepCounter++;

        // setLanguage is called again just before preloadResources loads the menu texts, using the
        // same guard as in loadMenu.
        if (App.language != -1) {
            Resources.setLanguage(0, App.language);
        }

        preloadResources();

        stepCounter++;

        // Sets up the name field, then centres it: (240 - width) >> 1 puts a 200 px field at x 20,
        // with its top at y 199.
        App.nameInput.configure(10, 10, 16777215);
        App.nameInput.setPosition(240 - App.nameInput.getWidth() >> 1, 199);
        // Images 14-19 are stored under six slots from BUTTON_IMAGE. drawEntry uses +0 and +3 as
        // the back button idle and pressed, and +1 and +4 as the forward button.
        Resources.setImage(MenuIds.BUTTON_IMAGE, Resources.getImage(14));
        Resources.setImage(MenuIds.BUTTON_IMAGE + 1, Resources.getImage(15));
        Resources.setImage(MenuIds.BUTTON_IMAGE + 2, Resources.getImage(16));
        Resources.setImage(MenuIds.BUTTON_IMAGE + 3, Resources.getImage(17));
        Resources.setImage(MenuIds.BUTTON_IMAGE + 4, Resources.getImage(18));
        Resources.setImage(MenuIds.BUTTON_IMAGE + 5, Resources.getImage(19));

        stepCounter++;

        // The two back-button items are separate lists with the same id. The online menu (1) and
        // the bests screen (18) use the second copy.
        Vector topButton; // Back button
        initItem(topButton = newList(), SCREEN_BACK_BUTTON, 5, 315, 40, 40, 36);
        Vector localTopButton; // Back button, second copy
        initItem(localTopButton = newList(), SCREEN_BACK_BUTTON, 5, 315, 40, 40, 36);
        Vector botButton; // Forward button
        initItem(botButton = newList(), SCREEN_FORWARD_BUTTON, 235, 315, 40, 40, 40);

        // One background item is shared by the main, language, settings and help menus.
        Vector background; // Menu background
        initItem(background = newList(), SCREEN_MENU_BACKGROUND, 0, 0, 200, 20, 20);
        menuItems[2] = createMenu(120, 20, true); // Main menu
        append(menuItems[2], background);
        // Main row k gets id MAIN_ITEMS + k when selected and MAIN_ITEMS + 8 + k otherwise; row 3,
        // for example, uses MAIN_ITEMS + 3 and MAIN_ITEMS + 11.
        itemCount = 8;
        for (int k = -1; ++k < 8;)
            addRowItem(menuItems[2], k, 2, k, MenuIds.MAIN_ITEMS);
        append(menuItems[2], topButton);
        append(menuItems[2], botButton);
        select(menuItems[2], 0);
        // Row 6 opens the buy screen in dispatch and is enabled only in trial mode. Row 2 follows
        // App.extrasEnabled.
        setEnabled(menuItems[2], 6, App.trialMode);
        setEnabled(menuItems[2], 2, App.extrasEnabled);

        stepCounter++;

        menuItems[0] = newMenu(); // Language select
        menuItems[0] = createMenu(MenuData.LANGUAGE_MENU_Y, 20, true);
        append(menuItems[0], background);
        itemCount = MenuData.LANGUAGE_COUNT;
        for (int k = -1; ++k < MenuData.LANGUAGE_COUNT;)
            addRowItem(menuItems[0], k, 2, k, MenuIds.LANGUAGE_ITEMS);
        append(menuItems[0], topButton);
        append(menuItems[0], botButton);
        // Languages whose code does not appear in a non-null locale are disabled, and only then
        // does selectActive run, so the selection can move to an enabled row.
        addFilteredItems(menuItems[0], App.locale);
        selectActive(menuItems[0]);

        menuItems[3] = newMenu(); // Settings
        menuItems[3] = createMenu(160, 20, true);
        append(menuItems[3], background);
        itemCount = 5;
        for (int k = -1; ++k < 5;)
            addRowItem(menuItems[3], k, 2, k, MenuIds.SETTINGS_ITEMS);
        append(menuItems[3], topButton);
        append(menuItems[3], botButton);
        // Row 2, the orientation option, starts disabled, and prepareScreenLists disables it again
        // each time settings open. Row 3 opens the language menu and is enabled only for a locale
        // of 4 or more characters.
        setEnabled(menuItems[3], 2, false);
        setEnabled(menuItems[3], 3, App.locale != null && App.locale.length() >= 4);
        selectActive(menuItems[3]);

        stepCounter++;

        // Row k of this menu later opens info page k through loadInfoText. Row 4 is enabled only
        // with App.extrasEnabled.
        menuItems[10] = newMenu(); // Information submenu
        menuItems[10] = createMenu(140, 20, true);
        append(menuItems[10], background);
        itemCount = 6;
        for (int k = -1; ++k < 6;)
            addRowItem(menuItems[10], k, 2, k, MenuIds.HELP_ITEMS);
        append(menuItems[10], topButton);
        append(menuItems[10], botButton);
        select(menuItems[10], 0);
        setEnabled(menuItems[10], 4, App.extrasEnabled);

        // quitText is an empty list with no id. The quit question lines are drawn by the selected
        // quit rows themselves, from textLists[6].
        menuItems[6] = newMenu(); // Quit submenu
        menuItems[6] = createMenu(180, 20, true);
        Vector quitTitle;
        initItem(quitTitle = newList(), SCREEN_MENU_BACKGROUND, 0, 0, 200, 20, 20);
        append(menuItems[6], quitTitle);
        Vector quitText = newList();
        append(menuItems[6], quitText);
        itemCount = 2;
        for (int k = -1; ++k < 2;)
            addRowItem(menuItems[6], k, 2, k, MenuIds.QUIT_ITEMS);
        append(menuItems[6], topButton);
        append(menuItems[6], botButton);
        select(menuItems[6], 0);

        stepCounter++;

        // Six rows. Choosing one in dispatch writes GameCanvas.instance settings and opens the
        // loading screen.
        menuItems[4] = newMenu(); // Game mode submenu
        menuItems[4] = createMenu(140, 20, true);
        Vector modeTitle;
        initItem(modeTitle = newList(), SCREEN_MENU_BACKGROUND, 0, 0, 200, 20, 20);
        append(menuItems[4], modeTitle);
        itemCount = 6;
        for (int k = -1; ++k < 6;)
            addRowItem(menuItems[4], k, 2, k, MenuIds.MODE_ITEMS);
        append(menuItems[4], topButton);
        append(menuItems[4], botButton);
        select(menuItems[4], 0);

        // Row 0 opens name entry and rows 1-7 pick a stage. Row 2 is disabled when online features
        // are off.
        menuItems[14] = newMenu(); // Stage select
        menuItems[14] = createMenu(120, 20, true);
        Vector stageTitle;
        initItem(stageTitle = newList(), SCREEN_MENU_BACKGROUND, 0, 0, 200, 20, 20);
        append(menuItems[14], stageTitle);
        itemCount = 8;
        for (int k = -1; ++k < 8;)
            addRowItem(menuItems[14], k, 2, k, MenuIds.STAGE_ITEMS);
        append(menuItems[14], topButton);
        append(menuItems[14], botButton);
        select(menuItems[14], 0);
        if (!App.onlineEnabled)
            setEnabled(menuItems[14], 2, false);

        stepCounter++;

        // Three rows and the second back-button copy, with no forward button. Row 2 starts
        // selected and row 1 is disabled.
        menuItems[1] = newMenu(); // Online submenu
        menuItems[1] = createMenu(180, 20, true);
        Vector onlineTitle;
        initItem(onlineTitle = newList(), SCREEN_MENU_BACKGROUND, 0, 0, 200, 20, 20);
        append(menuItems[1], onlineTitle);
        itemCount = 3;
        for (int k = -1; ++k < 3;)
            addRowItem(menuItems[1], k, 2, k, MenuIds.ONLINE_ITEMS);
        select(menuItems[1], 2);
        setEnabled(menuItems[1], 1, false);
        append(menuItems[1], localTopButton);

        // Name entry has no rows: the SCREEN_NAME_ENTRY id draws the whole screen, and dispatch
        // handles the typed name on the confirm key.
        menuItems[15] = newMenu(); // Name entry
        Vector nameEntry;
        initItem(nameEntry = newList(), SCREEN_NAME_ENTRY, 0, 0, 0, 0, 20);
        append(menuItems[15], nameEntry);
        append(menuItems[15], topButton);
        append(menuItems[15], botButton);

        // The message screen draws textLists[listIndex]. Both keys act on listIndex in dispatch,
        // so it must be set before this menu opens.
        menuItems[5] = newMenu(); // Message screen
        Vector messageTitle;
        initItem(messageTitle = newList(), SCREEN_MENU_BACKGROUND, 0, 0, 200, 20, 20);
        append(menuItems[5], messageTitle);
        Vector messageText;
        initItem(messageText = newList(), SCREEN_MESSAGE, 0, 0, 0, 0, 20);
        append(menuItems[5], messageText);
        append(menuItems[5], topButton);
        append(menuItems[5], botButton);

        stepCounter++;

        // SCREEN_CONFIRM draws the game backdrop and the question from textLists[listIndex]. Row 0
        // returns to the pause menu and row 1 carries out the action that listIndex names.
        menuItems[19] = newMenu(); // Confirmation
        menuItems[19] = createMenu(180, 20, true);
        Vector confirmTitle;
        initItem(confirmTitle = newList(), SCREEN_CONFIRM, 0, 0, 200, 20, 20);
        append(menuItems[19], confirmTitle);
        itemCount = 2;
        for (int k = -1; ++k < 2;)
            addRowItem(menuItems[19], k, 2, k, MenuIds.CONFIRM_ITEMS);
        select(menuItems[19], 0);

        menuItems[11] = newMenu(); // Information page
        Vector infoPage = newList();
        append(menuItems[11], infoPage);
        initItem(infoPage, SCREEN_INFO_PAGE, 0, 0, 200, 20, 20);
        append(menuItems[11], infoPage);
        append(menuItems[11], botButton);

        menuItems[9] = newMenu();
        Vector introPage = newList();
        append(menuItems[9], introPage);
        initItem(introPage, SCREEN_INTRO, 0, 0, 200, 20, 20);
        append(menuItems[9], introPage);

        stepCounter++;

        // The scores screen has only the forward button, so its back handling comes only through
        // dispatch.
        menuItems[16] = newMenu();
        Vector scoresPage;
        initItem(scoresPage = newList(), SCREEN_SCORES, 0, 0, 200, 20, 20);
        append(menuItems[16], scoresPage);
        append(menuItems[16], botButton);

        menuItems[17] = newMenu();
        Vector awardsPage;
        initItem(awardsPage = newList(), SCREEN_AWARDS, 0, 0, 200, 20, 20);
        append(menuItems[17], awardsPage);
        append(menuItems[17], botButton);

        // renderMode decides createMenu's flag for the pause menu here. The loading screen
        // rebuilds this menu and menu 19 for App.orientation on its fifth frame.
        menuItems[13] = createMenu(140, 20, GameCanvas.renderMode == 0); // In-game menu
        Vector gameTitle;
        initItem(gameTitle = newList(), SCREEN_GAME, 0, 0, 200, 20, 20);
        append(menuItems[13], gameTitle);
        itemCount = 6;
        for (int k = -1; ++k < 6;)
            addRowItem(menuItems[13], k, 2, k, MenuIds.PAUSE_ITEMS);
        selectActive(menuItems[13]);

        stepCounter++;

        // The bests screen pairs the shared background with the SCREEN_BESTS panel. updateTimers
        // and the confirm key step its stage.
        menuItems[18] = newMenu();
        Vector bestsTitle;
        initItem(bestsTitle = newList(), SCREEN_MENU_BACKGROUND, 0, 0, 200, 20, 20);
        append(menuItems[18], bestsTitle);
        Vector bestsPanel;
        initItem(bestsPanel = newList(), SCREEN_BESTS, 0, 0, 0, 0, 20);
        append(menuItems[18], bestsPanel);
        append(menuItems[18], localTopButton);
        append(menuItems[18], botButton);
        append(menuItems[18], localTopButton);
        append(menuItems[18], botButton);

        stepCounter++;

        // The buy screen's text comes from textLists[10], filled in prepareScreenLists.
        menuItems[20] = newMenu();
        Vector buyPage;
        initItem(buyPage = newList(), SCREEN_BUY, 0, 0, 0, 0, 20);
        append(menuItems[20], buyPage);
        append(menuItems[20], topButton);
        append(menuItems[20], botButton);

        // Rows are added after the buttons. Row 0 shows the bests screen, and rows 1 and 2 start a
        // score transfer with App.sendScore set to true and false.
        menuItems[21] = createMenu(180, 20, true);
        Vector submitTitle;
        initItem(submitTitle = newList(), SCREEN_MENU_BACKGROUND, 0, 0, 0, 0, 20);
        append(menuItems[21], submitTitle);
        append(menuItems[21], topButton);
        append(menuItems[21], botButton);
        itemCount = 3;
        addRowItem(menuItems[21], 0, 2, 0, MenuIds.SUBMIT_ITEMS);
        addRowItem(menuItems[21], 1, 2, 1, MenuIds.SUBMIT_ITEMS);
        addRowItem(menuItems[21], 2, 2, 2, MenuIds.SUBMIT_ITEMS);
    }

    /**
     * Loads every menu text and the button and panel images in one batch. It is called again after
     * a language change, and any exception is swallowed, so a failed load leaves no sign here.
     */
    public static final void preloadResources() {
        // Load all menu texts
        try {
            Resources.loadAll(new int[]{141, 142, 143, 144, 145, 146, 147, 164, 165, 166, 167, 168, 169, 170, 171, 182,
                    183, 185, 186, 184, 187, 181, 173, 174, 175, 176, 177, 178, 179, 180, 195, 194, 239, 240, 200, 198,
                    199, 188, 189, 190, 193, 191, 191, 192, 241, 242, 14, 15, 16, 17, 18, 19, 205, 206, 207, 208, 209,
                    210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 5, 6, 7, 8, 9, 10, 222, 221, 234, 200, 231,
                    259, 160, 159, 158, 162, 161, 163, 157, 231, 238, 265, 266, 267, 256, 258}, 1);
            Resources.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Creates one menu row with two option lists: column[1] carries the id drawn as selected
     * (offset + derivedKey), and column[0] the unselected id (offset + itemCount + derivedKey).
     * Example: CONFIRM_ITEMS with itemCount 2, row 1, gives CONFIRM_ITEMS + 1 and CONFIRM_ITEMS +
     * 3.
     */
    private static void addRowItem(Vector localList, int menuItemIndex, int rowCount,
                                 int derivedKey, int offset) {
        Vector row = newList();

        Vector[] column = new Vector[2]; // Selected and unselected
        // Counting down from 2, the loop runs with state 1 first and then 0.
        int state = 2;
        while (--state >= 0) {
            Vector options = newList();
            if (state == 1)
                initItem(options, offset + derivedKey, 120, 0, 200, 20, 3);
            else
                initItem(options, offset + itemCount + derivedKey, 120, 0, 200, 20, 3);
            column[state] = options;
        }
        append(localList, createCell(menuItemIndex, row, column));
    }

    /**
     * True when the main-menu row number is one of HIGHLIGHTED_ITEMS; drawCell then draws that row
     * in the alternative fonts.
     */
    public static final boolean inKeyList(int code) {
        for (int k = 0; k < MenuData.HIGHLIGHTED_ITEMS.length; k++)
            if (code == MenuData.HIGHLIGHTED_ITEMS[k])
                return true;
        return false;
    }

    /**
     * Draws one row box for text id nextItemOffset + index. Offset 173 gets a label-and-value
     * layout: the label starts at x, and a second text goes at the right edge x + width.
     */
    public static final void drawCell(Graphics g, int index, int x, int y, int width, int height,
                                 boolean isSelected, int nextItemOffset, boolean altTextColor) {
        int tId = nextItemOffset + index;
        App.selectedFont.stringWidth(Resources.getText(tId));
        int lineHeight = App.selectedFont.height;

        // Draw the item box, with the highlight when selected
        g.drawImage(Resources.getImage(4),
                x + (width >> 1) - (Resources.getImage(4).getWidth() >> 1),
                y + (height - Resources.getImage(4).getHeight() >> 1),
                0);
        // Image 2 is laid over image 4 only for the selected row, and both are centred on the
        // cell: a 180 px image in a 200 px cell at x 20 lands at x 30.
        if (isSelected) {
            g.drawImage(Resources.getImage(2),
                    x + (width >> 1) - (Resources.getImage(2).getWidth() >> 1),
                    y + (height - Resources.getImage(2).getHeight() >> 1),
                    0);
        }
        // The shift binds after the subtraction, so this is (height - lineHeight) / 2; with a 20
        // px row and 16 px text it gives 2.
        int offset = height - lineHeight >> 1;

        // For every offset except 173 the text is centred on x 120, the middle of the 240 px
        // width, whatever x is.
        if (nextItemOffset != 173) {
            if (isSelected) {
                if (altTextColor) {
                    App.selectedAltFont.drawString(g, Resources.getText(tId), 120, y + offset, 1);
                    return;
                }
                App.selectedFont.drawString(g, Resources.getText(tId), 120, y + offset, 1);
                return;
            }
            if (altTextColor) {
                App.normalAltFont.drawString(g, Resources.getText(tId), 120, y + offset, 1);
                return;
            }
            App.normalFont.drawString(g, Resources.getText(tId), 120, y + offset, 1);
            return;
        }
        // Items with a label on the left and a value on the right
        int sel = 7;
        // Rows 0 and 3 pair with value text 179; every other row pairs with 180.
        if (index == 0 || index == 3)
            sel = 6;

        if (isSelected) {
            App.selectedFont.drawString(g, Resources.getText(tId), x, y + offset, 4);
            App.selectedFont.drawString(g, Resources.getText(nextItemOffset + sel), x + width, y + offset, 8);
            return;
        }
        App.normalFont.drawString(g, Resources.getText(tId), x, y + offset, 4);
        App.normalFont.drawString(g, Resources.getText(nextItemOffset + sel), x + width, y + offset, 8);
    }

    /**
     * Draws whatever item carries this id. The blocks below each test their own id or range in
     * turn with no else. In each row range built by addRowItem, the first count ids are the
     * selected look and the next count ids the unselected look.
     */
    public static final void drawEntry(Graphics g, int index, int x, int y, int width, int height) {
        // Submit rows: ids SUBMIT_ITEMS to +2 draw texts 205, 256 and 258 as selected, and +3 to
        // +5 draw the same texts unselected.
        if (index > MenuIds.SUBMIT_ITEMS - 1 && index < MenuIds.SUBMIT_ITEMS + 3) {
            switch (index - MenuIds.SUBMIT_ITEMS) {
                case 0:
                    drawCell(g, 0, x, y, width, height, true, 205, false);
                    break;
                case 1:
                    drawCell(g, 0, x, y, width, height, true, 256, false);
                    break;
                case 2:
                    drawCell(g, 0, x, y, width, height, true, 258, false);
                    break;
                default:
                    break;
            }
        }
        if (index > MenuIds.SUBMIT_ITEMS + 3 - 1 && index < MenuIds.SUBMIT_ITEMS + 6) {
            switch (index - MenuIds.SUBMIT_ITEMS - 3) {
                case 0:
                    drawCell(g, 0, x, y, width, height, false, 205, false);
                    break;
                case 1:
                    drawCell(g, 0, x, y, width, height, false, 256, false);
                    break;
                case 2:
                    drawCell(g, 0, x, y, width, height, false, 258, false);
                    break;
                default:
                    break;
            }
        }

        // The buy screen draws image 116 once prepareScreenLists has loaded it, then the wrapped
        // lines of textLists[listIndex]; prepareScreenLists sets listIndex to 10 for this screen.
        if (index == SCREEN_BUY) {
            App.collectGarbage();
            if (Resources.isLoaded(116))
                g.drawImage(Resources.getImage(116), 0, 0, 0);
            int total = textLists[listIndex].size();
            boolean range = false;
            // The background line itself is not drawn. Later lines use (k - 1) * 18 to close its
            // gap: for [A, #separator#, B], A is at y 190 and B at y 208.
            for (int k = 0; k < total; k++) {
                // Lines after the background use the other colour
                if (textLists[listIndex].elementAt(k).toString().startsWith("#separator#"))
                    range = true;
                else if (range)
                    App.selectedAltFont.drawString(g, textLists[listIndex].elementAt(k).toString(), 120, 190 + (k - 1) * 18, 1);
                else
                    App.selectedFont.drawString(g, textLists[listIndex].elementAt(k).toString(), 120, 190 + k * 18, 1);
            }
        }

        // Main rows: with online features off, row 3 shows text 205 instead of 164 + 3. Every
        // other row k shows text 164 + k, in the alternative font when inKeyList(k) is true.
        if (index > MenuIds.MAIN_ITEMS - 1 && index < MenuIds.MAIN_ITEMS + 8) {
            if (!App.onlineEnabled && index - MenuIds.MAIN_ITEMS == 3) {
                drawCell(g, 0, x, y, width, height, true, 205, false);
            } else {
                drawCell(g, index - MenuIds.MAIN_ITEMS, x, y, width, height, true, 164, inKeyList(index - MenuIds.MAIN_ITEMS));
            }
        }
        if (index > MenuIds.MAIN_ITEMS + 8 - 1 && index < MenuIds.MAIN_ITEMS + 16) {
            if (!App.onlineEnabled && index - MenuIds.MAIN_ITEMS - 8 == 3) {
                drawCell(g, 0, x, y, width, height, false, 205, false);
            } else {
                drawCell(g, index - MenuIds.MAIN_ITEMS - 8, x, y, width, height, false, 164, inKeyList(index - MenuIds.MAIN_ITEMS - 8));
            }
        }

        // Language rows take their text id straight from LANGUAGE_NAMES, passing index 0 so the
        // offset alone is the id.
        if (index > MenuIds.LANGUAGE_ITEMS - 1 && index < MenuIds.LANGUAGE_ITEMS + MenuData.LANGUAGE_COUNT) {
            drawCell(g, 0, x, y, width, height, true, MenuData.LANGUAGE_NAMES[index - MenuIds.LANGUAGE_ITEMS], false);
        }
        if (index > MenuIds.LANGUAGE_ITEMS + MenuData.LANGUAGE_COUNT - 1 && index < MenuIds.LANGUAGE_ITEMS + (MenuData.LANGUAGE_COUNT << 1)) {
            drawCell(g, 0, x, y, width, height, false, MenuData.LANGUAGE_NAMES[index - MenuIds.LANGUAGE_ITEMS - MenuData.LANGUAGE_COUNT], false);
        }
        // Mode rows use offset 173, drawCell's label-and-value layout. Row 2, for example, shows
        // text 175 at the left and text 180 at the right.
        if (index > MenuIds.MODE_ITEMS - 1 && index < MenuIds.MODE_ITEMS + 6) {
            drawCell(g, index - MenuIds.MODE_ITEMS, x, y, width, height, true, 173, false);
        }
        if (index > MenuIds.MODE_ITEMS + 6 - 1 && index < MenuIds.MODE_ITEMS + 12) {
            drawCell(g, index - MenuIds.MODE_ITEMS - 6, x, y, width, height, false, 173, false);
        }

        // Drawn together with whichever quit row has the selected id: the question from
        // textLists[6], from y 120, one font height per line.
        if (index > MenuIds.QUIT_ITEMS - 1 && index < MenuIds.QUIT_ITEMS + 2) {
            // The question above the items
            int textY = 120;
            for (int k = 0; k < textLists[6].size(); k++) {
                App.selectedFont.drawString(g, textLists[6].elementAt(k).toString(), 120, textY, 1);
                textY += App.selectedFont.height;
            }
            drawCell(g, index - MenuIds.QUIT_ITEMS, x, y, width, height, true, 239, false);
        }
        if (index > MenuIds.QUIT_ITEMS + 2 - 1 && index < MenuIds.QUIT_ITEMS + 4) {
            drawCell(g, index - MenuIds.QUIT_ITEMS - 2, x, y, width, height, false, 239, false);
        }

        // Stage rows show text 206 + k and help rows show text 188 + k, in the same
        // selected-then-unselected id ranges.
        if (index > MenuIds.STAGE_ITEMS - 1 && index < MenuIds.STAGE_ITEMS + 8) {
            drawCell(g, index - MenuIds.STAGE_ITEMS, x, y, width, height, true, 206, false);
        }
        if (index > MenuIds.STAGE_ITEMS + 8 - 1 && index < MenuIds.STAGE_ITEMS + 16) {
            drawCell(g, index - MenuIds.STAGE_ITEMS - 8, x, y, width, height, false, 206, false);
        }
        if (index > MenuIds.HELP_ITEMS - 1 && index < MenuIds.HELP_ITEMS + 6) {
            drawCell(g, index - MenuIds.HELP_ITEMS, x, y, width, height, true, 188, false);
        }
        if (index > MenuIds.HELP_ITEMS + 6 - 1 && index < MenuIds.HELP_ITEMS + 12) {
            drawCell(g, index - MenuIds.HELP_ITEMS - 6, x, y, width, height, false, 188, false);
        }

        // Back button, pressed image while its key is held
        if (index == SCREEN_BACK_BUTTON && (currentTree != menuItems[16] || App.transferDone)) {
            // Hidden on the scores menu until App.transferDone. Anchor 36 is Graphics.BOTTOM |
            // LEFT, so the button's bottom-left corner sits at (0, 315). While lastValue is -6 the
            // pressed image BUTTON_IMAGE + 3 is drawn instead.
            if (GameCanvas.lastValue == -6) {
                g.drawImage(Resources.getImage(MenuIds.BUTTON_IMAGE + 3), 0, 315, 36);
            } else
                g.drawImage(Resources.getImage(MenuIds.BUTTON_IMAGE), 0, 315, 36);
        }
        // Forward button
        if (index == SCREEN_FORWARD_BUTTON && (currentTree != menuItems[0] || App.language != -1)) {
            // Hidden on the language menu until a language is known. Anchor 40 is BOTTOM | RIGHT
            // at (240, 315), and lastValue -7 shows the pressed image BUTTON_IMAGE + 4.
            if (GameCanvas.lastValue == -7) {
                g.drawImage(Resources.getImage(MenuIds.BUTTON_IMAGE + 4), 240, 315, 40);
            } else
                g.drawImage(Resources.getImage(MenuIds.BUTTON_IMAGE + 1), 240, 315, 40);
        }

        // A plain black fill of the whole 240 by 320 area.
        if (index == SCREEN_CLEAR) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
        }

        // 16777215 is 0xFFFFFF, white. (240 - w) >> 1 centres the image, so a 200 px image sits at
        // x 20. Only white shows until image 64 is loaded.
        if (index == SCREEN_SPLASH) {
            g.setColor(16777215);
            g.fillRect(0, 0, 240, 320);
            if (Resources.isLoaded(64))
                g.drawImage(Resources.getImage(64),
                        240 - Resources.getImage(64).getWidth() >> 1,
                        320 - Resources.getImage(64).getHeight() >> 1,
                        0);
        }

        // Same centring on black, for image 65.
        if (index == SCREEN_TITLE) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            if (Resources.isLoaded(65))
                g.drawImage(Resources.getImage(65),
                        240 - Resources.getImage(65).getWidth() >> 1,
                        320 - Resources.getImage(65).getHeight() >> 1,
                        0);
        }

        // White fill with image 66 at the origin, shown only once it is loaded.
        if (index == SCREEN_INTRO) {
            g.setColor(16777215);
            g.fillRect(0, 0, 240, 320);
            if (Resources.isLoaded(66))
                g.drawImage(Resources.getImage(66), 0, 0, 0);
        }

        // Confirm rows: renderMode 0 draws through drawCell with texts 239 and 240. Any other mode
        // draws a row turned a quarter with Sprite transform 5, which is TRANS_ROT90.
        if (index > MenuIds.CONFIRM_ITEMS - 1 && index < MenuIds.CONFIRM_ITEMS + 2) {
            if (GameCanvas.renderMode == 0) {
                drawCell(g, index - MenuIds.CONFIRM_ITEMS, x, y, width, height, true, 239, false);
            } else {
                // Rotated layout
                Sprite box = new Sprite(Resources.getImage(4));
                // After turning, the row's y becomes a distance from the right edge: 240 - y -
                // height places the cell, and the image's height, now horizontal, is centred in
                // it. With y 180, height 20 and an 18 px image this gives x 41, while x + 40 and
                // the width run down the screen.
                box.setTransform(5);
                box.setPosition(240 - y - height + (height - Resources.getImage(4).getHeight() >> 1),
                        x + 40 + (width - Resources.getImage(4).getWidth() >> 1));
                box.paint(g);
                Sprite highlight = new Sprite(Resources.getImage(2));
                highlight.setTransform(5);
                highlight.setPosition(240 - y - height + (height - Resources.getImage(2).getHeight() >> 1),
                        x + 40 + (width - Resources.getImage(2).getWidth() >> 1));
                highlight.paint(g);
                // The label is rendered to an image first so it can be turned like the box.
                Sprite label = new Sprite(App.selectedFont.toImage(Resources.getText(239 + index - MenuIds.CONFIRM_ITEMS), 0, 0));
                label.setTransform(5);
                label.setPosition(240 - y - height + (height - label.getWidth() >> 1),
                        x + 40 + (width - label.getHeight() >> 1));
                label.paint(g);
            }
        }
        // Unselected confirm rows repeat the turned layout without the highlight image.
        if (index > MenuIds.CONFIRM_ITEMS + 2 - 1 && index < MenuIds.CONFIRM_ITEMS + 4) {
            if (GameCanvas.renderMode == 0) {
                drawCell(g, index - MenuIds.CONFIRM_ITEMS - 2, x, y, width, height, false, 239, false);
            } else {
                Sprite box = new Sprite(Resources.getImage(4));
                box.setTransform(5);
                box.setPosition(240 - y - height + (height - Resources.getImage(4).getHeight() >> 1),
                        x + 40 + (width - Resources.getImage(4).getWidth() >> 1));
                box.paint(g);
                Sprite label = new Sprite(App.selectedFont.toImage(Resources.getText(239 + index - MenuIds.CONFIRM_ITEMS - 2), 0, 0));
                label.setTransform(5);
                label.setPosition(240 - y - height + (height - label.getWidth() >> 1),
                        x + 40 + (width - label.getHeight() >> 1));
                label.paint(g);
            }
        }

        // The game backdrop is drawn first, then the question from textLists[listIndex] (4, 6 or
        // 9, as set in dispatch) inside the panel.
        if (index == SCREEN_CONFIRM) {
            if (GameCanvas.game.background != null)
                g.drawImage(GameCanvas.game.background, 0, 0, 0);
            if (App.orientation == 0) {
                drawPanel(g, panelX, panelY, 0, 0);
                // Upright lines start at y 85, one selectedFont height apart.
                int textY = 85;
                for (int k = 0; k < textLists[listIndex].size(); k++) {
                    App.selectedFont.drawString(g, textLists[listIndex].elementAt(k).toString(), 120, textY, 1);
                    textY += App.selectedFont.height;
                }
                if (GameCanvas.lastValue == -6)
                    g.drawImage(Resources.getImage(MenuIds.BUTTON_IMAGE + 3), 0, 315, 36);
                else
                    g.drawImage(Resources.getImage(MenuIds.BUTTON_IMAGE), 0, 315, 36);
            }
            // Turned layout: a panel from y 35, 250 px tall, with left inset 240 - panelX - panelY
            // - 2.5 corner widths and right inset panelX. With panelX 110, panelY 40 and 8 px
            // corners it spans x 70 to 130.
            if (App.orientation == 1) {
                drawPanel(g, 35, 250, 240 - panelX - panelY - (Resources.getImage(8).getWidth() << 1)
                        - (Resources.getImage(8).getWidth() >> 1), panelX);
                int textX = 65;
                for (int k = 0; k < textLists[listIndex].size(); k++) {
                    // Each line is centred along the 320 px height by its width. Lines start at x
                    // 240 - 65 = 175 and step left by each turned line's width.
                    int lineY = 320 - App.normalFont.stringWidth(textLists[listIndex].elementAt(k).toString()) >> 1;
                    int lineX = 240 - textX;
                    Sprite line = new Sprite(App.normalFont.toImage(textLists[listIndex].elementAt(k).toString(), 0, 0));
                    line.setTransform(5);
                    line.setPosition(lineX, lineY);
                    line.paint(g);
                    textX += line.getWidth();
                }
                Sprite backButton;
                if (GameCanvas.lastValue == -6)
                    backButton = new Sprite(Resources.getImage(MenuIds.BUTTON_IMAGE + 3));
                else
                    backButton = new Sprite(Resources.getImage(MenuIds.BUTTON_IMAGE));
                backButton.setTransform(5);
                // The turned back button keeps the bottom-left corner, at y 320 minus the unturned
                // image's height.
                backButton.setPosition(0, 320 - Resources.getImage(MenuIds.BUTTON_IMAGE).getHeight());
                backButton.paint(g);
            }
        }

        // Scrolling information page
        if (index == SCREEN_INFO_PAGE) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            // Layout starts at y 45. The clip limits drawing to the 235 px window from y 45 to
            // 280, and the old clip is restored afterwards.
            int lineY = 45;
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.setClip(0, 45, 240, 235);
            for (int k = 0; k < infoLines.size(); k++) {
                // A line "#image:N" embeds image resource N + 116 (for example "#image:3" draws
                // image 119) and moves the layout down by that image's height; every other line
                // takes 20 px.
                if (infoLines.elementAt(k).toString().startsWith("#image:")) {
                    int imageIndex = Integer.parseInt(infoLines.elementAt(k).toString().substring(7)) - 1;
                    // Drawn only when part of it falls in the window: its bottom is below the top
                    // of the screen, and its top is less than 235 px below the window top.
                    if (Resources.getImage(imageIndex + 117).getHeight() + lineY - scrollOffset > 0
                            && lineY - 45 - scrollOffset < 235) {
                        g.drawImage(Resources.getImage(imageIndex + 117), 10, lineY - scrollOffset, 0);
                    }
                    lineY += Resources.getImage(imageIndex + 117).getHeight();
                } else {
                    if (20 + lineY - scrollOffset > 0 && lineY - 45 - scrollOffset < 235) {
                        App.normalFont.drawString(g, infoLines.elementAt(k).toString(), 10, lineY - scrollOffset, 0);
                    }
                    lineY += 20;
                }
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            // Image 13 is stamped at every x from 0 to 239, making the rules at y 30 and 275 just
            // outside the window.
            for (int k = 0; k < 240; k++) {
                g.drawImage(Resources.getImage(13), k, 30, 0);
                g.drawImage(Resources.getImage(13), k, 275, 0);
            }
            // Centres two stacked arrows in a strip as tall as the back button at the bottom:
            // (buttonHeight - 2 * arrowHeight) / 2.
            int arrowOffset = Resources.getImage(MenuIds.BUTTON_IMAGE).getHeight() - (scrollSprite.getHeight() << 1) >> 1;
            if (scrollOffset > 0) {
                if (GameCanvas.lastValue == -1)
                    scrollSprite.setFrame(0);
                else
                    scrollSprite.setFrame(1);
                scrollSprite.setPosition(240 - scrollSprite.getWidth() >> 1,
                        320 - Resources.getImage(MenuIds.BUTTON_IMAGE).getHeight() + arrowOffset);
                scrollSprite.paint(g);
            }
            // Down arrow while text remains below the window: with textHeight 400 it shows until
            // scrollOffset reaches 165.
            if (scrollOffset < textHeight - 235) {
                if (GameCanvas.lastValue == -2)
                    scrollSprite.setFrame(2);
                else
                    scrollSprite.setFrame(3);
                scrollSprite.setPosition(240 - scrollSprite.getWidth() >> 1,
                        320 - Resources.getImage(MenuIds.BUTTON_IMAGE).getHeight() + arrowOffset + scrollSprite.getHeight());
                scrollSprite.paint(g);
            }
        }

        // Selected settings rows: rows 0-2 show the current option value and get arrows, and rows
        // 3 and 4 show texts 198 and 199. highlightKind records which of the five rows is drawn.
        if (index > MenuIds.SETTINGS_ITEMS - 1 && index < MenuIds.SETTINGS_ITEMS + 5) {
            int item = index - MenuIds.SETTINGS_ITEMS;
            // Option items get left and right arrows
            boolean active = false;
            switch (item) {
                case 0:
                    item = GameConstants.MENU_ITEMS[App.menuIndex];
                    active = true;
                    highlightKind = 0L;
                    break;
                case 1:
                    item = GameConstants.LEVEL_ITEMS[App.levelIndex];
                    active = true;
                    highlightKind = 1L;
                    break;
                case 2:
                    item = MenuData.ORIENTATION_OPTION_TEXTS[App.orientation];
                    active = true;
                    highlightKind = 2L;
                    break;
                case 3:
                    item = 198;
                    highlightKind = 3L;
                    break;
                case 4:
                    item = 199;
                    highlightKind = 4L;
                    break;
                default:
                    break;
            }
            App.selectedFont.stringWidth(Resources.getText(item));
            int heightText = App.selectedFont.height;
            g.drawImage(Resources.getImage(4), x + (width >> 1) - (Resources.getImage(4).getWidth() >> 1),
                    y + (height - Resources.getImage(4).getHeight() >> 1), 0);
            g.drawImage(Resources.getImage(2), x + (width >> 1) - (Resources.getImage(2).getWidth() >> 1),
                    y + (height - Resources.getImage(2).getHeight() >> 1), 0);
            App.selectedFont.drawString(g, Resources.getText(item), 120, y + (height - heightText >> 1), 1);
            if (active) {
                // The left arrow sits at x and the right arrow flush with x + width, both
                // vertically centred; frames 1 and 0 are used while lastValue is -3 or -4, and 3
                // and 2 otherwise.
                int offset = height - arrowSprite.getHeight() >> 1;
                if (GameCanvas.lastValue == -3)
                    arrowSprite.setFrame(1);
                else
                    arrowSprite.setFrame(3);
                arrowSprite.setPosition(x, y + offset);
                arrowSprite.paint(g);
                if (GameCanvas.lastValue == -4)
                    arrowSprite.setFrame(0);
                else
                    arrowSprite.setFrame(2);
                arrowSprite.setPosition(x + width - arrowSprite.getWidth(), y + offset);
                arrowSprite.paint(g);
            }
        }
        // Unselected settings rows, ids SETTINGS_ITEMS + 5 to + 9: box only, normal font, and
        // always the idle arrow frames.
        if (index > MenuIds.SETTINGS_ITEMS + 5 - 1 && index < MenuIds.SETTINGS_ITEMS + 10) {
            int item = index - MenuIds.SETTINGS_ITEMS - 5;
            boolean active = false;
            switch (item) {
                case 0:
                    item = GameConstants.MENU_ITEMS[App.menuIndex];
                    active = true;
                    break;
                case 1:
                    item = GameConstants.LEVEL_ITEMS[App.levelIndex];
                    active = true;
                    break;
                case 2:
                    item = MenuData.ORIENTATION_OPTION_TEXTS[App.orientation];
                    active = true;
                    break;
                case 3:
                    item = 198;
                    break;
                case 4:
                    item = 199;
                    break;
                default:
                    break;
            }
            int offset = height - App.selectedFont.height >> 1;
            g.drawImage(Resources.getImage(4), x + (width >> 1) - (Resources.getImage(4).getWidth() >> 1),
                    y + (height - Resources.getImage(4).getHeight() >> 1), 0);
            App.normalFont.drawString(g, Resources.getText(item), 120, y + offset, 1);
            if (active) {
                offset = height - arrowSprite.getHeight() >> 1;
                arrowSprite.setFrame(3);
                arrowSprite.setPosition(x, y + offset);
                arrowSprite.paint(g);
                arrowSprite.setFrame(2);
                arrowSprite.setPosition(x + width - arrowSprite.getWidth(), y + offset);
                arrowSprite.paint(g);
            }
        }

        // Selected online rows also draw the online question from textLists[8], from y 120, and
        // clear introSkipped. Row 2 shows text 163 and sets highlightKind 4.
        if (index > MenuIds.ONLINE_ITEMS - 1 && index < MenuIds.ONLINE_ITEMS + 3) {
            introSkipped = false;
            int textY = 120;
            for (int k = 0; k < textLists[8].size(); k++) {
                App.selectedFont.drawString(g, textLists[8].elementAt(k).toString(), 120, textY, 1);
                textY += App.selectedFont.height;
            }

            int item = index - MenuIds.ONLINE_ITEMS;
            boolean active = false;
            switch (item) {
                case 0:
                    item = GameConstants.MENU_ITEMS[App.menuIndex];
                    active = true;
                    highlightKind = 0L;
                    break;
                case 1:
                    item = GameConstants.LEVEL_ITEMS[App.levelIndex];
                    active = true;
                    highlightKind = 1L;
                    break;
                case 2:
                    item = 163;
                    highlightKind = 4L;
                    break;
                default:
                    break;
            }
            App.selectedFont.stringWidth(Resources.getText(item));
            int heightText = App.selectedFont.height;
            g.drawImage(Resources.getImage(4), x + (width >> 1) - (Resources.getImage(4).getWidth() >> 1),
                    y + (height - Resources.getImage(4).getHeight() >> 1), 0);
            g.drawImage(Resources.getImage(2), x + (width >> 1) - (Resources.getImage(2).getWidth() >> 1),
                    y + (height - Resources.getImage(2).getHeight() >> 1), 0);
            App.selectedFont.drawString(g, Resources.getText(item), 120, y + (height - heightText >> 1), 1);
            if (active) {
                int offset = height - arrowSprite.getHeight() >> 1;
                if (GameCanvas.lastValue == -3)
                    arrowSprite.setFrame(1);
                else
                    arrowSprite.setFrame(3);
                arrowSprite.setPosition(x, y + offset);
                arrowSprite.paint(g);
                if (GameCanvas.lastValue == -4)
                    arrowSprite.setFrame(0);
                else
                    arrowSprite.setFrame(2);
                arrowSprite.setPosition(x + width - arrowSprite.getWidth(), y + offset);
                arrowSprite.paint(g);
            }
        }
        // Unselected online rows, ids ONLINE_ITEMS + 3 to + 5, with idle arrows on rows 0 and 1.
        if (index > MenuIds.ONLINE_ITEMS + 2 && index < MenuIds.ONLINE_ITEMS + 6) {
            int item = index - MenuIds.ONLINE_ITEMS - 3;
            boolean active = false;
            switch (item) {
                case 0:
                    item = GameConstants.MENU_ITEMS[App.menuIndex];
                    active = true;
                    break;
                case 1:
                    item = GameConstants.LEVEL_ITEMS[App.levelIndex];
                    active = true;
                    break;
                case 2:
                    item = 163;
                    break;
                default:
                    break;
            }
            int offset = height - App.selectedFont.height >> 1;
            g.drawImage(Resources.getImage(4), x + (width >> 1) - (Resources.getImage(4).getWidth() >> 1),
                    y + (height - Resources.getImage(4).getHeight() >> 1), 0);
            App.normalFont.drawString(g, Resources.getText(item), 120, y + offset, 1);
            if (active) {
                offset = height - arrowSprite.getHeight() >> 1;
                arrowSprite.setFrame(3);
                arrowSprite.setPosition(x, y + offset);
                arrowSprite.paint(g);
                arrowSprite.setFrame(2);
                arrowSprite.setPosition(x + width - arrowSprite.getWidth(), y + offset);
                arrowSprite.paint(g);
            }
        }

        // Shows the stage label 173 + stageIndex and that stage's point value. With 8 px marker
        // frames the number's x is 120 + 24 + 3 = 147.
        if (index == SCREEN_BESTS) {
            drawPanel(g, panelX, panelY, 0, 0);
            App.normalFont.drawString(g, Resources.getText(stageIndex + 173), 120, 145, 1);
            TextUtil.drawNumber(g, 120 + 3 * markerSprite.getWidth() + 3, 180, App.pointValues[stageIndex], 8,
                    markerSprite, 2, false);
        }

        if (index == SCREEN_MESSAGE) {
            int total = textLists[listIndex].size();
            // Lines are 16 px apart from 200 - (total / 2) * 16: 3 lines start at 184 and 6 at
            // 152. prepareScreenLists sizes the panel from the same start.
            int textY = 200 - (total >> 1) * 16;
            for (int k = 0; k < total; k++)
                App.selectedFont.drawString(g, textLists[listIndex].elementAt(k).toString(), 14, textY + k * 16, 0);
        }

        // Title text 255, then a 4-by-3 grid of award slots.
        if (index == SCREEN_AWARDS) {
            if (Resources.isLoaded(1))
                g.drawImage(Resources.getImage(1), 0, 0, 0);
            App.titleFont.drawString(g, Resources.getText(255), 120, 8, 1);
            drawPanel(g, panelX, panelY, 0, 0);

            // A grid of 12 slots, 4 per row
            int curX = 6;
            // Slots are 57 px apart from (6, 90), so the columns fall at 6, 63, 120 and 177 and
            // the rows at 90, 147 and 204.
            int curY = 90;
            int pos = 1;
            for (int k = 0; k < 12; k++) {
                // A non-zero slotStates entry shows icon frame k, inset 9 px into the 55 px cell,
                // since (55 - 37) / 2 = 9; an empty slot shows selector frame 2 instead.
                if (App.slotStates[k] != 0) {
                    slotSprite.setFrame(k);
                    slotSprite.setPosition(curX + 9, curY + 9);
                    slotSprite.paint(g);
                } else {
                    selectorSprite.setFrame(2);
                    selectorSprite.setPosition(curX, curY);
                    selectorSprite.paint(g);
                }
                // An outline is drawn over every slot: frame 0 for the selected one, frame 1 for
                // the rest.
                if (slotSelection == k)
                    selectorSprite.setFrame(0);
                else
                    selectorSprite.setFrame(1);
                selectorSprite.setPosition(curX, curY);
                selectorSprite.paint(g);

                curX += 57;
                if (pos == 4) {
                    pos = 1;
                    curX = 6;
                    curY += 57;
                } else
                    pos++;
            }

            // The selected slot's description, text 243 to 254, goes under the grid at y 275.
            App.selectedFont.drawString(g, Resources.getText(243 + slotSelection), 120, 275, 1);
        }

        // Title text 214 + levelIndex over background image 1.
        if (index == SCREEN_SCORES) {
            g.drawImage(Resources.getImage(1), 0, 0, 0);
            App.titleFont.drawString(g, Resources.getText(214 + levelIndex), 120, 8, 1);

            // The list shows only once the transfer is done, the status is not 400 and at least
            // one score exists; otherwise the else branch below picks a message.
            if (App.transferDone && HighScores.status != 400 && App.scoreCount > 0) {
                // Score list
                drawPanel(g, 63, 200, 0, 0);
                // Ten rows fit. One is dropped when the player ranks past 50, so the "50+" line at
                // y 245 fits below the background line.
                MenuScreen.visibleRows = 10;
                if (App.playerRank > 50)
                    MenuScreen.visibleRows--;
                int start = listStart;
                // end is the smaller of listStart + visibleRows and scoreCount: with 23 scores and
                // listStart 20, ranks 21 to 23 are shown.
                int end = listStart + MenuScreen.visibleRows < App.scoreCount
                        ? listStart + MenuScreen.visibleRows
                        : App.scoreCount;
                int scoreY = 0;
                for (int k = start; k < end; k++) {
                    // playerRank is compared with the 0-based index, and its row is drawn in the
                    // alternative font. Rows are 20 px apart from y 63 and numbered from 1.
                    if (k == App.playerRank) {
                        App.normalAltFont.drawString(g, "" + (k + 1), 12, 63 + 20 * scoreY, 4);
                        App.normalAltFont.drawStringClipped(g, App.scoreNames[k], 35, 63 + 20 * scoreY, 4, 115);
                        String fatString = "" + App.scores[k];
                        // Group the digits by thousands
                        if (App.scores[k] >= 1000)
                            fatString = fatString.substring(0, fatString.length() - 3)
                                    + " "
                                    + fatString.substring(fatString.length() - 3, fatString.length());
                        // This split is 7 characters from the end, so it skips over the space
                        // added above. For 1234567 the first step gives "1234 567" and this one
                        // gives "1 234 567".
                        if (App.scores[k] >= 1000000)
                            fatString = fatString.substring(0, fatString.length() - 7)
                                    + " "
                                    + fatString.substring(fatString.length() - 7, fatString.length());
                        App.normalAltFont.drawString(g, fatString, 228, 63 + 20 * scoreY, 8);
                    } else {
                        App.normalFont.drawString(g, "" + (k + 1), 12, 63 + 20 * scoreY, 4);
                        App.normalFont.drawStringClipped(g, App.scoreNames[k], 35, 63 + 20 * scoreY, 4, 115);
                        String fatString = "" + App.scores[k];
                        if (App.scores[k] >= 1000)
                            fatString = fatString.substring(0, fatString.length() - 3)
                                    + " "
                                    + fatString.substring(fatString.length() - 3, fatString.length());
                        if (App.scores[k] >= 1000000)
                            fatString = fatString.substring(0, fatString.length() - 7)
                                    + " "
                                    + fatString.substring(fatString.length() - 7, fatString.length());
                        App.normalFont.drawString(g, fatString, 228, 63 + 20 * scoreY, 8);
                    }
                    scoreY++;
                }

                // The player's own score below the list
                if (App.playerRank > 50) {
                    // 16777215 is white. A rule at y 243 separates the list from the player's own
                    // "50+" line at y 245.
                    g.setColor(16777215);
                    g.drawLine(15, 243, 225, 243);
                    App.normalAltFont.drawString(g, "50+", 12, 245, 4);
                    App.normalAltFont.drawStringClipped(g, HighScores.playerName, 45, 245, 4, 115);
                    App.normalAltFont.drawString(g, "" + App.playerScore, 228, 245, 8);
                }
                // Paging arrows sit side by side at x 120, vertically centred in a button-height
                // strip at the bottom. The left one shows when rows exist above listStart, and the
                // right one while more scores follow.
                int deltaY = Resources.getImage(MenuIds.BUTTON_IMAGE).getHeight() - arrowSprite.getHeight() >> 1;
                if (listStart > 0) {
                    if (GameCanvas.lastValue == -3)
                        arrowSprite.setFrame(1);
                    else
                        arrowSprite.setFrame(3);
                    arrowSprite.setPosition(120 - arrowSprite.getWidth(),
                            320 - Resources.getImage(MenuIds.BUTTON_IMAGE).getHeight() + deltaY);
                    arrowSprite.paint(g);
                }
                if (listStart + MenuScreen.visibleRows < App.scoreCount) {
                    if (GameCanvas.lastValue == -4)
                        arrowSprite.setFrame(0);
                    else
                        arrowSprite.setFrame(2);
                    arrowSprite.setPosition(120, 320 - Resources.getImage(MenuIds.BUTTON_IMAGE).getHeight() + deltaY);
                    arrowSprite.paint(g);
                }
            } else {
                // With App.sendScore, a finished transfer with no scores opens list 9 unless the
                // status is 402, and status 402 opens list 8. Next, status 400, or a finished
                // empty transfer with no list chosen, opens list 1, while modeCode 1 after a
                // finished transfer opens list 2. Each of these opens menu 5 from inside the draw.
                boolean normalText = false;
                if (App.sendScore) {
                    if (App.scoreCount < 1 && App.transferDone && HighScores.status != 402) {
                        normalText = true;
                        listIndex = 9;
                        open(menuItems[5], 4);
                    } else if (HighScores.status == 402 && App.transferDone) {
                        normalText = true;
                        listIndex = 8;
                        open(menuItems[5], 4);
                    }
                }
                if (HighScores.status != 400 && (App.scoreCount >= 1 || !App.transferDone || normalText)) {
                    if (modeCode == 1 && App.transferDone && !normalText) {
                        listIndex = 2;
                        open(menuItems[5], 4);
                    }
                } else {
                    listIndex = 1;
                    open(menuItems[5], 4);
                }
                // Until then the panel shows textLists[3], sized and placed like the message
                // screen.
                int total = textLists[3].size();
                int textY = 200 - (total >> 1) * 16;
                drawPanel(g, 200 - (total >> 1) * 16, 16 * (total + 1), 0, 0);
                for (int k = 0; k < total; k++)
                    App.normalFont.drawString(g, textLists[3].elementAt(k).toString(), 14, textY + k * 16, 0);
            }
        }

        // The pause screen's title layer goes over the game background.
        if (index == SCREEN_GAME) {
            if (GameCanvas.game.background != null)
                g.drawImage(GameCanvas.game.background, 0, 0, 0);

            if (App.orientation == 0) {
                drawPanel(g, panelX, panelY, 0, 0);
                if (GameCanvas.lastValue == -6)
                    g.drawImage(Resources.getImage(MenuIds.BUTTON_IMAGE + 3), 0, 315, 36);
                else
                    g.drawImage(Resources.getImage(MenuIds.BUTTON_IMAGE), 0, 315, 36);
                // Upright: panel, back button and title text 181 at y 70.
                App.titleFont.drawString(g, Resources.getText(181), 120, 70, 1);
            }

            // Turned: the same panel as the turned confirm screen.
            if (App.orientation == 1) {
                drawPanel(g, 35, 250, 240 - panelX
                        - panelY
                        - (Resources.getImage(8).getWidth() << 1)
                        - (Resources.getImage(8).getWidth() >> 1), panelX);
                Sprite backButton;
                if (GameCanvas.lastValue == -6)
                    backButton = new Sprite(Resources.getImage(MenuIds.BUTTON_IMAGE + 3));
                else
                    backButton = new Sprite(Resources.getImage(MenuIds.BUTTON_IMAGE));
                // Here setPosition comes before setTransform. Sprite.setTransform keeps the
                // reference pixel where it is, so swapping the two calls would move the turned
                // button.
                backButton.setPosition(backButton.getHeight(), 320 - backButton.getWidth());
                backButton.setTransform(5);
                backButton.paint(g);

                Sprite title = new Sprite(App.titleFont.createImage(Resources.getText(181), 0, 0, 0));
                title.setTransform(5);
                // The title is turned, placed at x 180 and centred along the 320 px height.
                title.setPosition(180, 320 - title.getHeight() >> 1);
                title.paint(g);
            }
        }

        // Background image 1 and title text 206, then the prompt, text 222, at y 144 with the name
        // field.
        if (index == SCREEN_NAME_ENTRY) {
            if (Resources.isLoaded(1))
                g.drawImage(Resources.getImage(1), 0, 0, 0);
            App.titleFont.drawString(g, Resources.getText(206), 120, 8, 1);

            // Show the message above the name input, if there is one
            if (HighScores.message != null && !HighScores.message.equals(new String(""))) {
                // With a non-empty message, text 221 and the message go at y 100 and 120.
                // prepareScreenLists then starts the panel at 100 instead of 139 so they sit
                // inside it.
                App.normalFont.drawString(g, Resources.getText(221), 120, 100, 1);
                App.normalFont.drawString(g, HighScores.message, 120, 120, 1);
                drawPanel(g, panelX, panelY, 0, 0);
                App.normalFont.drawString(g, Resources.getText(222), 120, 144, 1);
                App.nameInput.paint(g);
            } else {
                drawPanel(g, panelX, panelY, 0, 0);
                App.normalFont.drawString(g, Resources.getText(222), 120, 144, 1);
                App.nameInput.paint(g);
            }
        }

        if (index == SCREEN_MENU_BACKGROUND) {
            if (!showingPlainBackground) {
                g.drawImage(Resources.getImage(0), 0, 0, 0);
                for (int k = 0; k < 4; k++) {
                    // Each figure shows figureFrames[k][frameIndex] plus the base: figure 1 with
                    // frameIndex 1 and base 2 shows frame 11.
                    figureSprite.setFrame(figureFrames[k][frameIndex] + figureFrameBase);
                    figureSprite.setPosition(MenuData.FIGURE_POSITIONS[k][0], MenuData.FIGURE_POSITIONS[k][1]);
                    figureSprite.paint(g);
                }
                // The fifth figure ignores the base and follows blinkFrames.
                figureSprite.setFrame(blinkFrames[sequenceIndex]);
                figureSprite.setPosition(MenuData.FIGURE_POSITIONS[4][0], MenuData.FIGURE_POSITIONS[4][1]);
                figureSprite.paint(g);

                //Advance the frame for the sprite
                if (System.currentTimeMillis() - frameTime > 500L) {
                    // Every 500 ms frameIndex toggles between 0 and 1 and sequenceIndex steps 0 to
                    // 3. The timing runs from the draw, so the figures only move while this is
                    // drawn.
                    frameIndex = frameIndex < 1 ? ++frameIndex : (byte) 0;
                    sequenceIndex = sequenceIndex < 3 ? ++sequenceIndex : (byte) 0;
                    frameTime = System.currentTimeMillis();
                }
                //Switch the frame offset every 2 seconds
                if (System.currentTimeMillis() - blinkStartTime > 2000L) {
                    // Every 2000 ms the base flips between 0 and 2, switching each figure to its
                    // other frame pair.
                    figureFrameBase = figureFrameBase == 2 ? (byte) 0 : (byte) 2;
                    blinkStartTime = System.currentTimeMillis();
                }
            } else {
                // The plain background is image 1 with no figures.
                g.drawImage(Resources.getImage(1), 0, 0, 0);
            }

            drawPanel(g, panelX, panelY, 0, 0);
            if (Resources.isLoaded(61) && Resources.isLoaded(62)) {
                // The clip is the logo's width minus 10 px from its left edge, so the moving shine
                // (image 63) cannot spill past it. The full 240 by 320 clip is restored before
                // image 61 goes on top.
                g.setClip(240 - Resources.getImage(62).getWidth() >> 1,
                        10,
                        Resources.getImage(62).getWidth() - 10,
                        Resources.getImage(62).getHeight());
                g.drawImage(Resources.getImage(62), 240 - Resources.getImage(62).getWidth() >> 1, 10, 0);

                if (flashing) {
                    // The shine moves across the logo
                    g.drawImage(Resources.getImage(63),
                            (240 - Resources.getImage(61).getWidth() >> 1) + flashOffset, 10, 0);
                    // 5 px per drawn frame. Once the offset passes image 61's width the shine
                    // stops, and flashStartTime starts the 3 s wait in updateTimers.
                    flashOffset += 5;
                    if (flashOffset > Resources.getImage(61).getWidth()) {
                        flashing = false;
                        flashStartTime = System.currentTimeMillis();
                    }
                }

                g.setClip(0, 0, 240, 320);
                g.drawImage(Resources.getImage(61), 240 - Resources.getImage(61).getWidth() >> 1, 10, 0);
            }
        }

        // Loading screen
        if (index == SCREEN_LOADING) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            // The turned layout is used for orientation 1, except right after the splash, when
            // introSkipped keeps the screen upright.
            if (App.orientation != 0 && !introSkipped) {
                int vOffset = 0;
                if (Resources.isLoaded(0)) {
                    // vOffset centres the turned background along the 320 px height: (320 - width)
                    // / 2.
                    vOffset = 320 - Resources.getImage(0).getWidth() >> 1;
                    Sprite background = new Sprite(Resources.getImage(0));
                    background.setTransform(5);
                    background.setPosition(240 - background.getWidth(), vOffset);
                    background.paint(g);
                }
                // figureSprite is still null on the first loading screen, so the figures are left
                // out until s_loadSprites creates it.
                if (figureSprite != null) {
                    figureSprite.setTransform(5);
                    for (int k = 0; k < 4; k++) {
                        figureSprite.setFrame(figureFrames[k][frameIndex] + figureFrameBase);
                        // A portrait position (fx, fy) maps to x 240 - (fy + 16) and y fx +
                        // vOffset, with 16 being the frame size; (40, 100) goes to (124, 40 +
                        // vOffset).
                        figureSprite.setPosition(240 - (MenuData.FIGURE_POSITIONS[k][1] + 16),
                                MenuData.FIGURE_POSITIONS[k][0] + vOffset);
                        figureSprite.paint(g);
                    }
                    figureSprite.setFrame(blinkFrames[sequenceIndex]);
                    figureSprite.setPosition(240 - (MenuData.FIGURE_POSITIONS[4][1] + 16),
                            MenuData.FIGURE_POSITIONS[4][0] + vOffset);
                    figureSprite.paint(g);
                    if (System.currentTimeMillis() - frameTime > 500L) {
                        frameIndex = frameIndex < 1 ? ++frameIndex : (byte) 0;
                        frameTime = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() - blinkStartTime > 2000L) {
                        figureFrameBase = figureFrameBase == 2 ? (byte) 0 : (byte) 2;
                        blinkStartTime = System.currentTimeMillis();
                    }
                    // Set back to 0 because the same sprite is drawn upright on the menu
                    // background.
                    figureSprite.setTransform(0);
                }

                // Both logo layers are turned and centred along the height, 10 px from the right
                // edge.
                if (Resources.isLoaded(61) && Resources.isLoaded(62)) {
                    Sprite logoBack = new Sprite(Resources.getImage(62));
                    logoBack.setTransform(5);
                    logoBack.setPosition(240 - logoBack.getWidth() - 10, 320 - logoBack.getHeight() >> 1);
                    logoBack.paint(g);
                    Sprite logoFront = new Sprite(Resources.getImage(61));
                    logoFront.setTransform(5);
                    logoFront.setPosition(240 - logoFront.getWidth() - 10, 320 - logoFront.getHeight() >> 1);
                    logoFront.paint(g);
                }
                Sprite loadingText = new Sprite(App.selectedFont.createImage(Resources.getText(241)
                        + Resources.getText(242)
                        + Resources.getText(242)
                        + Resources.getText(242), 0, 0, 0));
                loadingText.setTransform(5);
                // The loading text, texts 241 and three copies of 242, is rendered to an image so
                // it can be turned.
                loadingText.setPosition(20 - loadingText.getWidth(), 20);
                loadingText.paint(g);
            } else {
                // The upright layout repeats the menu background's figures and animation without
                // the panel.
                if (Resources.isLoaded(0))
                    g.drawImage(Resources.getImage(0), 0, 0, 0);
                if (figureSprite != null) {
                    for (int k = 0; k < 4; k++) {
                        figureSprite.setFrame(figureFrames[k][frameIndex] + figureFrameBase);
                        figureSprite.setPosition(MenuData.FIGURE_POSITIONS[k][0], MenuData.FIGURE_POSITIONS[k][1]);
                        figureSprite.paint(g);
                    }
                    figureSprite.setFrame(blinkFrames[sequenceIndex]);
                    figureSprite.setPosition(MenuData.FIGURE_POSITIONS[4][0], MenuData.FIGURE_POSITIONS[4][1]);
                    figureSprite.paint(g);
                    if (System.currentTimeMillis() - frameTime > 500L) {
                        frameIndex = frameIndex < 1 ? ++frameIndex : (byte) 0;
                        sequenceIndex = sequenceIndex < 3 ? ++sequenceIndex : (byte) 0;
                        frameTime = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() - blinkStartTime > 2000L) {
                        figureFrameBase = figureFrameBase == 2 ? (byte) 0 : (byte) 2;
                        blinkStartTime = System.currentTimeMillis();
                    }
                }

                App.selectedFont.drawString(g, Resources.getText(241)
                        + Resources.getText(242)
                        + Resources.getText(242)
                        + Resources.getText(242), 220, 300, 8);
                if (Resources.isLoaded(61) && Resources.isLoaded(62)) {
                    g.drawImage(Resources.getImage(62), 240 - Resources.getImage(62).getWidth() >> 1, 10, 0);
                    g.drawImage(Resources.getImage(61), 240 - Resources.getImage(61).getWidth() >> 1, 10, 0);
                }
            }
            // Drawing the progress bar
            int barLength;
            // The bar runs along the 320 px side when turned and along the 240 px side upright.
            if (App.orientation != 0 && !introSkipped) {
                barLength = 320 - MenuScreen.margin;
            } else
                barLength = 240 - MenuScreen.margin;

            // The length grows in whole steps: upright, with margin 5 and 10 columns, each step is
            // (235 - 5) / 10 = 23 px, so stepCounter 4 gives barEnd 97.
            int barEnd = MenuScreen.margin + (barLength - MenuScreen.margin) / columnCount * stepCounter;
            if (App.orientation != 0 && !introSkipped) {
                // Tiles are stamped every two tile widths, leaving a one-tile gap between them.
                for (int tileY = MenuScreen.margin; tileY < barEnd; tileY += tileImage.getWidth() << 1) {
                    g.drawImage(tileImage, 30 - tileImage.getWidth(), tileY, 0);
                }
            } else {
                for (int tileX = MenuScreen.margin; tileX < barEnd; tileX += tileImage.getWidth() << 1) {
                    g.drawImage(tileImage, tileX, 290, 0);
                }
            }

            animTicks++;

            // Build the in-game menus for the current orientation
            if (animTicks == 5) {
                // Upright, the pause rows start at y 140 and the confirm rows at 180. Turned, they
                // start at 100 and 140, and createMenu gets false.
                if (App.orientation == 0) {
                    menuItems[13] = newMenu();
                    menuItems[13] = createMenu(140, 20, App.orientation == 0);
                    Vector gameTitle;
                    initItem(gameTitle = newList(), SCREEN_GAME, 0, 0, 200, 20, 20);
                    append(menuItems[13], gameTitle);
                    itemCount = 6;
                    for (int k = -1; ++k < 6;)
                        addRowItem(menuItems[13], k, 2, k, MenuIds.PAUSE_ITEMS);
                    select(menuItems[13], 0);
                    menuItems[19] = newMenu();
                    menuItems[19] = createMenu(180, 20, App.orientation == 0);
                    Vector confirmTitle;
                    initItem(confirmTitle = newList(), SCREEN_CONFIRM, 0, 0, 200, 20, 20);
                    append(menuItems[19], confirmTitle);
                    itemCount = 2;
                    for (int k = -1; ++k < 2;)
                        addRowItem(menuItems[19], k, 2, k, MenuIds.CONFIRM_ITEMS);
                    select(menuItems[19], 0);
                }
                if (App.orientation == 1) {
                    menuItems[13] = newMenu();
                    menuItems[13] = createMenu(100, 20, App.orientation == 0);
                    Vector gameTitle;
                    initItem(gameTitle = newList(), SCREEN_GAME, 0, 0, 200, 20, 20);
                    append(menuItems[13], gameTitle);
                    itemCount = 6;
                    for (int k = -1; ++k < 6;)
                        addRowItem(menuItems[13], k, 2, k, MenuIds.PAUSE_ITEMS);
                    select(menuItems[13], 0);
                    menuItems[19] = newMenu();
                    menuItems[19] = createMenu(140, 20, App.orientation == 0);
                    Vector confirmTitle;
                    initItem(confirmTitle = newList(), SCREEN_CONFIRM, 0, 0, 200, 20, 20);
                    append(menuItems[19], confirmTitle);
                    itemCount = 2;
                    for (int k = -1; ++k < 2;)
                        addRowItem(menuItems[19], k, 2, k, MenuIds.CONFIRM_ITEMS);
                    select(menuItems[19], 0);
                }
                // This runs once per opening of the loading screen, since animTicks equals 5 only
                // once after prepareScreenLists resets it.
                GameCanvas.startThread(nextState);
            }
        }

        // Selected pause rows. renderMode 0 draws them upright; any other mode draws them turned
        // like the confirm rows.
        if (index > MenuIds.PAUSE_ITEMS - 1 && index < MenuIds.PAUSE_ITEMS + 6) {
            if (GameCanvas.renderMode == 0) {
                int item = index - MenuIds.PAUSE_ITEMS;
                boolean active = false;
                // Row k maps to texts 182 and 183, the MENU_ITEMS and LEVEL_ITEMS option values,
                // then 184 and 187; only rows 2 and 3 get arrows.
                switch (item) {
                    case 0:
                        item = 182;
                        highlightKind = -1L;
                        break;
                    case 1:
                        item = 183;
                        highlightKind = -1L;
                        break;
                    case 2:
                        item = GameConstants.MENU_ITEMS[App.menuIndex];
                        active = true;
                        highlightKind = 0L;
                        break;
                    case 3:
                        item = GameConstants.LEVEL_ITEMS[App.levelIndex];
                        active = true;
                        highlightKind = 1L;
                        break;
                    case 4:
                        item = 184;
                        highlightKind = -1L;
                        break;
                    case 5:
                        item = 187;
                        highlightKind = -1L;
                        break;
                    default:
                        break;
                }
                int textWidth = App.selectedFont.stringWidth(Resources.getText(item));
                int heightText = App.selectedFont.height;
                // The highlight x works out to about x + (width - imageWidth) / 2, centred
                // whatever the text width. With width 200, image 180 and text 60, textLeft is 70 and
                // 60 is taken off, giving x + 10.
                int textLeft = width - textWidth >> 1;
                g.drawImage(Resources.getImage(4), x + (width >> 1) - (Resources.getImage(4).getWidth() >> 1),
                        y + (height - Resources.getImage(4).getHeight() >> 1), 0);
                g.drawImage(Resources.getImage(2), x + textLeft - (Resources.getImage(2).getWidth() - textWidth >> 1),
                        y + (height - Resources.getImage(2).getHeight() >> 1), 0);
                App.selectedFont.drawString(g, Resources.getText(item), 120, y + (height - heightText >> 1), 1);
                if (active) {
                    int offset = height - arrowSprite.getHeight() >> 1;
                    if (GameCanvas.lastValue == -3)
                        arrowSprite.setFrame(1);
                    else
                        arrowSprite.setFrame(3);
                    arrowSprite.setPosition(x, y + offset);
                    arrowSprite.paint(g);
                    if (GameCanvas.lastValue == -4)
                        arrowSprite.setFrame(0);
                    else
                        arrowSprite.setFrame(2);
                    arrowSprite.setPosition(x + width - arrowSprite.getWidth(), y + offset);
                    arrowSprite.paint(g);
                }
            } else {
                // Rotated layout
                Sprite box = new Sprite(Resources.getImage(4));
                // Box, highlight and label are turned exactly as in the turned confirm rows.
                box.setTransform(5);
                box.setPosition(240 - y - height + (height - Resources.getImage(4).getHeight() >> 1),
                        x + 40 + (width - Resources.getImage(4).getWidth() >> 1));
                box.paint(g);
                Sprite highlight = new Sprite(Resources.getImage(2));
                highlight.setTransform(5);
                highlight.setPosition(240 - y - height + (height - Resources.getImage(2).getHeight() >> 1),
                        x + 40 + (width - Resources.getImage(2).getWidth() >> 1));
                highlight.paint(g);
                // Same row-to-text mapping as the upright branch, with addArrows in place of
                // active.
                int textId = index - MenuIds.PAUSE_ITEMS;
                int addArrows = 0;
                switch (textId) {
                    case 0:
                        textId = 182;
                        highlightKind = -1L;
                        break;
                    case 1:
                        textId = 183;
                        highlightKind = -1L;
                        break;
                    case 2:
                        textId = GameConstants.MENU_ITEMS[App.menuIndex];
                        addArrows = 1;
                        highlightKind = 0L;
                        break;
                    case 3:
                        textId = GameConstants.LEVEL_ITEMS[App.levelIndex];
                        addArrows = 1;
                        highlightKind = 1L;
                        break;
                    case 4:
                        textId = 184;
                        highlightKind = -1L;
                        break;
                    case 5:
                        textId = 187;
                        highlightKind = -1L;
                        break;
                    default:
                        break;
                }
                Sprite label = new Sprite(App.selectedFont.toImage(Resources.getText(textId), 0, 0));
                label.setTransform(5);
                label.setPosition(240 - y - height + (height - label.getWidth() >> 1),
                        x + 40 + (width - label.getHeight() >> 1));
                label.paint(g);
                // The arrows are turned too, so the pressed frames follow lastValue -1 and -2, the
                // values the info page uses for its up and down arrows. One arrow sits at x + 40
                // along the height, and the other at the far end of the row.
                arrowSprite.setTransform(5);
                if (addArrows != 0) {
                    if (GameCanvas.lastValue == -1)
                        arrowSprite.setFrame(1);
                    else
                        arrowSprite.setFrame(3);
                    arrowSprite.setPosition(240 - y - height + (height - arrowSprite.getWidth() >> 1), x + 40);
                    arrowSprite.paint(g);
                    if (GameCanvas.lastValue == -2)
                        arrowSprite.setFrame(0);
                    else
                        arrowSprite.setFrame(2);
                    arrowSprite.setPosition(240 - y - height + (height - arrowSprite.getWidth() >> 1),
                            x + 40 + width - arrowSprite.getHeight());
                    arrowSprite.paint(g);
                }
                // Set back to 0 so other screens draw the shared arrow sprite upright.
                arrowSprite.setTransform(0);
            }
        }
        // Unselected pause rows, ids PAUSE_ITEMS + 6 to + 11: no highlight, normal font, and idle
        // arrow frames only.
        if (index > MenuIds.PAUSE_ITEMS + 5 && index < MenuIds.PAUSE_ITEMS + 12) {
            if (GameCanvas.renderMode == 0) {
                int item = index - MenuIds.PAUSE_ITEMS - 6;
                boolean active = false;
                switch (item) {
                    case 0:
                        item = 182;
                        break;
                    case 1:
                        item = 183;
                        break;
                    case 2:
                        item = GameConstants.MENU_ITEMS[App.menuIndex];
                        active = true;
                        break;
                    case 3:
                        item = GameConstants.LEVEL_ITEMS[App.levelIndex];
                        active = true;
                        break;
                    case 4:
                        item = 184;
                        break;
                    case 5:
                        item = 187;
                        break;
                    default:
                        break;
                }
                int offset = height - App.selectedFont.height >> 1;
                g.drawImage(Resources.getImage(4), x + (width >> 1) - (Resources.getImage(4).getWidth() >> 1),
                        y + (height - Resources.getImage(4).getHeight() >> 1), 0);
                App.normalFont.drawString(g, Resources.getText(item), 120, y + offset, 1);
                if (active) {
                    offset = height - arrowSprite.getHeight() >> 1;
                    arrowSprite.setFrame(3);
                    arrowSprite.setPosition(x, y + offset);
                    arrowSprite.paint(g);
                    arrowSprite.setFrame(2);
                    arrowSprite.setPosition(x + width - arrowSprite.getWidth(), y + offset);
                    arrowSprite.paint(g);
                    return;
                }
            } else {
                // The turned unselected row keeps the same mapping, with the label in the normal
                // font and no highlight.
                int addArrows = 0;
                int textId = index - MenuIds.PAUSE_ITEMS - 6;
                switch (textId) {
                    case 0:
                        textId = 182;
                        break;
                    case 1:
                        textId = 183;
                        break;
                    case 2:
                        textId = GameConstants.MENU_ITEMS[App.menuIndex];
                        addArrows = 1;
                        break;
                    case 3:
                        textId = GameConstants.LEVEL_ITEMS[App.levelIndex];
                        addArrows = 1;
                        break;
                    case 4:
                        textId = 184;
                        break;
                    case 5:
                        textId = 187;
                        break;
                    default:
                        break;
                }

                Sprite box = new Sprite(Resources.getImage(4));
                box.setTransform(5);
                box.setPosition(240 - y - height + (height - Resources.getImage(4).getHeight() >> 1),
                        x + 40 + (width - Resources.getImage(4).getWidth() >> 1));
                box.paint(g);
                // The label uses normalFont here, where the selected turned row uses selectedFont.
                Sprite label = new Sprite(App.normalFont.toImage(Resources.getText(textId), 0, 0));
                label.setTransform(5);
                label.setPosition(240 - y - height + (height - label.getWidth() >> 1),
                        x + 40 + (width - label.getHeight() >> 1));
                label.paint(g);
                arrowSprite.setTransform(5);
                if (addArrows != 0) {
                    arrowSprite.setFrame(3);
                    arrowSprite.setPosition(240 - y - height + (height - arrowSprite.getWidth() >> 1), x + 40);
                    arrowSprite.paint(g);
                    arrowSprite.setFrame(2);
                    arrowSprite.setPosition(240 - y - height + (height - arrowSprite.getWidth() >> 1),
                            x + 40 + width - arrowSprite.getHeight());
                    arrowSprite.paint(g);
                }
                arrowSprite.setTransform(0);
            }
        }
    }

    /**
     * Handles input on menu u; for disp 0, value is the chosen row number. Menus are told apart by
     * reference to their menuItems slot, and each branch moves on with show or open, or hands over
     * to GameCanvas through nextState.
     */
    public static final void dispatch(int disp, Vector u, int value) throws Exception {
        // disp 2: confirm key, 0: item chosen, 3: back
        if (disp == 2) {
            // Confirm on the buy screen hands over state 5 with quitRequested true.
            if (u == menuItems[20]) {
                GameCanvas.nextState = 5;
                quitRequested = true;
            }
            if (u == menuItems[15]) {
                // Accept the typed name unless it is blank
                String legit = App.nameInput.getText().trim();
                if (legit.length() > 0) {
                    HighScores.playerName = App.nameInput.getText();
                    App.nameInput.clear();
                    // nameChanged is raised only when the name was entered by choice, not when
                    // App.nameRequired forced the prompt; either way the prompt is no longer
                    // required afterwards.
                    if (!App.nameRequired)
                        App.nameChanged = true;
                    App.saveSettings();
                    App.nameRequired = false;
                    show(menuItems[14]);
                } else {
                    // A blank entry refills the field with the previous name, or empty text when
                    // there is none, and stays on this screen.
                    App.nameInput.clear();
                    if (HighScores.playerName == null)
                        App.nameInput.setText("");
                    else
                        App.nameInput.setText(HighScores.playerName);
                }
            }
            if (u == menuItems[5]) {
                // listIndex 0 starts App.transferTask on a new thread with transferDone false and
                // shows the scores menu. Clearing confirmTransfer makes later submissions skip
                // this message. Lists 1 and 2 return to stage select, 5 resets progress, and 8 and
                // 9 return to the submit menu.
                switch (listIndex) {
                    case 0:
                        App.transferDone = false;
                        new Thread(App.transferTask).start();
                        show(menuItems[16]);
                        App.confirmTransfer = false;
                        break;
                    case 1:
                    case 2:
                        show(menuItems[14]);
                        break;
                    case 5:
                        App.resetProgress();
                        show(menuItems[3]);
                        break;
                    case 8:
                    case 9:
                        show(menuItems[21]);
                        break;
                    default:
                        break;
                }
            }
            // Steps to the next stage at once and restarts its 3 s timer, wrapping 5 back to 0.
            if (u == menuItems[18]) {
                stageIndex++;
                if (stageIndex > 5)
                    stageIndex = 0;
                stageStartTime = System.currentTimeMillis();
            }
        }
        if (disp == 0) {
            // A chosen row on any menu except help clears returnToLevelSelect; the pause menu sets
            // it again below.
            if (u != menuItems[10])
                returnToLevelSelect = false;

            // Both submit paths reset paging and the status before the message screen or the
            // transfer starts.
            if (u == menuItems[21]) {
                listStart = 0;
                App.scorePage = 0;
                switch (value) {
                    case 0:
                        show(menuItems[18]);
                        break;
                    case 1:
                        HighScores.status = 200;
                        modeCode = -1;
                        listIndex = 0;
                        App.sendScore = true;
                        if (App.confirmTransfer) {
                            show(menuItems[5]);
                            break;
                        }
                        // With no confirmation needed, calling dispatch with disp 2 on menu 5 and
                        // listIndex 0 starts the transfer straight away.
                        dispatch(2, menuItems[5], 0);
                        break;
                    case 2:
                        HighScores.status = 200;
                        modeCode = -1;
                        listIndex = 0;
                        App.sendScore = false;
                        if (App.confirmTransfer) {
                            show(menuItems[5]);
                            break;
                        }
                        dispatch(2, menuItems[5], 0);
                        break;
                    default:
                        break;
                }
            }
            if (u == menuItems[0]) {
                // Only values 0-6 change the resource language and reload the texts.
                if (value > -1 && value < 7) {
                    Resources.setLanguage(0, value);
                    preloadResources();
                }

                // App.language still holds the old value here: the first pick, from -1, leads to
                // the online menu and later picks go back to settings. The new value is stored
                // only after that.
                if (App.language != -1)
                    show(menuItems[3]);
                else
                    show(menuItems[1]);
                App.language = value;
            }
            // Called for every chosen row, with true only when the row comes from the mode menu.
            App.setInGameMenu(u == menuItems[4]);
            // Settings are saved on any online-menu choice. Row 2 opens the intro (menu 9), which
            // updateTimers turns into the main menu after 3 s.
            if (u == menuItems[1]) {
                App.saveSettings();
                switch (value) {
                    case 2:
                        open(menuItems[9], 1);
                        break;
                    default:
                        break;
                }
            }
            // Row 0 goes back to the pause menu when unsavedChanges is set, else to the main menu.
            // Row 1 saves the game first in that case, then exits.
            if (u == menuItems[6]) {
                switch (value) {
                    case 0:
                        if (unsavedChanges) {
                            show(menuItems[13]);
                            break;
                        }
                        show(menuItems[2]);
                        break;
                    case 1:
                        if (unsavedChanges)
                            GameCanvas.game.save();
                        App.exit();
                        break;
                    default:
                        break;
                }
            }
            // Each of the six rows loads info page value and opens menu 11 to show it.
            if (u == menuItems[10]) {
                switch (value) {
                    case 0:
                        loadInfoText(0);
                        show(menuItems[11]);
                        break;
                    case 1:
                        loadInfoText(1);
                        show(menuItems[11]);
                        break;
                    case 2:
                        loadInfoText(2);
                        show(menuItems[11]);
                        break;
                    case 3:
                        loadInfoText(3);
                        show(menuItems[11]);
                        break;
                    case 4:
                        loadInfoText(4);
                        show(menuItems[11]);
                        break;
                    case 5:
                        loadInfoText(5);
                        show(menuItems[11]);
                        break;
                    default:
                        break;
                }
            }
            // Row 0 opens modes, 1 awards, 2 goes to GameMidlet's command handler, 3 opens name
            // entry when a name is required and stage select otherwise, 4 settings, 5 help, 6 buy,
            // and 7 the quit dialog.
            if (u == menuItems[2]) {
                switch (value) {
                    case 0:
                        open(menuItems[4], 4);
                        break;
                    case 1:
                        // Marks the awards screen as opened from the menus, so back from it
                        // returns to the main menu.
                        App.openedFromGame = false;
                        open(menuItems[17], 4);
                        break;
                    case 2:
                        GameMidlet.instance.onCommand(0, null);
                        break;
                    case 3:
                        if (App.nameRequired) {
                            open(menuItems[15], 4);
                            break;
                        }
                        open(menuItems[14], 4);
                        break;
                    case 4:
                        open(menuItems[3], 4);
                        break;
                    case 5:
                        open(menuItems[10], 4);
                        break;
                    case 6:
                        open(menuItems[20], 4);
                        break;
                    case 7:
                        open(menuItems[6], 4);
                        unsavedChanges = false;
                        break;
                    default:
                        break;
                }
            }
            // Row 0 edits the name, pre-filled with the current one. Rows 1-7 pick a stage: row 2
            // is stage 0 with variant 1, and rows 3-7 are stages 1-5. levelIndex becomes row - 1
            // and stageIndex follows App.stage. Without online features the bests screen comes
            // next, otherwise the submit menu.
            if (u == menuItems[14]) {
                switch (value) {
                    case 0:
                        App.nameInput.clear();
                        if (HighScores.playerName == null)
                            App.nameInput.setText("");
                        else
                            App.nameInput.setText(HighScores.playerName);
                        show(menuItems[15]);
                        break;
                    case 1:
                        stageIndex = 0;
                        stageStartTime = 0L;
                        App.stage = 0;
                        App.variant = 0;
                        levelIndex = 0;
                        if (!App.onlineEnabled) {
                            show(menuItems[18]);
                            break;
                        }
                        show(menuItems[21]);
                        break;
                    case 2:
                        stageIndex = 0;
                        stageStartTime = 0L;
                        HighScores.status = 200;
                        modeCode = -1;
                        App.stage = 0;
                        App.variant = 1;
                        levelIndex = 1;
                        if (!App.onlineEnabled) {
                            show(menuItems[18]);
                            break;
                        }
                        show(menuItems[21]);
                        break;
                    case 3:
                        stageIndex = 1;
                        stageStartTime = 0L;
                        HighScores.status = 200;
                        modeCode = -1;
                        App.stage = 1;
                        App.variant = 0;
                        levelIndex = 2;
                        if (!App.onlineEnabled) {
                            show(menuItems[18]);
                            break;
                        }
                        show(menuItems[21]);
                        break;
                    case 4:
                        stageIndex = 2;
                        stageStartTime = 0L;
                        HighScores.status = 200;
                        modeCode = -1;
                        App.stage = 2;
                        App.variant = 0;
                        levelIndex = 3;
                        if (!App.onlineEnabled) {
                            show(menuItems[18]);
                            break;
                        }
                        show(menuItems[21]);
                        break;
                    case 5:
                        stageIndex = 3;
                        stageStartTime = 0L;
                        HighScores.status = 200;
                        modeCode = -1;
                        App.stage = 3;
                        App.variant = 0;
                        levelIndex = 4;
                        if (!App.onlineEnabled) {
                            show(menuItems[18]);
                            break;
                        }
                        show(menuItems[21]);
                        break;
                    case 6:
                        stageIndex = 4;
                        stageStartTime = 0L;
                        HighScores.status = 200;
                        modeCode = -1;
                        App.stage = 4;
                        App.variant = 0;
                        levelIndex = 5;
                        if (!App.onlineEnabled) {
                            show(menuItems[18]);
                            break;
                        }
                        show(menuItems[21]);
                        break;
                    case 7:
                        stageIndex = 5;
                        stageStartTime = 0L;
                        HighScores.status = 200;
                        modeCode = -1;
                        App.stage = 5;
                        App.variant = 0;
                        levelIndex = 6;
                        if (!App.onlineEnabled) {
                            show(menuItems[18]);
                            break;
                        }
                        show(menuItems[21]);
                        break;
                    default:
                        break;
                }
            }
            if (u == menuItems[4]) {
                // Configure the chosen game mode and start loading
                switch (value) {
                    // All six modes write the same five fields and thresholds 1000, 2000, 3000 and
                    // 6000. They differ in timed, hardMode, timeLimit, speed and the first
                    // threshold. Rows 1-5 send trial users to the buy screen instead.
                    case 0:
                        GameCanvas.instance.timed = true;
                        GameCanvas.instance.hardMode = false;
                        GameCanvas.instance.timeLimit = 231;
                        GameCanvas.instance.speed = 5;
                        GameCanvas.instance.mode = 0;
                        GameCanvas.instance.scoreThresholds[0] = 63;
                        GameCanvas.instance.scoreThresholds[1] = 1000;
                        GameCanvas.instance.scoreThresholds[2] = 2000;
                        GameCanvas.instance.scoreThresholds[3] = 3000;
                        GameCanvas.instance.scoreThresholds[4] = 6000;
                        // The loading screen comes next, and nextState 1 is passed to
                        // GameCanvas.startThread on the loading screen's fifth frame.
                        show(menuItems[7]);
                        nextState = 1;
                        break;
                    case 1:
                        if (App.trialMode) {
                            open(menuItems[20], 4);
                            break;
                        }
                        GameCanvas.instance.timed = true;
                        GameCanvas.instance.hardMode = false;
                        GameCanvas.instance.timeLimit = 117;
                        GameCanvas.instance.speed = 10;
                        GameCanvas.instance.mode = 1;
                        GameCanvas.instance.scoreThresholds[0] = 75;
                        GameCanvas.instance.scoreThresholds[1] = 1000;
                        GameCanvas.instance.scoreThresholds[2] = 2000;
                        GameCanvas.instance.scoreThresholds[3] = 3000;
                        GameCanvas.instance.scoreThresholds[4] = 6000;
                        show(menuItems[7]);
                        nextState = 1;
                        break;
                    case 2:
                        if (App.trialMode) {
                            open(menuItems[20], 4);
                            break;
                        }
                        // Mode 2 is the only one with timed false.
                        GameCanvas.instance.timed = false;
                        GameCanvas.instance.hardMode = false;
                        GameCanvas.instance.timeLimit = 240;
                        GameCanvas.instance.speed = 10;
                        GameCanvas.instance.mode = 2;
                        GameCanvas.instance.scoreThresholds[0] = 63;
                        GameCanvas.instance.scoreThresholds[1] = 1000;
                        GameCanvas.instance.scoreThresholds[2] = 2000;
                        GameCanvas.instance.scoreThresholds[3] = 3000;
                        GameCanvas.instance.scoreThresholds[4] = 6000;
                        show(menuItems[7]);
                        nextState = 1;
                        break;
                    case 3:
                        if (App.trialMode) {
                            open(menuItems[20], 4);
                            break;
                        }
                        GameCanvas.instance.timed = true;
                        GameCanvas.instance.hardMode = false;
                        GameCanvas.instance.timeLimit = 281;
                        GameCanvas.instance.speed = 5;
                        GameCanvas.instance.mode = 3;
                        GameCanvas.instance.scoreThresholds[0] = 96;
                        GameCanvas.instance.scoreThresholds[1] = 1000;
                        GameCanvas.instance.scoreThresholds[2] = 2000;
                        GameCanvas.instance.scoreThresholds[3] = 3000;
                        GameCanvas.instance.scoreThresholds[4] = 6000;
                        show(menuItems[7]);
                        nextState = 1;
                        break;
                    case 4:
                        if (App.trialMode) {
                            open(menuItems[20], 4);
                            break;
                        }
                        GameCanvas.instance.timed = true;
                        // Mode 4 is the only one with hardMode true.
                        GameCanvas.instance.hardMode = true;
                        GameCanvas.instance.timeLimit = 240;
                        GameCanvas.instance.speed = 10;
                        GameCanvas.instance.mode = 4;
                        GameCanvas.instance.scoreThresholds[0] = 75;
                        GameCanvas.instance.scoreThresholds[1] = 1000;
                        GameCanvas.instance.scoreThresholds[2] = 2000;
                        GameCanvas.instance.scoreThresholds[3] = 3000;
                        GameCanvas.instance.scoreThresholds[4] = 6000;
                        show(menuItems[7]);
                        nextState = 1;
                        break;
                    case 5:
                        if (App.trialMode) {
                            open(menuItems[20], 4);
                            break;
                        }
                        GameCanvas.instance.timed = true;
                        GameCanvas.instance.hardMode = false;
                        // Mode 5 has the shortest timeLimit, 24 against 117-281 for the others.
                        GameCanvas.instance.timeLimit = 24;
                        GameCanvas.instance.speed = 10;
                        GameCanvas.instance.mode = 5;
                        GameCanvas.instance.scoreThresholds[0] = 75;
                        GameCanvas.instance.scoreThresholds[1] = 1000;
                        GameCanvas.instance.scoreThresholds[2] = 2000;
                        GameCanvas.instance.scoreThresholds[3] = 3000;
                        GameCanvas.instance.scoreThresholds[4] = 6000;
                        show(menuItems[7]);
                        nextState = 1;
                        break;
                    default:
                        break;
                }
            }
            // Choosing any pause row sets returnToLevelSelect, so help or settings opened later
            // return here on back.
            if (u == menuItems[13]) {
                returnToLevelSelect = true;
                switch (value) {
                    // Resuming drops question lists 4, 6 and 9, which confirm preparation
                    // rebuilds, then unpauses the game and hands GameCanvas state 3.
                    case 0:
                        textLists[4] = null;
                        textLists[6] = null;
                        textLists[9] = null;
                        App.saveSettings();
                        if (GameCanvas.game != null) {
                            GameCanvas.game.paused = false;
                            GameCanvas.game.redraw = true;
                        }
                        GameCanvas.nextState = 3;
                        break;
                    case 1:
                        App.saveSettings();
                        // Rows 1, 4 and 5 ask for confirmation first: listIndex 9, 4 or 6 picks
                        // both the question shown and the action menu 19 takes.
                        listIndex = 9;
                        open(menuItems[19], 0);
                        break;
                    case 4:
                        listIndex = 4;
                        open(menuItems[19], 0);
                        break;
                    case 5:
                        listIndex = 6;
                        open(menuItems[19], 0);
                        break;
                    default:
                        break;
                }
            }
            // Row 0 goes back to the pause menu. Row 1 acts on listIndex: 4 opens the main menu
            // and saves the game, 6 exits, and 9 resets the game and resumes with state 3.
            if (u == menuItems[19]) {
                switch (value) {
                    case 0:
                        open(menuItems[13], 0);
                        break;
                    case 1:
                        if (listIndex == 4) {
                            open(menuItems[2], 4);
                            GameCanvas.game.save();
                            break;
                        }
                        if (listIndex == 6) {
                            App.exit();
                            break;
                        }
                        if (listIndex == 9) {
                            if (GameCanvas.game != null)
                                GameCanvas.game.reset();
                            GameCanvas.nextState = 3;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Row 3 opens the language list. Row 4 shows textLists[5] on the message screen, and
            // confirming that message resets progress.
            if (u == menuItems[3]) {
                switch (value) {
                    case 3:
                        show(menuItems[0]);
                        break;
                    case 4:
                        listIndex = 5;
                        show(menuItems[5]);
                        break;
                    default:
                        break;
                }
            }
        }
        if (disp == 3) {
            // Back on the buy screen hands over state 5 with quitRequested false.
            if (u == menuItems[20]) {
                GameCanvas.nextState = 5;
                quitRequested = false;
            }
            if (u == menuItems[6]) {
                if (unsavedChanges)
                    show(menuItems[13]);
                else
                    show(menuItems[2]);
            }
            // Back from the main menu opens the quit dialog without clearing unsavedChanges,
            // unlike main row 7.
            if (u == menuItems[2])
                open(menuItems[6], 4);
            if (u == menuItems[4])
                show(menuItems[2]);
            // Releases the info page texts and images, then returns to the pause menu or the main
            // menu.
            if (u == menuItems[10]) {
                clearTextLines();
                if (returnToLevelSelect)
                    show(menuItems[13]);
                else
                    show(menuItems[2]);
            }
            if (u == menuItems[11])
                show(menuItems[10]);
            // Drops the reset message list and saves before returning the same way.
            if (u == menuItems[3]) {
                textLists[5] = null;
                App.saveSettings();
                if (returnToLevelSelect)
                    show(menuItems[13]);
                else
                    show(menuItems[2]);
            }
            // While no language is known yet, back does nothing on the language list.
            if (u == menuItems[0] && App.language != -1) {
                show(menuItems[3]);
            }
            // Releases the award texts and background image 1. Both sprites are then set to null,
            // so prepareScreenLists loads them again next time.
            if (u == menuItems[17]) {
                try {
                    Resources.unloadAll(new int[]{243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255}, 1);
                    Resources.unload(1, 2);
                    Resources.commit();
                } catch (Exception e) {
                }
                slotSprite = null;
                selectorSprite = null;

                // quitToAwards sets openedFromGame, so after a game, back leads to the game mode
                // menu.
                if (App.openedFromGame)
                    open(menuItems[4], 4);
                else
                    open(menuItems[2], 4);
                // Cleared after the open call, whichever menu it opened.
                showingPlainBackground = false;
            }
            // Leaving stage select restores the figure background.
            if (u == menuItems[14]) {
                showingPlainBackground = false;
                show(menuItems[2]);
            }
            if (u == menuItems[21]) {
                show(menuItems[14]);
            }
            if (u == menuItems[16]) {
                show(menuItems[21]);
            }
            // Lists 0-4, 8 and 9 lead back to the submit menu, and list 5 back to settings.
            if (u == menuItems[5]) {
                switch (listIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        show(menuItems[21]);
                        break;
                    case 5:
                        show(menuItems[3]);
                        break;
                    case 8:
                    case 9:
                        show(menuItems[21]);
                        break;
                    default:
                        break;
                }
            }
            // Drops the marker sprite, which bests preparation creates again, then returns to
            // stage select when online features are off and to the submit menu otherwise.
            if (u == menuItems[18]) {
                markerSprite = null;
                if (!App.onlineEnabled)
                    show(menuItems[14]);
                else
                    show(menuItems[21]);
            }
            // The field is emptied on back. When the prompt was forced, image 1 is released and
            // the main menu follows; otherwise stage select follows.
            if (u == menuItems[15]) {
                App.nameInput.clear();
                App.nameInput.setText("");

                try {
                    if (App.nameRequired && Resources.isLoaded(1)) {
                        Resources.unload(1, 2);
                        Resources.commit();
                    }
                } catch (Exception e) {
                }

                if (App.nameRequired) {
                    show(menuItems[2]);
                    return;
                }
                show(menuItems[14]);
            }
        }
    }

    /**
     * Opens the pause menu at its first row. currentTree is cleared before the open and
     * transitioning cleared after it.
     */
    public static final void openGameMenu(boolean push) {
        currentTree = null;
        select(menuItems[13], 0);
        open(menuItems[13], 0);
        SceneRenderer.transitioning = false;
    }

    /**
     * Leaves the game for the awards screen. openedFromGame makes back from awards open the mode
     * menu.
     */
    public static final void quitToAwards(boolean uiTree) {
        if (GameCanvas.game != null)
            GameCanvas.game = null;
        App.openedFromGame = true;
        App.collectGarbage();
        App.saveSettings();
        currentTree = null;
        open(menuItems[17], 4);
        SceneRenderer.transitioning = false;
    }

    /**
     * Drops the game and opens the main menu, then frees the buy-screen image 116 if it is still
     * loaded.
     */
    public static final void exitToTitle(boolean uiTree) {
        if (GameCanvas.game != null)
            GameCanvas.game = null;
        currentTree = null;
        open(menuItems[2], 0);
        SceneRenderer.transitioning = false;
        if (Resources.isLoaded(116)) {
            Resources.unload(116, 2);
            try {
                Resources.commit();
            } catch (Exception e) {
            }
        }
    }

    /*
     * ---- updateTimers() ----
     * Advances the timed parts of the menus.
     */
    public static final void updateTimers(Vector u) throws Exception {
        // Nothing is built before loadMenu, so the timers wait until menuItems exists.
        if (menuItems == null) {
            return;
        }
        // Start a new title shine every 3 seconds
        if (!flashing && System.currentTimeMillis() - flashStartTime > 3000L) {
            // A new shine starts once 3 s have passed since the last one ended. It enters one
            // shine width left of the logo.
            flashing = true;
            flashOffset = -Resources.getImage(63).getWidth();
        }
        // The splash screen moves on after 3 seconds
        if (u == menuItems[8]) {
            // The first call stamps the time. Once more than 3000 ms have passed, the loading
            // screen opens and the timer resets to 0 for the next use.
            if (pressStartTime == 0L) {
                pressStartTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - pressStartTime > 3000L) {
                introSkipped = true;
                nextState = 0;
                open(menuItems[7], 0);
                pressStartTime = 0L;
            }
        }
        // The intro waits the same 3 s, then opens the main menu.
        if (u == menuItems[9]) {
            if (pressStartTime == 0L) {
                pressStartTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - pressStartTime > 3000L) {
                open(menuItems[2], 4);
                pressStartTime = 0L;
            }
        }
        // The bests screen moves to the next stage every 3 s, wrapping 5 back to 0.
        if (u == menuItems[18]) {
            if (stageStartTime == 0L) {
                stageStartTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - stageStartTime > 3000L) {
                stageIndex++;
                if (stageIndex > 5)
                    stageIndex = 0;
                stageStartTime = System.currentTimeMillis();
            }
        }
        // The name field is updated on every tick while name entry is shown.
        if (u == menuItems[15])
            App.nameInput.update();
    }

    /*
     * ---- drawTransition() ----
     * Draws the background and the panel growing or shrinking while menus change.
     */
    public static final void drawTransition(Graphics g) {
        // The backdrop follows showingPlainBackground, as on the menu background.
        if (!showingPlainBackground) {
            g.drawImage(Resources.getImage(0), 0, 0, 0);
        } else
            g.drawImage(Resources.getImage(1), 0, 0, 0);
        if (Resources.isLoaded(61) && Resources.isLoaded(62)) {
            g.drawImage(Resources.getImage(62), 240 - Resources.getImage(62).getWidth() >> 1, 10, 0);
            g.drawImage(Resources.getImage(61), 240 - Resources.getImage(61).getWidth() >> 1, 10, 0);
        }
        // While transitionFrames is within 6 of frameCount, a bar centred on y 200 is drawn. With
        // d = transitionFrames - (frameCount - 6), its top y is 200 - 5d and its height 10d; d 4
        // gives y 180 and height 40.
        if (SceneRenderer.transitionFrames > frameCount - 6) {
            drawPanel(g,
                    200 - (SceneRenderer.transitionFrames - (frameCount - 6)) * 5,
                    (SceneRenderer.transitionFrames - (frameCount - 6)) * 10, 0, 0);
            return;
        }
        // In the next band, a one-corner-tall strip at y 195 is pinched from both sides by 120 /
        // (transitionFrames - frameCount / 2). With frameCount 20, 14 frames give an inset of 30,
        // and 11 frames give 120, closing it at the centre.
        if (SceneRenderer.transitionFrames <= frameCount - 6
                && SceneRenderer.transitionFrames > frameCount >> 1) {
            int height = Resources.getImage(8).getHeight();
            int inset = 120 / (SceneRenderer.transitionFrames - (frameCount >> 1));
            drawPanel(g, 195, height, inset, inset);
            return;
        }
        // The mirror band below the midpoint uses the distance the other way. The strict
        // comparisons keep both divisors at least 1; with frameCount 20, at 10 frames only the
        // backdrop and logo are drawn.
        if (SceneRenderer.transitionFrames >= 6
                && SceneRenderer.transitionFrames < frameCount >> 1) {
            int height = Resources.getImage(8).getHeight();
            int inset = 120 / ((frameCount >> 1) - SceneRenderer.transitionFrames);
            drawPanel(g, 195, height, inset, inset);
            return;
        }
        // The last 6 frames use the bar again, with d = 6 - transitionFrames.
        if (SceneRenderer.transitionFrames < 6) {
            drawPanel(g,
                    200 - (6 - SceneRenderer.transitionFrames) * 5,
                    (6 - SceneRenderer.transitionFrames) * 10, 0, 0);
        }
    }

    /*
     * ---- prepareScreenLists() ----
     * Loads texts and resources and sets the panel size for the menu being opened.
     */
    public static final void prepareScreenLists() {
        // Every opening starts with no option row recorded.
        highlightKind = -1L;
        // Loads image 116 and picks the buy text, then sets listIndex 10 for SCREEN_BUY.
        if (SceneRenderer.pendingTree == menuItems[20]) {
            App.collectGarbage();
            if (!Resources.isLoaded(116)) {
                Resources.load(116, 2);
                try {
                    Resources.commit();
                } catch (Exception e) {
                }
            }
            listIndex = 10;
            // The new-record text is joined to a "#separator#" line, which SCREEN_BUY skips
            // and uses to switch fonts. hasNewRecord is cleared so this text shows once.
            if (hasNewRecord)
                textLists[10] = TextUtil.wrap(App.normalFont,
                        Resources.getText(266) + '\n' + "#separator#" + '\n' + Resources.getText(267), 220);
            else
                textLists[10] = TextUtil.wrap(App.normalFont, Resources.getText(238), 220);
            // Cleared whichever text was chosen.
            hasNewRecord = false;
        }

        // Panel tops are mostly 10 px above the first-row y given to createMenu (180 here), and 20
        // px tall per counted row.
        if (SceneRenderer.pendingTree == menuItems[21]) {
            panelX = 170;
            panelY = SceneRenderer.rowCount(menuItems[21]) * 20;
        }

        // Reaching the online menu frees the splash and title images 64 and 65, then wraps the
        // online question into slot 8.
        if (SceneRenderer.pendingTree == menuItems[1]) {
            if (Resources.isLoaded(64)) {
                try {
                    Resources.unload(64, 2);
                    Resources.unload(65, 2);
                    Resources.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textLists[8] = TextUtil.wrap(App.normalFont, Resources.getText(157), 220);
            panelX = 170;
            panelY = SceneRenderer.rowCount(menuItems[1]) * 20;
        }

        // Reaching the main menu frees the intro image 66. The panel sits at 110, above rows that
        // start at 120.
        if (SceneRenderer.pendingTree == menuItems[2]) {
            if (Resources.isLoaded(66)) {
                try {
                    Resources.unload(66, 2);
                    Resources.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            panelX = 110;
            panelY = SceneRenderer.rowCount(menuItems[2]) * 20;
        }

        // The language panel follows LANGUAGE_MENU_Y, the same value its rows were built with.
        if (SceneRenderer.pendingTree == menuItems[0]) {
            panelX = MenuData.LANGUAGE_MENU_Y - 10;
            panelY = SceneRenderer.rowCount(menuItems[0]) * 20;
        }

        // Text 264 is loaded only long enough to wrap it into textLists[5].
        if (SceneRenderer.pendingTree == menuItems[3]) {
            try {
                Resources.loadAll(new int[]{264}, 1);
                Resources.commit();
                textLists[5] = TextUtil.wrap(App.normalFont, Resources.getText(264), 220);
                Resources.unloadAll(new int[]{264}, 1);
                Resources.commit();
            } catch (Exception e) {
            }

            // Row 2 is disabled again every time settings open, and selectActive runs after that
            // so the selection can move off it.
            setEnabled(menuItems[3], 2, false);
            selectActive(menuItems[3]);

            panelX = 150;
            panelY = SceneRenderer.rowCount(menuItems[3]) * 20;
        }
        if (SceneRenderer.pendingTree == menuItems[4]) {
            panelX = 130;
            panelY = SceneRenderer.rowCount(menuItems[4]) * 20;
        }

        // Fills the quit question into slot 6, drawn above the quit rows, along with slots 4 and
        // 9.
        if (SceneRenderer.pendingTree == menuItems[6]) {
            textLists[4] = TextUtil.wrap(App.normalFont, Resources.getText(234), 220);
            textLists[6] = TextUtil.wrap(App.normalFont, Resources.getText(200), 220);
            textLists[9] = TextUtil.wrap(App.normalFont, Resources.getText(265), 220);
            panelX = 170;
            panelY = SceneRenderer.rowCount(menuItems[6]) * 20;
        }

        // Switches to the plain background and fills the lists used by the stage-select messages.
        if (SceneRenderer.pendingTree == menuItems[14]) {
            showingPlainBackground = true;
            try {
                Resources.loadAll(new int[]{223, 224, 262, 263, 231, 260, 261}, 1);
                if (!Resources.isLoaded(1))
                    Resources.load(1, 2);
                Resources.commit();

                // listIndex 0-3 map to texts 223, 224, 262 and 263, slot 7 to 231, and 8 and 9 to
                // 260 and 261. This overwrites slot 8 from the online menu and slot 9 from the
                // quit and confirm texts.
                textLists[0] = TextUtil.wrap(App.normalFont, Resources.getText(223), 220);
                textLists[1] = TextUtil.wrap(App.normalFont, Resources.getText(224), 220);
                textLists[2] = TextUtil.wrap(App.normalFont, Resources.getText(262), 220);
                textLists[3] = TextUtil.wrap(App.normalFont, Resources.getText(263), 220);
                textLists[7] = TextUtil.wrap(App.normalFont, Resources.getText(231), 220);
                textLists[8] = TextUtil.wrap(App.normalFont, Resources.getText(260), 220);
                textLists[9] = TextUtil.wrap(App.normalFont, Resources.getText(261), 220);

                Resources.unloadAll(new int[]{223, 224, 262, 263, 231, 260, 261}, 1);
                Resources.commit();
            } catch (Exception e) {
            }
            // The stage rows start at 120, so the panel starts at 110.
            panelX = 110;
            panelY = SceneRenderer.rowCount(menuItems[14]) * 20;
        }

        if (SceneRenderer.pendingTree == menuItems[10]) {
            panelX = 130;
            panelY = SceneRenderer.rowCount(menuItems[10]) * 20;
        }

        // Loads background image 1 if needed; the panel is taller and starts higher when a message
        // is shown.
        if (SceneRenderer.pendingTree == menuItems[15]) {
            try {
                if (!Resources.isLoaded(1))
                    Resources.load(1, 2);
                Resources.commit();
            } catch (Exception e) {
            }
            // Make room for the message if there is one
            if (HighScores.message != null && !HighScores.message.equals(new String(""))) {
                panelX = 100;
                panelY = 130;
            } else {
                panelX = 139;
                panelY = 90;
            }
        }

        // Loads image 1 without checking first, with the list panel from y 100, 160 px tall.
        if (SceneRenderer.pendingTree == menuItems[16]) {
            try {
                Resources.load(1, 2);
                Resources.commit();
            } catch (Exception e) {
            }
            panelX = 100;
            panelY = 160;
        }

        if (SceneRenderer.pendingTree == menuItems[17]) {
            // Skipped while both sprites exist, so the award images load once per visit.
            if (slotSprite == null && selectorSprite == null) {
                showingPlainBackground = true;
                try {
                    Resources.loadAll(new int[]{243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255}, 1);
                    Resources.load(1, 2);
                    Resources.load(12, 2);
                    Resources.load(11, 2);
                    Resources.commit();

                    // 37 px icon frames and 55 by 56 px selector cells; images 12 and 11 are
                    // released after the sprites are made.
                    slotSprite = new Sprite(Resources.getImage(12), 37, 37);
                    selectorSprite = new Sprite(Resources.getImage(11), 55, 56);

                    Resources.unload(12, 2);
                    Resources.unload(11, 2);
                    Resources.commit();
                } catch (Exception e) {
                }
            }
            panelX = 90;
            panelY = 170;
        }

        if (SceneRenderer.pendingTree == menuItems[18]) {
            try {
                Resources.load(57, 2);
                Resources.commit();
                // Marker digits are 8 by 13 px frames, used by TextUtil.drawNumber on the bests
                // screen.
                markerSprite = new Sprite(Resources.getImage(57), 8, 13);
                Resources.unload(57, 2);
                Resources.commit();
            } catch (Exception e) {
            }
            panelX = 135;
            panelY = 80;
        }

        // The pause panel starts at 130 upright and at 70 in the turned layout.
        if (SceneRenderer.pendingTree == menuItems[13]) {
            if (App.orientation == 0) {
                panelX = 130;
                panelY = SceneRenderer.rowCount(menuItems[13]) * 20;
            } else {
                panelX = 70;
                panelY = SceneRenderer.rowCount(menuItems[13]) * 20;
            }
        }
        // The confirm questions are refilled here, because resuming from the pause menu drops
        // them.
        if (SceneRenderer.pendingTree == menuItems[19]) {
            textLists[4] = TextUtil.wrap(App.normalFont, Resources.getText(234), 220);
            textLists[6] = TextUtil.wrap(App.normalFont, Resources.getText(200), 220);
            textLists[9] = TextUtil.wrap(App.normalFont, Resources.getText(265), 220);
            if (App.orientation == 0) {
                panelX = 170;
                panelY = SceneRenderer.rowCount(menuItems[19]) * 20;
            } else {
                panelX = 110;
                panelY = SceneRenderer.rowCount(menuItems[19]) * 20;
            }
        }
        // Resets the frame count and the bar so the loading screen starts empty and runs its
        // fifth-frame setup again.
        if (SceneRenderer.pendingTree == menuItems[7]) {
            animTicks = 0;
            stepCounter = 0;
        }

        if (SceneRenderer.pendingTree == menuItems[5]) {
            // The panel is sized from the message. 5 lines give panelX 200 - 2*16 = 168 and panelY
            // 96, matching the SCREEN_MESSAGE text start. textLists[listIndex] must be filled
            // before menuItems[5] opens.
            int total = textLists[listIndex].size();
            panelX = 200 - (total >> 1) * 16;
            panelY = 16 * (total + 1);
        }
    }

    /*
     * ---- loadInfoText() ----
     * Loads an information page and measures its height.
     */
    public static final void loadInfoText(int infoIndex) {
        // Images 117-137 are the embedded pictures, and 13 is the rule drawn above and below the
        // window.
        try {
            Resources.loadAll(new int[]{117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 126, 127, 128, 129, 130, 131,
                    132, 133, 134, 135, 136, 137, 13}, 2);
            // The page texts are loaded only while no page is held, that is, on the first page
            // after clearTextLines.
            if (infoLines == null)
                Resources.loadAll(new int[]{225, 226, 227, 230, 228, 229, 272}, 1);
            Resources.commit();

            if (infoIndex == 5) {
                // Put the version number into the text
                String template = Resources.getText(225 + infoIndex);

                // Keeps the text before the marker, then "v" and App.version, then the text after
                // the marker. A template without the marker makes substring throw; the catch below
                // prints the exception, and infoLines keeps its previous value.
                String verse = template.substring(0, template.indexOf("#MIDlet-Version#"))
                        + "v" + App.version
                        + template.substring(template.indexOf("#MIDlet-Version#") + "#MIDlet-Version#".length());

                infoLines = TextUtil.wrap(App.normalFont, verse, 220);
            } else if (!App.onlineEnabled && infoIndex == 1) {
                infoLines = TextUtil.wrap(App.normalFont, Resources.getText(272), 220);
            } else {
                // Otherwise page k is text 225 + k.
                infoLines = TextUtil.wrap(App.normalFont, Resources.getText(225 + infoIndex), 220);
            }

            MenuScreen.scrollOffset = 0; // Reset to top of list
            // Calculate the text height
            textHeight = 0;
            // Heights mirror the drawing loop: 20 px per line and the image's height per
            // "#image:N" line. Ten lines and one 60 px image give 260, so scrolling can go down 25
            // px.
            for (int k = 0; k < infoLines.size(); k++) {
                if (infoLines.elementAt(k).toString().startsWith("#image:")) {
                    int imageIndex = Integer.parseInt(infoLines.elementAt(k).toString().substring(7)) - 1;
                    textHeight += Resources.getImage(imageIndex + 117).getHeight();
                } else {
                    textHeight += 20;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Releases what loadInfoText loaded and sets infoLines to null so the next page reloads its
     * texts; failures are swallowed.
     */
    public static final void clearTextLines() {
        try {
            Resources.unloadAll(new int[]{117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 126, 127, 128, 129, 130,
                    131, 132, 133, 134, 135, 136, 137, 13}, 2);
            Resources.unloadAll(new int[]{225, 226, 227, 230, 228, 229, 272}, 1);
            infoLines = null;
            Resources.commit();
        } catch (Exception exception) {
        }
    }

    /**
     * Draws a framed panel whose inner area runs from y to y + height. The top corners and top
     * edge sit one corner height above y, and the bottom edge sits at y + height. leftInset and
     * rightInset pull the left and right sides inward from the 240 px width. Edge images are
     * stamped at every pixel step, so drawing cost grows with panel size.
     */
    public static final void drawPanel(Graphics g, int y, int height, int leftInset, int rightInset) {
        int topY = y - Resources.getImage(8).getHeight();
        // Adding botY to topY cancels the corner height, so offsY below lands on y + height.
        int botY = height + Resources.getImage(8).getHeight();
        // Top corners
        g.drawImage(Resources.getImage(8), leftInset, topY, 0);
        // The top-right corner is flush with the right inset.
        g.drawImage(Resources.getImage(10), 240 - rightInset - Resources.getImage(10).getWidth(), topY, 0);
        // Top and bottom edges
        int startX = Resources.getImage(8).getWidth() + leftInset;
        // Horizontal edges run between the corners, with image 5 stamped once per pixel column on
        // both rows.
        int endX = 240 - Resources.getImage(10).getWidth() - rightInset;
        // offsY works out to y + height. For example y 110 with 8 rows of 20 px puts the bottom
        // edge at 270.
        int offsY = topY + botY;

        for (int k = startX; k < endX; k++) {
            g.drawImage(Resources.getImage(5), k, topY, 0);
            g.drawImage(Resources.getImage(5), k, offsY, 0);
        }

        // Side edges
        endX = 240 - Resources.getImage(6).getWidth() - rightInset;
        // Side edges run from y down to y + height, where the bottom corners start; the right edge
        // is flush with the right inset.
        for (int k = topY + Resources.getImage(8).getHeight(); k < offsY; k++) {
            g.drawImage(Resources.getImage(6), leftInset, k, 0);
            g.drawImage(Resources.getImage(6), endX, k, 0);
        }
        // Bottom corners
        g.drawImage(Resources.getImage(7), leftInset, offsY, 0);
        // Bottom corners sit on the bottom edge row, the right one flush with the right inset.
        g.drawImage(Resources.getImage(9), 240 - Resources.getImage(9).getWidth() - rightInset, offsY, 0);
    }

    /**
     * True only while the info page menu is current.
     */
    public static final boolean isInfoPageOpen() {
        if (currentTree == menuItems[11])
            return true;
        else
            return false;
    }

    public static final void addFilteredItems(Vector menuItems, String filterstr) {
        // Disable the languages the filter does not mention
        if (filterstr != null) {
            // Row k stands for language k, since menu 0's rows were added in LANGUAGE_CODES order.
            // A null filter changes nothing, and the parameter hides the static field of the same
            // name.
            for (int k = 0; k < MenuData.LANGUAGE_CODES.length; k++)
                if (filterstr.indexOf(MenuData.LANGUAGE_CODES[k]) == -1) {
                    SceneRenderer.setEnabled(menuItems, k, false);
                }
        }
    }
}
