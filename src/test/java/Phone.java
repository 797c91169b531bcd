import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless runner, in this JVM, and drives it through
 * GameCanvas's own key and paint methods, as the phone would.
 */
final class Phone {
    static Graphics screen;

    /** Starts the MIDlet from game.jad with an empty record store. */
    static void start() throws Exception {
        Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory", "--resizableDevice", "240", "320",
                "--propertiesjad", "game.jad", "App"});
        for (int k = 0; GameCanvas.instance == null && k < 500; k++)
            Thread.sleep(10);
        screen = Image.createImage(240, 320).getGraphics();
        // Ending the MIDlet would end this JVM too
        Field exit = MIDletBridge.getMicroEmulator().getClass().getDeclaredField("exitOnMIDletDestroy");
        exit.setAccessible(true);
        exit.setBoolean(MIDletBridge.getMicroEmulator(), false);
    }

    /** Starts the MIDlet and leaves the sound prompt for the main menu. */
    static void toMainMenu() throws Exception {
        start();
        waitFor(1, 15000);
        key(-5);
        waitFor(2, 10000);
    }

    /**
     * Runs a call on the phone's event thread, which makes the phone's own paints and key calls,
     * so that no two of them overlap, and waits for it. An ended MIDlet takes no more calls.
     */
    static void onPhone(Runnable call) throws Exception {
        if (GameCanvas.exited)
            return;
        CountDownLatch done = new CountDownLatch(1);
        App.display.callSerially(() -> {
            try {
                call.run();
            } finally {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Paints n frames, about 20 ms apart. */
    static void frames(int n) throws Exception {
        for (int k = 0; k < n; k++) {
            onPhone(() -> GameCanvas.instance.paint(screen));
            Thread.sleep(20);
        }
    }

    static void key(int keyCode) throws Exception {
        onPhone(() -> GameCanvas.instance.keyPressed(keyCode));
        frames(2);
        onPhone(() -> GameCanvas.instance.keyReleased(keyCode));
        frames(2);
    }

    static void keys(int... codes) throws Exception {
        for (int code : codes)
            key(code);
    }

    /** Paints until the menu is shown and its transition is over; fails after ms. */
    static void waitFor(int menu, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (MenuScreen.menuItems == null || SceneRenderer.currentTree != MenuScreen.menuItems[menu] || SceneRenderer.pendingTree != null || SceneRenderer.transitionFrames > 0
                || GameCanvas.currentState != 1) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("menu " + menu + " not shown; at " + index(SceneRenderer.currentTree) + " row " + SceneRenderer.selectedIndex + " state " + GameCanvas.currentState + " frames " + SceneRenderer.transitionFrames);
            frames(1);
        }
        frames(2);
    }

    static int index(Vector menu) {
        for (int k = 0; MenuScreen.menuItems != null && k < MenuScreen.menuItems.length; k++)
            if (MenuScreen.menuItems[k] == menu)
                return k;
        return -1;
    }
}
