/**
 * Marks the menu screens. MenuScreen implements it; it holds no members.
 */
public interface ScreenConstants {
}
