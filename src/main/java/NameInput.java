import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The player's name field, typed by phone multi-tap: keys 2 to 9 give their letters, pressed
 * again within a second for the next letter of the key; 0 gives a space; LEFT or * deletes.
 */
public final class NameInput {
    private static final String[] LETTERS = {"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
    private static final long TAP_TIME = 1000L;
    private final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private String text = "";
    private int maxLength = 10;
    private int columns = 10;
    private int colour;
    private int x, y;
    private int pendingKey = -1; // The key of the letter still changing, or -1
    private int pendingIndex;
    private long pendingTime;

    public void configure(int maxLength, int columns, int colour) {
        this.maxLength = maxLength;
        this.columns = columns;
        this.colour = colour;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return columns * font.charWidth('W') + 8;
    }

    /** The text, with the letter still being chosen. */
    public String getText() {
        return pendingKey == -1 ? text : text + LETTERS[pendingKey].charAt(pendingIndex);
    }

    public void setText(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void clear() {
        text = "";
        pendingKey = -1;
    }

    public void paint(Graphics g) {
        g.setColor(colour);
        g.drawRect(x, y, getWidth(), font.getHeight() + 4);
        g.setFont(font);
        String shown = getText();
        g.drawString(shown, x + 4, y + 2, Graphics.TOP | Graphics.LEFT);
        // The cursor follows the text
        int cursorX = x + 4 + font.stringWidth(shown);
        g.drawLine(cursorX, y + 2, cursorX, y + font.getHeight() + 1);
    }

    /** Ends a pending letter once its second has passed. */
    public void update() {
        if (pendingKey != -1 && System.currentTimeMillis() - pendingTime > TAP_TIME)
            commit();
    }

    public void handleKey(int keyCode, int action) {
        if (keyCode >= '2' && keyCode <= '9') {
            int key = keyCode - '2';
            if (key == pendingKey && System.currentTimeMillis() - pendingTime <= TAP_TIME) {
                pendingIndex = (pendingIndex + 1) % LETTERS[key].length();
            } else {
                commit();
                if (text.length() >= maxLength)
                    return;
                pendingKey = key;
                pendingIndex = 0;
            }
            pendingTime = System.currentTimeMillis();
        } else if (keyCode == '0') {
            commit();
            if (text.length() < maxLength)
                text += " ";
        } else if (keyCode == '*' || action == 2) {
            if (pendingKey != -1)
                pendingKey = -1;
            else if (text.length() > 0)
                text = text.substring(0, text.length() - 1);
        } else if (action == 8) {
            commit();
        }
    }

    private void commit() {
        text = getText();
        pendingKey = -1;
    }
}
