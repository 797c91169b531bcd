import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
        Vector paragraphs = split(text, '\n');
        for (int k = 0; k < paragraphs.size(); k++) {
            String paragraph = (String) paragraphs.elementAt(k);
            if (paragraph.startsWith("#separator#") || paragraph.startsWith("#image:")) {
                lines.addElement(paragraph);
                continue;
            }
            Vector words = split(paragraph, ' ');
            String line = "";
            for (int w = 0; w < words.size(); w++) {
                String longer = line.length() == 0 ? (String) words.elementAt(w) : line + " " + words.elementAt(w);
                if (line.length() > 0 && font.stringWidth(longer) > width) {
                    lines.addElement(line);
                    line = (String) words.elementAt(w);
                } else {
                    line = longer;
                }
            }
            lines.addElement(line);
        }
        return lines;
    }

    /** The pieces of text between separators; a separator at the very end ends no piece. */
    public static Vector split(String text, char separator) {
        Vector pieces = new Vector();
        int start = 0;
        while (start < text.length() || start == 0) {
            int end = text.indexOf(separator, start);
            if (end == -1)
                end = text.length();
            pieces.addElement(text.substring(start, end));
            start = end + 1;
        }
        return pieces;
    }

    /** Reads the stream to its end as UTF-8 text. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), "UTF-8");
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
