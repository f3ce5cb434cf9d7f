/*
 * Checks the start-up sequence and the main menu's own entries by pressing keys through Phone. The
 * class setup starts the MIDlet, waits for the logo state 8888 and then goes through the intro.
 * Before each test the menu must be back at state 2 with the first entry highlighted. The exit
 * test ends the MIDlet and starts a new one, so that later tests still find a main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the intro and the main menu's own screens. */
public class MenuTest {
    static ShinyDiscoBalls_M2 midlet;

    @BeforeClass
    public static void startGame() throws Exception {
        midlet = Phone.start();
        Phone.waitForState(8888);
        Phone.toMainMenu();
    }

    @Before
    public void onTheFirstEntry() throws Exception {
        Phone.waitForState(2);
        while (midlet.mainMenu.mainMenuSelection != 0) {
            Phone.press(Phone.DOWN);
        }
    }

    @Test
    public void introLeadsToTheMainMenuWithItsArt() {
        // Seven entries: indexes 0 to 6, with 6 the last, as the wrap test expects.
        assertEquals(7, midlet.mainMenu.mainMenuItems.length);
        assertEquals("Start Game", midlet.mainMenu.mainMenuItems[0]);
        // After the intro its image is released, while the menu's own art is loaded.
        assertNull(midlet.mainMenu.introImage);
        assertNotNull(midlet.mainMenu.titleImage);
        assertNotNull(midlet.mainMenu.hBorderImages[1]);
    }

    @Test
    public void highlightWrapsAtBothEnds() throws Exception {
        int[][] keys = {{Phone.UP, Phone.DOWN}, {Canvas.KEY_NUM2, Canvas.KEY_NUM8}};
        for (int[] upDown : keys) {
            Phone.press(upDown[0]);
            // UP from entry 0 wraps to 6, and DOWN from 6 wraps back to 0. The final press in each
            // round returns the highlight from 1 to 0, so the digit keys start from the same
            // place.
            assertEquals(6, midlet.mainMenu.mainMenuSelection);
            Phone.press(upDown[1]);
            assertEquals(0, midlet.mainMenu.mainMenuSelection);
            Phone.press(upDown[1]);
            assertEquals(1, midlet.mainMenu.mainMenuSelection);
            Phone.press(upDown[0]);
        }
    }

    @Test
    public void instructionsAndAboutShowTheirTextAndReturn() throws Exception {
        Phone.choose(1);
        // Entry 1 opens the instructions in state 21; DOWN scrolls them, and NUM5 acts as select
        // and returns to the menu.
        Phone.waitFor("the instructions", () -> ShinyDiscoBalls_M2.state == 21
                && midlet.mainMenu.textLines[2].equals("Remove 2 or more"));
        Phone.press(Phone.DOWN);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitForState(2);
        // Entry 5 opens the about text in state 25.
        Phone.choose(5);
        Phone.waitFor("the about text", () -> ShinyDiscoBalls_M2.state == 25
                && midlet.mainMenu.textLines[10].equals("Get Hooked!"));
        Phone.press(Phone.FIRE);
        Phone.waitForState(2);
    }

    @Test
    public void soundEntryFlipsTheSettingTheBoardReads() throws Exception {
        Phone.choose(2);
        assertEquals("Sound Off", midlet.mainMenu.mainMenuItems[2]);
        assertEquals(1, midlet.soundMode);
        // Pressing select again turns the sound back on, so later tests play with soundMode 0.
        Phone.press(Canvas.KEY_NUM5);
        assertEquals("Sound On", midlet.mainMenu.mainMenuItems[2]);
        assertEquals(0, midlet.soundMode);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.choose(6);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Ending the MIDlet drops the splash logo.
        assertNull(midlet.splash.logo);
        int frame = midlet.mainMenu.frameTick;
        // 400 ms covers four 100 ms timer periods, so an unchanged frameTick means no repaint ran.
        Thread.sleep(400);
        assertEquals("the repaint loop has stopped", frame, midlet.mainMenu.frameTick);
        // A fresh start lets any test run after this one find a main menu.
        midlet = Phone.start();
        Phone.toMainMenu();
    }
}
