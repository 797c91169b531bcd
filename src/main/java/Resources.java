import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Holds the game's resources by id. Loads and unloads are queued and carried out by commit().
 * Type 1 is the language pack: the texts and the font data 138 and 139, read from the current
 * language's table /res/CODE.txt, and the images 5 to 10 and 14 to 19. Type 2 holds the common
 * images. Every image is /res/ID.png.
 */
public final class Resources {
    private static final Hashtable items = new Hashtable();
    private static final Vector queue = new Vector();
    private static Hashtable texts; // The current language's table, read on first use
    private static int language = 0;

    public static void load(int id, int type) {
        queue.addElement(new int[]{id, type, 1});
    }

    public static void unload(int id, int type) {
        queue.addElement(new int[]{id, type, 0});
    }

    public static void loadAll(int[] ids, int type) {
        for (int k = 0; k < ids.length; k++)
            load(ids[k], type);
    }

    public static void unloadAll(int[] ids, int type) {
        for (int k = 0; k < ids.length; k++)
            unload(ids[k], type);
    }

    /**
     * Carries out the queued loads and unloads in order. A text id missing from the table is
     * left unloaded.
     */
    public static void commit() throws Exception {
        while (!queue.isEmpty()) {
            int[] op = (int[]) queue.elementAt(0);
            queue.removeElementAt(0);
            Integer key = new Integer(op[0]);
            if (op[2] == 0) {
                items.remove(key);
            } else if (op[1] == 1 && op[0] >= 138) {
                Object text = texts().get(key);
                if (text != null)
                    items.put(key, text);
            } else {
                items.put(key, readImage(op[0]));
            }
        }
    }

    public static boolean isLoaded(int id) {
        return items.containsKey(new Integer(id));
    }

    /** Returns the image with this id, reading it when it is not loaded. */
    public static Image getImage(int id) {
        Object image = items.get(new Integer(id));
        if (image != null)
            return (Image) image;
        try {
            return readImage(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** Makes id another name for the image. */
    public static void setImage(int id, Image image) {
        items.put(new Integer(id), image);
    }

    public static String getText(int id) {
        return (String) items.get(new Integer(id));
    }

    public static Object getFontData(int id) {
        return items.get(new Integer(id));
    }

    public static Object getRGB(int id) {
        return items.get(new Integer(id));
    }

    /** Switches the language pack to a language of MenuData.LANGUAGE_CODES. */
    public static void setLanguage(int pack, int newLanguage) {
        if (newLanguage != language)
            texts = null;
        language = newLanguage;
    }

    private static Image readImage(int id) throws Exception {
        return Image.createImage("/res/" + id + ".png");
    }

    /**
     * Reads the table: one "id=text" line a text, UTF-8, with "\n" standing for a line break.
     */
    private static Hashtable texts() throws Exception {
        if (texts == null) {
            InputStream in = Resources.class.getResourceAsStream("/res/" + MenuData.LANGUAGE_CODES[language] + ".txt");
            Vector lines;
            try {
                lines = TextUtil.split(TextUtil.read(in), '\n');
            } finally {
                in.close();
            }
            Hashtable table = new Hashtable();
            for (int k = 0; k < lines.size(); k++) {
                String line = (String) lines.elementAt(k);
                int equals = line.indexOf('=');
                if (equals > 0)
                    table.put(Integer.valueOf(line.substring(0, equals).trim()), unescape(line.substring(equals + 1)));
            }
            texts = table;
        }
        return texts;
    }

    private static String unescape(String text) {
        StringBuffer out = new StringBuffer();
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            if (c == '\\' && k + 1 < text.length() && text.charAt(k + 1) == 'n') {
                out.append('\n');
                k++;
            } else if (c != '\r') {
                out.append(c);
            }
        }
        return out.toString();
    }
}
