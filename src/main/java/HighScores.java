import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The score client, run as App.transferTask. It asks the score server at the JAD's Score-URL,
 * by HTTP GET, for the table App.stage / App.variant:
 *
 *   URL?table=STAGE&variant=VARIANT&name=NAME[&score=SCORE]
 *
 * with App.pointValues[App.stage] as SCORE when App.sendScore. The server answers HTTP 200 with
 * plain UTF-8 text whose first line is a status. "200": a line "RANK SCORE" with the asker's
 * zero-based place and best (-1 and 0 when the name has none) follows, then one line
 * "SCORE NAME" a row, best first, at most 50 rows. "402": the sent score is refused, and the
 * next line is the server's message.
 */
public final class HighScores implements Runnable {
    public static final String URL_KEY = "Score-URL";
    public static int status = 200; // 200 ok, 400 no connection or a bad reply, 402 refused
    public static String message;
    public static String playerName;

    public void run() {
        App.scoreCount = 0; // Only an ok reply brings a list
        try {
            String url = GameCanvas.instance.getProperty(URL_KEY) + "?table=" + App.stage + "&variant=" + App.variant
                    + "&name=" + encode(playerName == null ? "" : playerName);
            if (App.sendScore)
                url += "&score=" + App.pointValues[App.stage];
            HttpConnection connection = (HttpConnection) Connector.open(url);
            Vector lines;
            try {
                if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                    throw new IOException();
                InputStream in = connection.openInputStream();
                try {
                    lines = TextUtil.split(TextUtil.read(in), '\n');
                } finally {
                    in.close();
                }
            } finally {
                connection.close();
            }
            if ("402".equals(lines.elementAt(0))) {
                message = (String) lines.elementAt(1);
                status = 402;
            } else if ("200".equals(lines.elementAt(0))) {
                readTable(lines);
                status = 200;
            } else {
                status = 400;
            }
        } catch (Exception e) {
            status = 400;
        }
        App.transferDone = true;
    }

    private static void readTable(Vector lines) {
        String first = (String) lines.elementAt(1);
        int space = first.indexOf(' ');
        int rank = Integer.parseInt(first.substring(0, space));
        int best = Integer.parseInt(first.substring(space + 1));
        int count = lines.size() - 2;
        int[] scores = new int[count];
        String[] names = new String[count];
        for (int k = 0; k < count; k++) {
            String line = (String) lines.elementAt(k + 2);
            space = line.indexOf(' ');
            scores[k] = Integer.parseInt(line.substring(0, space));
            names[k] = line.substring(space + 1);
        }
        App.scores = scores;
        App.scoreNames = names;
        App.playerRank = rank;
        App.playerScore = best;
        App.scoreCount = count;
    }

    /** URL-encodes the name's UTF-8 bytes. */
    private static String encode(String s) throws Exception {
        StringBuffer out = new StringBuffer();
        byte[] bytes = s.getBytes("UTF-8");
        for (int k = 0; k < bytes.length; k++) {
            int b = bytes[k] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9'))
                out.append((char) b);
            else
                out.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
        }
        return out.toString();
    }
}
