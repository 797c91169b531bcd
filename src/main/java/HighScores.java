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
 * with App.pointValues[App.stage] as SCORE when App.sendScore. The reply is plain UTF-8 text.
 * HTTP 200: a first line "RANK SCORE" with the asker's zero-based place and best (-1 and 0 when
 * the name has none), then one line "SCORE NAME" a row, best first, at most 50 rows.
 * HTTP 402: the sent score is refused; the body is the server's message.
 */
public final class HighScores implements Runnable {
    public static final String URL_KEY = "Score-URL";
    public static int status = 200; // 200 ok, 400 no connection or a bad reply, 402 refused
    public static String message;
    public static String playerName;

    public void run() {
        try {
            String url = GameCanvas.instance.getProperty(URL_KEY) + "?table=" + App.stage + "&variant=" + App.variant
                    + "&name=" + encode(playerName == null ? "" : playerName);
            if (App.sendScore)
                url += "&score=" + App.pointValues[App.stage];
            HttpConnection connection = (HttpConnection) Connector.open(url);
            try {
                int code = connection.getResponseCode();
                InputStream in = connection.openInputStream();
                String body;
                try {
                    body = read(in);
                } finally {
                    in.close();
                }
                if (code == 402) {
                    message = body.trim();
                    status = 402;
                } else if (code == 200) {
                    readTable(body);
                    status = 200;
                } else {
                    status = 400;
                }
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            status = 400;
        }
        App.transferDone = true;
    }

    private static void readTable(String body) {
        Vector lines = new Vector();
        int start = 0;
        while (start < body.length()) {
            int end = body.indexOf('\n', start);
            if (end == -1)
                end = body.length();
            if (end > start)
                lines.addElement(body.substring(start, end));
            start = end + 1;
        }
        String first = (String) lines.elementAt(0);
        int space = first.indexOf(' ');
        int rank = Integer.parseInt(first.substring(0, space));
        int best = Integer.parseInt(first.substring(space + 1).trim());
        int count = lines.size() - 1;
        int[] scores = new int[count];
        String[] names = new String[count];
        for (int k = 0; k < count; k++) {
            String line = (String) lines.elementAt(k + 1);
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

    private static String read(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int n; (n = in.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), "UTF-8");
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
