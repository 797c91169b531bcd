import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text face in one colour. Its glyph art is missing, so it draws with the device's own Font:
 * the font data (texts 138 and 139 of the language pack) names the style, "bold" or "plain", and
 * a height of 20 or more picks the large size. Anchors: 1 centres on x, 8 ends at x, anything
 * else starts at x; y is the top.
 */
public final class BitmapFont {
    public int height;
    private Font font;
    private int colour;

    public static BitmapFont create(Object fontData, int size, int spacing, int baseline, int colour) {
        BitmapFont bitmapFont = new BitmapFont();
        int style = "bold".equals(fontData) ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
        bitmapFont.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size >= 20 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM);
        bitmapFont.height = bitmapFont.font.getHeight();
        bitmapFont.colour = colour;
        return bitmapFont;
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(colour);
        g.drawString(s, x, y, Graphics.TOP | ((anchor & 1) != 0 ? Graphics.HCENTER : (anchor & 8) != 0 ? Graphics.RIGHT : Graphics.LEFT));
    }

    /** Draws s cut off at width pixels from where it starts. */
    public void drawStringClipped(Graphics g, String s, int x, int y, int anchor, int width) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        int left = (anchor & 1) != 0 ? x - width / 2 : (anchor & 8) != 0 ? x - width : x;
        g.clipRect(left, y, width, height);
        drawString(g, s, x, y, anchor);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /** Returns s drawn on a transparent image of its own size. */
    public Image toImage(String s, int x, int y) {
        int width = Math.max(1, stringWidth(s));
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        drawString(g, s, 0, 0, 0);
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int k = 0; k < rgb.length; k++)
            if ((rgb[k] & 0xFFFFFF) == 0)
                rgb[k] = 0;
        return Image.createRGBImage(rgb, width, height, true);
    }

    public Image createImage(String s, int x, int y, int anchor) {
        return toImage(s, x, y);
    }
}
