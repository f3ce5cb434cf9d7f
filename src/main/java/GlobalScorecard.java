/*
 * Fetches text from the score server over HTTP and shows it one row per line. send builds the
 * request from the MIDlet's server address, shows a placeholder line and starts run on a new
 * thread. run reads the whole body, splits it into lines and repaints; any failure puts a two-line
 * message in its place. addScore sends at once, while a mode 1 screen fetches the list again each
 * time it is shown.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The global scorecard screen. Mode 0 submits a score to the score server (the MIDlet's
 * nameForm), mode 1 retrieves the server's list when shown (its webComments). It shows what came
 * back, up and down scroll it, and '#' returns to the main menu.
 */
final class GlobalScorecard extends Canvas implements Runnable {
    ShinyDiscoBalls_M2 midlet;

    /**
     * 0 sends only through addScore; 1 also fetches the list on every showNotify.
     */
    int mode;

    private String request;

    String[] lines = {};

    /**
     * Index of the top row drawn. Each send resets it to 0, and keyPressed keeps it between 0 and
     * lines.length - 1.
     */
    private int firstLine;

    GlobalScorecard(ShinyDiscoBalls_M2 midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /** Sends the score with the name and the country picked on the score entry. */
    void addScore(int score, String name) {
        mode = 0;
        send("submit?score=" + score + "&name=" + encode(name) + "&country=" + encode(midlet.scoreEntry.country));
    }

    protected void showNotify() {
        if (mode == 1) {
            send("list");
        }
    }

    private void send(String path) {
        // The path is appended to the configured address as it stands, with no separator added.
        request = midlet.scoreServer + path;
        lines = new String[] {"Connecting..."};
        firstLine = 0;
        new Thread(this).start();
    }

    public void run() {
        try {
            HttpConnection connection = (HttpConnection) Connector.open(request);
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                body.write(b);
            }
            in.close();
            connection.close();
            // Decoded as UTF-8 only once the whole body has been read, so a character split across
            // bytes is not broken; this replaces the placeholder line.
            lines = split(new String(body.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            lines = new String[] {"The score server", "can't be reached."};
        }
        repaint();
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        TextRenderer.drawText(g, "Global Scorecard", getWidth() / 2, 10, Graphics.TOP | Graphics.LEFT, 0,
                TextRenderer.selectedFont);
        // At most 15 rows, 11 px apart from y = 35. With firstLine 3, lines[3] to lines[17] are
        // drawn at y 35 to 189.
        for (int i = firstLine; i < lines.length && i < firstLine + 15; i++) {
            TextRenderer.drawText(g, lines[i], 10, 35 + (i - firstLine) * 11, 0);
        }
        TextRenderer.drawText(g, "'#' back", getWidth() / 2, getHeight() - 20, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_POUND) {
            ShinyDiscoBalls_M2.state = 2;
            midlet.display.setCurrent(midlet.mainMenu);
        } else if (getGameAction(keyCode) == UP && firstLine > 0) {
            firstLine--;
        } else if (getGameAction(keyCode) == DOWN && firstLine < lines.length - 1) {
            firstLine++;
        }
        repaint();
    }

    /** Percent-encodes the UTF-8 bytes of a query value, keeping letters and digits. */
    private static String encode(String value) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                char c = (char) (bytes[i] & 0xff);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                    out.append(c);
                } else {
                    // Or-ing with 0x100 forces three hex digits, so substring(1) keeps two with
                    // any leading zero. A space, 0x20, becomes 0x120, then "120", then "%20". The
                    // hex digits come out lowercase.
                    out.append('%').append(Integer.toHexString(0x100 | c).substring(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    private static String[] split(String text) {
        java.util.Vector found = new java.util.Vector();
        int start = 0;
        // Each newline ends one line, so "a\n\nb" gives "a", "", "b".
        for (int end = text.indexOf('\n'); end != -1; end = text.indexOf('\n', start)) {
            found.addElement(text.substring(start, end));
            start = end + 1;
        }
        // A trailing newline adds no empty last line, and empty text gives no lines at all.
        if (start < text.length()) {
            found.addElement(text.substring(start));
        }
        String[] result = new String[found.size()];
        found.copyInto(result);
        return result;
    }
}
