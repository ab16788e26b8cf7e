/*
 * Runs a scrolling game screen on a MIDP Graphics as a state machine keyed on the shared static
 * GameDisplay.phase. paintContent sends each paint either to the loading bar (phase 16) or to
 * paintState, which draws the in-game menu, the gameplay frame, death and resume prompts, the
 * level intro, the final score, high-score entry, or the leaderboard and upload screens. onKey
 * moves between phases and calls helpers that load or drop images, reset the player
 * (SceneController) and the hazard world (HazardManager), and tally scores. In phase 4
 * drawGameFrame draws and checks level completion, then paintState updates the hazard tiers and
 * updateGameplay resolves collisions and spawning. loadLevelImages fills only null image slots, so
 * clearCaches must run before it whenever the level art has to change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scene whose paint and key callbacks branch on GameDisplay.phase; the public static fields are
 * state that any class can reach, and the instance fields hold the level art and the world and
 * player objects.
 */
public class GameScreen extends Scene {
    /**
     * Set by loadLevelImages to the pixel width of the stateTwo layer image; zero until a level
     * has been loaded.
     */
    public static int        tileWidth       = 0;
    /**
     * Cleared by startNextLevel and continueAfterDeath; nothing here sets it to true.
     */
    public static boolean    levelReady      = false;
    /**
     * Cleared by startNextLevel when a new level begins.
     */
    public static boolean    levelPaused     = false;
    /**
     * Counts gameplay frames since spawning was last re-enabled. Once it passes 50 - difficulty/4
     * (difficulty 12 gives 47), updateGameplay turns HazardManager.canSpawn back on and may spawn
     * an event.
     */
    public static int        idleTicks       = 0;
    /**
     * Loading-bar fill from 0 to 100, derived from GameDisplay.tickCount in drawLoadingBar and
     * reset to 0 when the bar completes.
     */
    int                      progressPercent;
    /**
     * Frame counter that cycles from 0 to screenHeight; scrollBackgrounds uses it to move
     * negative-speed layers only on some frames.
     */
    int                      scrollOffset;
    HazardManager            world;
    SceneController          player;
    LoadingScreen            scoreUploader;
    GameCanvas               app;
    GameDisplay              game;
    /**
     * Set when a hazard tier switches the player to kind 9, so that no second tier triggers until
     * a level start or continue clears it.
     */
    public static boolean    bonusActive;
    /**
     * Set to true each time a level is prepared from onVisibleChanged or from menu page 1.
     */
    boolean                  started;
    int                      stage;
    /**
     * Holds the menu page that was shown before the last setScreen call.
     */
    int                      previousScreenId;
    /**
     * Current in-game menu page and the index of its group in menu.groups; setScreen lays out
     * pages 0, 2 and 3, and handleMenuAction also acts on page 1.
     */
    public static int        screenId;
    /**
     * Rebuilt with new rows each time onVisibleChanged(false) starts a game; setScreen and onKey
     * dereference it, so it must exist before either runs.
     */
    public static MenuList   menu;
    public static int        selectedIndex;
    /**
     * Raised on every focus or visibility change.
     */
    public static boolean    needsRedraw;
    /**
     * Full-screen image drawn at the origin under the layers; null after clearCaches or
     * releaseForPhase(18) until loadLevelImages runs again.
     */
    Image                    background;
    /**
     * Icon drawn beside the lives count. drawHud reads its width and height, so the HUD must not
     * be painted while it is null.
     */
    Image                    lifeIcon;
    /**
     * One FrameData per scroll layer, indexed by the GameConstants.state* constants; position,
     * speed and wrap flags are set in layoutBackgrounds.
     */
    FrameData[]              layers;
    /**
     * Flipped at the end of every scrollBackgrounds call; in the default player kinds, slow layers
     * move only on frames where it is true.
     */
    boolean                  scrollToggle    = true;

    /**
     * Builds the world and the player and links them, then allocates empty layer slots. No images
     * load here: loadLevelImages and layoutBackgrounds must run before anything is drawn.
     */
    public GameScreen() {
        this.game = (GameDisplay) this.getSharedData();
        this.state.paused = true;
        this.app = GameCanvas.instance;
        this.game = (GameDisplay) this.getSharedData();
        this.scrollOffset = 0;
        this.world = new HazardManager();
        this.player = new SceneController(this.app);
        this.world.setPlayer(this.player);
        // Gives the player the world's difficulty as it stands at construction time, before any
        // level is chosen.
        this.player.reserved = this.world.difficulty;
        this.world.reservedValue = GameDisplay.score;
        // Every slot gets its own FrameData so that later loops can read layers[i].image and set
        // positions without checking for null.
        this.layers = new FrameData[GameConstants.layerCount];
        for (int i = 0; i < GameConstants.layerCount; ++i) {
            this.layers[i] = new FrameData();
        }
        // Uploader that shares the display; phase 20 starts its worker and draws its progress.
        this.scoreUploader = new LoadingScreen(this.game);
    }

    /**
     * Phase 16 shows only the loading bar. Every other phase advances the global timer and
     * dispatches through paintState. When the bar reaches 100% it sets phase 4, so the next paint
     * draws gameplay.
     */
    public void paintContent(final Graphics graphics) {
        if (GameDisplay.phase != 16) {
            GameDisplay.timer.tick();
            this.paintState(graphics);
        } else {
            this.drawLoadingBar(graphics);
        }
    }

    /**
     * Paints one frame of the loading bar and advances it one step per call; the bar is a rounded
     * outline, an inset inner fill and a progress fill inset by two pixels.
     */
    public void drawLoadingBar(final Graphics graphics) {
        graphics.setColor(16369931);
        graphics.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        // The bar fills in 25 paints: tickCount 10 gives 10 * 100 / 25 = 40 percent, and values
        // past 25 are capped at 100 below.
        this.progressPercent = GameDisplay.tickCount * 100 / 25;
        if (this.progressPercent >= 100) {
            this.progressPercent = 100;
        }
        graphics.setColor(16777215);
        // Bar width is the screen width rounded down to a multiple of 100, plus 4: a 240-pixel
        // screen gives 204. On a screen narrower than 100 pixels this is 4 and the fill below
        // stays empty.
        final int n = GameDisplay.screenWidth / 100 * 100 + 4;
        final int n2 = 15;
        // Top of the 15-pixel bar, placed 40 pixels above the bottom edge (2 * 15 + 10).
        final int n3 = GameDisplay.screenHeight - 2 * n2 - 10;
        // Subtraction binds tighter than the shift, so this centers the bar: (240 - 204) >> 1 =
        // 18.
        final int n4 = GameDisplay.screenWidth - n >> 1;
        final int n5 = 4276545;
        final int n6 = 1907997;
        graphics.setColor(n5);
        GameCore.fillRoundRect(graphics, n4, n3, n, n2, n2, n2);
        graphics.setColor(n6);
        GameCore.fillRoundRect(graphics, n4 + 1, n3 + 1, n - 2, n2 - 2, n2 - 2, n2 - 2);
        graphics.setColor(11351153);
        // Fill width is the percentage times whole pixels per percent: with n = 204, n / 100 is 2,
        // so 40 percent draws 80 pixels.
        GameCore.fillRoundRect(graphics, n4 + 2, n3 + 2, this.progressPercent * (n / 100), n2 - 4, n2 - 4, n2 - 4);
        // Each incomplete frame advances the shared tick. At 100 it switches to gameplay and
        // zeroes both counters so the next loading sequence starts empty.
        if (this.progressPercent < 100) {
            ++GameDisplay.tickCount;
        } else {
            GameDisplay.phase = 4;
            this.progressPercent = 0;
            GameDisplay.tickCount = 0;
        }
    }

    /**
     * Any focus change, gained or lost, only asks for a full redraw.
     */
    public void onFocusChanged(final boolean b) {
        GameScreen.needsRedraw = true;
    }

    /**
     * Called with false, it rebuilds the in-game menu and starts a fresh game at a difficulty
     * chosen from the mode, the cheat level and the saved story level. Called with true while
     * gameplay (phase 4) is running, it drops the level art and opens the in-game menu. In both
     * cases it flags a redraw and clamps a negative distance to zero.
     */
    public void onVisibleChanged(final boolean b) {
        GameScreen.needsRedraw = true;
        if (this.world.distance < 0) {
            this.world.distance = 0;
        }
        if (!b) {
            // A fresh menu each time, so selections from an earlier game do not carry over.
            GameScreen.menu = new MenuList(this.game, LayoutConstants.gameMenuRows);
            GameScreen.menu.allocate(7, 4);
            // Page 0 with a selection reset; selectedIndex is zeroed to match.
            this.setScreen(0, true);
            GameScreen.selectedIndex = 0;
            GameDisplay.playedMode = GameDisplay.gameMode;
            // Mode 1 plays the level the player picked. Mode 0 starts at level 0, or at cheatLevel
            // - 1 when the cheat is unlocked: cheatLevel 5 gives difficulty 4.
            if (GameDisplay.gameMode == 1) {
                this.world.difficulty = GameDisplay.selectedLevel;
                GameDisplay.phase = 4;
            } else if (GameDisplay.gameMode == 0) {
                this.world.difficulty = 0;
                if (MenuScreen.cheatUnlocked && GameDisplay.cheatLevel > 0) {
                    this.world.difficulty = (byte)(GameDisplay.cheatLevel - 1);
                }
                GameDisplay.phase = 4;
            }
            // A saved story level in mode 0 overrides the choice above. It switches to the resume
            // prompt (phase 12) and wraps text 63 to the screen width minus two margins;
            // drawResumePrompt draws that layout later.
            if (GameDisplay.storyLevel > 0 && GameDisplay.gameMode == 0) {
                GameCanvas.textLayout.wrap(GameCanvas.bitmapFont, this.app.getText(63), GameDisplay.screenWidth - (MenuList.textMargin << 1));
                MenuList.titleHeight = GameCanvas.textLayout.getHeight();
                // Subtraction binds before the shift, so this centers the text block in the space
                // above the soft-key bar: (screenHeight - softKeyHeight - titleHeight) / 2.
                MenuList.titleY = GameDisplay.screenHeight - GameDisplay.softKeyHeight - MenuList.titleHeight >> 1;
                GameDisplay.phase = 12;
                this.world.difficulty = GameDisplay.storyLevel;
            }
            // Must follow the difficulty choice, because the art set depends on difficulty % 5. It
            // must also come before layoutBackgrounds, which reads the layer image sizes.
            this.prepareLevel();
            this.layoutBackgrounds();
            this.state.delay = 37;
            this.started = true;
            this.world.resetSpriteCounters();
            // The animation is released before initAnim, so the new level starts from freshly
            // built frames; reset then returns the player to its starting state.
            this.player.releaseAnim();
            this.player.initAnim();
            this.player.reset();
            this.stage = 0;
            // A new game starts with no level score, no distance and full lives.
            GameDisplay.score = 0;
            this.world.distance = 0;
            this.player.lives = GameConstants.startingLives;
            GameScreen.bonusActive = false;
            // Levels above 7 have rising water and a top hazard, so both are primed before the
            // first gameplay frame.
            if (this.world.difficulty > 7) {
                this.world.resetWaterLevel();
                this.world.spawnTopHazard();
            }
        } else if (GameDisplay.phase == 4) {
            GameDisplay.phase = 18;
            this.releaseForPhase(GameDisplay.phase);
            GameScreen.menu.loadImages();
            this.setScreen(0, true);
            GameDisplay.phase = 2;
        }
    }

    /**
     * Shows in-game menu page screenId and builds its content. When b is true, the page group's
     * selection is reset. Passing -1 forces page 0 with a reset; because the static screenId is
     * zeroed first, previousScreenId ends up as 0.
     */
    public void setScreen(final int screenId, final boolean b) {
        GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
        int n = screenId;
        boolean b2 = b;
        if (n == -1) {
            this.previousScreenId = 0;
            n = (GameScreen.screenId = 0);
            b2 = true;
        }
        // Records the outgoing page before switching, so the last page shown is kept.
        this.previousScreenId = GameScreen.screenId;
        GameScreen.screenId = n;
        GameScreen.menu.setVisibleCount(MenuList.maxRows);
        GameScreen.menu.setMode(0);
        if (b2) {
            GameScreen.menu.groups[n].reset();
        }
        GameScreen.menu.layoutRows(5);
        // Only pages 0, 2 and 3 get content here; any other id keeps whatever its group already
        // holds.
        switch (n) {
            case 0: {
                // Page 0 lists text ids 22, a placeholder, 13 and 23; the second array gives each
                // item a value (-1, -1, 2 and 3). handleMenuAction acts directly only on id 22.
                final int[] array = { 22, GameDisplay.pendingState, 13, 23 };
                final int[] array2 = { -1, -1, 2, 3 };
                // Slot 1 is set to -1 before use, so pendingState is never shown as an item.
                array[1] = -1;
                final int length = array.length;
                GameScreen.menu.setGroupData(n, array, array2, -1, -1, length, -1, -1, 0, -1);
                GameScreen.menu.layoutItems(n, array, length);
                break;
            }
            case 2: {
                // Lines per page are the height left after two tile margins, divided by 1.25 line
                // spacings. With screenHeight 320, tileSize 16 and lineSpacing 16 this is 288 / 20
                // = 14 lines.
                final int n2 = (GameDisplay.screenHeight - (GameDisplay.tileSize << 1)) / (GameDisplay.lineSpacing + (GameDisplay.lineSpacing >> 2));
                final String a = this.app.getText(25);
                // The help text is text 25 and text 28, then text 32 or text 31 depending on
                // swapKeys, with blank lines between them; the panel pages it at n2 lines.
                this.app.textPanel.setText(new StringBuffer(String.valueOf(a)).append("\n").append("\n").append(this.app.getText(28)).append("\n").append("\n").append(GameDisplay.swapKeys ? this.app.getText(32) : this.app.getText(31)).toString(), n2);
                GameScreen.menu.setGroupData(n, null, null, 13, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 3: {
                // Page 3 reuses the wrapped, vertically centered title layout for text 47.
                GameCanvas.textLayout.wrap(GameCanvas.bitmapFont, this.app.getText(47), GameDisplay.screenWidth - (MenuList.textMargin << 1));
                MenuList.titleHeight = GameCanvas.textLayout.getHeight();
                MenuList.titleY = GameDisplay.screenHeight - GameDisplay.softKeyHeight - MenuList.titleHeight >> 1;
                GameScreen.menu.setGroupData(n, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            }
        }
    }

    /**
     * Routes a key code by phase. In high-score entry (phase 15), code 29 saves and returns to the
     * main menu, and other codes are turned into characters for the name. In every other phase,
     * codes 1/18 and 6/24 scroll or move the selection, codes 8/27 and 21 confirm, and code 29
     * acts as the second soft key.
     */
    public void onKey(final int n) {
        if (GameDisplay.phase == 15) {
            switch (n) {
                case 29: {
                    // Saves the high scores, resets the main-menu state and row, hands over to
                    // scene 1, and drops this screen's images.
                    this.game.highScores.save();
                    MenuScreen.currentState = 0;
                    GameDisplay.selectedRow = 0;
                    this.dispatch(1, true);
                    this.clearCaches();
                    break;
                }
                default: {
                    // Map keypad codes to their ASCII digits
                    int n2;
                    if ((n2 = n) == 16) {
                        n2 = 48;
                    }
                    if (n2 == 17) {
                        n2 = 49;
                    }
                    if (n2 == 18) {
                        n2 = 50;
                    }
                    if (n2 == 19) {
                        n2 = 51;
                    }
                    if (n2 == 20) {
                        n2 = 52;
                    }
                    if (n2 == 21) {
                        n2 = 53;
                    }
                    if (n2 == 22) {
                        n2 = 54;
                    }
                    if (n2 == 23) {
                        n2 = 55;
                    }
                    if (n2 == 24) {
                        n2 = 56;
                    }
                    if (n2 == 25) {
                        n2 = 57;
                    }
                    // Code 3 becomes '#' (35) and also raises deleteRequested before the character
                    // reaches filterChar.
                    if (n2 == 3) {
                        n2 = 35;
                        this.game.highScores.deleteRequested = true;
                    }
                    this.game.highScores.filterChar(n2);
                    break;
                }
            }
        } else {
            // Outside name entry, the same action often has two codes: 1 and 18 step back, 6 and
            // 24 step forward, 8 and 27 confirm.
            switch (n) {
                case 1:
                case 18: {
                    switch (GameDisplay.phase) {
                        case 2: {
                            // Page 2 is the paged help text, so here the key scrolls it instead of
                            // moving a menu selection.
                            if (GameScreen.screenId == 2) {
                                this.app.textPanel.scroll(true);
                                break;
                            }
                            GameScreen.menu.selectPrevious(GameScreen.screenId);
                            break;
                        }
                        // Text-only phases scroll the shared text panel; phases not listed ignore
                        // the key.
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 9: {
                            this.app.textPanel.scroll(true);
                            break;
                        }
                    }
                    break;
                }
                case 6:
                case 24: {
                    switch (GameDisplay.phase) {
                        case 2: {
                            if (GameScreen.screenId == 2) {
                                this.app.textPanel.scroll(false);
                                break;
                            }
                            GameScreen.menu.selectNext(GameScreen.screenId);
                            break;
                        }
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 9: {
                            this.app.textPanel.scroll(false);
                            break;
                        }
                    }
                    break;
                }
                case 8:
                case 27: {
                    switch (GameDisplay.phase) {
                        case 17: {
                            // Leaderboard phase: unless the last result is the string "YES", it
                            // looks up the player id, submits the saved name and score only when
                            // the id is non-empty, then refreshes the board. resultMessage must
                            // not be null here.
                            if (!LeaderBoard.resultMessage.equals("YES")) {
                                this.game.leaderBoard.fetchPlayerId();
                                if (LeaderBoard.playerId != null && LeaderBoard.playerId.length() > 0) {
                                    this.game.leaderBoard.submitScore(this.game.highScores.name, new StringBuffer().append(this.game.highScores.score).toString());
                                }
                                this.game.leaderBoard.fetchScoreBoard();
                                break;
                            }
                            break;
                        }
                        case 1: {
                            GameDisplay.phase = 4;
                            break;
                        }
                        case 2: {
                            this.handleMenuAction(n);
                            break;
                        }
                        // Pauses gameplay into the in-game menu, as onVisibleChanged(true) does.
                        case 4: {
                            GameDisplay.phase = 18;
                            this.releaseForPhase(GameDisplay.phase);
                            GameScreen.menu.loadImages();
                            this.setScreen(0, true);
                            GameDisplay.phase = 2;
                            break;
                        }
                        // Final-score phase: a positive total goes to name entry (phase 15). A
                        // total of zero saves and leaves for the main menu. The level images are
                        // dropped in both cases.
                        case 10: {
                            if (GameDisplay.totalScore > 0) {
                                this.game.highScores.enter(GameDisplay.totalScore);
                                GameDisplay.phase = 15;
                                this.clearCaches();
                                break;
                            }
                            this.game.highScores.save();
                            MenuScreen.currentState = 0;
                            GameDisplay.selectedRow = 0;
                            this.dispatch(1, true);
                            this.clearCaches();
                            break;
                        }
                        case 11: {
                            this.continueAfterDeath();
                            break;
                        }
                        // Code 8 returns here unhandled, so only 27 starts the upload: phase 20
                        // with task 20, then the worker runs while paintState shows its progress.
                        case 19: {
                            if (n == 21 || n == 8) {
                                return;
                            }
                            GameDisplay.phase = 20;
                            LoadingScreen.taskId = 20;
                            this.scoreUploader.startWorker();
                            break;
                        }
                        case 20: {
                            if (n == 21 || n == 8) {
                                return;
                            }
                            break;
                        }
                        // Accepting the resume prompt enters gameplay at the saved story level,
                        // priming water and the top hazard for levels above 7.
                        case 12: {
                            GameDisplay.phase = 4;
                            if (this.world.difficulty > 7) {
                                this.world.resetWaterLevel();
                            }
                            if (this.world.difficulty > 7) {
                                this.world.spawnTopHazard();
                                break;
                            }
                            break;
                        }
                        case 5: {
                            GameDisplay.phase = 4;
                            break;
                        }
                        // Confirming the level intro (phase 22) loads and starts the level that
                        // advanceLevel selected.
                        case 22: {
                            this.startNextLevel();
                            break;
                        }
                    }
                    break;
                }
                case 21: {
                    switch (GameDisplay.phase) {
                        case 1: {
                            GameDisplay.phase = 4;
                            break;
                        }
                        case 2: {
                            this.handleMenuAction(n);
                            break;
                        }
                        // During gameplay, code 21 is the player's action key and advances the
                        // player's state.
                        case 4: {
                            this.player.advanceState();
                            break;
                        }
                        case 5: {
                            GameDisplay.phase = 4;
                            break;
                        }
                        case 10: {
                            if (GameDisplay.totalScore > 0) {
                                this.game.highScores.enter(GameDisplay.totalScore);
                                GameDisplay.phase = 15;
                                this.clearCaches();
                                break;
                            }
                            this.game.highScores.save();
                            MenuScreen.currentState = 0;
                            GameDisplay.selectedRow = 0;
                            this.dispatch(1, true);
                            this.clearCaches();
                            break;
                        }
                        case 11: {
                            this.continueAfterDeath();
                            break;
                        }
                        case 22: {
                            this.startNextLevel();
                            break;
                        }
                    }
                    break;
                }
                // Code 29 is the second soft key. On the leaderboard, upload and message screens
                // it abandons the upload state, re-enables sound and returns to the main menu. In
                // the menu it follows the page's secondary link. On the death screen the label
                // decides the action, and on the resume prompt it discards the saved game.
                case 29: {
                    switch (GameDisplay.phase) {
                        case 17: {
                            GameDisplay.timeLeft = 0;
                            this.scoreUploader.done = false;
                            this.scoreUploader.worker = null;
                            GameDisplay.soundReady = true;
                            MenuScreen.currentState = 0;
                            GameDisplay.selectedRow = 0;
                            this.dispatch(1, true);
                            this.clearCaches();
                            break;
                        }
                        case 19: {
                            MenuScreen.currentState = 0;
                            GameDisplay.selectedRow = 0;
                            this.dispatch(1, true);
                            this.clearCaches();
                            break;
                        }
                        case 20: {
                            GameDisplay.timeLeft = 0;
                            this.scoreUploader.done = false;
                            this.scoreUploader.worker = null;
                            GameDisplay.soundReady = true;
                            MenuScreen.currentState = 0;
                            GameDisplay.selectedRow = 0;
                            this.dispatch(1, true);
                            this.clearCaches();
                            break;
                        }
                        case 2: {
                            this.confirmSelection();
                            break;
                        }
                        case 11: {
                            // Picks the action by comparing the label text last drawn on the soft
                            // key with text 37 (go to score entry) or text 6 (return to the menu).
                            // swapKeys decides whether that label sits in the left or the right
                            // slot. drawDeathScreen shows 6 when totalScore is zero and 37
                            // otherwise.
                            if (GameDisplay.lastSoftRight != -1) {
                                if (GameDisplay.swapKeys) {
                                    if (this.app.getText(GameDisplay.lastSoftLeft).equals(this.app.getText(37))) {
                                        this.clearCaches();
                                        this.game.highScores.enter(GameDisplay.totalScore);
                                        GameDisplay.phase = 15;
                                        break;
                                    }
                                    if (this.app.getText(GameDisplay.lastSoftLeft).equals(this.app.getText(6))) {
                                        MenuScreen.currentState = 0;
                                        GameDisplay.selectedRow = 0;
                                        this.dispatch(1, true);
                                        this.clearCaches();
                                        break;
                                    }
                                    break;
                                } else if (this.app.getText(GameDisplay.lastSoftRight).equals(this.app.getText(37))) {
                                    this.clearCaches();
                                    this.game.highScores.enter(GameDisplay.totalScore);
                                    GameDisplay.phase = 15;
                                    break;
                                } else if (this.app.getText(GameDisplay.lastSoftRight).equals(this.app.getText(6))) {
                                    MenuScreen.currentState = 0;
                                    GameDisplay.selectedRow = 0;
                                    this.dispatch(1, true);
                                    this.clearCaches();
                                    break;
                                }
                            }
                            break;
                        }
                        // Declining the resume prompt: story level and total are zeroed and saved,
                        // all level and world images are dropped, and onVisibleChanged(false) runs
                        // again. With storyLevel now 0 it starts from the first or the cheat
                        // level.
                        case 12: {
                            GameDisplay.phase = 4;
                            this.world.difficulty = (byte)(GameDisplay.storyLevel = 0);
                            GameDisplay.totalScore = 0;
                            this.game.scrollX = 0;
                            this.game.highScores.save();
                            this.clearCaches();
                            this.world.releaseSplashAnimation();
                            this.world.releaseImages();
                            this.world.resetSpriteCounters();
                            this.onVisibleChanged(false);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Follows the current page's secondary link, if it has one, without resetting the target
     * page's selection.
     */
    void confirmSelection() {
        if (GameScreen.menu.hasSecondary(GameScreen.screenId)) {
            this.setScreen(GameScreen.menu.getSecondary(GameScreen.screenId), false);
        }
    }

    /**
     * Runs the confirm action for the current menu page, then follows the page's primary link
     * unless the game was resumed. On page 0 only item text 22 acts: it resets the timer, reloads
     * the level art and returns to gameplay, releasing the menu images. Page 1 restarts the story
     * level from scratch, and page 3 leaves for the main menu.
     */
    public void handleMenuAction(final int n) {
        boolean b = false;
        switch (GameScreen.screenId) {
            case 0: {
                // Entries with textId -1 or -2 do nothing here, though the primary link below may
                // still move to another page.
                if (GameScreen.menu.entries[GameScreen.menu.groups[GameScreen.screenId].selected].textId != -1 && GameScreen.menu.entries[GameScreen.menu.groups[GameScreen.screenId].selected].textId != -2) {
                    switch (GameScreen.menu.entries[GameScreen.menu.groups[GameScreen.screenId].selected].textId) {
                        case 22: {
                            // Setting b stops the primary-link navigation at the end, so the menu
                            // is not re-laid out after resuming.
                            b = true;
                            GameDisplay.timer.reset();
                            this.loadLevelImages();
                            GameDisplay.phase = 4;
                            this.releaseForPhase(GameDisplay.phase);
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case 1: {
                // Both confirm paths land here, but codes 21 and 8 return early, so only code 27
                // restarts the level.
                if (n == 21 || n == 8) {
                    return;
                }
                GameDisplay.phase = 16;
                GameDisplay.phase = 4;
                // Restarts at the saved story level with fresh images, layout, player, score,
                // distance and lives: the same sequence onVisibleChanged(false) uses, without
                // rebuilding the menu.
                this.world.difficulty = GameDisplay.storyLevel;
                this.clearCaches();
                this.world.releaseSplashAnimation();
                this.world.releaseImages();
                this.world.resetSpriteCounters();
                this.prepareLevel();
                this.layoutBackgrounds();
                this.state.delay = 37;
                this.started = true;
                this.world.resetSpriteCounters();
                this.player.releaseAnim();
                this.player.initAnim();
                this.player.reset();
                this.stage = 0;
                GameDisplay.score = 0;
                this.world.distance = 0;
                this.player.lives = GameConstants.startingLives;
                break;
            }
            case 3: {
                // As on page 1, only code 27 carries on and leaves for the main menu.
                if (n == 21 || n == 8) {
                    return;
                }
                MenuScreen.currentState = 0;
                this.releaseForPhase(4);
                GameDisplay.selectedRow = 0;
                this.dispatch(1, true);
                this.clearCaches();
                break;
            }
        }
        // The selection of the target page is reset only when the link leads to a different page,
        // so a self-link keeps the cursor where it is.
        if (!b && GameScreen.menu.hasPrimary(GameScreen.screenId)) {
            final int primary = GameScreen.menu.getPrimary(GameScreen.screenId);
            boolean b2 = false;
            if (primary != GameScreen.screenId) {
                b2 = true;
            }
            this.setScreen(primary, b2);
        }
    }

    /**
     * Every branch returns without side effects, so key releases have no effect on this screen.
     */
    public void onKeyReleased(final int n) {
        switch (n) {
            case 1:
            case 18: {
                switch (GameDisplay.phase) {
                    default: {
                        return;
                    }
                }
            }
            case 2:
            case 20: {
                switch (GameDisplay.phase) {
                    default: {
                        return;
                    }
                }
            }
            case 5:
            case 22: {
                switch (GameDisplay.phase) {
                    default: {
                        return;
                    }
                }
            }
            case 6:
            case 24: {
                switch (GameDisplay.phase) {
                    default: {
                        return;
                    }
                }
            }
            default: {
                break;
            }
        }
    }

    /**
     * Empty per-frame hook; phase 9 calls it, so that phase paints nothing new.
     */
    public void tick() {
    }

    /**
     * Paints one frame for the current phase; phases not listed draw nothing.
     */
    void paintState(final Graphics clip) {
        switch (GameDisplay.phase) {
            case 1: {
                this.drawGameFrame(clip);
                break;
            }
            case 2: {
                // Pages 1 and 3 ask for the game frame under the page, but drawGameFrame only
                // draws in phases 4, 11 and 12.
                if (GameScreen.screenId == 1 || GameScreen.screenId == 3) {
                    this.drawGameFrame(clip);
                }
                GameScreen.menu.paintPage(clip, GameScreen.screenId);
                break;
            }
            // Gameplay: the frame is drawn first, then hazards unlock by difficulty tier: water
            // and the top hazard above 7, side hazards above 10, bottom hazards above 13.
            // Collisions and movement follow in updateGameplay.
            case 4: {
                this.drawGameFrame(clip);
                if (this.world.difficulty > 7) {
                    this.world.updateWaterLevel();
                }
                if (this.world.difficulty > 7) {
                    this.world.pickRandomOffset();
                    this.world.updateTopHazard();
                    this.world.checkTopHazardHit(clip);
                }
                if (this.world.difficulty > 13) {
                    this.world.updateBottomHazard(clip);
                    this.world.checkBottomHazardHit(clip);
                }
                if (this.world.difficulty > 10) {
                    this.world.updateSideHazard(clip);
                    // Side-hazard hits are not checked while the player is in kind 1 or 4.
                    if (this.player.cons.kind != 1 && this.player.cons.kind != 4) {
                        this.world.checkSideHazardHit(clip);
                    }
                }
                this.updateGameplay(clip);
                break;
            }
            // The empty cases fall through, so phases 12, 11, 6, 5 and 8 all call drawGameFrame;
            // only 11 and 12 of these produce output there.
            case 12: {}
            case 11: {}
            case 6: {}
            case 5: {}
            case 8: {
                this.drawGameFrame(clip);
                break;
            }
            case 9: {
                this.tick();
                break;
            }
            case 10: {
                this.drawFinalScore(clip);
                break;
            }
            // High-score entry updates the name input before painting it on a cleared screen.
            case 15: {
                this.clearScreen(clip);
                this.game.highScores.update();
                this.game.highScores.paint(clip);
                break;
            }
            case 17: {
                this.clearScreen(clip);
                this.game.highScores.drawLeaderboard(clip, GameDisplay.phase);
                break;
            }
            case 19: {
                this.clearScreen(clip);
                this.drawMessage(clip);
                break;
            }
            case 20: {
                this.clearScreen(clip);
                this.scoreUploader.drawLoading(clip);
                break;
            }
            case 22: {
                this.drawLevelIntro(clip);
                break;
            }
        }
    }

    /**
     * Shows text 50 centered just above mid-screen, then resets the clip to the whole screen
     * before the soft keys draw.
     */
    void drawMessage(final Graphics graphics) {
        GameCanvas.bitmapFont.drawString(graphics, this.app.getText(50), GameDisplay.screenWidth >> 1, (GameDisplay.screenHeight >> 1) - 10 * 1, 17);
        graphics.setClip(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        this.game.drawSoftKeys(2, 3, graphics, false);
    }

    /**
     * Draws the world for gameplay (phase 4), the frozen scene with the death overlay (phase 11)
     * or the resume prompt (phase 12). In phase 4 the order sets the layering: background, scroll
     * layers, player, sprites, hazards, then water over them and the HUD on top. It also advances
     * the scroll and player state and checks for level completion.
     */
    void drawGameFrame(final Graphics clip) {
        switch (GameDisplay.phase) {
            case 12: {
                this.drawResumePrompt(clip);
                break;
            }
            case 4: {
                this.drawBackground(clip);
                this.drawLayers(clip);
                this.scrollBackgrounds();
                // Kinds 6, 7 and 8 use the attack update and paint; every other kind uses the
                // normal pair.
                switch (this.player.cons.kind) {
                    default: {
                        this.player.update();
                        this.player.paint(clip);
                        break;
                    }
                    case 6:
                    case 7:
                    case 8: {
                        this.player.updateAttack();
                        this.player.paintAttack(clip);
                        break;
                    }
                }
                this.world.drawSprites(clip);
                if (this.world.difficulty > 7) {
                    this.world.drawTopHazard(clip);
                }
                if (this.world.difficulty > 13) {
                    this.world.drawBottomHazard(clip);
                }
                if (this.world.difficulty > 10) {
                    this.world.drawSideHazard(clip);
                }
                if (this.world.difficulty > 7) {
                    this.world.drawWater(clip);
                }
                // The completion check runs after the world is drawn, so the frame that completes
                // a level is still painted in full.
                this.checkLevelComplete();
                this.drawHud(clip);
                break;
            }
            // The death screen draws the background and layers without scrolling them, so the
            // scene stays still behind the overlay.
            case 11: {
                this.drawBackground(clip);
                this.drawLayers(clip);
                this.drawDeathScreen(clip);
                break;
            }
        }
    }

    /**
     * Unlocks the level just finished, moves to the next, and makes it the saved story level. It
     * records totalScore as the checkpoint that continueAfterDeath restores on game over, then
     * saves. checkLevelComplete calls addLevelScore first, so the checkpoint includes the finished
     * level's score.
     */
    void advanceLevel() {
        GameDisplay.unlockedLevels[this.world.difficulty] = true;
        ++this.world.difficulty;
        GameDisplay.score = 0;
        GameDisplay.storyLevel = this.world.difficulty;
        this.game.levelStartScore = GameDisplay.totalScore;
        this.game.highScores.save();
    }

    /**
     * Loads and starts the level chosen by advanceLevel. Difficulty is capped at 19 because it
     * indexes per-level tables such as levelLengths and unlockedLevels.
     */
    void startNextLevel() {
        if (this.world.difficulty > 19) {
            this.world.difficulty = 19;
        }
        // Images are dropped before prepareLevel so that loadLevelImages, which fills only null
        // slots, loads the new theme.
        this.clearCaches();
        this.prepareLevel();
        this.layoutBackgrounds();
        this.world.resetSpriteCounters();
        this.player.releaseAnim();
        this.player.initAnim();
        this.player.reset();
        GameScreen.bonusActive = false;
        GameScreen.levelPaused = false;
        GameScreen.levelReady = false;
        this.player.lives = GameConstants.startingLives;
        GameDisplay.phase = 4;
    }

    /**
     * Frees images according to the target phase: 4 drops the menu's images, 18 drops the level
     * background, life icon and layer images. Any other value does nothing. Unlike clearCaches,
     * phase 18 leaves the world's images loaded.
     */
    void releaseForPhase(final int n) {
        switch (n) {
            case 4: {
                GameScreen.menu.releaseImages();
                break;
            }
            case 18: {
                if (this.lifeIcon != null) {
                    this.lifeIcon = null;
                }
                if (this.background != null) {
                    this.background = null;
                }
                for (int i = 0; i < GameConstants.layerCount; ++i) {
                    if (this.layers[i].image != null) {
                        this.layers[i].image = null;
                    }
                }
                break;
            }
            default: {}
        }
    }

    /**
     * Drops every level image and asks the world to release its own. loadLevelImages must run
     * before the next HUD or layer draw, as those read the images' sizes.
     */
    void clearCaches() {
        if (this.lifeIcon != null) {
            this.lifeIcon = null;
        }
        if (this.background != null) {
            this.background = null;
        }
        for (int i = 0; i < GameConstants.layerCount; ++i) {
            if (this.layers[i].image != null) {
                this.layers[i].image = null;
            }
        }
        this.world.releaseImages();
    }

    /**
     * The order matters: old art is dropped, this level's art is loaded, then the world loads its
     * images and schedules its first random event.
     */
    void prepareLevel() {
        this.clearCaches();
        this.loadLevelImages();
        this.world.loadImages();
        this.world.spawnRandomEvent();
    }

    /**
     * Loads the art set for difficulty % 5, so the levels cycle through five themes (difficulty 7
     * uses set 2). Only slots that are null are loaded. The stateTwo and stateThree layers share
     * one image, and stateThree is later drawn through the viewport with a transform.
     */
    void loadLevelImages() {
        switch (this.world.difficulty % 5) {
            case 0: {
                if (this.background == null) {
                    this.background = ResourceLoader.getImage(35840);
                }
                if (this.layers[GameConstants.stateTwo].image == null) {
                    this.layers[GameConstants.stateTwo].image = ResourceLoader.getImage(34817);
                }
                if (this.layers[GameConstants.stateThree].image == null) {
                    this.layers[GameConstants.stateThree].image = ResourceLoader.getImage(34817);
                }
                if (this.layers[GameConstants.stateZero].image == null) {
                    this.layers[GameConstants.stateZero].image = ResourceLoader.getImage(33792);
                }
                if (this.layers[GameConstants.stateOneAlt].image == null) {
                    this.layers[GameConstants.stateOneAlt].image = ResourceLoader.getImage(33793);
                    break;
                }
                break;
            }
            case 1: {
                if (this.background == null) {
                    this.background = ResourceLoader.getImage(37889);
                }
                if (this.layers[GameConstants.stateTwo].image == null) {
                    this.layers[GameConstants.stateTwo].image = ResourceLoader.getImage(27650);
                }
                if (this.layers[GameConstants.stateThree].image == null) {
                    this.layers[GameConstants.stateThree].image = ResourceLoader.getImage(27650);
                }
                if (this.layers[GameConstants.stateZero].image == null) {
                    this.layers[GameConstants.stateZero].image = ResourceLoader.getImage(38912);
                }
                if (this.layers[GameConstants.stateOneAlt].image == null) {
                    this.layers[GameConstants.stateOneAlt].image = ResourceLoader.getImage(37888);
                    break;
                }
                break;
            }
            case 2: {
                if (this.background == null) {
                    this.background = ResourceLoader.getImage(35841);
                }
                if (this.layers[GameConstants.stateTwo].image == null) {
                    this.layers[GameConstants.stateTwo].image = ResourceLoader.getImage(28674);
                }
                if (this.layers[GameConstants.stateThree].image == null) {
                    this.layers[GameConstants.stateThree].image = ResourceLoader.getImage(28674);
                }
                if (this.layers[GameConstants.stateZero].image == null) {
                    this.layers[GameConstants.stateZero].image = ResourceLoader.getImage(36864);
                }
                if (this.layers[GameConstants.stateOneAlt].image == null) {
                    this.layers[GameConstants.stateOneAlt].image = ResourceLoader.getImage(36865);
                    break;
                }
                break;
            }
            case 3: {
                if (this.background == null) {
                    this.background = ResourceLoader.getImage(50176);
                }
                if (this.layers[GameConstants.stateTwo].image == null) {
                    this.layers[GameConstants.stateTwo].image = ResourceLoader.getImage(47104);
                }
                if (this.layers[GameConstants.stateThree].image == null) {
                    this.layers[GameConstants.stateThree].image = ResourceLoader.getImage(47104);
                }
                if (this.layers[GameConstants.stateZero].image == null) {
                    this.layers[GameConstants.stateZero].image = ResourceLoader.getImage(51200);
                }
                if (this.layers[GameConstants.stateOneAlt].image == null) {
                    this.layers[GameConstants.stateOneAlt].image = ResourceLoader.getImage(51201);
                    break;
                }
                break;
            }
            case 4: {
                if (this.background == null) {
                    this.background = ResourceLoader.getImage(52225);
                }
                if (this.layers[GameConstants.stateTwo].image == null) {
                    this.layers[GameConstants.stateTwo].image = ResourceLoader.getImage(49153);
                }
                if (this.layers[GameConstants.stateThree].image == null) {
                    this.layers[GameConstants.stateThree].image = ResourceLoader.getImage(49153);
                }
                if (this.layers[GameConstants.stateZero].image == null) {
                    this.layers[GameConstants.stateZero].image = ResourceLoader.getImage(53248);
                }
                if (this.layers[GameConstants.stateOneAlt].image == null) {
                    this.layers[GameConstants.stateOneAlt].image = ResourceLoader.getImage(52224);
                    break;
                }
                break;
            }
            default: {
                break;
            }
        }
        // Requires the stateTwo image. It is null if the difficulty is negative (the remainder is
        // then negative and matches no case) and the slot was never loaded.
        GameScreen.tileWidth = this.layers[GameConstants.stateTwo].image.getWidth();
        if (this.lifeIcon == null) {
            this.lifeIcon = ResourceLoader.getImage(32768);
        }
    }

    /**
     * Resets every layer to x 0, wrapping and offsetY 0. The two positive-speed layers scroll and
     * wrap vertically, with stateThree aligned to the right edge. The two negative-speed layers do
     * not wrap and sit on the bottom edge. Needs the images loaded.
     */
    void layoutBackgrounds() {
        for (int i = 0; i < GameConstants.layerCount; ++i) {
            this.layers[i].x = 0;
            this.layers[i].wraps = true;
            this.layers[i].offsetY = 0;
        }
        this.layers[GameConstants.stateTwo].speed = GameConstants.stepSize;
        this.layers[GameConstants.stateThree].speed = GameConstants.spacing;
        // Right-aligns stateThree: on a 240-pixel screen with an 80-pixel image, x is 160.
        this.layers[GameConstants.stateThree].x = GameDisplay.screenWidth - this.layers[GameConstants.stateThree].image.getWidth();
        // A negative speed is not added to y; scrollBackgrounds uses its magnitude as a frame
        // period (4 and 6 here) to set how often these layers move by one pixel.
        this.layers[GameConstants.stateZero].speed = -4;
        this.layers[GameConstants.stateZero].y = GameDisplay.screenHeight - this.layers[GameConstants.stateZero].image.getHeight();
        this.layers[GameConstants.stateZero].wraps = false;
        this.layers[GameConstants.stateOneAlt].speed = -6;
        this.layers[GameConstants.stateOneAlt].wraps = false;
        this.layers[GameConstants.stateOneAlt].y = GameDisplay.screenHeight - this.layers[GameConstants.stateOneAlt].image.getHeight();
        // Stores the width difference between the two bottom layers in stateZero's offsetY.
        this.layers[GameConstants.stateZero].offsetY = this.layers[GameConstants.stateZero].image.getWidth() - this.layers[GameConstants.stateOneAlt].image.getWidth();
    }

    /**
     * Resumes after the player dies. With no lives left it replays the level from its start:
     * totalScore goes back to the checkpoint from advanceLevel, score and distance are zeroed, and
     * lives are refilled. With lives left, distance and score are kept; hazard hit and active
     * flags are cleared, spawning is re-enabled and water and the top hazard are primed again.
     * Both paths re-lay the backgrounds, clear active sprites and return to phase 4.
     */
    void continueAfterDeath() {
        if (this.player.lives <= 0) {
            this.player.reset();
            this.layoutBackgrounds();
            GameDisplay.phase = 4;
            this.world.resetSpriteCounters();
            GameDisplay.totalScore = this.game.levelStartScore;
            GameDisplay.score = 0;
            this.player.lives = GameConstants.startingLives;
            this.world.distance = 0;
            this.world.activeSpriteCount = 0;
        } else {
            this.player.reset();
            this.layoutBackgrounds();
            GameDisplay.phase = 4;
            this.world.activeSpriteCount = 0;
            this.world.resetSpriteCounters();
            GameScreen.levelReady = false;
            HazardManager.canSpawn = true;
            GameScreen.bonusActive = false;
            HazardManager.sideActive = false;
            HazardManager.sideHit = false;
            HazardManager.bottomActive = false;
            HazardManager.bottomHit = false;
            GameScreen.idleTicks = 0;
            if (this.world.difficulty > 7) {
                this.world.resetWaterLevel();
            }
            if (this.world.difficulty > 7) {
                this.world.spawnTopHazard();
            }
        }
    }

    /**
     * Banks the level score into the total. In mode 0 it is added (1200 + 300 gives 1500); at
     * level 0 the checkpoint is zeroed first, and the story level is saved. In mode 1 the total is
     * just this level's score. Other modes leave the total unchanged.
     */
    void addLevelScore() {
        if (GameDisplay.gameMode == 0) {
            if (this.world.difficulty == 0) {
                this.game.levelStartScore = 0;
                GameDisplay.totalScore += GameDisplay.score;
            } else {
                GameDisplay.totalScore += GameDisplay.score;
            }
            GameDisplay.storyLevel = this.world.difficulty;
        } else if (GameDisplay.gameMode == 1) {
            GameDisplay.totalScore = GameDisplay.score;
        }
    }

    public void clearScreen(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
    }

    /**
     * Clears the screen and shows text 78 40 pixels above the middle, the soft keys, then text 79
     * followed by totalScore at the middle.
     */
    void drawFinalScore(final Graphics clip) {
        this.clearScreen(clip);
        GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
        GameCanvas.bitmapFont.drawString(clip, this.app.getText(78), GameDisplay.screenWidth >> 1, (GameDisplay.screenHeight >> 1) - 40, 17);
        this.game.drawSoftKeys(41, -1, clip, false);
        clip.setClip(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        GameCanvas.bitmapFont.drawString(clip, new StringBuffer(String.valueOf(this.app.getText(79))).append(GameDisplay.totalScore).toString(), GameDisplay.screenWidth >> 1, GameDisplay.screenHeight >> 1, 17);
    }

    /**
     * Ends a level once distance passes levelLengths[difficulty] * 1000 (a length of 3 means more
     * than 3000). frameCounter must exceed 2 first, so the transition fires on the third frame
     * past the mark. difficulty must be a valid index into levelLengths.
     */
    void checkLevelComplete() {
        if (this.world.distance > GameConstants.levelLengths[this.world.difficulty] * 1000) {
            ++this.world.frameCounter;
            if (this.world.frameCounter > 2) {
                switch (GameDisplay.gameMode) {
                    case 1: {
                        // In mode 1 the counter is held at 3, so a single level keeps running with
                        // no transition from here.
                        this.world.frameCounter = 3;
                        break;
                    }
                    case 0: {
                        this.world.distance = 0;
                        this.world.frameCounter = 0;
                        // Before the last level it shows the intro (phase 22): this level's score
                        // is banked, then the level advances, and water and the top hazard are
                        // primed for levels above 7.
                        if (this.world.difficulty < 19) {
                            GameDisplay.phase = 22;
                            this.addLevelScore();
                            this.advanceLevel();
                            if (this.world.difficulty > 7) {
                                this.world.resetWaterLevel();
                            }
                            if (this.world.difficulty > 7) {
                                this.world.spawnTopHazard();
                            }
                            break;
                        }
                        // After the last level it shows the final score (phase 10) and clears the
                        // cheat level, saved level, checkpoint and difficulty. addLevelScore runs
                        // after difficulty is set to 0, so it zeroes the checkpoint, adds the last
                        // score and stores story level 0.
                        GameDisplay.phase = 10;
                        GameDisplay.unlockedLevels[this.world.difficulty] = true;
                        GameDisplay.cheatLevel = 0;
                        GameDisplay.savedLevel = 0;
                        this.game.levelStartScore = 0;
                        this.world.difficulty = 0;
                        this.addLevelScore();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Paints the bottom bar: a black strip hudHeight tall, the distance in a bottom corner, and
     * the life icon with " x lives" near the center, then the soft keys.
     */
    void drawHud(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, GameDisplay.screenHeight - LayoutConstants.hudHeight, GameDisplay.screenWidth, LayoutConstants.hudHeight);
        GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
        // The distance string sits at x 0 or at x screenWidth, depending on swapKeys.
        if (GameDisplay.swapKeys) {
            GameCanvas.bitmapFont.drawString(graphics, new StringBuffer().append(this.world.distance).toString(), 0, GameDisplay.screenHeight, 36);
        } else {
            GameCanvas.bitmapFont.drawString(graphics, new StringBuffer().append(this.world.distance).toString(), GameDisplay.screenWidth, GameDisplay.screenHeight, 40);
        }
        GameCanvas.bitmapFont.drawString(graphics, new StringBuffer(" x ").append(this.player.lives).toString(), (GameDisplay.screenWidth - this.lifeIcon.getWidth()) / 2 + this.lifeIcon.getWidth() - 5, GameDisplay.screenHeight - this.lifeIcon.getHeight() - (GameDisplay.lineSpacing - this.lifeIcon.getHeight()), 20);
        // The icon sits 5 pixels left of center and is centered in the HUD: with hudHeight 20 and
        // a 12-pixel icon, its top is 4 pixels below the HUD's top. Anchor 20 is Graphics.TOP |
        // Graphics.LEFT.
        graphics.drawImage(this.lifeIcon, (GameDisplay.screenWidth - this.lifeIcon.getWidth()) / 2 - 5, GameDisplay.screenHeight - LayoutConstants.hudHeight + (LayoutConstants.hudHeight - this.lifeIcon.getHeight() >> 1), 20);
        this.game.drawSoftKeys(60, -1, graphics, false);
    }

    /**
     * Shows text 80 and the difficulty number on a cleared screen. advanceLevel has already run,
     * so the number is the upcoming level's index.
     */
    void drawLevelIntro(final Graphics clip) {
        this.clearScreen(clip);
        GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
        clip.setClip(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        GameCanvas.bitmapFont.drawString(clip, new StringBuffer(String.valueOf(this.app.getText(80))).append(" ").append(this.world.difficulty).toString(), GameDisplay.screenWidth >> 1, GameDisplay.screenHeight >> 1, 17);
        this.game.drawSoftKeys(41, -1, clip, false);
    }

    void drawBackground(final Graphics graphics) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the background covers the screen from the
        // origin.
        graphics.drawImage(this.background, 0, 0, 20);
    }

    /**
     * Moves each layer one frame according to its speed and the player kind. Kinds 2, 5 and 9
     * scroll upward, kinds 6 to 8 scroll positive-speed layers at double rate, and other kinds
     * scroll downward. Wrapping layers jump back via resetLayer when they pass their limit.
     */
    void scrollBackgrounds() {
        ++this.scrollOffset;
        // Keeps the counter in 0 to screenHeight, so its remainders below keep cycling.
        if (this.scrollOffset > GameDisplay.screenHeight) {
            this.scrollOffset = 0;
        }
        for (int i = 0; i < GameConstants.layerCount; ++i) {
            if (this.layers[i].speed > 0) {
                switch (this.player.cons.kind) {
                    case 2:
                    case 5:
                    case 9: {
                        this.layers[i].y -= this.layers[i].speed;
                        break;
                    }
                    case 6:
                    case 7:
                    case 8: {
                        this.layers[i].y += 2 * this.layers[i].speed;
                        break;
                    }
                    default: {
                        this.layers[i].y += this.layers[i].speed;
                        break;
                    }
                }
            } else if (this.scrollOffset % Math.abs(this.layers[i].speed) != 0 && this.scrollOffset % Math.abs(this.layers[i].speed) != 1) {
                switch (this.player.cons.kind) {
                    case 2:
                    case 5:
                    case 9: {
                        // In upward kinds a slow layer rises one pixel at a time, and only while
                        // its bottom edge is still below the screen.
                        if (this.layers[i].y + this.layers[i].image.getHeight() > GameDisplay.screenHeight) {
                            --this.layers[i].y;
                            break;
                        }
                        break;
                    }
                    default: {
                        if (this.scrollToggle) {
                            // A net move of one pixel down, applied only on frames where
                            // scrollToggle is true, which halves the rate again.
                            this.layers[i].y += 2;
                            --this.layers[i].y;
                            break;
                        }
                        break;
                    }
                }
            }
            switch (this.player.cons.kind) {
                case 2:
                case 5:
                case 9: {
                    // Upward kinds restart a wrapping layer at the bottom once it reaches y 0.
                    // Other kinds restart it at 0 once y reaches the image height.
                    if (this.layers[i].y <= 0 && this.layers[i].wraps) {
                        this.resetLayer(i);
                        break;
                    }
                    break;
                }
                default: {
                    if (this.layers[i].y >= this.layers[i].image.getHeight() && this.layers[i].wraps) {
                        this.resetLayer(i);
                        break;
                    }
                    break;
                }
            }
        }
        // Flipped after all layers so that every layer sees the same toggle value in one frame.
        this.scrollToggle = !this.scrollToggle;
    }

    /**
     * Puts a wrapping layer back at its starting edge: the screen bottom for kinds 2, 5 and 9, the
     * top otherwise.
     */
    void resetLayer(final int n) {
        switch (this.player.cons.kind) {
            case 2:
            case 5:
            case 9: {
                this.layers[n].y = GameDisplay.screenHeight;
                break;
            }
            default: {
                this.layers[n].y = 0;
                break;
            }
        }
    }

    /**
     * Draws each layer at its position; stateThree goes through the viewport with transform 3 and
     * the rest draw directly. For wrapping layers a second copy is drawn one image height higher,
     * clipped to rows 0 to y, so it fills only the gap above the first copy. When y is 0 that clip
     * is empty. The clip is reset to the full screen after each copy.
     */
    void drawLayers(final Graphics clip) {
        for (int i = 0; i < GameConstants.layerCount; ++i) {
            if (i == GameConstants.stateThree) {
                GameDisplay.viewport.drawImage(clip, this.layers[i].image, this.layers[i].x, this.layers[i].y, 0, 0, this.layers[i].image.getWidth(), this.layers[i].image.getHeight(), 3, 0);
            } else {
                clip.drawImage(this.layers[i].image, this.layers[i].x, this.layers[i].y, 20);
            }
            if (this.layers[i].wraps) {
                clip.setClip(this.layers[i].x, 0, this.layers[i].image.getWidth(), this.layers[i].y);
                if (i != GameConstants.stateThree) {
                    clip.drawImage(this.layers[i].image, this.layers[i].x, this.layers[i].y - this.layers[i].image.getHeight(), 20);
                } else {
                    GameDisplay.viewport.drawImage(clip, this.layers[i].image, this.layers[i].x, this.layers[i].y - this.layers[i].image.getHeight(), 0, 0, this.layers[i].image.getWidth(), this.layers[i].image.getHeight(), 3, 0);
                }
                clip.setClip(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
            }
        }
    }

    /**
     * Runs the gameplay logic after the frame is drawn: spawn timing, hazard bonuses, sprite hit
     * tests, and movement or death by player kind. The phase-4 block falls into an empty default,
     * and the idle counter and spawn check at the end run on every call.
     */
    void updateGameplay(final Graphics graphics) {
        switch (GameDisplay.phase) {
            case 4: {
                if (this.world.distance < 0) {
                    this.world.distance = 0;
                }
                // Spawning turns back on after 50 - difficulty/4 frames: 50 at level 0, 46 at
                // level 19.
                if (!HazardManager.canSpawn && GameScreen.idleTicks > 50 - (this.world.difficulty >> 2)) {
                    GameScreen.idleTicks = 0;
                    HazardManager.canSpawn = true;
                }
                // Only one hazard tier can give the bonus per frame, checked in the order top,
                // side, bottom. Each needs its difficulty tier, no active bonus, its hit flag and
                // lives left, and it consumes the flag. Kind 9 is not forced while the player is
                // already in kind 9 or 10.
                if (this.world.difficulty > 7 && !GameScreen.bonusActive && HazardManager.topHazardFinished && this.player.lives > 0) {
                    if (this.player.cons.kind != 9 && this.player.cons.kind != 10) {
                        GameScreen.bonusActive = true;
                        HazardManager.topHazardFinished = false;
                        this.player.cons.kind = 9;
                    }
                }
                else  if (this.world.difficulty > 10 && !GameScreen.bonusActive && HazardManager.sideHit && HazardManager.sideActive && this.player.lives > 0) {
                    if (this.player.cons.kind != 9 && this.player.cons.kind != 10) {
                        GameScreen.bonusActive = true;
                        HazardManager.sideHit = false;
                        this.player.cons.kind = 9;
                    }
                }
                else  if (this.world.difficulty > 13 && !GameScreen.bonusActive && HazardManager.bottomHit && HazardManager.bottomActive && this.player.lives > 0) {
                    if (this.player.cons.kind != 9 && this.player.cons.kind != 10) {
                        GameScreen.bonusActive = true;
                        HazardManager.bottomHit = false;
                        this.player.cons.kind = 9;
                    }
                }
                if (this.world.activeSpriteCount != 0) {
                    // Builds a hit rectangle for each active sprite and tests it against the
                    // player's hit box; what a hit does depends on the sprite's height field, used
                    // here as its type.
                    for (int i = 0; i < this.world.activeSpriteCount; ++i) {
                        final Rect rect = new Rect();
                        // Most levels use the sprite's bounds as they are. When difficulty % 3 is
                        // 1, sprites of type 2 use their frame geometry from sprite-sheet group 2
                        // instead.
                        switch (this.world.difficulty % 3) {
                            default: {
                                rect.x = this.world.sprites[i].bounds.x;
                                rect.y = this.world.sprites[i].bounds.y;
                                rect.width = this.world.sprites[i].bounds.width;
                                rect.height = this.world.sprites[i].bounds.height;
                                break;
                            }
                            case 1: {
                                if (this.world.sprites[i].height != 2) {
                                    rect.x = this.world.sprites[i].bounds.x;
                                    rect.y = this.world.sprites[i].bounds.y;
                                    rect.width = this.world.sprites[i].bounds.width;
                                    rect.height = this.world.sprites[i].bounds.height;
                                    break;
                                }
                                // Cell b and frame b2 select the frame. Frame 1 is the default;
                                // noneIndex is used for an active sprite when the player is kind
                                // 0, or for an inactive one when the player is kind 3.
                                byte b = GameConstants.barWidth;
                                byte b2 = 1;
                                if (this.world.sprites[i].active && this.player.cons.kind == 0) {
                                    b2 = GameConstants.noneIndex;
                                }
                                if (!this.world.sprites[i].active && this.player.cons.kind == 3) {
                                    b2 = GameConstants.noneIndex;
                                }
                                if (this.world.difficulty % 3 == 2) {
                                    b = GameConstants.flagOne;
                                    b2 = GameConstants.modeOne;
                                }
                                int frameX = this.world.spriteSheet.groups[2].cells[b].frames[b2].originX;
                                final int frameY = this.world.spriteSheet.groups[2].cells[b].frames[b2].originY;
                                final int imageIndex = this.world.spriteSheet.groups[2].cells[b].frames[b2].rectIndex;
                                int frameWidth = this.world.spriteSheet.groups[2].cells[b].width;
                                short spriteWidth = this.world.spriteSheet.frameSets[0][imageIndex].width;
                                short spriteHeight = this.world.spriteSheet.frameSets[0][imageIndex].height;
                                int n = frameY + this.world.sprites[i].bounds.y;
                                final int n2 = frameWidth - frameX - spriteWidth + this.world.sprites[i].bounds.x;
                                int n3;
                                // Active sprites are mirrored horizontally: with cell width 40,
                                // originX 5, frame width 20 and bounds.x 100, x is 40 - 5 - 20 +
                                // 100 = 115; unmirrored it would be 105.
                                if (this.world.sprites[i].active) {
                                    n3 = frameWidth - frameX - spriteWidth + this.world.sprites[i].bounds.x;
                                } else {
                                    n3 = frameX + this.world.sprites[i].bounds.x;
                                }
                                rect.set(n3, n, spriteWidth, spriteHeight);
                                // A locked sprite touching the player knocks it off at once;
                                // execution then leaves the switch and reaches the general test
                                // below.
                                if (this.world.intersects(graphics, rect, this.player.cons.hitBox) && this.world.sprites[i].locked) {
                                    this.player.knockOff();
                                    break;
                                }
                                // Visible sprites take their rectangle from the follow-up cell,
                                // whose index is the sprite's width field; the mirroring rule is
                                // the same.
                                if (this.world.sprites[i].visible) {
                                    final int width = this.world.sprites[i].width;
                                    // The follow-up animation may have fewer frames
                                    if (this.world.spriteSheet.groups[2].cells[width].frames.length > b2) {
                                        frameX = this.world.spriteSheet.groups[2].cells[width].frames[b2].originX;
                                        final int nextFrameY = this.world.spriteSheet.groups[2].cells[width].frames[b2].originY;
                                        final int nextImageIndex = this.world.spriteSheet.groups[2].cells[width].frames[b2].rectIndex;
                                        frameWidth = this.world.spriteSheet.groups[2].cells[width].width;
                                        spriteWidth = this.world.spriteSheet.frameSets[0][nextImageIndex].width;
                                        spriteHeight = this.world.spriteSheet.frameSets[0][nextImageIndex].height;
                                        n = nextFrameY + this.world.sprites[i].bounds.y;
                                        final int n5 = frameWidth - frameX - spriteWidth + this.world.sprites[i].bounds.x;
                                    }
                                    int n6;
                                    if (this.world.sprites[i].active) {
                                        n6 = frameWidth - frameX - spriteWidth + this.world.sprites[i].bounds.x;
                                    } else {
                                        n6 = frameX + this.world.sprites[i].bounds.x;
                                    }
                                    rect.set(n6, n, spriteWidth, spriteHeight);
                                    break;
                                }
                                break;
                            }
                        }
                        this.world.layoutSprite(this.world.sprites, rect);
                        // Types 0 and 3 knock off a player in kind 0 or 3 and skip to the next
                        // sprite. A player in kind 1, 4, 6, 7 or 8 defeats them instead: the
                        // sprite is unlocked, flipped, its width zeroed, and 50 points added. When
                        // player.changed is false the type's counter also goes up, and at
                        // startIndex it resets and starts the player's animation with speed2
                        // raised.
                        if (this.world.intersects(graphics, rect, this.player.cons.hitBox) && this.world.sprites[i].locked) {
                            switch (this.world.sprites[i].height) {
                                case 0:
                                case 3: {
                                    switch (this.player.cons.kind) {
                                        case 0:
                                        case 3: {
                                            this.player.knockOff();
                                            continue;
                                        }
                                        case 1:
                                        case 4:
                                        case 6:
                                        case 7:
                                        case 8: {
                                            this.world.sprites[i].locked = false;
                                            final Actor hazardSprite = this.world.sprites[i];
                                            hazardSprite.flipped = true;
                                            final Actor hazardSprite2 = this.world.sprites[i];
                                            hazardSprite2.width = 0;
                                            GameDisplay.score += 50;
                                            if (!this.player.changed) {
                                                final Tally scrollStep = this.world.spriteCounters[this.world.sprites[i].height];
                                                ++scrollStep.score;
                                            }
                                            if (this.world.spriteCounters[this.world.sprites[i].height].score >= GameConstants.startIndex) {
                                                this.world.spriteCounters[this.world.sprites[i].height].score = 0;
                                                this.player.startAnim(this.world.sprites[i].height, this.world.difficulty);
                                                SceneController.speed2 = GameConstants.stepSize + GameConstants.border;
                                                break;
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                                // Type 2 also scores 50 for the attacking kinds, but it is
                                // unlocked and flipped only when player.changed is set. Otherwise
                                // it stays locked, so the same contact can score again on later
                                // frames.
                                case 2: {
                                    switch (this.player.cons.kind) {
                                        case 0:
                                        case 3: {
                                            this.player.knockOff();
                                            continue;
                                        }
                                        case 1:
                                        case 4:
                                        case 6:
                                        case 7:
                                        case 8: {
                                            if (this.player.changed) {
                                                this.world.sprites[i].locked = false;
                                                final Actor hazardSprite3 = this.world.sprites[i];
                                                hazardSprite3.flipped = true;
                                                final Actor hazardSprite4 = this.world.sprites[i];
                                                hazardSprite4.width = 0;
                                            }
                                            GameDisplay.score += 50;
                                            if (!this.player.changed && this.world.sprites[i].height != 2) {
                                                final Tally scrollStep2 = this.world.spriteCounters[this.world.sprites[i].height];
                                                ++scrollStep2.score;
                                            }
                                            if (this.world.spriteCounters[this.world.sprites[i].height].score >= GameConstants.startIndex) {
                                                this.world.spriteCounters[this.world.sprites[i].height].score = 0;
                                                this.player.startAnim(this.world.sprites[i].height, this.world.difficulty);
                                                SceneController.speed2 = GameConstants.stepSize + GameConstants.border;
                                                break;
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                                // Type 4 always knocks the player off, whatever its kind.
                                case 4: {
                                    this.player.knockOff();
                                    break;
                                }
                            }
                        }
                    }
                }
                // Movement by player kind: kinds 2, 5 and 9 scroll sprites upward and lose
                // distance, kind 10 only loses distance, and other kinds move sprites and gain
                // distance.
                switch (this.player.cons.kind) {
                    case 2:
                    case 5:
                    case 9: {
                        this.world.scrollSpritesUp(graphics);
                        this.world.penalizeDistance();
                        break;
                    }
                    case 10: {
                        this.world.penalizeDistance();
                        break;
                    }
                    // Kind 11 is a death. The death message (text 64) is wrapped for
                    // drawDeathScreen, the phase becomes 11 and a life is lost. On the last life
                    // the level score is banked before distance is penalized, and water and the
                    // top hazard are primed for the continue.
                    case 11: {
                        GameCanvas.textLayout.wrap(GameCanvas.bitmapFont, this.app.getText(64), GameDisplay.screenWidth - (MenuList.textMargin << 1));
                        MenuList.titleHeight = GameCanvas.textLayout.getHeight();
                        MenuList.titleY = GameDisplay.screenHeight - GameDisplay.softKeyHeight - MenuList.titleHeight >> 1;
                        GameDisplay.phase = 11;
                        --this.player.lives;
                        if (this.player.lives <= 0) {
                            this.addLevelScore();
                        }
                        this.world.penalizeDistance();
                        if (this.world.difficulty > 7) {
                            this.world.resetWaterLevel();
                        }
                        if (this.world.difficulty > 7) {
                            this.world.spawnTopHazard();
                            break;
                        }
                        break;
                    }
                    default: {
                        this.world.updateSpritePositions(graphics);
                        this.world.advanceDistance();
                        break;
                    }
                }
            }
            default: {}
        }
        // Counted on every call, whatever the player kind, so the spawn delay keeps running while
        // spawns are held back.
        ++GameScreen.idleTicks;
        if (GameScreen.idleTicks > 50 - (this.world.difficulty >> 2) && HazardManager.canSpawn) {
            // Random events spawn only when the player is in kind 0, 3, 6, 7 or 8.
            if (this.player.cons.kind == 0 || this.player.cons.kind == 3) {
                this.world.spawnRandomEvent();
            }
            else if (this.player.cons.kind == 6 || this.player.cons.kind == 7 || this.player.cons.kind == 8) {
                this.world.spawnRandomEvent();
            }
        }
    }

    /**
     * Overlay for phase 11. With lives left, text 81 and the remaining lives show with soft key
     * 62. With none left, the wrapped death text from updateGameplay shows. Its second soft key is
     * text 6 when totalScore is zero and text 37 otherwise; onKey matches these labels for code
     * 29.
     */
    void drawDeathScreen(final Graphics graphics) {
        if (this.player.lives > 0) {
            // The frame spans the full width from 2 pixels plus one margin above the text block,
            // and is titleHeight plus four margins tall.
            this.game.drawFrame(graphics, 0, MenuList.titleY - MenuList.textMargin - 2, GameDisplay.screenWidth, MenuList.titleHeight + (MenuList.textMargin << 2), 0);
            GameCanvas.bitmapFont.drawString(graphics, new StringBuffer(String.valueOf(this.app.getText(81))).append(this.player.lives).toString(), GameDisplay.screenWidth >> 1, (GameDisplay.screenHeight >> 1) - GameDisplay.lineSpacing, 17);
            this.game.drawSoftKeys(62, -1, graphics, false);
        } else {
            this.game.drawFrame(graphics, 0, MenuList.titleY - MenuList.textMargin - 2, GameDisplay.screenWidth, MenuList.titleHeight + (MenuList.textMargin << 2), 0);
            GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
            GameCanvas.textLayout.drawText(graphics, MenuList.textMargin, MenuList.titleY, 17);
            if (GameDisplay.totalScore == 0) {
                this.game.drawSoftKeys(51, 6, graphics, false);
            } else {
                this.game.drawSoftKeys(51, 37, graphics, false);
            }
        }
    }

    /**
     * Clears the screen and draws the resume text wrapped earlier by onVisibleChanged inside the
     * same frame the death screen uses, with soft keys 2 and 3.
     */
    void drawResumePrompt(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
        this.game.drawFrame(graphics, 0, MenuList.titleY - MenuList.textMargin - 2, GameDisplay.screenWidth, MenuList.titleHeight + (MenuList.textMargin << 2), 0);
        GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
        GameCanvas.textLayout.drawText(graphics, MenuList.textMargin, MenuList.titleY, 17);
        this.game.drawSoftKeys(2, 3, graphics, false);
    }
}
