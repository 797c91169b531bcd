/*
 * Stand-in for the extras SDK's engine, which can't be had here: it only holds the host that the
 * game hands it.
 */
public class Engine {
    public static final Engine instance = new Engine();
    public GameHost host;
}
