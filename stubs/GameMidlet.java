/*
 * Stand-in for the extras SDK's MIDlet base class, which can't be had here. It keeps the running
 * MIDlet in instance, and onCommand(0, null), the call that opens the extras, shows a plain Alert
 * with the host's message on the host's display for 3 s, then returns to the screen
 * that was shown.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
    public static GameMidlet instance;

    protected GameMidlet() {
        instance = this;
    }

    public void onCommand(int command, Object argument) {
        if (command == 0) {
            Display display = Engine.instance.host.getDisplay();
            Alert alert = new Alert(null, Engine.instance.host.getMessage(), null, null);
            alert.setTimeout(3000);
            display.setCurrent(alert, display.getCurrent());
        }
    }
}
