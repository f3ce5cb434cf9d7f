import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Displayable;

/**
 * The game loop: both canvases advance one step per paint, so the shown one is repainted every
 * 100 ms. BallBoardCanvas counts its time in tenths of these frames.
 */
final class RepaintTimer extends TimerTask {
    /** Bumped by BallBoardCanvas every tenth board frame. */
    int count;

    private final ShinyDiscoBalls_M2 midlet;

    private final Timer timer = new Timer();

    RepaintTimer(ShinyDiscoBalls_M2 midlet) {
        this.midlet = midlet;
        timer.schedule(this, 0, 100);
    }

    public void run() {
        Displayable shown = midlet.display.getCurrent();
        if (shown == midlet.mainMenu) {
            midlet.mainMenu.requestRepaint();
        } else if (shown == midlet.gameCanvas) {
            midlet.gameCanvas.requestRepaint();
        }
    }

    void stop() {
        timer.cancel();
    }
}
