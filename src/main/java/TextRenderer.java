import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text on its black screens: white in plainFont, yellow in the bold
 * selectedFont for the highlighted item. An anchor of Graphics.TOP | Graphics.LEFT centres the
 * text on x (the menus pass their centre column); any other anchor starts it at x.
 */
final class TextRenderer {
    static Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    static Font selectedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    static void drawText(Graphics g, String text, int x, int y, int anchor) {
        drawText(g, text, x, y, anchor, 0, plainFont);
    }

    /** The sixth argument is 0 in every caller and is not used. */
    static void drawText(Graphics g, String text, int x, int y, int anchor, int unused, Font font) {
        g.setColor(font == selectedFont ? 0xffff00 : 0xffffff);
        g.setFont(font);
        g.drawString(text, x, y, anchor == (Graphics.TOP | Graphics.LEFT)
                ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT);
    }
}
