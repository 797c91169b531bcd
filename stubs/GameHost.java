/*
 * Stand-in for the extras SDK's host interface, which can't be had here: what the SDK asks of the
 * game. MESSAGES holds the extras screen's text, one entry per language of MenuData.LANGUAGE_CODES.
 */
import javax.microedition.lcdui.Display;

public interface GameHost {
    String[] MESSAGES = {
            "No extras are available at the moment.",
            "Zurzeit sind keine Extras verfügbar.",
            "Aucun bonus n'est disponible pour le moment.",
            "Al momento non ci sono extra disponibili.",
            "No hay extras disponibles por ahora.",
            "Não há extras disponíveis no momento.",
            "Er zijn op dit moment geen extra's beschikbaar."};

    String getMessage();

    String getProperty(String key);

    Display getDisplay();

    void exitGame();

    void openUrl(String url);
}
