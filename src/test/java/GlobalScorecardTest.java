/*
 * Runs a local HTTP score server on port 8765 beside the MIDlet and checks both GlobalScorecard
 * screens against what it returns. One test plays a game scoring 9, enters a name, picks a country
 * and waits for the server's ranking on nameForm. It then reads the list back through the main
 * menu's Global Scorecard entry. The other test stops the server to check the error text, and
 * starts it again even if that check fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Submitting a score to the score server and retrieving the global scorecard, with the stand-in server running. */
public class GlobalScorecardTest {
    static ShinyDiscoBalls_M2 midlet;

    static HttpServer server;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        server = ScoreServer.start(8765);
        midlet = Phone.start();
        Phone.toMainMenu();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void submittedScoresComeBackOnTheGlobalScorecard() throws Exception {
        BallBoardCanvas board = Phone.newBoard();
        Phone.playToScorecard(board, 3);
        Phone.press(Canvas.KEY_POUND);
        Phone.waitForScreen(midlet.scoreEntry);
        Phone.enterName("Ann Lee");
        Phone.waitForState(99999);
        // 13 steps right and 3 down on the country picker reach the country that the later
        // assertions expect.
        for (int i = 0; i < 13; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(midlet.nameForm);
        // The answer arrives on another thread, so the test polls for it rather than reading it
        // once.
        Phone.waitFor("the server's answer", () -> shown(midlet.nameForm).contains("rank 1 of 1"));
        assertTrue(shown(midlet.nameForm).contains("Ann Lee 9|New Zealand"));
        Phone.press(Canvas.KEY_POUND);
        Phone.waitForState(2);

        // Entry 4 opens state 24; '#' there returns to the menu without fetching anything.
        Phone.choose(4);
        Phone.waitForState(24);
        Phone.press(Canvas.KEY_POUND);
        Phone.waitForState(2);
        retrieveAndGoBack("1. Ann Lee 9|    New Zealand|");
    }

    @Test
    public void anUnreachableServerIsReportedAndTheMenuStaysReachable() throws Exception {
        server.stop(0);
        try {
            retrieveAndGoBack("The score server|can't be reached.|");
        } finally {
            // Restarted in finally so that any test run after this one still finds a server.
            server = ScoreServer.start(8765);
        }
    }

    /** Global Scorecard on the main menu, then select: what the screen shows, then '#' back. */
    private static void retrieveAndGoBack(String expected) throws Exception {
        Phone.choose(4);
        Phone.waitForState(24);
        // Select on state 24 shows webComments, whose showNotify starts the fetch.
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(midlet.webComments);
        // The whole screen is compared, so an extra or missing line fails too.
        Phone.waitFor(expected, () -> shown(midlet.webComments).equals(expected));
        Phone.press(Canvas.KEY_POUND);
        Phone.waitForState(2);
    }

    /** The lines a global scorecard screen shows, each followed by '|'. */
    private static String shown(GlobalScorecard screen) {
        // Joining every line with '|' turns a multi-line screen into one string that can be
        // compared.
        StringBuilder text = new StringBuilder();
        for (String line : screen.lines) {
            text.append(line).append('|');
        }
        return text.toString();
    }
}
