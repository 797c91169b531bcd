/*
 * Starts the game canvas, holds the static state that the menus, the round and the score client
 * share, and keeps settings, progress and the player's name in record 1 of the "settings"
 * RecordStore. startApp creates the canvas only while GameCanvas.instance is null and shows it on
 * every call. prepareData and saveSettings read and write the record's fields in the same order,
 * so a change to one must be made to the other. resetProgress clears the bests and awards and
 * saves them at once.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet. It starts the canvas and keeps the game's settings, progress and score transfer
 * state; the settings, the player's name, the bests and the awards last in a RecordStore.
 */
public class App extends GameMidlet {
    public static Display display;
    public static String locale;
    public static String version;
    public static int language = -1; // -1 until a language is chosen
    public static byte orientation;
    /**
     * Index 0 is sound on and 1 is off, so the default of 0 starts with sound on.
     */
    public static byte menuIndex; // Sound, GameConstants.MENU_ITEMS
    /**
     * Index 0 is vibration off and 1 is on, so the default of 0 starts with vibration off.
     */
    public static byte levelIndex; // Vibration, GameConstants.LEVEL_ITEMS
    public static boolean trialMode = true;
    public static boolean onlineEnabled;
    public static boolean extrasEnabled;
    public static boolean inGameMenu; // TRUE when the last choice started a round

    public static BitmapFont selectedFont, normalFont, selectedAltFont, normalAltFont, titleFont;
    public static NameInput nameInput = new NameInput();
    public static boolean nameRequired = true;
    public static boolean nameChanged;
    public static boolean openedFromGame;

    public static final String urlKey = "Buy-URL";
    public static String exitUrl;
    public static boolean hasExitUrl;
    public static boolean exitUrlSeen;
    public static final String delayKey = "Delay";
    public static int delay;
    public static final String extrasKey = "Extras-SDK";

    public static int[] pointValues = new int[6]; // Best score per mode
    public static byte[] slotStates = new byte[12]; // Awards

    /**
     * The task sets scoreCount to zero when it starts and sets transferDone when it ends, whether
     * it succeeds or fails.
     */
    public static Runnable transferTask = new HighScores();
    public static boolean transferDone;
    public static boolean confirmTransfer = true;
    public static boolean sendScore;
    public static int scoreCount;
    public static int[] scores;
    public static String[] scoreNames;
    public static int playerRank; // Zero-based, -1 when the player has no score in the table
    public static int playerScore;
    public static int scorePage;
    public static int stage;
    public static int variant;

    private static final String STORE = "settings";

    protected void startApp() {
        if (GameCanvas.instance == null) {
            display = Display.getDisplay(this);
            locale = System.getProperty("microedition.locale");
            version = getAppProperty("MIDlet-Version");
            // Online scores are on whenever the JAD has a Score-URL; extras are on only when
            // Extras-SDK is exactly "on".
            onlineEnabled = getAppProperty(HighScores.URL_KEY) != null;
            extrasEnabled = "on".equals(getAppProperty(extrasKey));
            new GameCanvas(true, this);
        }
        display.setCurrent(GameCanvas.instance);
    }

    protected void pauseApp() {
        pause();
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.exited = true;
    }

    public static void quit() {
        GameCanvas.exited = true;
        instance.notifyDestroyed();
    }

    public static void exit() {
        quit();
    }

    /** Sends a running round to its in-game menu. */
    public static void pause() {
        // This acts only while GameCanvas.currentState is 3 and a round exists. On its next paint,
        // Game.paintStandard takes a snapshot of the field and opens the in-game menu.
        if (GameCanvas.currentState == 3 && GameCanvas.game != null)
            GameCanvas.game.backPressed = true;
    }

    public static void collectGarbage() {
        System.gc();
    }

    public static void setInGameMenu(boolean flag) {
        inGameMenu = flag;
    }

    /** Plays a short tone when sound goes on; a failure to play is ignored. */
    public static void toggleOption(boolean on) {
        if (on) {
            try {
                // Plays MIDI note 72 for 100 ms at volume 80.
                Manager.playTone(72, 100, 80);
            } catch (Exception e) {
            }
        }
    }

    /** Vibrates for ms milliseconds while vibration is on. */
    public static void runAction(int ms) {
        // Vibrates only when levelIndex is 1, which maps to text 161.
        if (GameConstants.LEVEL_ITEMS[levelIndex] == 161)
            display.vibrate(ms);
    }

    public static void resetProgress() {
        // The new arrays must keep the sizes that prepareData reads back: 6 ints and 12 bytes.
        pointValues = new int[6];
        slotStates = new byte[12];
        saveSettings();
    }

    /** Reads what saveSettings wrote; with no saved data everything keeps its default. */
    public static void prepareData() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                // The record holds an int, three bytes, a UTF name with a 2-byte length, a
                // boolean, six ints and twelve bytes. That is 46 bytes plus the name, so a
                // five-letter ASCII name gives 51 bytes.
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    language = in.readInt();
                    menuIndex = in.readByte();
                    levelIndex = in.readByte();
                    orientation = in.readByte();
                    String name = in.readUTF();
                    // An empty saved name stands for no name and reads back as null.
                    HighScores.playerName = name.length() > 0 ? name : null;
                    nameChanged = in.readBoolean();
                    for (int k = 0; k < pointValues.length; k++)
                        pointValues[k] = in.readInt();
                    // A record that is too short throws an exception, which is swallowed. Fields
                    // read before that point keep their loaded values; later ones keep whatever
                    // they held before.
                    in.readFully(slotStates);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        // This runs even when reading fails, so a missing name still asks the player for one.
        nameRequired = HighScores.playerName == null;
    }

    public static void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The order of these writes must match the reads in prepareData.
            out.writeInt(language);
            out.writeByte(menuIndex);
            out.writeByte(levelIndex);
            out.writeByte(orientation);
            out.writeUTF(HighScores.playerName == null ? "" : HighScores.playerName);
            out.writeBoolean(nameChanged);
            for (int k = 0; k < pointValues.length; k++)
                out.writeInt(pointValues[k]);
            out.write(slotStates);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                // Record ids start at 1. The first save adds record 1, and later saves overwrite
                // it.
                if (store.getNumRecords() > 0)
                    store.setRecord(1, data, 0, data.length);
                else
                    store.addRecord(data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
