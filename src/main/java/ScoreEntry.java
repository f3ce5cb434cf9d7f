import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The score entry screen: the player types a name, then picks a country on the menu canvas's
 * country picker (state 99999), which ranks the score and leads on.
 */
final class ScoreEntry extends TextBox implements CommandListener {
    ShinyDiscoBalls_M2 midlet;

    String name = "";

    /** The country picked for the score, sent with it to the global score server. */
    String country = "";

    ScoreEntry(ShinyDiscoBalls_M2 midlet) {
        super("Enter your name", "", 10, TextField.ANY);
        this.midlet = midlet;
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    /**
     * Opens the entry for a finished game through the menu canvas's state 13, which reloads the
     * menu art that the screens after the entry draw.
     */
    void open() {
        ShinyDiscoBalls_M2.state = 13;
        midlet.display.setCurrent(midlet.mainMenu);
    }

    public void commandAction(Command command, Displayable displayable) {
        name = getString();
        midlet.playerName = name;
        ShinyDiscoBalls_M2.state = 99999;
        midlet.display.setCurrent(midlet.mainMenu);
    }

    /**
     * Ranks the score parked in slot 5 into the five, where it stands above the scores it ties or
     * beats and the one it pushes out is left in slot 5; then saves the table and offers the
     * player's name the next time.
     */
    void reset() {
        int[] values = midlet.mainMenu.scoreValues;
        String[] names = midlet.mainMenu.scoreNames;
        for (int i = 4; i >= 0 && values[i + 1] >= values[i]; i--) {
            int value = values[i];
            values[i] = values[i + 1];
            values[i + 1] = value;
            String player = names[i];
            names[i] = names[i + 1];
            names[i + 1] = player;
        }
        ScoreStore.save(ScoreStore.TOP_FIVE, names[0] + "@" + values[0] + "/" + names[1] + "*" + values[1]
                + "~" + names[2] + "^" + values[2] + "(" + names[3] + ")" + values[3] + "!" + names[4] + "#"
                + values[4] + "%" + names[5] + "&" + values[5] + "$" + midlet.playerName);
        setString(midlet.playerName);
    }
}
