import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;

/**
 * One round. Figures pop up in a 3 x 3 field; the cursor moves with the directions and FIRE
 * catches the figure under it (100 points) or misses. A timed round lasts timeLimit seconds, an
 * untimed one scoreThresholds[0] figures. A figure stays 10000 / pace ms, half as long in
 * hardMode; the pace is speed, plus one for each of scoreThresholds[1..4] the score has reached.
 * Its art is missing, so it draws with Graphics primitives and App's fonts; the alternate round is
 * drawn rotated.
 */
public final class Game {
    public static int mode; // 0 to 5
    public boolean timed;
    public boolean hardMode;
    public short timeLimit;
    public byte speed;
    public int[] scoreThresholds;
    public Image background; // The field as it was when the in-game menu opened
    public boolean backPressed;
    public boolean paused;
    public boolean redraw;

    public int score;
    public int cursor; // Cell 0 to 8, row by row
    public int figure; // The cell of the shown figure, or -1
    public int shown; // Figures shown so far
    public long elapsed; // Round time in ms, counted only while the round is painted
    private long figureTime; // elapsed when the figure appeared
    private long lastTick;
    private Image landscape; // The rotated round draws here first
    private final Random random = new Random();

    public void start() {
        reset();
    }

    public void startAlternate() {
        landscape = Image.createImage(320, 240);
        reset();
    }

    /** Starts the same round over. */
    public void reset() {
        score = 0;
        cursor = 4;
        figure = -1;
        shown = 0;
        elapsed = 0;
        background = null;
        paused = false;
        redraw = true;
    }

    public void stop() {
        paused = true;
        figure = -1;
    }

    public int pace() {
        int pace = speed;
        for (int k = 1; k < 5; k++)
            if (score >= scoreThresholds[k])
                pace++;
        return pace;
    }

    public int figureLife() {
        return hardMode ? 5000 / pace() : 10000 / pace();
    }

    public boolean isOver() {
        return timed ? elapsed >= timeLimit * 1000L : shown >= scoreThresholds[0] && figure == -1;
    }

    /**
     * Advances the round by ms: the shown figure goes once its time is up, and a new one pops up
     * while the round is not over.
     */
    public void advance(long ms) {
        elapsed += ms;
        if (figure != -1 && elapsed - figureTime >= figureLife())
            figure = -1;
        if (figure == -1 && !isOver()) {
            figure = random.nextInt(9);
            figureTime = elapsed;
            shown++;
        }
    }

    public void paintStandard(Graphics g) {
        if (backPressed) {
            // The in-game menu opens over a snapshot of the field
            backPressed = false;
            paused = true;
            background = Image.createImage(240, 320);
            draw(background.getGraphics());
            MenuScreen.openGameMenu(true);
            return;
        }
        long now = System.currentTimeMillis();
        if (redraw) {
            redraw = false;
            lastTick = now;
        }
        if (!paused) {
            advance(now - lastTick);
            lastTick = now;
            if (isOver()) {
                save();
                MenuScreen.quitToAwards(false);
                return;
            }
        }
        draw(g);
    }

    public void paintAlternate(Graphics g) {
        paintStandard(g);
    }

    private void draw(Graphics g) {
        if (landscape == null) {
            drawField(g, 240, 320);
            return;
        }
        drawField(landscape.getGraphics(), 320, 240);
        g.drawRegion(landscape, 0, 0, 320, 240, Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private void drawField(Graphics g, int width, int height) {
        g.setColor(0x102040);
        g.fillRect(0, 0, width, height);
        App.titleFont.drawString(g, "" + score, 8, 8, 4);
        long left = timed ? (timeLimit * 1000L - elapsed + 999) / 1000 : scoreThresholds[0] - shown;
        App.titleFont.drawString(g, "" + Math.max(0, left), width - 8, 8, 8);
        int size = 64;
        int left0 = width - 3 * size >> 1;
        int top0 = height - 3 * size >> 1;
        for (int cell = 0; cell < 9; cell++) {
            int x = left0 + cell % 3 * size;
            int y = top0 + cell / 3 * size;
            g.setColor(0x305080);
            g.fillRect(x + 2, y + 2, size - 4, size - 4);
            if (cell == figure) {
                g.setColor(0xF0C040);
                g.fillArc(x + 12, y + 12, size - 24, size - 24, 0, 360);
            }
            if (cell == cursor) {
                g.setColor(0xFFFFFF);
                g.drawRect(x, y, size - 1, size - 1);
                g.drawRect(x + 1, y + 1, size - 3, size - 3);
            }
        }
    }

    /** Directions move the cursor within the field; FIRE catches or misses. */
    public void keyStandard(int keyCode, int action) {
        if (paused)
            return;
        int column = cursor % 3;
        int row = cursor / 3;
        switch (action) {
            case Canvas.UP:
                row = Math.max(0, row - 1);
                break;
            case Canvas.DOWN:
                row = Math.min(2, row + 1);
                break;
            case Canvas.LEFT:
                column = Math.max(0, column - 1);
                break;
            case Canvas.RIGHT:
                column = Math.min(2, column + 1);
                break;
            case Canvas.FIRE:
                if (figure == cursor && figure != -1) {
                    score += 100;
                    figure = -1;
                    if (GameConstants.MENU_ITEMS[App.menuIndex] == 158) {
                        try {
                            Manager.playTone(84, 60, 80);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    App.runAction(200);
                }
                return;
            default:
                return;
        }
        cursor = row * 3 + column;
    }

    /** The field is drawn turned a quarter clockwise, so the directions turn with it. */
    public void keyAlternate(int keyCode, int action) {
        switch (action) {
            case Canvas.UP:
                action = Canvas.LEFT;
                break;
            case Canvas.DOWN:
                action = Canvas.RIGHT;
                break;
            case Canvas.RIGHT:
                action = Canvas.UP;
                break;
            case Canvas.LEFT:
                action = Canvas.DOWN;
                break;
            default:
                break;
        }
        keyStandard(keyCode, action);
    }

    /**
     * Records the round: the mode's best in App.pointValues, and its awards in App.slotStates,
     * slot 2 * mode at scoreThresholds[2] points and 2 * mode + 1 at scoreThresholds[4].
     */
    public void save() {
        if (score > App.pointValues[mode]) {
            App.pointValues[mode] = score;
            MenuScreen.hasNewRecord = true;
        }
        if (score >= scoreThresholds[2])
            App.slotStates[2 * mode] = 1;
        if (score >= scoreThresholds[4])
            App.slotStates[2 * mode + 1] = 1;
        App.saveSettings();
    }
}
