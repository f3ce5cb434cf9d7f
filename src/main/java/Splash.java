import javax.microedition.lcdui.Image;

/**
 * The publisher's logo screen. In mode 1 the menu canvas shows the logo (states 8888 and 88888)
 * before the intro and before each new game; mode 0, where no logo is packaged, skips it. frames
 * counts the showings.
 */
final class Splash {
    int mode;

    int frames;

    Image logo;

    Splash() {
        try {
            logo = Image.createImage("/logo.png");
            mode = 1;
        } catch (Exception e) {
            mode = 0;
        }
    }

    /** Drops the logo when the game exits. */
    void cleanup() {
        logo = null;
        mode = 0;
    }
}
