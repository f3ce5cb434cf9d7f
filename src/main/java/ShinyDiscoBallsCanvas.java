/*
 * Draws and drives the menu side of a MIDP game from one canvas whose paint method switches on the
 * shared static ShinyDiscoBalls_M2.state. It draws the splash, intro, main menu, pause menu, text
 * pages, top scores and a country picker, and it also runs one-shot transitions that load images
 * and move on to another state. keyPressed and handleSelect change that same state, along with the
 * menu, page and country indices that paint reads on the next frame, and they hand the display to
 * the midlet's other screens. Image fields are loaded in the constructor, freed by releaseImages
 * and reloaded by loadGameImages, so any state that draws the borders or title needs
 * loadGameImages to have run first. parseSaveData fills the six score slots from one delimited
 * string.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class ShinyDiscoBallsCanvas extends GameCanvas {

    /**
     * The owning midlet, read for screen size, font, music, splash data, the other screens and the
     * display used to switch between them.
     */
    ShinyDiscoBalls_M2 midlet;

    int counter;

    /**
     * Number of pages in the text that drawPagedText drew last; it is recomputed on every call.
     */
    int pageCount;

    /**
     * Incremented once per paint call; its remainders by 2, 3 and 4 pace the border flicker, the
     * ball cycle and the dancer animation.
     */
    int frameTick;

    /**
     * Dancer frame, toggled between 0 and 1 on every fourth frame to pick manImages[0] or
     * manImages[1].
     */
    int animFrame;

    /**
     * Index into ballImages on the intro, cycled from 0 to 4 on every third frame.
     */
    int itemFrame;

    /**
     * Border image index: 0 on even frames and 1 on odd ones, so the two border images alternate
     * every frame.
     */
    int bobFrame;

    /**
     * Drawn centred in splash state 0 and dropped on the first main menu frame.
     */
    Image loadingImage;

    /**
     * Drawn on the intro and in states 9 and 10; states 17 and 18 load it again after the menu has
     * dropped it.
     */
    Image introImage;

  /**
   * Bottom banner for the game description and the country picker; releaseImages does not clear
   * it.
   */
  Image footerImage;

  Image titleImage;

  /**
   * Two dancer frames, loaded in the constructor and again by loadGameImages.
   */
  Image[] manImages;

  /**
   * Five ball frames used only on the intro; loadGameImages does not reload them.
   */
  Image[] ballImages;

  /**
   * Pair of images drawn at the top and bottom edges; only loadGameImages fills this array.
   */
  Image[] hBorderImages;

  /**
   * Pair of images drawn down the left and right edges, from y=8; only loadGameImages fills this
   * array.
   */
  Image[] vBorderImages;

    /**
     * Current page of paged text, 1-based once drawPagedText clamps it; handleSelect resets it to
     * 0, and the next draw raises that to page 1.
     */
    public int pageIndex;

    /**
     * Cleared to 0 whenever the main menu is drawn.
     */
    public int hintFlag;

    /**
     * Splash progress counter: it grows by 2 in state 0 and by 5 in the logo states and is reset
     * at 120. Both steps reach 120 exactly from 0 (60 × 2, 24 × 5), so the byte never passes 127.
     */
    byte progressWidth;

    /**
     * While true, the arrow and select keys are ignored.
     */
    boolean inputLocked;

    /**
     * Set when a score may be entered; in the country picker it decides between the name form and
     * the main menu.
     */
    boolean highScoreEntry;

    /**
     * True after state 15 turns the first menu item into "Continue"; state 20 then goes straight
     * back to the game instead of showing the description.
     */
    boolean continuing;

    /**
     * Slots 0 to 4 hold the top five names shown in state 23, and slot 5 holds the latest name;
     * parseSaveData overwrites all six.
     */
    String[] scoreNames =
    {"A","B","C","D","E","F"};

    /**
     * Scores parallel to scoreNames: slots 0 to 4 are the top five and slot 5 is the latest score.
     */
    int[] scoreValues =
    {0,0,0,0,0,0};

    /**
     * The label at index 0 switches among "Start Game", "Play Again" and "Continue", and
     * handleSelect reads it to decide what the first item does. The label at index 2 is rewritten
     * by the sound toggle and doubles as the sound setting. Every other index maps to state 20
     * plus the index.
     */
    String[] mainMenuItems =
            {
                    "Start Game",
                    "Instructions",
                    "Sound On",
                    "Top Score",
                    "Global Scorecard",
                    "About Zenplay",
                    "Exit"
            };

    /**
     * Pause menu; handleSelect maps positions 0 to 3 to continue, new game, main menu and exit.
     */
    String[] pauseMenuItems =
    {
        "Continue",
        "New Game",
        "Main Menu",
        "Exit"
    };

    /**
     * Twenty-six rows, one per entry of letters and in the same order, so regionIndex picks both
     * the highlighted letter and the row. Every row ends with "other", and the rows for W and X
     * hold only that entry.
     */
    String[][] countries = new String[][]
    {
    {"Algeria",
    "Argentina",
    "Armenia",
    "Australia",
    "Austria",
    "Azerbaijan",
    "other"},

    {
      "Bahrain",
        "Bangladesh",
        "Belgium",
        "Bolivia",
        "Bosnia",
       "Botswana",
        "Brazil",
        "Brunei",
        "Bulgaria",
       "other"
    },

    {
      "Cambodia",
       "Canada",
        "Chile",
        "China",
        "Colombia",
        "Croatia",
        "Cuba",
        "Cyprus",
        "Czech Republic",
       "other"
    },

    {
      "Denmark",
       "other"
    },

    {
      "Ecuador",
        "Egypt",
        "Estonia",
        "Ethiopia",
       "other"
    },

    {
      "Finland",
        "France",
       "other"
    },

    {
      "Germany",
        "Ghana",
        "Greece",
       "other"
    },

    {
      "Hong Kong",
        "Hungary",
       "other"
    },
    {
      "India",
        "Indonesia",
        "Iran",
        "Ireland",
        "Israel",
        "Italy",
       "other"
    },
    {
      "Jamaica",
        "Japan",
        "Jordan",
       "other"
    },
            {
              "Kazakhstan",
                "Kenya",
                "Kuwait",
               "other"
            },
            			{
              "Latvia",
                "Lebanon",
                "Libya",
                "Lithuania",
               "other"
            },
            {
              "Macao",
                "Macedonia",
                "Malaysia",
                "Mauritius",
                "Mexico",
                "Morocco",
               "other"
            },
            {
              "Namibia",
                "Nepal",
                "Netherlands",
                "New Zealand",
                "Nigeria",
                "Norway",
               "other"
            },
            {
              "Oman",
               "other"
            },
            {
              "Pakistan",
                "Paraguay",
                "Peru",
                "Philippines",
                "Poland",
                "Portugal",
               "other"
            },
            {
              "Qatar",
               "other"
            },
            {
              "Romania",
                "Russia",
               "other"
            },
            {
             "Saudi Arabia",
                "Serbia",
                "Singapore",
                "Slovakia",
                "Slovenia",
                "South Africa",
                "Spain",
                "Sri Lanka",
                "Sweden",
                "Switzerland",
                "Syria",
               "other"
            },
            {
              "Taiwan",
                "Tanzania",
                "Thailand",
                "Turkey",
               "other"
            },

            {
             "Uganda",
                "Ukraine",
                "United Arab Emirates",
                "United Kingdom",
                "United States",
                "Uruguay",
               "other"
            },

            {
             "Venezuela",
                "Vietnam",
               "other"
            },

            {
             "other"
            },
            {
             "other"
            },
            {
             "Yemen",
               "other"
            },
            {
             "Zambia",
             "Zimbabwe",
               "other"
            }
    };

    /**
     * Highlighted main menu row, 0 to 6, wrapped at both ends by the up and down keys.
     */
    int mainMenuSelection;

    /**
     * Highlighted pause menu row, 0 to 3; state 15 resets it to 0.
     */
    int pauseSelection;

    /**
     * Set to 0 by the transition states and to 2 whenever play resumes on the game canvas; state
     * 23 draws the score table only while it is 0.
     */
    int subMenuMode;

    /**
     * Letter strip of the country picker, index-aligned with the rows of countries.
     */
    String[] letters =
   {
    "a",
    "b",
    "c",
    "d",
    "e",
    "f",
    "g",
    "h",
    "i",
    "j",
    "k",
    "l",
    "m",
    "n",
    "o",
    "p",
   "q",
    "r",
    "s",
    "t",
    "u",
    "v",
    "w",
    "x",
    "y",
    "z"
    };

  /**
   * Lines of the text page on show, rebuilt on each frame of states 20, 21, 24 and 25 before
   * drawPagedText reads them.
   */
  String[] textLines;

  /**
   * Chosen letter row in countries, 0 to 25, wrapped by the left and right keys in state 99999.
   */
  int regionIndex;

  /**
   * Chosen entry within countries[regionIndex]; every left or right press resets it to 0, so it
   * stays inside the new row.
   */
  int countryIndex;


    /**
     * Static; state 26 rebuilds it with the labels for the end-of-session ad before passing it to
     * the ad manager.
     */
    static Hashtable configHashTable;

    /**
     * Loads the intro, splash, footer and title images plus two dancer frames and five ball frames
     * for the splash and intro states; the border arrays stay null until loadGameImages runs. All
     * loads share one try, so one missing resource stops the rest and leaves the later fields
     * null, with only a stack trace printed.
     */
    public ShinyDiscoBallsCanvas(ShinyDiscoBalls_M2 midlet) {
        // Passing false leaves key events unsuppressed, so presses reach keyPressed.
        super(false);
        this.midlet = midlet;

        try {
            introImage = Image.createImage("/intro.png");
            loadingImage = Image.createImage("/loading.png");
            footerImage = Image.createImage("/p.png");
            titleImage = Image.createImage("/mtitle.png");
            manImages = new Image[2];
            ballImages = new Image[5];
            // File names are built from the index: man0.png and man1.png here, and it0.png to
            // it4.png below.
            for (int i = 0; i < manImages.length; i++)
                manImages[i] = Image.createImage("/man" + i + ".png");

            for (int i = 0; i < ballImages.length; i++)
                ballImages[i] = Image.createImage("/it" + i + ".png");


        } catch (Exception e) {
        e.printStackTrace();
        }

    }

    /**
     * Drops the references to every image except footerImage and asks for garbage collection.
     * States 9999 and 11112 call loadGameImages right after it, before any menu screen draws.
     */
    public final void releaseImages() {
        introImage = null;
        loadingImage = null;
        titleImage = null;
        manImages = null;
        ballImages = null;
        hBorderImages = null;
        vBorderImages = null;
        System.gc();
    }

    /**
     * Loads the border pairs, the dancer frames and the title used by menu screens, after asking
     * the game canvas to unload its images. manImages gets a fresh array before loading, so a
     * failure partway leaves null slots rather than the older images. The ball, intro and loading
     * images are not loaded here.
     */
    private void loadGameImages() {
        midlet.gameCanvas.unloadImages();
        try {
            manImages = new Image[2];
            hBorderImages = new Image[2];
            vBorderImages = new Image[2];
            for (int i = 0; i < hBorderImages.length; i++)
                hBorderImages[i] = Image.createImage("/mwlt" + i + ".png");


            for (int i = 0; i < vBorderImages.length; i++)
                vBorderImages[i] = Image.createImage("/mhlt" + i + ".png");


            for (int i = 0; i < manImages.length; i++)
                manImages[i] = Image.createImage("/man" + i + ".png");

            titleImage = Image.createImage("/mtitle.png");

        } catch (Exception e) {
        e.printStackTrace();
        }
    }


    /**
     * Runs on each repaint: it sets the font, clears the frame, advances frameTick, and then one
     * state's branch draws or acts. Several branches do more than draw: they change
     * ShinyDiscoBalls_M2.state or switch the display, so the next frame may run a different
     * branch.
     */
    public final void paint(Graphics g) {
        g.setFont(midlet.font);

        //clean_screen
        g.setColor(0);
        // Clears a fixed 250 by 250 area in black; most branches then fill the full screen size
        // themselves.
        g.fillRect(0,0,250,250);
        frameTick++;

        switch (ShinyDiscoBalls_M2.state) {
                /*
                    |------------------------------|
                    |           _SPLASH_               |
                    |------------------------------|
                */
            case 0:
                g.setColor(0xffffff);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(loadingImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xffffff);
                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 20, 120, 10);
                g.setColor(0xff0000);
                // The bar grows 2 pixels per frame against a 120 pixel frame, so the splash lasts
                // 60 frames before moving on.
                progressWidth += 2;
                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 20, progressWidth, 10);
                g.setColor(0x000000);
                g.drawRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 20, 120, 10);
                if (progressWidth >= 120) {
                    progressWidth = 0;
                    // Splash mode 0 goes straight to the intro, and mode 1 first shows the logo in
                    // state 8888. Any other mode keeps the state at 0 and the bar starts over.
                    switch (midlet.splash.mode) {
                        case 0:
                            ShinyDiscoBalls_M2.state = 1;
                            break;
                        case 1:
                            ShinyDiscoBalls_M2.state = 8888;
                            break;
                    }
                }
            break;


        /*
				|------------------------------|
				|			_INTRO_				   |
				|------------------------------|
			*/

            case 1:
                // Called on every intro frame; any exception, including one from a null player, is
                // swallowed so drawing carries on.
                try {
                    midlet.music.start();
                } catch (Exception e) {
                }

                g.drawImage(introImage, midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);

            // The two dancer frames are drawn at different offsets, 4,30 and 0,3, so each sits
            // where its own image expects.
            switch (animFrame) {
                case 0:
                    g.drawImage(manImages[0], 4, 30, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    g.drawImage(manImages[1], 0, 3, Graphics.TOP | Graphics.LEFT);
                    break;
            }

            g.drawImage(ballImages[itemFrame], 60, midlet.screenHeight / 2, Graphics.VCENTER | Graphics.LEFT);

                // Every fourth frame toggles the dancer between frames 0 and 1; for example,
                // frameTick 8 switches 0 to 1 and frameTick 12 switches it back to 0.
                if (frameTick % 4 == 0)
                {
                    animFrame = animFrame < 1 ? animFrame + 1 : 0;
                }

                // Every third frame steps the ball image through 0, 1, 2, 3, 4 and back to 0,
                // matching the five entries of ballImages.
                if (frameTick % 3 == 0)
            if (itemFrame < 4)
                    {
                        itemFrame++;
            }
                    else
                    {
                        itemFrame = 0;
                    }

            break;

        /*
                    |------------------------------|
                    |           _MAIN_MENU_        |
                    |------------------------------|
                */
            case 2:
                // The first main menu frame only drops the splash and intro images and collects
                // garbage; the menu itself is drawn from the next frame on.
                if (loadingImage != null || introImage != null) {
                    loadingImage = null;
                    introImage = null;
                    System.gc();
                } else {
                    if (hintFlag != 0)
            {
                        hintFlag = 0;
                    }
                    g.setColor(0x000000);
                    g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);


                    // x = 40 + (width - 40) / 2 centres within the area to the right of a 40 pixel
                    // strip; on a 240 pixel screen that is x=140.
                    g.drawImage(titleImage, 40 + (midlet.screenWidth - 40) / 2, 10, Graphics.TOP | Graphics.HCENTER);
                    if (frameTick % 4 == 0)
                    {
                    animFrame = animFrame < 1 ? animFrame + 1 : 0;
                    }
                    switch (animFrame) {
                        case 0:
                            g.drawImage(manImages[0], -26, 30, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            g.drawImage(manImages[1], -30, 3, Graphics.TOP | Graphics.LEFT);
                            break;
                    }

                    // Rows are 15 pixels apart starting at y=80, so the seventh item, Exit, sits
                    // at y=170; the selected row uses the selected font.
                    for (int i = 0; i < mainMenuItems.length; i++) {

                        if (i != mainMenuSelection) {

                            TextRenderer.drawText(g, mainMenuItems[i], 40 + (midlet.screenWidth - 40) / 2,
                                    80 + i * 15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.plainFont);
                        } else {
                            TextRenderer.drawText(g, mainMenuItems[i], 40 + (midlet.screenWidth - 40) / 2,
                                    80 + i * 15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.selectedFont);
                        }
                    }

                }
            // The borders are drawn outside the else branch, so they also appear on the frame that
            // drops the splash images; state 11112 loads hBorderImages before entering state 2.
            bobFrame = frameTick % 2 == 0 ? 0 : 1;
            g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, midlet.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawImage(vBorderImages[bobFrame], 0, 8, Graphics.TOP | Graphics.LEFT);
            g.drawImage(vBorderImages[bobFrame], midlet.screenWidth, 8, Graphics.TOP | Graphics.RIGHT);
            break;

            // States 9 and 10 draw the same centred intro image on black; select in either one
            // moves to state 9999.
            case 9:

                g.setColor(0x000000);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(introImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 10:

                g.setColor(0x000000);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(introImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;

            // Does not change the state: it loads the menu images, marks a score entry and hands
            // the display to the score entry screen; the right soft key handling in keyPressed is
            // what leaves state 13.
            case 13:
                loadGameImages();
                mainMenuItems[0] = "Play Again";
                subMenuMode = 0;
                highScoreEntry = true;
                midlet.display.setCurrent(midlet.scoreEntry);
                break;

            // Makes the first menu item "Continue" and moves to the pause menu, state 100, so a
            // later "Continue" choice resumes play instead of starting a new board.
            case 15:
                drawLoading(g);
                loadGameImages();
                mainMenuItems[0] = "Continue";
                continuing = true;
                pauseSelection = 0;
                ShinyDiscoBalls_M2.state = 100;
                subMenuMode = 0;
                midlet.display.setCurrent(midlet.mainMenu);
                break;

            // Reloads the menu images, restores "Play Again" and goes to state 13 for score entry,
            // the same as state 19.
            case 16:
                drawLoading(g);
                loadGameImages();
                mainMenuItems[0] = "Play Again";
                ShinyDiscoBalls_M2.state = 13;
                subMenuMode = 0;
                midlet.display.setCurrent(midlet.mainMenu);
                break;

            // Leads to state 9 with the first menu item reset to "Play Again" and subMenuMode
            // cleared, so the next main menu choice starts a fresh game.
            case 17:
                loadGameImages();
                drawLoading(g);
                mainMenuItems[0] = "Play Again";
                // States 9 and 10 draw the intro image, which the menu has dropped by now; state
                // 9999 drops it again.
                try {
                    introImage = Image.createImage("/intro.png");
                } catch (Exception e) {
                e.printStackTrace();
                }
                subMenuMode = 0;
                ShinyDiscoBalls_M2.state = 9;
                midlet.display.setCurrent(midlet.mainMenu);
                break;

            // Same steps as state 17, but it leads to state 10.
            case 18:
                drawLoading(g);
                loadGameImages();
                mainMenuItems[0] = "Play Again";
                // The intro image for state 10, as in state 17.
                try {
                    introImage = Image.createImage("/intro.png");
                } catch (Exception e) {
                e.printStackTrace();
                }
                subMenuMode = 0;
                ShinyDiscoBalls_M2.state = 10;
                midlet.display.setCurrent(midlet.mainMenu);
                break;

            // Reloads the menu images, restores "Play Again" and goes to state 13, the same as
            // state 16.
            case 19:
                drawLoading(g);
                loadGameImages();
                mainMenuItems[0] = "Play Again";
                subMenuMode = 0;
                ShinyDiscoBalls_M2.state = 13;
                midlet.display.setCurrent(midlet.mainMenu);
                break;

            case 20:
                // When continuing, the description is skipped: subMenuMode becomes 2 and the game
                // canvas is shown at once. Otherwise the description and borders are drawn.
                if (!continuing) {
                g.setColor(0x000000);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(titleImage, 40 + (midlet.screenWidth - 40) / 2, 10, Graphics.TOP | Graphics.HCENTER);
                if (frameTick % 4 == 0)
                {
                    animFrame = animFrame < 1 ? animFrame + 1 : 0;
                }
                switch (animFrame) {
                    case 0:
                        g.drawImage(manImages[0], -26, 30, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(manImages[1], -30, 3, Graphics.TOP | Graphics.LEFT);
                        break;
                }
                    textLines = new String[]{
                            "Bring back the",
                            "seventies with",
                            "those mesmerizing,",
                            "hypnotizing, shiny",
                            "disco balls. Slap",
                            "on the hair gel,",
                            "put on those flares",
                            "and show your moves",
                            "in a game that will",
                            "light up your",
                            "phone if not the",
                            "the dance floor."
                    };

                // Twelve lines at twelve per page make one page, so no scroll marks appear.
                drawPagedText(g, textLines, 75, 12);
                g.drawImage(footerImage, midlet.screenWidth / 2, midlet.screenHeight - 4,
                Graphics.HCENTER | Graphics.BOTTOM);
                bobFrame = frameTick % 2 == 0 ? 0 : 1;
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, midlet.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawImage(vBorderImages[bobFrame], 0, 8, Graphics.TOP | Graphics.LEFT);
                g.drawImage(vBorderImages[bobFrame], midlet.screenWidth, 8, Graphics.TOP | Graphics.RIGHT);
                break;
            }   else
            {
                subMenuMode = 2;
                midlet.display.setCurrent(midlet.gameCanvas);
            }
            break;

            // Instructions page: eleven lines at eleven per page, which is a single page.
            case 21:
                g.setColor(0x000000);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                g.drawImage(titleImage, 40 + (midlet.screenWidth - 40) / 2, 10, Graphics.TOP | Graphics.HCENTER);


                if (frameTick % 4 == 0)
                {
                    animFrame = animFrame < 1 ? animFrame + 1 : 0;
                }
                switch (animFrame) {
                    case 0:
                        g.drawImage(manImages[0], -26, 30, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:

                        g.drawImage(manImages[1], -30, 3, Graphics.TOP | Graphics.LEFT);
                        break;
                }

                TextRenderer.drawText(g, "Instructions", 40 + (midlet.screenWidth - 40) / 2, 75, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.plainFont);


                textLines = new String[]{
                "Use the mobile keypad  ",
                "(2,4,6,8) to navigate.  ",
                "Remove 2 or more",
                "groups of connected",
                "shiny disco balls",
                "to score points.",
                "Larger groups get",
                "you more points.",
                "Good luck and keep",
                "the spirit of the",
                "70's alive.",
                };

                drawPagedText(g, textLines, 90, 11);
                bobFrame = frameTick % 2 == 0 ? 0 : 1;
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, midlet.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawImage(vBorderImages[bobFrame], 0, 8, Graphics.TOP | Graphics.LEFT);
                g.drawImage(vBorderImages[bobFrame], midlet.screenWidth, 8, Graphics.TOP | Graphics.RIGHT);
                break;

            // Draws only while subMenuMode is 0; once play has resumed it is 2, and this state
            // shows only the cleared frame.
            case 23:
            if (subMenuMode == 0) {
                g.setColor(0x000000);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(titleImage, midlet.screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
                int rowY = 105;
                TextRenderer.drawText(g, "Top score", midlet.screenWidth / 2, 75, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.plainFont);

                TextRenderer.drawText(g, "Top 5", 10, 90, 0);
                TextRenderer.drawText(g, "Name", 55, 90, 0);
                TextRenderer.drawText(g, "Score", 125, 90, 0);
                // Loops over slots 0 to 4 and leaves out slot 5. Rows start at y=105 and step by
                // 20, with a rule 3 pixels above each row and the text 4 pixels below, so the
                // fifth row's text is at y=189.
                for (int i = 0; i < scoreValues.length - 1; i++) {
                    g.setColor(0xffffff);
                    g.drawLine(10, rowY-3, midlet.screenWidth - 10, rowY-3);
                    TextRenderer.drawText(g, "" + (i + 1), 14, rowY + 4, 0);
                    TextRenderer.drawText(g, "" + scoreNames[i], 55, rowY + 4, 0);
                    TextRenderer.drawText(g, "" + scoreValues[i], 125, rowY + 4, 0);
                    rowY += 20;

                }

                bobFrame = frameTick % 2 == 0 ? 0 : 1;
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, midlet.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawImage(vBorderImages[bobFrame], 0, 8, Graphics.TOP | Graphics.LEFT);
                g.drawImage(vBorderImages[bobFrame], midlet.screenWidth, 8, Graphics.TOP | Graphics.RIGHT);
            }
            break;

            // Global scorecard notice: six lines on one page plus Back and Continue labels. In
            // keyPressed the right soft key returns to state 2, and select moves to state 12.
            case 24:
                textLines = new String[]{
                "Retrieval of",
                "Global Scorecard",
                "will depend on",
                "carrier networks",
                "and handset",
                "compatibility"
                };

                g.setColor(0x000000);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(titleImage, 40 + (midlet.screenWidth - 40) / 2, 10, Graphics.TOP | Graphics.HCENTER);

                if (frameTick % 4 == 0)
                {
                    animFrame = animFrame < 1 ? animFrame + 1 : 0;
                }
                switch (animFrame) {
                    case 0:
                        g.drawImage(manImages[0], -26, 30, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(manImages[1], -30, 3, Graphics.TOP | Graphics.LEFT);
                        break;
                }
                drawPagedText(g, textLines, 95, 6);
                TextRenderer.drawText(g, "Global Scorecard", 40 + (midlet.screenWidth - 40) / 2,
                 70, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.plainFont);

                TextRenderer.drawText(g, "Back", midlet.screenWidth - 30, midlet.screenHeight - 30, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawText(g, "Continue", 60, midlet.screenHeight - 30, 0);

                bobFrame = frameTick % 2 == 0 ? 0 : 1;
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, midlet.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawImage(vBorderImages[bobFrame], 0, 8, Graphics.TOP | Graphics.LEFT);
                g.drawImage(vBorderImages[bobFrame], midlet.screenWidth, 8, Graphics.TOP | Graphics.RIGHT);
            break;

            // About page: eleven lines with room for twelve, so drawPagedText stops at the last
            // line.
            case 25:
                textLines = new String[]{
                "Did you know that Fugu ",
                "is a fatal delicacy?  ",
                "Now experience the ",
                "same heart pounding",
                "but yet deliciously",
                "prepared menu",
                "of games",
                "@www.zenplay.",
                "example. What are you",
                "waiting for?",
                "Get Hooked!"
                };

                g.setColor(0x000000);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                if (frameTick % 4 == 0)
                {
                    animFrame = animFrame < 1 ? animFrame + 1 : 0;
                }
                switch (animFrame) {
                    case 0:
                        g.drawImage(manImages[0], -26, 30, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(manImages[1], -30, 3, Graphics.TOP | Graphics.LEFT);
                        break;
                }

                g.drawImage(titleImage, 40 + (midlet.screenWidth - 40) / 2, 10, Graphics.TOP | Graphics.HCENTER);

                TextRenderer.drawText(g, "About Zenplay", 40 + (midlet.screenWidth - 40) / 2, 75, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.plainFont);

                drawPagedText(g, textLines, 90, 12);
                bobFrame = frameTick % 2 == 0 ? 0 : 1;
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, midlet.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawImage(vBorderImages[bobFrame], 0, 8, Graphics.TOP | Graphics.LEFT);
                g.drawImage(vBorderImages[bobFrame], midlet.screenWidth, 8, Graphics.TOP | Graphics.RIGHT);

                break;

            // Runs once the exit menu item or the pause option sets state 26: the splash is
            // cleaned up and the app destroyed, and then the ad manager is built with the label
            // table and shown.
            case 26:
                // exit: shut down and show the end-of-session ad
                midlet.splash.cleanup();
                midlet.destroyApp(false);
                configHashTable = new Hashtable();
                configHashTable.put("appId", "YOUR_APP_ID");
                configHashTable.put("cancelLabel", "Quit");
                configHashTable.put("fetchDataMessage", "Loading");
                configHashTable.put("adTitle", "Spcl Offer");
                configHashTable.put("viewMandatory", "false");
                configHashTable.put("skipLabel", "Cancel");
                new VservManager(midlet, configHashTable).showAtEnd();
                break;

            // Pause menu, drawn like the main menu but from pauseMenuItems and pauseSelection.
            case 100:
                g.setColor(0x000000);
                            g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                            g.drawImage(titleImage, 40 + (midlet.screenWidth - 40) / 2, 10, Graphics.TOP | Graphics.HCENTER);

                            if (frameTick % 4 == 0)
                            {
                                animFrame = animFrame < 1 ? animFrame + 1 : 0;
                            }
                            switch (animFrame) {
                                case 0:
                                    g.drawImage(manImages[0], -26, 30, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 1:
                                    g.drawImage(manImages[1], -30, 3, Graphics.TOP | Graphics.LEFT);
                                    break;
                            }

                            for (int i = 0; i < pauseMenuItems.length; i++) {
                                if (i == pauseSelection) {
                                    TextRenderer.drawText(g, pauseMenuItems[i], 40 + (midlet.screenWidth - 40) / 2,
                                            80 + i * 15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.selectedFont);
                                } else {
                                    TextRenderer.drawText(g, pauseMenuItems[i], 40 + (midlet.screenWidth - 40) / 2,
                                            80 + i * 15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.plainFont);
                                }

                            }
                            bobFrame = frameTick % 2 == 0 ? 0 : 1;
                            g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(hBorderImages[bobFrame], midlet.screenWidth / 2, midlet.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                            g.drawImage(vBorderImages[bobFrame], 0, 8, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(vBorderImages[bobFrame], midlet.screenWidth, 8, Graphics.TOP | Graphics.RIGHT);
                break;

            // Only draws a label; pressing select moves to state 13.
            case 910:
                TextRenderer.drawText(g, "scorecard", midlet.screenWidth / 2, midlet.screenHeight / 2 - 23, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.selectedFont);
                break;

                /*
                    |------------------------------|
                    |           _LOADING_            |
                    |------------------------------|
                */
            case 999:
                drawLoading(g);
                break;

            // Logo screen: the counter grows 5 per frame against 120, so it lasts 24 frames and
            // then goes to the intro; splash.frames counts the finished logo screens.
            case 8888:
                g.setColor(0xffffff);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(midlet.splash.logo, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                progressWidth += 5;
                if (progressWidth >= 120) {
                    progressWidth = 0;
                    ShinyDiscoBalls_M2.state = 1;
                    midlet.splash.frames += 1;
                }
                break;

            // Reached from select in states 9 and 10: it draws the loading bar, reloads all images
            // and goes to state 910.
            case 9999:
                drawLoading(g);
                releaseImages();
                loadGameImages();
                mainMenuItems[0] = "Play Again";
                subMenuMode = 0;
                ShinyDiscoBalls_M2.state = 910;
                midlet.display.setCurrent(midlet.mainMenu);
                break;

            case 11112:
                // leave the intro: swap in menu images and drop the intro music
                releaseImages();
                loadGameImages();
                try {
                    midlet.music.stop();
                } catch (Exception e) {
                }
                midlet.music = null;
                System.gc();
                frameTick = 0;
                // Reached from select on the intro; the menu images are already loaded by the time
                // state 2 draws them.
                ShinyDiscoBalls_M2.state = 2;
                break;

            // Same logo screen as state 8888, but it leads to the game description in state 20; a
            // new game with splash mode 1 passes through it.
            case 88888:
                g.setColor(0xffffff);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(midlet.splash.logo, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                progressWidth += 5;
                if (progressWidth >= 120) {
                    progressWidth = 0;
                    ShinyDiscoBalls_M2.state = 20;
                    midlet.splash.frames += 1;
                }
                break;

            // Country picker; clears a fixed 240 by 320 area first.
            case 99999:
            g.setColor(0x000000);
            g.fillRect(0,0,240,320);

            TextRenderer.drawText(g,"select your country",midlet.screenWidth/2, 10,
            Graphics.TOP | Graphics.LEFT,0, TextRenderer.selectedFont);

            TextRenderer.drawText(g,"{",10, 30,
            Graphics.TOP | Graphics.LEFT,0, TextRenderer.selectedFont);
            TextRenderer.drawText(g,"}",midlet.screenWidth - 9, 30,
            Graphics.TOP | Graphics.LEFT,0, TextRenderer.selectedFont);

            // letter strip shows 15 letters; it scrolls once the selection passes the 15th
            for(int i=0; i < 15; i++)

            {
                // Example: with regionIndex 20, slot 0 shows letters[6], "g", and slot 14 shows
                // letters[20], "u", highlighted; at 25 the strip ends on "z".
                if(regionIndex < 15)
                {
                    if(i == regionIndex)
                    {
                        TextRenderer.drawText(g,letters[i], 18 + i * 10,
                         30, Graphics.TOP | Graphics.LEFT,0, TextRenderer.selectedFont);
                    } else
                    {
                        TextRenderer.drawText(g,letters[i], 18 + i * 10,
                         30, Graphics.TOP | Graphics.LEFT,0, TextRenderer.plainFont);
                    }
                } else
                {
                    if(i == 14)
                    {
                        TextRenderer.drawText(g,letters[i + regionIndex - 14], 18 + i * 10,
                         30, Graphics.TOP | Graphics.LEFT,0, TextRenderer.selectedFont);

                    } else
                    {
                        TextRenderer.drawText(g,letters[i + regionIndex - 14], 18 + i * 10,
                         30, Graphics.TOP | Graphics.LEFT,0, TextRenderer.plainFont);
                    }

                }
            }

            // Country rows start at y=50 and step by 10; in the twelve-entry S row, the final
            // "other" sits at y=160.
            for(int i=0; i < countries[regionIndex].length ; i++)
            {
                if(i == countryIndex)
                {
                    TextRenderer.drawText(g,countries[regionIndex][i], midlet.screenWidth/2,
                    50 + i*10,
                    Graphics.TOP | Graphics.LEFT,0, TextRenderer.selectedFont);
                } else
                {
                    TextRenderer.drawText(g,countries[regionIndex][i], midlet.screenWidth/2,
                    50 + i*10,
                    Graphics.TOP | Graphics.LEFT,0, TextRenderer.plainFont);
                }

            }

            g.drawImage(footerImage, midlet.screenWidth / 2, midlet.screenHeight - 4,
                Graphics.HCENTER | Graphics.BOTTOM);
            break;
        }
    }


    /**
     * Public entry to Canvas.repaint, which queues a paint call rather than drawing at once.
     */
    public final void requestRepaint() {
        repaint();
    }


    /**
     * Maps keys to navigation for the state on show; every branch except the soft-key one checks
     * inputLocked first. The cases fall through in pairs, so an arrow and its digit share one
     * body.
     */
    public final void keyPressed(int keyPressed) {
        // Digit keys are matched by their own codes, which the cases below list beside the game actions.
        switch (keyPressed >= Canvas.KEY_NUM0 && keyPressed <= Canvas.KEY_NUM9 ? keyPressed : getGameAction(keyPressed)) {
            case Canvas.UP:

            case Canvas.KEY_NUM2:

                if(!inputLocked)
                {
                    if(ShinyDiscoBalls_M2.state == 2)
                    {
                        // Wraps around: from 0 it adds 6 and lands on the last of the seven items,
                        // and from 3 it goes to 2.
                        mainMenuSelection = mainMenuSelection <= 0 ? mainMenuSelection + (mainMenuItems.length - 1) : mainMenuSelection - 1;


                    } else if (ShinyDiscoBalls_M2.state == 20 ||
                        ShinyDiscoBalls_M2.state == 21)
                    {
                        // The page may go below 1 here; drawPagedText clamps it on the next frame.
                        pageIndex--;
                    }
                    else if(ShinyDiscoBalls_M2.state == 100)
                    {
                        pauseSelection = pauseSelection <= 0 ? pauseSelection + (pauseMenuItems.length - 1) : pauseSelection - 1;
                    }
                    else if(ShinyDiscoBalls_M2.state == 99999)
                    {
                        // Same wrap, but within the current region's list, whose length differs
                        // from row to row.
                        countryIndex = countryIndex <= 0 ? countryIndex + (countries[regionIndex].length - 1) : countryIndex - 1;
                    }
                }
            break;
            case Canvas.LEFT:

            case Canvas.KEY_NUM4:

                if(!inputLocked)
                {
                    if(ShinyDiscoBalls_M2.state == 99999)
                    {
                        // Wraps across the 26 rows, so 0 goes to 25.
                        regionIndex = regionIndex <= 0 ? regionIndex + 25 : regionIndex - 1;
                    }
                    // Reset on every unlocked left or right press in any state, so countryIndex
                    // never carries over a region change.
                    countryIndex = 0;

                }
            break;
            case Canvas.RIGHT:

            case Canvas.KEY_NUM6:

                if(!inputLocked)
                {
                    if(ShinyDiscoBalls_M2.state == 99999)
                    {
                        // Wraps from 25 back to 0.
                        regionIndex = regionIndex >= 25 ? 0 : regionIndex + 1;
                    }
                    countryIndex = 0;

                }

            break;
            case Canvas.DOWN:

            case Canvas.KEY_NUM8:

                if(!inputLocked)
                {
                    if(ShinyDiscoBalls_M2.state == 2)
                    {
                        // Down wraps from the last item, index 6, back to 0.
                        mainMenuSelection = mainMenuSelection >= (mainMenuItems.length - 1) ? 0 : mainMenuSelection + 1;

                    } else if (ShinyDiscoBalls_M2.state == 20 ||
                        ShinyDiscoBalls_M2.state == 21)
                    {

                        // The page may go past pageCount here; drawPagedText clamps it on the next
                        // frame.
                        pageIndex++;

                    }
                    else if(ShinyDiscoBalls_M2.state == 100)
                    {
                        pauseSelection = pauseSelection >= pauseMenuItems.length - 1 ? 0 : pauseSelection + 1;
                    } else if(ShinyDiscoBalls_M2.state == 99999)
                    {
                        countryIndex = countryIndex >= (countries[regionIndex].length - 1) ? 0 : countryIndex + 1;
                    }
                }
            break;
            case Canvas.FIRE:

            case Canvas.KEY_NUM5:

                if(!inputLocked)
                {
                    // States 7, 11 and 13 ignore select, and states 9 and 10 go to the reload
                    // state 9999 with the main menu shown; every other state goes to handleSelect.
                    if (ShinyDiscoBalls_M2.state != 10 && ShinyDiscoBalls_M2.state != 7 &&
                            ShinyDiscoBalls_M2.state != 13 && ShinyDiscoBalls_M2.state != 11 &&
                            ShinyDiscoBalls_M2.state != 9)
                    {
                        handleSelect();
                    } else if (ShinyDiscoBalls_M2.state == 10 || ShinyDiscoBalls_M2.state == 9)
                    {
                        ShinyDiscoBalls_M2.state = 9999;
                        midlet.display.setCurrent(midlet.mainMenu);
                    }
                }
            break;

            default:
                // left soft key or '*'
                if (keyPressed == -21 || keyPressed == Canvas.KEY_STAR || keyPressed == 21)
                {
                    // In state 11 the name form is shown again, and in state 13 the score entry
                    // screen; handleSelect still runs afterwards for states outside 7, 10, 11 and
                    // 13.
                    if (ShinyDiscoBalls_M2.state == 11)
                    {
                        highScoreEntry = true;
                        midlet.display.setCurrent(midlet.nameForm);
                    }   else if (ShinyDiscoBalls_M2.state == 13)
                    {
                        highScoreEntry = true;
                        midlet.display.setCurrent(midlet.scoreEntry);
                    }
                    if (ShinyDiscoBalls_M2.state != 10 && ShinyDiscoBalls_M2.state != 7 &&
                            ShinyDiscoBalls_M2.state != 13 && ShinyDiscoBalls_M2.state != 11)
                    {
                        handleSelect();
                    }
                }

                // right soft key or '#'
                if (keyPressed != -22 && keyPressed != Canvas.KEY_POUND && keyPressed != 22)
                {
                    // Every key that is not a right soft key or '#' returns here, including the
                    // left soft keys handled above.
                    return;
                }
                // On the scorecard notice the right soft key goes back to the main menu.
                if (ShinyDiscoBalls_M2.state == 24)
                {
                    ShinyDiscoBalls_M2.state = 2;
                    return;
                }
                if (ShinyDiscoBalls_M2.state == 13)
                {
                    highScoreEntry = false;
                    // The latest score goes into slot 5. The display returns to the main menu only
                    // when that score is below all five top scores; otherwise the score entry
                    // screen is shown. Example: with top scores 50, 40, 30, 20 and 10, a score of
                    // 5 goes to the menu, while 10 is not below slot 4 and goes to entry.
                    scoreValues[5] = midlet.gameCanvas.score;
                    if(midlet.gameCanvas.score < scoreValues[0] &&
                        midlet.gameCanvas.score < scoreValues[1] &&
                            midlet.gameCanvas.score < scoreValues[2]&&
                                midlet.gameCanvas.score < scoreValues[3]&&
                                midlet.gameCanvas.score < scoreValues[4]
                    )
                    {
                        ShinyDiscoBalls_M2.state = 2;
                        midlet.display.setCurrent(midlet.mainMenu);
                    } else
                    {
                        midlet.display.setCurrent(midlet.scoreEntry);
                    }
                }
        }
	}

/**
 * Acts on select for the current state. On text pages 21, 23 and 25 it simply returns to the main
 * menu, and the other states branch below. pageIndex is reset to 0 at the end in every case, so
 * the next text page opens on page 1.
 */
private void handleSelect() {
        if (ShinyDiscoBalls_M2.state != 23 && ShinyDiscoBalls_M2.state != 21 && ShinyDiscoBalls_M2.state != 25) {
            // Select on the intro goes to state 11112, which swaps the images and stops the intro
            // music.
            if (ShinyDiscoBalls_M2.state == 1)
            {
                ShinyDiscoBalls_M2.state = 11112;
            }
                else if (ShinyDiscoBalls_M2.state == 2 && mainMenuSelection == 2) {

                    // The menu label itself records the sound setting, and the toggle reads it
                    // back rather than midlet.soundMode.
                    if (mainMenuItems[2].equals("Sound On"))
                    {
                        mainMenuItems[2] = "Sound Off";
                        midlet.soundMode = 1;
                        try
                        {
                            midlet.music.stop();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    else if (mainMenuItems[2].equals("Sound Off"))
                    {
                        mainMenuItems[2] = "Sound On";
                        midlet.soundMode = 0;
                        try
                        {
                            midlet.music.start();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                else if (ShinyDiscoBalls_M2.state == 2) {
                    // When the first item reads "Play Again", it starts a new game: through the
                    // logo state 88888 when splash mode is 1, or straight to the description in
                    // state 20.
                    if (mainMenuItems[0].equals("Play Again") &&
                            mainMenuSelection == 0) {
                        continuing = false;
                        if (midlet.splash.mode == 1) {
                            ShinyDiscoBalls_M2.state = 88888;
                        } else {
                            ShinyDiscoBalls_M2.state = 20;
                        }
                    } else {
                        // Other choices map by index to state 20 plus the selection: 1 to
                        // instructions (21), 3 to top scores (23), 4 to the scorecard (24), 5 to
                        // about (25) and 6 to exit (26). Index 0 with "Start Game" gives state 20.
                        ShinyDiscoBalls_M2.state = 20 + mainMenuSelection;
                        // When the first item reads "Continue", index 0 instead reloads the game
                        // canvas images, shows that canvas and leaves this one in loading state
                        // 999.
                        if (mainMenuItems[0].equals("Continue") &&
                                mainMenuSelection == 0) {
                            ShinyDiscoBalls_M2.state = 999;
                            midlet.gameCanvas.loadImages();
                            subMenuMode = 2;
                            midlet.display.setCurrent(midlet.gameCanvas);
                        }
                    }
                }
                else if (ShinyDiscoBalls_M2.state == 100)
                {
                        // Continue switches back to the game canvas without reloading its images.
                        // New game clears continuing, so state 20 shows the description instead of
                        // skipping it.
                        switch(pauseSelection)
                        {
                            case 0: //continue
                                ShinyDiscoBalls_M2.state = 999;
                                subMenuMode = 2;
                                midlet.display.setCurrent(midlet.gameCanvas);
                            break;
                            case 1: //new game
                                continuing = false;
                                ShinyDiscoBalls_M2.state = midlet.splash.mode == 1 ? 88888 : 20;
                                midlet.display.setCurrent(midlet.mainMenu);
                            break;
                            case 2: //main menu
                                ShinyDiscoBalls_M2.state = 2;
                                midlet.display.setCurrent(midlet.mainMenu);
                            break;
                            case 3: //exit
                                // The exit itself is carried out by paint in state 26.
                                ShinyDiscoBalls_M2.state = 26;
                            break;
                        }
                }
                else if (ShinyDiscoBalls_M2.state == 20)
                {
                    // From the description, select resets the board, sets the game canvas mode to
                    // 0 and shows that canvas.
                    midlet.gameCanvas.resetBoard();
                    midlet.gameCanvas.mode = 0;
                    subMenuMode = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                }
                else if (ShinyDiscoBalls_M2.state == 24)
                {
                    // From the scorecard notice, select moves to state 12 and shows the web
                    // comments screen in mode 1.
                    ShinyDiscoBalls_M2.state = 12;
                    midlet.webComments.mode = 1;
                    midlet.display.setCurrent(midlet.webComments);
                }
                else if (ShinyDiscoBalls_M2.state == 910)
                {
                    ShinyDiscoBalls_M2.state = 13;
                    midlet.display.setCurrent(midlet.mainMenu);
                }
                else if(ShinyDiscoBalls_M2.state == 99999)
                {
                    // Stores the chosen country on the score entry screen, then records the score
                    // in slot 5.
                    midlet.scoreEntry.country = countries[regionIndex][countryIndex];

                    scoreValues[5] = midlet.gameCanvas.score;
                    // A score equal to or above any of the top five qualifies; with slots 50, 40,
                    // 30, 20 and 10, a score of 10 qualifies and 9 does not. A qualifying score
                    // and the entry name are copied into slot 5 of the main menu's own arrays
                    // before the entry screen is reset.
                    if(midlet.gameCanvas.score >= scoreValues[0] ||
                        midlet.gameCanvas.score >= scoreValues[1] ||
                            midlet.gameCanvas.score >= scoreValues[2] ||
                                midlet.gameCanvas.score >= scoreValues[3] ||
                                midlet.gameCanvas.score >= scoreValues[4]
                    )
                    {
                        midlet.mainMenu.scoreValues[5] = midlet.gameCanvas.score;
                        midlet.mainMenu.scoreNames[5] = midlet.scoreEntry.name;
                        midlet.scoreEntry.reset();
                    }

                    // The next step depends on highScoreEntry, not on the test above: if it is
                    // set, state 11 shows the name form, which receives the score and the current
                    // entry name; otherwise the state returns to 2.
                    if(highScoreEntry)
                    {
                        ShinyDiscoBalls_M2.state = 11;
                        midlet.nameForm.addScore(midlet.gameCanvas.score,midlet.scoreEntry.name);
                        midlet.display.setCurrent(midlet.nameForm);
                    } else
                    {
                        ShinyDiscoBalls_M2.state = 2;
                        midlet.display.setCurrent(midlet.mainMenu);
                    }
                }
        } else {
            // Text pages 21, 23 and 25 return to the main menu.
            ShinyDiscoBalls_M2.state = 2;
        }
        pageIndex = 0;
            }




    /**
     * Draws a white 20 pixel strip at the bottom with "LOADING..." centred in the current font,
     * over whatever the frame already holds.
     */
    private void drawLoading(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, midlet.screenHeight - 20, midlet.screenWidth, 20);
        g.setColor(0x0);
        g.drawString("LOADING...", midlet.screenWidth / 2, midlet.screenHeight - 18, Graphics.HCENTER | Graphics.TOP);
    }


    /**
     * Draws one page of lines starting at y, 10 pixels apart, plus scroll marks on the right.
     * pageCount is lines divided by linesPerPage, rounded up, and pageIndex is clamped into 1 to
     * pageCount and written back, so later key presses start from the clamped value.
     */
    private void drawPagedText(Graphics g, String[] lines, int y, int linesPerPage) {
        // Example: 11 lines at 12 per page gives 11 % 12 = 11, which is not 0, so pageCount is 0 +
        // 1 = 1.
        if (lines.length % linesPerPage == 0) {
            pageCount = lines.length / linesPerPage;
        } else {
            pageCount = lines.length / linesPerPage + 1;
        }
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        if (pageIndex > pageCount) {
            pageIndex = pageCount;
        }

        // Page p covers indices (p-1)*n to p*n-1, and each line is drawn at y + (i - (p-1)*n)*10;
        // on a short last page the loop stops after the final line.
        for (int i = pageIndex * linesPerPage - linesPerPage; i < pageIndex * linesPerPage; i++) {
            TextRenderer.drawText(g, lines[i], 40 + (midlet.screenWidth - 40) / 2,
                    y + (i - pageIndex * linesPerPage + linesPerPage) * 10, Graphics.TOP | Graphics.LEFT);
            if (i == lines.length - 1) {
                break;
            }
        }

        // scroll arrows: "}" means more below, "{" means more above
        if (pageIndex == 1 && pageCount != 1) {
            // The first of several pages shows only the down mark, the last page only the up mark,
            // and middle pages both; a single page shows none.
            TextRenderer.drawText(g, "}", midlet.screenWidth - 18, midlet.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        } else {
            if (pageIndex == pageCount && pageCount != 1) {
                TextRenderer.drawText(g, "{", midlet.screenWidth - 18, midlet.screenHeight - 25, Graphics.TOP | Graphics.LEFT);
            } else {
                if (pageCount > 1) {
                    TextRenderer.drawText(g, "{", midlet.screenWidth - 18, midlet.screenHeight - 25, Graphics.TOP | Graphics.LEFT);
                    TextRenderer.drawText(g, "}", midlet.screenWidth - 18, midlet.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }


    // record layout: name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5[$player]
    final void parseSaveData(String data) {
        // Splits a saved score record into the six name and score slots, using the first
        // occurrence of each separator. Without a '$', the sixth score runs to the end of the
        // string and playerName is left as it was. Any parse or index failure is caught and
        // printed: slots set by earlier lines keep their new values, and later slots keep their
        // old ones. Example: "AA@50/BB*40~CC^30(DD)20!EE#10%FF&5$GG" gives AA with 50 through FF
        // with 5, and playerName GG.
        try {


            scoreNames[0] = data.substring(0, data.indexOf('@'));
            scoreValues[0] = Integer.parseInt(data.substring(data.indexOf('@') + 1, data.indexOf('/')));
            scoreNames[1] = data.substring(data.indexOf('/') + 1, data.indexOf('*'));
            scoreValues[1] = Integer.parseInt(data.substring(data.indexOf('*') + 1, data.indexOf('~')));
            scoreNames[2] = data.substring(data.indexOf('~') + 1, data.indexOf('^'));
            scoreValues[2] = Integer.parseInt(data.substring(data.indexOf('^') + 1, data.indexOf('(')));
            scoreNames[3] = data.substring(data.indexOf('(') + 1, data.indexOf(')'));
            scoreValues[3] = Integer.parseInt(data.substring(data.indexOf(')') + 1, data.indexOf('!')));
            scoreNames[4] = data.substring(data.indexOf('!') + 1, data.indexOf('#'));
            scoreValues[4] = Integer.parseInt(data.substring(data.indexOf('#') + 1, data.indexOf('%')));
            scoreNames[5] = data.substring(data.indexOf('%') + 1, data.indexOf('&'));


            if (data.indexOf("$") != -1) {
                scoreValues[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.indexOf('$')));

                midlet.playerName = data.substring(data.indexOf('$') + 1, data.length());
            }   else
            {
                scoreValues[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.length()));
            }


        } catch (Exception e) {
        e.printStackTrace();
        }
    }


}
