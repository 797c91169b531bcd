import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text layout helpers.
 */
public final class TextUtil {
    /**
     * Breaks text into lines no wider than width: at each '\n', and between words. Lines that
     * start with "#separator#" or "#image:" are kept whole.
     */
    public static Vector wrap(BitmapFont font, String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1)
                end = text.length();
            String paragraph = text.substring(start, end);
            if (paragraph.startsWith("#separator#") || paragraph.startsWith("#image:")) {
                lines.addElement(paragraph);
            } else {
                String line = "";
                int wordStart = 0;
                while (wordStart <= paragraph.length()) {
                    int wordEnd = paragraph.indexOf(' ', wordStart);
                    if (wordEnd == -1)
                        wordEnd = paragraph.length();
                    String word = paragraph.substring(wordStart, wordEnd);
                    String longer = line.length() == 0 ? word : line + " " + word;
                    if (line.length() > 0 && font.stringWidth(longer) > width) {
                        lines.addElement(line);
                        line = word;
                    } else {
                        line = longer;
                    }
                    wordStart = wordEnd + 1;
                }
                lines.addElement(line);
            }
            start = end + 1;
        }
        return lines;
    }

    /**
     * Draws value with the digit sprite (frame n shows digit n), its last digit ending at x.
     * Without leadingZeros the digits stop at the highest one that is not zero; at most digits
     * digits are drawn, each spacing pixels apart.
     */
    public static void drawNumber(Graphics g, int x, int y, int value, int digits, Sprite digitSprite, int spacing,
                                  boolean leadingZeros) {
        int step = digitSprite.getWidth() + spacing;
        for (int k = 0; k < digits; k++) {
            if (k > 0 && value == 0 && !leadingZeros)
                return;
            digitSprite.setFrame(value % 10);
            digitSprite.setPosition(x - (k + 1) * step + spacing, y);
            digitSprite.paint(g);
            value /= 10;
        }
    }
}
