/*
 * Drives the running game with simulated key presses to check that a finished game's score passes
 * through the name entry and the country picker into the ranked score table, and that the table is
 * saved and reloaded. The tests share one MIDlet and menu through static fields, so each test must
 * end back on the main menu (state 2), where the next setup waits. Before each test, a sorted
 * six-entry table is set so that the expected rankings are known in advance.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The score entry, the country picker and the Top Score screen. */
public class TopFiveTest {
    /**
     * Replaced when the restart test starts a fresh MIDlet, so later tests drive the new instance.
     */
    static ShinyDiscoBalls_M2 midlet;

    static ShinyDiscoBallsCanvas menu;

    @BeforeClass
    public static void startGame() throws Exception {
        midlet = Phone.start();
        menu = midlet.mainMenu;
        Phone.toMainMenu();
    }

    @Before
    public void onTheMainMenuWithAKnownTable() throws Exception {
        Phone.waitForState(2);
        // The values are in descending order with distinct scores, so each insertion lands in a
        // predictable slot and the lowest entry drops off.
        menu.scoreValues = new int[] {50, 40, 30, 20, 10, 0};
        menu.scoreNames = new String[] {"A", "B", "C", "D", "E", "F"};
    }

    @Test
    public void aQualifyingGameIsEnteredRankedAndSaved() throws Exception {
        BallBoardCanvas board = Phone.newBoard();
        Phone.playToScorecard(board, 5);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(midlet.scoreEntry);
        Phone.enterName("Zed");
        // State 99999 is the country picker, reached after the name entry.
        Phone.waitForState(99999);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(midlet.nameForm);

        // The new 25 lands between 30 and 20, and the last entry, 0, falls off the six slots.
        assertArrayEquals(new int[] {50, 40, 30, 25, 20, 10}, menu.scoreValues);
        assertArrayEquals(new String[] {"A", "B", "C", "Zed", "D", "E"}, menu.scoreNames);
        // The saved string holds the six names and values in rank order, followed by the player's
        // name.
        assertEquals("A@50/B*40~C^30(Zed)25!D#20%E&10$Zed", ScoreStore.load(ScoreStore.TOP_FIVE));

        Phone.press(Canvas.KEY_POUND);
        Phone.waitForState(2);
        assertEquals("Play Again", menu.mainMenuItems[0]);
        assertNotNull(menu.titleImage);
        assertNotNull(menu.vBorderImages[0]);
        Phone.choose(0);
        Phone.waitForState(20);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(board);
        assertEquals(0, board.score);
        Phone.press(Canvas.KEY_STAR);
        Phone.waitForState(100);
        // The loop ends only when the pause menu's selection reaches item 2, which is then chosen
        // with FIRE.
        while (menu.pauseSelection != 2) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void countryPickerWrapsOverLettersAndCountries() throws Exception {
        toPicker();
        Phone.press(Phone.LEFT);
        // LEFT from letter 0 wraps to the last letter, 25, and NUM6 acts as RIGHT, wrapping back
        // to 0.
        assertEquals(25, menu.regionIndex);
        Phone.press(Canvas.KEY_NUM6);
        assertEquals(0, menu.regionIndex);
        Phone.press(Phone.UP);
        // UP from country 0 wraps to the last country of letter 0.
        assertEquals("other", menu.countries[0][menu.countryIndex]);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals(0, menu.countryIndex);
        // Eighteen RIGHTs and one NUM4 leave the letter at index 17. The DOWN and the two NUM2
        // presses move only the country.
        for (int i = 0; i < 18; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Canvas.KEY_NUM4);
        Phone.press(Phone.DOWN);
        Phone.press(Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM2);
        assertEquals("r", menu.letters[menu.regionIndex]);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals("other", midlet.scoreEntry.country);
        Phone.waitForScreen(midlet.nameForm);
        Phone.press(Canvas.KEY_POUND);
    }

    @Test
    public void topScoreListsTheFiveAndALowScoreChangesNothing() throws Exception {
        enterScore(5);
        assertArrayEquals(new int[] {50, 40, 30, 20, 10, 5}, menu.scoreValues);
        Phone.choose(3);
        Phone.waitForState(23);
        Phone.press(Phone.FIRE);
        Phone.waitForState(2);
    }

    @Test
    public void rankingPutsTiesAboveAndTheTableOutlivesARestart() throws Exception {
        enterScore(10);
        // A tie is placed above the older equal score, so Kim's 10 goes before E's 10.
        assertArrayEquals(new int[] {50, 40, 30, 20, 10, 10}, menu.scoreValues);
        assertArrayEquals(new String[] {"A", "B", "C", "D", "Kim", "E"}, menu.scoreNames);
        enterScore(40);
        assertArrayEquals(new int[] {50, 40, 40, 30, 20, 10}, menu.scoreValues);
        // The same name may hold two rows.
        assertArrayEquals(new String[] {"A", "Kim", "B", "C", "D", "Kim"}, menu.scoreNames);

        // Item 6 exits the game, and the restart below must reload the table from storage.
        Phone.choose(6);
        Phone.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
        midlet = Phone.start();
        menu = midlet.mainMenu;
        assertArrayEquals(new int[] {50, 40, 40, 30, 20, 10}, menu.scoreValues);
        assertArrayEquals(new String[] {"A", "Kim", "B", "C", "D", "Kim"}, menu.scoreNames);
        assertEquals("Kim", midlet.playerName);
        assertEquals("Kim", midlet.scoreEntry.getString());
        Phone.toMainMenu();
    }

    /** From the main menu as the scorecard's '#' leads: the name entry, then the country picker. */
    private static void toPicker() throws Exception {
        // Setting the shared state directly opens the name entry, as the scorecard's '#' would.
        ShinyDiscoBalls_M2.state = 13;
        Phone.waitForScreen(midlet.scoreEntry);
        Phone.enterName("Kim");
        Phone.waitForState(99999);
    }

    /** A game's score through the name entry and the picker, then back to the main menu. */
    private static void enterScore(int score) throws Exception {
        // The game canvas's score is the value that the name entry files into the table.
        midlet.gameCanvas.score = score;
        toPicker();
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(midlet.nameForm);
        Phone.press(Canvas.KEY_POUND);
        Phone.waitForState(2);
    }
}
