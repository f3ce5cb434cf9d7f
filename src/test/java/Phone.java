import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the game in MicroEmulator without a window, as a player would: by its keys. */
final class Phone {
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    static ShinyDiscoBalls_M2 midlet;

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet the first time, or again after it has ended, with the same record store. */
    static ShinyDiscoBalls_M2 start() throws Exception {
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--appclassloader", "system", "ShinyDiscoBalls_M2"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        midlet = (ShinyDiscoBalls_M2) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    static void press(int keyCode) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        Thread.sleep(150);
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        if (!condition.holds()) {
            throw new AssertionError("timed out waiting for " + what + " (state " + ShinyDiscoBalls_M2.state + ")");
        }
    }

    static void waitForState(int state) throws InterruptedException {
        waitFor("state " + state, () -> ShinyDiscoBalls_M2.state == state);
    }

    static void waitForScreen(Displayable screen) throws InterruptedException {
        waitFor(screen.getClass().getName(), () -> midlet.display.getCurrent() == screen);
    }

    /** Types a name on the score entry and confirms it. */
    static void enterName(String name) {
        midlet.scoreEntry.setString(name);
        midlet.scoreEntry.commandAction(new Command("OK", Command.OK, 1), midlet.scoreEntry);
    }

    /** From the start through the intro to the main menu. */
    static void toMainMenu() throws InterruptedException {
        waitForState(1);
        press(Canvas.KEY_NUM5);
        waitForState(2);
    }

    /** Moves the main menu's highlight to an entry and selects it. */
    static void choose(int entry) throws InterruptedException {
        while (midlet.mainMenu.mainMenuSelection != entry) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the main menu through the story screen to a fresh board. */
    static BallBoardCanvas newBoard() throws InterruptedException {
        choose(0);
        waitForState(20);
        press(FIRE);
        waitForScreen(midlet.gameCanvas);
        return midlet.gameCanvas;
    }

    /** A board that is empty but for the given rows of balls, row 0 at the bottom; 0 leaves a cell empty. */
    static int[][] board(int[][] bottomRows) {
        int[][] grid = new int[13][12];
        for (int row = 0; row < 13; row++) {
            for (int col = 0; col < 12; col++) {
                grid[row][col] = row < bottomRows.length && col < bottomRows[row].length && bottomRows[row][col] > 0 ? bottomRows[row][col] : -1;
            }
        }
        return grid;
    }

    /** Lets the board settle after a selection: growing, dropping, shifting and the move check. */
    static void settle(BallBoardCanvas board) throws InterruptedException {
        Thread.sleep(200);
        waitFor("the board to settle", () -> board.phase == 0 || board.phase == 9 || board.phase == 10);
    }

    /** Plays a board holding one group of the given size to its end and opens the scorecard. */
    static void playToScorecard(BallBoardCanvas board, int groupSize) throws InterruptedException {
        int[] row = new int[12];
        for (int col = 0; col < groupSize; col++) {
            row[col] = 3;
        }
        board.grid = board(new int[][] {row});
        board.cursorRow = 0;
        board.cursorCol = 0;
        press(FIRE);
        settle(board);
        press(FIRE);
        waitFor("the scorecard", () -> board.mode == 1);
    }
}
