import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad service's SDK, which is not rebuilt: it shows no ad. showAtEnd, the
 * end-of-session ad, only lets the exit finish, and the MIDlet ends.
 */
public final class VservManager {
    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
