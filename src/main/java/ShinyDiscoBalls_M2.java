import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet. It builds the menu canvas, the board canvas and the screens around them,
 * reads back the saved statistics and top five, and sets the repaint loop going on the loading
 * screen (state 0).
 */
public final class ShinyDiscoBalls_M2 extends MIDlet {

    /** The menu canvas's screen; BallBoardCanvas sets it too when it hands over to the menu. */
    static int state;

    Display display;

    Font font;

    int screenWidth;

    int screenHeight;

    ShinyDiscoBallsCanvas mainMenu;

    BallBoardCanvas gameCanvas;

    ScoreEntry scoreEntry;

    /** Submits a finished game's score to the global score server. */
    GlobalScorecard nameForm;

    /** Retrieves the global scorecard from the score server. */
    GlobalScorecard webComments;

    RepaintTimer timer;

    Splash splash;

    Player music;

    Player clearPlayer;

    Player movePlayer;

    /** 0 plays the sounds, 1 keeps them off; the menu's Sound entry sets it. */
    int soundMode;

    /** The last name entered, saved with the top five and offered by the name entry. */
    String playerName = "";

    /** The score server's address, from the setting /scoreserver.txt. */
    String scoreServer;

    protected void startApp() {
        display = Display.getDisplay(this);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        splash = new Splash();
        music = createPlayer("/music.wav");
        clearPlayer = createPlayer("/clear.wav");
        movePlayer = createPlayer("/move.wav");
        scoreServer = readSetting("/scoreserver.txt");

        mainMenu = new ShinyDiscoBallsCanvas(this);
        mainMenu.setFullScreenMode(true);
        screenWidth = mainMenu.getWidth();
        screenHeight = mainMenu.getHeight();
        gameCanvas = new BallBoardCanvas(this);
        gameCanvas.setFullScreenMode(true);
        scoreEntry = new ScoreEntry(this);
        nameForm = new GlobalScorecard(this);
        webComments = new GlobalScorecard(this);

        String record = ScoreStore.load(ScoreStore.STATISTICS);
        if (record != null) {
            gameCanvas.loadRecord(record);
        }
        record = ScoreStore.load(ScoreStore.TOP_FIVE);
        if (record != null) {
            mainMenu.parseSaveData(record);
        }
        scoreEntry.setString(playerName);

        state = 0;
        display.setCurrent(mainMenu);
        timer = new RepaintTimer(this);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        timer.stop();
    }

    /** A player for a sound resource, or null where the phone has no sound device. */
    private Player createPlayer(String resource) {
        try {
            Player player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/x-wav");
            player.realize();
            return player;
        } catch (Exception e) {
            // Every start and stop of a missing player is caught where it is called.
            return null;
        }
    }

    private String readSetting(String resource) {
        try {
            InputStream in = getClass().getResourceAsStream(resource);
            StringBuffer text = new StringBuffer();
            for (int c = in.read(); c != -1; c = in.read()) {
                text.append((char) c);
            }
            in.close();
            return text.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
