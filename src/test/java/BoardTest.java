/*
 * Drives one BallBoardCanvas, shared by the whole class, through Phone key presses and asserts on
 * its fields. The class setup starts the MIDlet and opens a board. Before each test the board must
 * be shown and unpaused; it is then reset. Tests plant small grids with Phone.board, let the board
 * settle and check the grid, phase, score and mode. The statistics test ends the MIDlet and starts
 * it again, then reopens a board so that the shared fields stay usable for the tests that follow.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Playing a board: cursor, clearing, game end, pause, the pause menu and the scorecard. */
public class BoardTest {
    static ShinyDiscoBalls_M2 midlet;

    static BallBoardCanvas board;

    @BeforeClass
    public static void startGame() throws Exception {
        midlet = Phone.start();
        Phone.toMainMenu();
        board = Phone.newBoard();
    }

    @Before
    public void onAFreshBoard() throws Exception {
        Phone.waitFor("the board", () -> midlet.display.getCurrent() == board && !board.paused);
        board.resetBoard();
        // Scores that no test game reaches, so the scorecard's select starts a new board.
        Arrays.fill(midlet.mainMenu.scoreValues, 9999);
    }

    @Test
    public void startGameDealsAFreshBoard() {
        // 13 rows of 12 cells, each holding a colour from 1 to 5.
        assertEquals(13, board.grid.length);
        for (int[] row : board.grid) {
            assertEquals(12, row.length);
            for (int ball : row) {
                assertTrue(ball >= 1 && ball <= 5);
            }
        }
        assertEquals(0, board.score);
        assertEquals(0, board.mode);
    }

    @Test
    public void cursorWrapsAtEveryEdgeWithArrowsAndDigits() throws Exception {
        // Each entry gives a key, then the row and column expected after it, starting from row 12,
        // column 0. UP raises the row and wraps from 12 to 0; DOWN and NUM8 lower it and wrap from
        // 0 to 12. Columns wrap between 0 and 11 both ways.
        int[][] moves = {
            {Phone.LEFT, 12, 11}, {Phone.RIGHT, 12, 0}, {Canvas.KEY_NUM4, 12, 11}, {Canvas.KEY_NUM6, 12, 0},
            {Phone.UP, 0, 0}, {Phone.DOWN, 12, 0}, {Canvas.KEY_NUM2, 0, 0}, {Canvas.KEY_NUM8, 12, 0},
            {Canvas.KEY_NUM8, 11, 0}, {Canvas.KEY_NUM6, 11, 1},
        };
        for (int[] move : moves) {
            Phone.press(move[0]);
            assertEquals("row after key " + move[0], move[1], board.cursorRow);
            assertEquals("column after key " + move[0], move[2], board.cursorCol);
        }
    }

    @Test
    public void clearingGrowsTheGroupDropsShiftsAndScores() throws Exception {
        // Rows are given from the bottom up. The 1 at row 0, column 0 joins (1,0), (1,1), (1,2)
        // and, through (1,2), (0,2): five balls.
        board.grid = Phone.board(new int[][] {
            {1, 2, 1, 4, 0, 4, 4},
            {1, 1, 1},
            {5, 3},
        });
        int[][] before = copy(board.grid);
        board.cursorRow = 2;
        board.cursorCol = 0;
        Phone.press(Phone.FIRE);
        Phone.settle(board);
        // The 5 at (2,0) touches only a 1 below it and a 3 beside it.
        assertArrayEquals("a ball with no same-coloured neighbour does nothing", before, board.grid);

        board.cursorRow = 0;
        Phone.press(Canvas.KEY_NUM5);
        Phone.settle(board);
        assertEquals(0, board.phase);
        // Five balls score 25. The same square rule gives 4, 9 and 16 for groups of 2, 3 and 4
        // elsewhere in these tests.
        assertEquals(25, board.score);
        // Column 0's 5 drops to row 0 and column 1's 3 drops onto its 2. The emptied column 2 and
        // the already empty column 4 close up, so the 4s from columns 3, 5 and 6 move to columns 2
        // to 4.
        int[][] after = Phone.board(new int[][] {
            {5, 2, 4, 4, 4},
            {0, 3},
        });
        for (int row = 0; row < 13; row++) {
            for (int col = 0; col < 12; col++) {
                // Only occupancy is compared for empty cells, because an empty cell may hold any
                // non-positive value.
                assertEquals("cell " + row + "," + col, after[row][col] > 0, board.grid[row][col] > 0);
                if (after[row][col] > 0) {
                    assertEquals("cell " + row + "," + col, after[row][col], board.grid[row][col]);
                }
            }
        }
    }

    @Test
    public void noMoveLeftOrAnEmptyBoardEndsTheGame() throws Exception {
        board.grid = Phone.board(new int[][] {{2, 2, 1, 3, 1}});
        board.cursorRow = 0;
        board.cursorCol = 0;
        Phone.press(Phone.FIRE);
        Phone.settle(board);
        // Clearing the 2s leaves 1, 3, 1, which has no two neighbours of the same colour.
        assertEquals(10, board.phase);

        board.resetBoard();
        board.grid = Phone.board(new int[][] {{2, 2}});
        board.totalCleared = 154;
        board.cursorRow = 0;
        Phone.press(Phone.FIRE);
        Phone.settle(board);
        // Clearing the only group empties the board.
        assertEquals(9, board.phase);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the scorecard", () -> board.mode == 1);
        Phone.press(Phone.FIRE);
        // The scores of 9999 keep this game out of the top five, so select on the scorecard deals
        // a new board.
        assertEquals(0, board.mode);
    }

    @Test
    public void poundPausesAndResumesTheSameBoard() throws Exception {
        int[][] grid = board.grid;
        Phone.press(Canvas.KEY_POUND);
        assertTrue(board.paused);
        Phone.press(Phone.LEFT);
        // While paused the LEFT key is ignored; unpaused, it would wrap the cursor to column 11.
        assertEquals(0, board.cursorCol);
        Phone.press(Canvas.KEY_POUND);
        assertFalse(board.paused);
        assertSame(grid, board.grid);
    }

    @Test
    public void starOpensThePauseMenu() throws Exception {
        int[][] grid = board.grid;
        // Pause menu entries used here: 0 resumes, 2 goes to the main menu, 1 goes to the story
        // screen (state 20) for a new board, and 3 exits.
        pauseMenu(0);
        Phone.waitForScreen(board);
        assertSame(grid, board.grid);

        pauseMenu(2);
        Phone.waitForState(2);
        // While a board is suspended, the first main menu entry reads Continue, and choosing it
        // returns to the same grid.
        assertEquals("Continue", midlet.mainMenu.mainMenuItems[0]);
        Phone.choose(0);
        Phone.waitForScreen(board);
        assertSame(grid, board.grid);

        pauseMenu(1);
        Phone.waitForState(20);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(board);
        assertNotSame(grid, board.grid);
    }

    @Test
    public void scorecardStatisticsAreSavedAndOutliveARestart() throws Exception {
        board.gamesPlayed = 0;
        board.highScore = 0;
        board.lowScore = 0;
        board.avgScore = 0;
        // Scores of 4 and then 16: high 16, low 4 and average (4 + 16) / 2 = 10 over 2 games.
        Phone.playToScorecard(board, 2);
        Phone.press(Phone.FIRE);
        assertEquals("a new board", 0, board.mode);
        assertEquals(0, board.score);
        Phone.playToScorecard(board, 4);
        assertEquals(2, board.gamesPlayed);
        assertEquals(16, board.highScore);
        assertEquals(4, board.lowScore);
        assertEquals(10, board.avgScore);

        Phone.press(Canvas.KEY_POUND);
        Phone.waitForScreen(midlet.scoreEntry);
        // '#' on the scorecard leads to the score entry, and by then the statistics record has
        // been saved in its "@high/low*avg~games(time)" layout.
        assertEquals("@16/4*10~2(" + board.totalTime + ")", ScoreStore.load(ScoreStore.STATISTICS));
        int totalTime = board.totalTime;

        // Out through the pause menu's Exit, then the game starts again from the record store.
        midlet.display.setCurrent(board);
        // The score entry is left by showing the board directly, so that the pause menu's Exit can
        // end the MIDlet.
        Phone.waitForScreen(board);
        pauseMenu(3);
        Phone.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
        // A restart keeps the record store, so the statistics are read back rather than starting
        // from zero.
        midlet = Phone.start();
        board = midlet.gameCanvas;
        assertEquals(2, board.gamesPlayed);
        assertEquals(16, board.highScore);
        assertEquals(4, board.lowScore);
        assertEquals(10, board.avgScore);
        assertEquals(totalTime, board.totalTime);
        Phone.toMainMenu();
        Phone.newBoard();
    }

    /** '*' on the board, then an entry of the pause menu. */
    private static void pauseMenu(int entry) throws Exception {
        Phone.press(Canvas.KEY_STAR);
        Phone.waitForState(100);
        // DOWN is pressed until the highlight reaches the entry, so the starting selection does
        // not matter.
        while (midlet.mainMenu.pauseSelection != entry) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    private static int[][] copy(int[][] grid) {
        int[][] copy = new int[grid.length][];
        for (int i = 0; i < grid.length; i++) {
            // Each row is copied so that later in-place changes to the board cannot alter the
            // snapshot.
            copy[i] = grid[i].clone();
        }
        return copy;
    }
}
