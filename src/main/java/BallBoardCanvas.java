/*
 * Runs a tile-clearing board game on a MIDP GameCanvas. The board is a 13-row by 12-column grid of
 * coloured balls, and selecting a ball that has a same-coloured neighbour removes its whole
 * connected group, scoring the square of the group's size. Key presses move a cursor and start a
 * removal. After that, each paint call advances one step of a phase machine (grow the group, drop
 * balls, shift empty columns left, look for a remaining pair) until play resumes or the game ends.
 * A finished game switches to a scorecard mode, whose lifetime statistics saveRecord writes as one
 * delimited string and loadRecord reads back. loadImages creates the images when the canvas is
 * shown and unloadImages drops them and pauses; paint's paused branch uses no image.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * All game state lives in fields shared by keyPressed, which starts moves, and paint, which both
 * draws and advances the phase machine, so both must agree on the meaning of mode, phase and the
 * grid cell codes.
 */
final class BallBoardCanvas extends GameCanvas {
    ShinyDiscoBalls_M2 midlet;

    /**
     * 0 shows the board and runs the game, and 1 shows the scorecard after a finished game; any
     * other value draws only the background and the walls.
     */
    byte	mode;
    /**
     * Step of the removal cycle in mode 0: 0 waits for a selection, 1 grows the marked group, 2
     * drops balls, 3 shifts columns and 4 looks for a remaining pair. 9 means every ball was
     * cleared and 10 means no pair is left, and both show the game-over image.
     */
    byte    phase;

    int     width;
    int     height;
    /**
     * Fixed at 12 and 13 by the constructor; checkMoves compares totalCleared with 156, their
     * product, so changing either size means changing that constant too.
     */
    int     cols;
    int     rows;

    /**
     * Counts painted frames and is reset by resetBoard; it drives the wall animation and the
     * growth of totalTime.
     */
    int     frame;
    int     score;
    /**
     * Runs from 0 to 1000 and wraps, and paces the midlet timer's count.
     */
    int     tick;

    /**
     * Set by unloadImages, cleared by loadImages and toggled by the pound soft key. While it is
     * true, paint draws only the banner and every key except the pause key is ignored.
     */
    boolean paused;

    Random  random;

    Image   background;
    Image   selector;
    Image   gameOver;

    Image[] ballImages;
    Image[] comboImages;
    Image[] scoreDigits;
    Image[] wallTiles;
    Image[] edgeTiles;

    /**
     * Indexed [row][col], with row 0 drawn lowest on screen. Values 1..5 are ball colours, 0 marks
     * a ball in the group being removed, -1 a cell emptied by dropTiles and -2 a cell vacated by
     * shiftColumns.
     */
    int[][] grid;

    int     cursorCol;
    int     cursorRow;
    /**
     * Colour of the group being removed, copied from the selected cell by findGroup.
     */
    int     matchType;
    /**
     * Number of balls marked so far; it is drawn over each marked cell and squared into the score.
     */
    int     matchCount;
    int     shiftCount;
    /**
     * Counter with several uses. In collectGroup and shiftColumns it holds the count from the
     * previous pass, so a pass with no growth ends the phase. In dropTiles it counts the marked
     * cells still to remove, and checkMoves sets it to 1 when it finds a pair.
     */
    int     pending;
    /**
     * Balls removed on the current board; checkMoves ends the game with phase 9 when it reaches
     * 156.
     */
    int     totalCleared;

    /**
     * Lifetime statistics, persisted through saveRecord and loadRecord; resetBoard does not clear
     * them.
     */
    int gamesPlayed;
    int highScore;
    int lowScore;
    int avgScore;
    int totalTime;
    /**
     * Which of the two wall and edge tile frames is drawn; it follows the parity of frame.
     */
    int wallFrame;

    /**
     * Last string built by saveRecord.
     */
    String recordText;

    /**
     * Passing false to GameCanvas keeps key events delivered to keyPressed. The grid is not
     * created here, and paint in mode 0 (the default mode) reads it, so resetBoard must run before
     * the board is first painted.
     */
    public BallBoardCanvas(final ShinyDiscoBalls_M2 midlet) {
        super(false);

        this.cols = 12;
        this.rows = 13;
        this.random = new Random();
        this.midlet = midlet;
        this.width = midlet.screenWidth;
        this.height = midlet.screenHeight;
    }

    /**
     * Releases the main menu's images first, then creates every board image from resources. An
     * exception stops loading at the failing image and is only printed, which leaves that array
     * and later ones null or partly filled. Clearing paused at the end means each show of the
     * canvas resumes play.
     */
    public final void loadImages() {
        midlet.mainMenu.releaseImages();

        try {
            this.background = Image.createImage("/bg.png");
            this.selector = Image.createImage("/select.png");
            this.gameOver = Image.createImage("/gameover.png");

            // Six ball images: index 0 is drawn for marked cells, and 1..5 for the colours that
            // resetBoard deals.
            this.ballImages = new Image[6];

            for (int i = 0; i < this.ballImages.length; i++) {
                this.ballImages[i] = Image.createImage("/ball" + i + ".png");
            }

            this.comboImages = new Image[10];
            this.scoreDigits = new Image[10];
            this.wallTiles = new Image[2];
            this.edgeTiles = new Image[2];

            for (int i = 0; i < this.wallTiles.length; i++) {
                this.wallTiles[i] = Image.createImage("/wlt" + i + ".png");
            }

            for (int i = 0; i < this.edgeTiles.length; i++) {
                this.edgeTiles[i] = Image.createImage("/hlt" + i + ".png");
            }

            for (int i = 0; i < this.comboImages.length; i++) {
                this.comboImages[i] = Image.createImage("/cn" + i + ".png");
            }

            for (int i = 0; i < this.scoreDigits.length; i++) {
                this.scoreDigits[i] = Image.createImage("/sn" + i + ".png");
            }
        } catch (Exception exception) {
            System.out.println("Error in image loading" + exception);
        }

        this.paused = false;
    }

    /**
     * Drops every image reference and asks for a garbage collection, then pauses, so paint takes
     * its paused branch, which needs no image.
     */
    public final void unloadImages() {
        try {
            this.background = null;
            this.selector = null;
            this.ballImages = null;
            this.comboImages = null;
            this.scoreDigits = null;
            this.wallTiles = null;
            this.edgeTiles = null;
            this.gameOver = null;
            System.gc();
        } catch (Exception exception) {
            System.out.println("Error in image loading" + exception);
        }

        this.paused = true;
    }

    /**
     * The platform calls this just before the canvas becomes visible, so images are reloaded and
     * play is unpaused on every return to the board.
     */
    public final void showNotify() {
        loadImages();
    }

    /**
     * Draws one frame and, in mode 0, also advances the removal cycle by one step, so the game
     * moves only as fast as repaints are requested.
     */
    public final void paint(final Graphics g) {
        if (!this.paused) {
            // Wraps from 1000 back to 0; every tenth value bumps the midlet timer.
            this.tick = this.tick < 1000 ? (this.tick + 1) : 0;

            if (this.tick % 10 == 0) {
                this.midlet.timer.count++;
            }

            int row;
            int col;
            g.setColor(0, 0, 0);
            // Clears a fixed 250 by 320 area, not the canvas size, before drawing the background;
            // anchor 20 is TOP|LEFT.
            g.fillRect(0, 0, 250, 320);
            this.frame++;
            g.drawImage(this.background, 0, 0, 20);
            switch (this.mode) {
            case 0:
                // totalTime gains one unit every ten board frames; the scorecard divides it by
                // 3600 and 60 to show hours, minutes and seconds.
                if (this.frame % 10 == 0) {
                    this.totalTime++;
                }

                for (row = 0; row < this.rows; row++) {
                    for (col = 0; col < this.cols; col++) {
                        // Negative cells (-1, -2) are empty and skipped. A cell's x is 9 plus col
                        // ball widths and its y is 168 minus row ball heights, so row 0 sits at y
                        // 168 and higher rows go up the screen.
                        if (this.grid[row][col] >= 0 && this.grid[row][col] <= 6) {
                            g.drawImage(
                                    this.ballImages[this.grid[row][col]],
                                    9 + this.ballImages[0].getWidth() * col,
                                    168 - this.ballImages[0].getHeight() * row, 20);
                            // A marked cell shows the current matchCount centred on it; anchor 3
                            // is HCENTER|VCENTER.
                            if (this.grid[row][col] == 0) {
                                if (this.matchCount >= 0 && this.matchCount <= 9) {
                                    g.drawImage(
                                            this.comboImages[this.matchCount],
                                            9 + this.ballImages[0].getWidth() * col
                                                    + this.ballImages[0].getWidth() / 2,
                                            168 - this.ballImages[0].getHeight() * row
                                                    + this.ballImages[0].getHeight() / 2, 3);
                                } else if (this.matchCount >= 10 && this.matchCount <= 99) {
                                    g.drawImage(
                                            this.comboImages[this.matchCount / 10],
                                            9 + this.ballImages[0].getWidth() * col
                                                    + this.ballImages[0].getWidth() / 2,
                                            168 - this.ballImages[0].getHeight() * row
                                                    + this.ballImages[0].getHeight() / 2, 10);
                                    g.drawImage(
                                            this.comboImages[this.matchCount
                                                    - this.matchCount / 10 * 10],
                                            9 + this.ballImages[0].getWidth() * col
                                                    + this.ballImages[0].getWidth() / 2,
                                            168 - this.ballImages[0].getHeight() * row
                                                    + this.ballImages[0].getHeight() / 2, 6);
                                }
                            }
                        }
                    }
                }

                // The selector frames the cursor cell, one pixel higher than the balls.
                g.drawImage(
                        this.selector,
                        9 + this.ballImages[0].getWidth() * this.cursorCol,
                        168 - this.ballImages[0].getHeight() * this.cursorRow - 1, 20);
                this.drawScore(g);
                this.drawHighScore(g);
                // Runs one step per frame; each step method changes phase itself once its work
                // settles.
                switch (this.phase) {
                case 1:
                    this.collectGroup();
                    break;
                case 2:
                    this.dropTiles();
                    break;
                case 3:
                    this.shiftColumns();
                    break;
                case 4:
                    this.checkMoves();
                    break;
                case 9:
                case 10:
                    // Both end states centre the game-over image on the screen; the board stays
                    // drawn underneath.
                    g.drawImage(this.gameOver, this.width / 2, this.height / 2, 3);
                    break;
                default:
                    break;
                }
                break;
            // Scorecard screen: coloured panels with divider lines, labels and the stored
            // statistics.
            case 1:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 250, 320);
                g.setColor(0, 0, 0);
                g.fillRect(0, 193, this.width, 15);
                // The menu's footer image is centred 4 px above the bottom; anchor 33 is
                // HCENTER|BOTTOM.
                g.drawImage(this.midlet.mainMenu.footerImage, this.midlet.screenWidth / 2, this.height - 4, 33);
                g.setColor(195, 47, 81);
                g.fillRect(13, 40, 146, 54);
                g.setColor(210, 37, 90);
                g.fillRect(13, 94, 146, 18);
                g.setColor(102, 102, 102);
                g.fillRect(13, 112, 146, 36);
                g.setColor(0, 0, 0);
                g.drawLine(13, 58, 159, 58);
                g.drawLine(13, 76, 159, 76);
                g.drawLine(13, 94, 159, 94);
                g.drawLine(13, 112, 159, 112);
                g.drawLine(13, 132, 159, 132);
                g.drawLine(98, 40, 98, 112);
                TextRenderer.drawText(g, "Scorecard", this.width / 2, 28, 20);
                TextRenderer.drawText(g, "games played:", 20, 47, 0);
                TextRenderer.drawText(g, "high score:", 32, 65, 0);
                TextRenderer.drawText(g, "low score:", 38, 83, 0);
                TextRenderer.drawText(g, "avg score:", 38, 101, 0);
                TextRenderer.drawText(g, "total time", this.width / 2, 119, 20);
                // Splits totalTime into hours, minutes and remainder: 3725 gives 3725/3600 = 1
                // hour, (3725 - 3600)/60 = 2 minutes and 125 - 120 = 5 seconds.
                TextRenderer.drawText(
                        g,
                        "" + this.totalTime / 3600 + "hrs./ "
                                + (this.totalTime - this.totalTime / 3600 * 3600) / 60
                                + "mins./ "
                                + (this.totalTime - this.totalTime / 3600 * 3600 - (this.totalTime
                                        - this.totalTime / 3600 * 3600) / 60 * 60) + "secs.",
                        this.width / 2, 137, 20);
                TextRenderer.drawText(g, "" + this.gamesPlayed, 128, 47, 20);
                TextRenderer.drawText(g, "" + this.highScore, 128, 65, 20);
                TextRenderer.drawText(g, "" + this.lowScore, 128, 83, 20);
                TextRenderer.drawText(g, "" + this.avgScore, 128, 101, 20);
                // In mode 1, pressing '#' saves the record and goes to the menu (see keyPressed).
                TextRenderer.drawText(g, "press '#' to", this.width / 2, 155, 20);
                TextRenderer.drawText(g, "submit score", this.width / 2, 165, 20);
                break;
            default:
                break;
            }

            // The walls alternate between two frames on every paint and are drawn last, on top of
            // the board or the scorecard.
            this.wallFrame = this.frame % 2 == 0 ? 0 : 1;
            g.drawImage(this.wallTiles[this.wallFrame], 1, 0, 20);
            g.drawImage(this.wallTiles[this.wallFrame], 1, 185, 20);
            g.drawImage(this.edgeTiles[this.wallFrame], 0, 10, 20);
            g.drawImage(this.edgeTiles[this.wallFrame], 166, 10, 20);
        } else {
            // While paused, any sound is stopped and a grey band with PAUSED is drawn. soundMode 0
            // is the only value under which this class starts or stops its players.
            if (this.midlet.soundMode == 0) {
                try {
                    this.midlet.clearPlayer.stop();
                } catch (Exception ignored) {
                }

                try {
                    this.midlet.movePlayer.stop();
                } catch (Exception ignored) {
                }
            }

            g.setColor(200, 200, 200);
            g.fillRect(0, this.height / 2 - 10, this.width, 20);
            g.setColor(0, 0, 0);
            // Anchor 17 is HCENTER|TOP, so the text is centred horizontally, starting just inside
            // the band.
            g.drawString("PAUSED", this.width / 2, this.height / 2 - 6, 17);
        }
    }

    // game actions first, then soft keys and raw numeric key codes
    public final void keyPressed(final int keyCode) {
        // Each game-action case acts only when unpaused and then returns, or breaks when paused.
        // So a key that maps to one of these five actions never reaches the soft-key and numeric
        // checks under default.
        switch (getGameAction(keyCode)) {
        case UP:
            if (!this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        if (this.midlet.soundMode == 0) {
                            try {
                                this.midlet.movePlayer.start();
                            } catch (Exception ignored) {
                            }
                        }

                        // Row numbers grow upward on screen, so UP increments the row and wraps
                        // from the top row 12 to 0.
                        this.cursorRow = this.cursorRow < this.rows - 1 ? (this.cursorRow + 1) : 0;
                    default:
                        return;
                    }
                default:
                    return;
                }
            }
            break;
        case LEFT:
            if (!this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        if (this.midlet.soundMode == 0) {
                            try {
                                this.midlet.movePlayer.start();
                            } catch (Exception ignored) {
                            }
                        }

                        // Wraps to the left: column 0 is first lifted to cols (12), so the
                        // decrement gives 11; any other column just decrements.
                        this.cursorCol = this.cursorCol > 0 ? this.cursorCol : this.cols;
                        --this.cursorCol;
                    default:
                        return;
                    }
                default:
                    return;
                }
            }
            break;
        case RIGHT:
            if (!this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        if (this.midlet.soundMode == 0) {
                            try {
                                this.midlet.movePlayer.start();
                            } catch (Exception ignored) {
                            }
                        }

                        // Wraps from the last column 11 back to 0.
                        this.cursorCol = this.cursorCol < this.cols - 1 ? (this.cursorCol + 1) : 0;
                    default:
                        return;
                    }
                default:
                    return;
                }
            }
            break;
        case DOWN:
            if (!this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        if (this.midlet.soundMode == 0) {
                            try {
                                this.midlet.movePlayer.start();
                            } catch (Exception ignored) {
                            }
                        }

                        // Wraps from row 0 to the top row: 0 becomes 13, and the decrement gives
                        // 12.
                        this.cursorRow = this.cursorRow > 0 ? this.cursorRow : this.rows;
                        --this.cursorRow;
                    default:
                        return;
                    }
                default:
                    return;
                }
            }
            break;
        case FIRE:
            if (!this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        // Only phase 0 accepts a selection; during the removal steps FIRE does
                        // nothing.
                        this.findGroup();
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    default:
                        return;
                    case 9:
                    case 10:
                        // Game over: the statistics are updated and the scorecard takes over, so
                        // the next FIRE lands in mode 1 instead of counting the game again.
                        ++this.gamesPlayed;
                        // A lowScore of 0 is read as unset, so any score replaces it.
                        if (this.lowScore == 0 || this.score < this.lowScore) {
                            this.lowScore = this.score;
                        }

                        if (this.score > this.highScore) {
                            this.highScore = this.score;
                        }

                        // Integer running mean: with avgScore 10 over two earlier games and a
                        // score of 16, (10*2 + 16)/3 = 12, and the remainder is dropped.
                        this.avgScore = (this.avgScore * (this.gamesPlayed - 1) + this.score)
                                / this.gamesPlayed;
                        this.mode = 1;
                    }
                    return;
                case 1:
                    // Slot 5 of the menu's score table gets this score and the statistics are
                    // saved. If the score is at least any of slots 0..4, score entry opens and the
                    // board is left as it is; otherwise a new board starts in mode 0.
                    this.midlet.mainMenu.scoreValues[5] = this.score;
                    this.saveRecord();

                    if (this.score >= this.midlet.mainMenu.scoreValues[0] || this.score >= this.midlet.mainMenu.scoreValues[1]
                            || this.score >= this.midlet.mainMenu.scoreValues[2]
                            || this.score >= this.midlet.mainMenu.scoreValues[3]
                            || this.score >= this.midlet.mainMenu.scoreValues[4]) {
                        this.midlet.scoreEntry.open();
                        return;
                    }

                    this.resetBoard();
                    this.mode = 0;
                default:
                    return;
                }
            }
            break;
        default:
            // -21, 21 and '*' leave for the main menu with the midlet state set to 15, but only
            // while unpaused. The board state is kept.
            if ((keyCode == -21 || keyCode == KEY_STAR || keyCode == 21) && !this.paused) {
                ShinyDiscoBalls_M2.state = 15;
                this.midlet.display.setCurrent(this.midlet.mainMenu);
            }

            // -22, 22 and '#' toggle pause on the board and repaint at once, so the banner shows
            // or clears. On the scorecard they save and go to the menu without starting a new
            // board.
            if (keyCode == -22 || keyCode == KEY_POUND || keyCode == 22) {
                switch (this.mode) {
                case 0:
                    this.paused = !this.paused;
                    this.repaint();
                    break;
                case 1:
                    this.saveRecord();
                    this.showMenu();
                default:
                    break;
                }
            }

            // The numeric keys repeat the game-action moves, with the same wrap rules, for codes
            // that getGameAction did not map: 2 up, 8 down, 4 left, 6 right, and 5 to select or
            // advance.
            if (keyCode == KEY_NUM2 && !this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        if (this.midlet.soundMode == 0) {
                            try {
                                this.midlet.movePlayer.start();
                            } catch (Exception ignored) {
                            }
                        }

                        this.cursorRow = this.cursorRow < this.rows - 1 ? (this.cursorRow + 1) : 0;
                    }
                default:
                    break;
                }
            }

            if (keyCode == KEY_NUM8 && !this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        if (this.midlet.soundMode == 0) {
                            try {
                                this.midlet.movePlayer.start();
                            } catch (Exception ignored) {
                            }
                        }

                        this.cursorRow = this.cursorRow > 0 ? this.cursorRow : this.rows;
                        --this.cursorRow;
                    }
                default:
                    break;
                }
            }

            if (keyCode == KEY_NUM4 && !this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        if (this.midlet.soundMode == 0) {
                            try {
                                this.midlet.movePlayer.start();
                            } catch (Exception ignored) {
                            }
                        }

                        this.cursorCol = this.cursorCol > 0 ? this.cursorCol : this.cols;
                        --this.cursorCol;
                    }
                default:
                    break;
                }
            }

            if (keyCode == KEY_NUM6 && !this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        if (this.midlet.soundMode == 0) {
                            try {
                                this.midlet.movePlayer.start();
                            } catch (Exception ignored) {
                            }
                        }

                        this.cursorCol = this.cursorCol < this.cols - 1 ? (this.cursorCol + 1) : 0;
                    }
                default:
                    break;
                }
            }

            // KEY_NUM5 copies the FIRE logic, so a change to one has to be made in the other as
            // well.
            if (keyCode == KEY_NUM5 && !this.paused) {
                switch (this.mode) {
                case 0:
                    switch (this.phase) {
                    case 0:
                        this.findGroup();
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    default:
                        break;
                    case 9:
                    case 10:
                        ++this.gamesPlayed;
                        if (this.lowScore == 0 || this.score < this.lowScore) {
                            this.lowScore = this.score;
                        }

                        if (this.score > this.highScore) {
                            this.highScore = this.score;
                        }

                        this.avgScore = (this.avgScore * (this.gamesPlayed - 1) + this.score)
                                / this.gamesPlayed;
                        this.mode = 1;
                    }
                    break;
                case 1:
                    this.midlet.mainMenu.scoreValues[5] = this.score;
                    this.saveRecord();

                    if (this.score >= this.midlet.mainMenu.scoreValues[0] || this.score >= this.midlet.mainMenu.scoreValues[1]
                            || this.score >= this.midlet.mainMenu.scoreValues[2]
                            || this.score >= this.midlet.mainMenu.scoreValues[3]
                            || this.score >= this.midlet.mainMenu.scoreValues[4]) {
                        this.midlet.scoreEntry.open();
                        return;
                    }

                    this.resetBoard();
                    this.mode = 0;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Leaves the scorecard for the main menu, setting the midlet's state to 13 first.
     */
    private void showMenu() {
        ShinyDiscoBalls_M2.state = 13;
        this.midlet.display.setCurrent(this.midlet.mainMenu);
    }

    final void loadRecord(final String record) {
        try {
            this.highScore = Integer.parseInt(record.substring(record.indexOf('@') + 1,
                    record.indexOf('/')));
            this.lowScore = Integer.parseInt(record.substring(record.indexOf('/') + 1,
                    record.indexOf('*')));
            this.avgScore = Integer.parseInt(record.substring(record.indexOf('*') + 1,
                    record.indexOf('~')));
            this.gamesPlayed = Integer.parseInt(record.substring(record.indexOf('~') + 1,
                    record.indexOf('(')));
            this.totalTime = Integer.parseInt(record
                    .substring(record.indexOf('(') + 1, record.indexOf(')')));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Starts a removal at the cursor. It resets the group counters, and only a ball (> 0) that
     * passes the neighbour test is marked 0, giving matchCount 1 and phase 1. Each branch checks
     * just the neighbours that exist at the cursor's column and row edges, so no index leaves the
     * grid. An empty cell or a lone ball leaves phase at 0, and the press has no effect.
     */
    private void findGroup() {
        this.matchCount = 0;
        this.matchType = 0;
        this.pending = 0;
        if (this.grid[this.cursorRow][this.cursorCol] > 0) {
            // the selected ball only starts a group if a neighbour has the same colour
            if (this.cursorCol > 0 && this.cursorCol < this.cols - 1) {
                if (this.cursorRow > 0 && this.cursorRow < this.rows - 1) {
                    if (this.grid[this.cursorRow][this.cursorCol - 1] == this.grid[this.cursorRow][this.cursorCol]
                            || this.grid[this.cursorRow][this.cursorCol + 1] == this.grid[this.cursorRow][this.cursorCol]
                            || this.grid[this.cursorRow + 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol]
                            || this.grid[this.cursorRow - 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol]) {
                        this.matchType = this.grid[this.cursorRow][this.cursorCol];
                        ++this.matchCount;
                        this.grid[this.cursorRow][this.cursorCol] = 0;
                    }
                } else if (this.cursorRow == 0) {
                    if (this.grid[this.cursorRow][this.cursorCol - 1] == this.grid[this.cursorRow][this.cursorCol]
                            || this.grid[this.cursorRow][this.cursorCol + 1] == this.grid[this.cursorRow][this.cursorCol]
                            || this.grid[this.cursorRow + 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol]) {
                        this.matchType = this.grid[this.cursorRow][this.cursorCol];
                        ++this.matchCount;
                        this.grid[this.cursorRow][this.cursorCol] = 0;
                    }
                } else if (this.cursorRow == this.rows - 1
                        && (this.grid[this.cursorRow][this.cursorCol - 1] == this.grid[this.cursorRow][this.cursorCol]
                                || this.grid[this.cursorRow][this.cursorCol + 1] == this.grid[this.cursorRow][this.cursorCol] || this.grid[this.cursorRow - 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol])) {
                    this.matchType = this.grid[this.cursorRow][this.cursorCol];
                    ++this.matchCount;
                    this.grid[this.cursorRow][this.cursorCol] = 0;
                }
            } else if (this.cursorCol == 0) {
                if (this.cursorRow > 0 && this.cursorRow < this.rows - 1) {
                    if (this.grid[this.cursorRow][this.cursorCol + 1] == this.grid[this.cursorRow][this.cursorCol]
                            || this.grid[this.cursorRow + 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol] || this.grid[this.cursorRow - 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol]) {
                        this.matchType = this.grid[this.cursorRow][this.cursorCol];
                        ++this.matchCount;
                        this.grid[this.cursorRow][this.cursorCol] = 0;
                    }
                } else if (this.cursorRow == 0) {
                    if (this.grid[this.cursorRow][this.cursorCol + 1] == this.grid[this.cursorRow][this.cursorCol]
                            || this.grid[this.cursorRow + 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol]) {
                        this.matchType = this.grid[this.cursorRow][this.cursorCol];
                        ++this.matchCount;
                        this.grid[this.cursorRow][this.cursorCol] = 0;
                    }
                } else if (this.cursorRow == this.rows - 1
                        && (this.grid[this.cursorRow][this.cursorCol + 1] == this.grid[this.cursorRow][this.cursorCol] || this.grid[this.cursorRow - 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol])) {
                    this.matchType = this.grid[this.cursorRow][this.cursorCol];
                    ++this.matchCount;
                    this.grid[this.cursorRow][this.cursorCol] = 0;
                }
            } else if (this.cursorCol == this.cols - 1) {
                if (this.cursorRow > 0 && this.cursorRow < this.rows - 1) {
                    if (this.grid[this.cursorRow][this.cursorCol - 1] == this.grid[this.cursorRow][this.cursorCol]
                            || this.grid[this.cursorRow + 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol] || this.grid[this.cursorRow - 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol]) {
                        this.matchType = this.grid[this.cursorRow][this.cursorCol];
                        ++this.matchCount;
                        this.grid[this.cursorRow][this.cursorCol] = 0;
                    }
                } else if (this.cursorRow == 0) {
                    if (this.grid[this.cursorRow][this.cursorCol - 1] == this.grid[this.cursorRow][this.cursorCol]
                            || this.grid[this.cursorRow + 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol]) {
                        this.matchType = this.grid[this.cursorRow][this.cursorCol];
                        ++this.matchCount;
                        this.grid[this.cursorRow][this.cursorCol] = 0;
                    }
                } else if (this.cursorRow == this.rows - 1
                        && (this.grid[this.cursorRow][this.cursorCol - 1] == this.grid[this.cursorRow][this.cursorCol] || this.grid[this.cursorRow - 1][this.cursorCol] == this.grid[this.cursorRow][this.cursorCol])) {
                    this.matchType = this.grid[this.cursorRow][this.cursorCol];
                    ++this.matchCount;
                    this.grid[this.cursorRow][this.cursorCol] = 0;
                }
            }
            // pending is 0 while matchCount is 1, so collectGroup cannot settle on its first sweep
            // and always makes at least two.
            if (this.matchCount > 0) {
                this.pending = 0;
                this.phase = 1;
            }
        }
    }

    /**
     * Grows the marked group by one sweep per call. Each 0 cell turns every existing neighbour of
     * colour matchType into 0 and adds it to matchCount. Cells marked ahead of the sweep are
     * expanded in the same call, and those behind it in the next call.
     */
    private void collectGroup() {
        // The clear sound is started again on each sweep while sound is on; checkMoves stops it.
        if (this.midlet.soundMode == 0) {
            try {
                this.midlet.clearPlayer.start();
            } catch (Exception ignored) {
            }
        }

        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.cols; ++j) {
                if (this.grid[i][j] == 0) {
                    if (j > 0 && j < this.cols - 1) {
                        if (i > 0 && i < this.rows - 1) {
                            if (this.grid[i - 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i - 1][j] = 0;
                            }

                            if (this.grid[i + 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i + 1][j] = 0;
                            }
                        } else if (i == 0) {
                            if (this.grid[i + 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i + 1][j] = 0;
                            }
                        } else if (i == this.rows - 1) {
                            if (this.grid[i - 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i - 1][j] = 0;
                            }
                        }

                        if (this.grid[i][j + 1] == this.matchType) {
                            ++this.matchCount;
                            this.grid[i][j + 1] = 0;
                        }

                        if (this.grid[i][j - 1] == this.matchType) {
                            ++this.matchCount;
                            this.grid[i][j - 1] = 0;
                        }
                    } else if (j == 0) {
                        if (this.grid[i][j + 1] == this.matchType) {
                            ++this.matchCount;
                            this.grid[i][j + 1] = 0;
                        }

                        if (i > 0 && i < this.rows - 1) {
                            if (this.grid[i - 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i - 1][j] = 0;
                            }

                            if (this.grid[i + 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i + 1][j] = 0;
                            }
                        } else if (i == 0) {
                            if (this.grid[i + 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i + 1][j] = 0;
                            }
                        } else if (i == this.rows - 1) {
                            if (this.grid[i - 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i - 1][j] = 0;
                            }
                        }
                    } else if (j == this.cols - 1) {
                        if (this.grid[i][j - 1] == this.matchType) {
                            ++this.matchCount;
                            this.grid[i][j - 1] = 0;
                        }

                        if (i > 0 && i < this.rows - 1) {
                            if (this.grid[i - 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i - 1][j] = 0;
                            }

                            if (this.grid[i + 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i + 1][j] = 0;
                            }
                        } else if (i == 0) {
                            if (this.grid[i + 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i + 1][j] = 0;
                            }
                        } else if (i == this.rows - 1) {
                            if (this.grid[i - 1][j] == this.matchType) {
                                ++this.matchCount;
                                this.grid[i - 1][j] = 0;
                            }
                        }
                    }
                }

                // Runs once per call, after the whole grid is swept. A sweep that left matchCount
                // equal to pending ends the phase, adding the group to totalCleared and matchCount
                // squared to the score, so 4 balls give 16. Otherwise pending records the new
                // count. When the phase ends, pending equals the number of marked cells, which
                // dropTiles counts down.
                if (j == this.cols - 1 && i == this.rows - 1) {
                    if (this.pending == this.matchCount) {
                        this.phase = 2;
                        this.totalCleared += this.matchCount;
                        this.score += this.matchCount * this.matchCount;
                    } else {
                        this.pending = this.matchCount;
                    }
                }
            }
        }

    }

// balls above an empty cell drop one row per call; the top row is filled with -1
    private void dropTiles() {
        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.cols; ++j) {
                // Each empty or marked cell (<= 0) takes the value above it and leaves -1 behind.
                // The sweep goes upward from row 0, so a cell emptied this way is refilled in the
                // same call: a column [0, A, B] becomes [A, B, -1].
                if (this.grid[i][j] <= 0) {
                    if (i < this.rows - 1) {
                        // Each marked cell that is overwritten is subtracted from pending, which
                        // starts at the group size. A 0 copied down from above stays marked and is
                        // counted later, when it is overwritten itself.
                        if (this.grid[i][j] == 0) {
                            --this.pending;
                        }

                        this.grid[i][j] = this.grid[i + 1][j];
                        this.grid[i + 1][j] = -1;
                    } else {
                        if (this.grid[i][j] == 0) {
                            --this.pending;
                        }

                        this.grid[i][j] = -1;
                    }
                }
            }
        }

        // When every marked cell is gone, shifting starts with shiftCount at 0. pending is now
        // also 0, and shiftColumns uses it as its previous count.
        if (this.pending == 0) {
            this.shiftCount = 0;
            this.phase = 3;
        }

    }

// empty columns are shifted to the left, marking the vacated column with -2
    private void shiftColumns() {
        // A column counts as empty when its bottom cell is -1 or -2, since dropped balls settle at
        // row 0. Sweeping left to right, once column i is filled from i+1, column i+1 holds -2 and
        // is filled from i+2 in turn. So one call moves everything to the right of an empty column
        // one place left.
        for (int i = 0; i < this.cols; ++i) {
            if (this.grid[0][i] <= -1 && i < this.cols - 1) {
                for (int j = 0; j < this.rows; ++j) {
                    // shiftCount grows only while the bottom cell of column i reads -1, and that
                    // cell is read again after each row is copied. Columns holding -2 move without
                    // being counted, so a call adds nothing once no bottom cell is -1.
                    if (this.grid[0][i] == -1) {
                        ++this.shiftCount;
                    }

                    this.grid[j][i] = this.grid[j][i + 1];
                    this.grid[j][i + 1] = -2;
                }
            }

            // Acts only on the final iteration. If shiftCount is unchanged since the previous
            // call, phase 4 starts with pending reset; otherwise pending stores the count. With no
            // empty column, the first call already sees 0 and 0.
            for (int j = 0; j < this.rows; ++j) {
                if (i == this.cols - 1 && j == this.rows - 1) {
                    if (this.pending == this.shiftCount) {
                        this.pending = 0;
                        this.phase = 4;
                    } else {
                        this.pending = this.shiftCount;
                    }
                }
            }
        }

    }

    /**
     * Decides whether play continues. It stops the clear sound and ends the game with phase 9 when
     * all balls are gone; otherwise it scans for any ball with an equal-coloured neighbour inside
     * the grid.
     */
    private void checkMoves() {
        if (this.midlet.soundMode == 0) {
            try {
                this.midlet.clearPlayer.stop();
            } catch (Exception ignored) {
            }
        }

        // 156 balls: the whole 13 x 12 board has been cleared
        if (this.totalCleared == 156) {
            this.phase = 9;
        } else {
            // pending arrives as 0 from shiftColumns, and each pair found sets it to 1 and phase
            // back to 0. Negative neighbours never equal a colour, so only ball pairs count. The
            // last cell sees pending 0 only when no pair exists, which gives phase 10.
            for (int i = 0; i < this.rows; ++i) {
                for (int j = 0; j < this.cols; ++j) {
                    if (this.grid[i][j] > 0) {
                        if (j > 0 && j < this.cols - 1) {
                            if (i > 0 && i < this.rows - 1) {
                                if (this.grid[i - 1][j] == this.grid[i][j]
                                        || this.grid[i + 1][j] == this.grid[i][j]
                                        || this.grid[i][j - 1] == this.grid[i][j]
                                        || this.grid[i][j + 1] == this.grid[i][j]) {
                                    this.pending = 1;
                                    this.phase = 0;
                                }
                            } else if (i == 0) {
                                if (this.grid[i + 1][j] == this.grid[i][j]
                                        || this.grid[i][j - 1] == this.grid[i][j]
                                        || this.grid[i][j + 1] == this.grid[i][j]) {
                                    this.pending = 1;
                                    this.phase = 0;
                                }
                            } else if (i == this.rows - 1) {
                                if (this.grid[i - 1][j] == this.grid[i][j]
                                        || this.grid[i][j - 1] == this.grid[i][j]
                                        || this.grid[i][j + 1] == this.grid[i][j]) {
                                    this.pending = 1;
                                    this.phase = 0;
                                }
                            }
                        } else if (j == 0) {
                            if (i > 0 && i < this.rows - 1) {
                                if (this.grid[i - 1][j] == this.grid[i][j]
                                        || this.grid[i + 1][j] == this.grid[i][j]
                                        || this.grid[i][j + 1] == this.grid[i][j]) {
                                    this.pending = 1;
                                    this.phase = 0;
                                }
                            } else if (i == 0) {
                                if (this.grid[i + 1][j] == this.grid[i][j]
                                        || this.grid[i][j + 1] == this.grid[i][j]) {
                                    this.pending = 1;
                                    this.phase = 0;
                                }
                            } else if (i == this.rows - 1) {
                                if (this.grid[i - 1][j] == this.grid[i][j]
                                        || this.grid[i][j + 1] == this.grid[i][j]) {
                                    this.pending = 1;
                                    this.phase = 0;
                                }
                            }
                        } else if (j == this.cols - 1) {
                            if (i > 0 && i < this.rows - 1) {
                                if (this.grid[i - 1][j] == this.grid[i][j]
                                        || this.grid[i + 1][j] == this.grid[i][j]
                                        || this.grid[i][j - 1] == this.grid[i][j]) {
                                    this.pending = 1;
                                    this.phase = 0;
                                }
                            } else if (i == 0) {
                                if (this.grid[i + 1][j] == this.grid[i][j]
                                        || this.grid[i][j - 1] == this.grid[i][j]) {
                                    this.pending = 1;
                                    this.phase = 0;
                                }
                            } else if (i == this.rows - 1) {
                                if (this.grid[i - 1][j] == this.grid[i][j]
                                        || this.grid[i][j - 1] == this.grid[i][j]) {
                                    this.pending = 1;
                                    this.phase = 0;
                                }
                            }
                        }
                    }

                    if (j == this.cols - 1 && i == this.rows - 1 && this.pending == 0) {
                        this.phase = 10;
                    }
                }
            }

        }
    }

    /**
     * Draws the score from digit images 10 px apart, starting at x 35 on the status line at y 193,
     * with one branch for each digit count from 1 to 4; scores of 10000 or more draw nothing.
     * Digits are peeled off by integer division: 1234 gives 1234/1000 = 1, 234/100 = 2, 34/10 = 3
     * and 4.
     */
    private void drawScore(final Graphics g) {
        if (this.score >= 0 && this.score <= 9) {
            g.drawImage(this.scoreDigits[this.score], 35, 193, 20);
        } else if (this.score >= 10 && this.score <= 99) {
            g.drawImage(this.scoreDigits[this.score / 10], 35, 193, 20);
            g.drawImage(this.scoreDigits[this.score - this.score / 10 * 10], 45, 193, 20);
        } else if (this.score >= 100 && this.score <= 999) {
            g.drawImage(this.scoreDigits[this.score / 100], 35, 193, 20);
            g.drawImage(this.scoreDigits[(this.score - this.score / 100 * 100) / 10], 45, 193, 20);
            g.drawImage(this.scoreDigits[this.score - this.score / 100 * 100 - (this.score - this.score / 100 * 100) / 10 * 10], 55, 193, 20);
        } else if (this.score >= 1000 && this.score <= 9999) {
            g.drawImage(this.scoreDigits[this.score / 1000], 35, 193, 20);
            g.drawImage(this.scoreDigits[(this.score - this.score / 1000 * 1000) / 100], 45, 193, 20);
            g.drawImage(this.scoreDigits[(this.score - this.score / 1000 * 1000 - (this.score - this.score / 1000 * 1000) / 100 * 100) / 10], 55, 193, 20);
            g.drawImage(this.scoreDigits[this.score - this.score / 1000 * 1000 - (this.score - this.score / 1000 * 1000) / 100 * 100 - (this.score - this.score / 1000 * 1000 - (this.score - this.score / 1000 * 1000) / 100 * 100) / 10 * 10], 65, 193, 20);
        }

    }

    /**
     * Uses the same digit layout as drawScore for highScore, starting at x 122.
     */
    private void drawHighScore(final Graphics g) {
        if (this.highScore >= 0 && this.highScore <= 9) {
            g.drawImage(this.scoreDigits[this.highScore], 122, 193, 20);
        } else if (this.highScore >= 10 && this.highScore <= 99) {
            g.drawImage(this.scoreDigits[this.highScore / 10], 122, 193, 20);
            g.drawImage(this.scoreDigits[this.highScore - this.highScore / 10 * 10], 132, 193, 20);
        } else if (this.highScore >= 100 && this.highScore <= 999) {
            g.drawImage(this.scoreDigits[this.highScore / 100], 122, 193, 20);
            g.drawImage(this.scoreDigits[(this.highScore - this.highScore / 100 * 100) / 10], 132, 193, 20);
            g.drawImage(this.scoreDigits[this.highScore - this.highScore / 100 * 100 - (this.highScore - this.highScore / 100 * 100) / 10 * 10], 142, 193, 20);
        } else if (this.highScore >= 1000 && this.highScore <= 9999) {
            g.drawImage(this.scoreDigits[this.highScore / 1000], 122, 193, 20);
            g.drawImage(this.scoreDigits[(this.highScore - this.highScore / 1000 * 1000) / 100], 132, 193, 20);
            g.drawImage(this.scoreDigits[(this.highScore - this.highScore / 1000 * 1000 - (this.highScore - this.highScore / 1000 * 1000) / 100 * 100) / 10], 142, 193, 20);
            g.drawImage(this.scoreDigits[this.highScore - this.highScore / 1000 * 1000 - (this.highScore - this.highScore / 1000 * 1000) / 100 * 100 - (this.highScore - this.highScore / 1000 * 1000 - (this.highScore - this.highScore / 1000 * 1000) / 100 * 100) / 10 * 10], 152, 193, 20);
        }

    }

    /**
     * Starts a new board. It clears the per-game counters and the score, puts the cursor at column
     * 0 of the top row, and deals random colours. Lifetime statistics, totalTime, tick and
     * matchCount are kept; no cell is 0 on a new board, so matchCount is not drawn.
     */
    public final void resetBoard() {
        this.phase = 0;
        this.matchType = 0;
        this.pending = 0;
        this.totalCleared = 0;
        this.frame = 0;
        this.wallFrame = 0;
        this.shiftCount = 0;
        this.score = 0;
        this.cursorCol = 0;
        this.cursorRow = this.rows - 1;
        this.grid = new int[this.rows][this.cols];

        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.cols; ++j) {
                // nextInt() % 5 lies in -4..4 and abs maps it to 0..4, so every cell gets a colour
                // from 1 to 5 and none starts marked or empty.
                this.grid[i][j] = 1 + Math.abs(this.random.nextInt() % 5);
            }
        }

    }

    private void saveRecord() {
        this.recordText = "@" + this.highScore + "/" + this.lowScore + "*" + this.avgScore + "~"
                + this.gamesPlayed + "(" + this.totalTime + ")";
        ScoreStore.save(this.recordText);
    }

    /**
     * Public way to request a repaint; each resulting paint both draws the frame and advances the
     * game by one step.
     */
    public final void requestRepaint() {
        this.repaint();
    }
}
