/*
 * Runs the menu scene. setState builds each numbered menu state into the shared MenuList.
 * paintContent draws the background, list rows, leaderboard or a three-image slide show for the
 * current state. onKey sends each key to row selection, text scrolling, mode toggling,
 * performAction or goBack, which move between states using group links read back from MenuList.
 * The current state, the cheat flags and the message timer are static, so they survive a new
 * MenuScreen being built. onVisibleChanged must allocate menuList before setState indexes its
 * groups.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class MenuScreen extends Scene
{
    GameDisplay game;

    /**
     * Id of the state that paints and takes keys. setState writes it, and most switches in this
     * class branch on it.
     */
    public static int currentState;
    int previousState;

    GameCanvas canvas;
    MenuList menuList;

    public static int bannerY;
    Image background;
    /**
     * Set true just before the platform-request thread starts in state 12; goBack clears it.
     */
    public boolean loadingUrl;
    public static boolean debugFlag = false;

    // The cheat code *1803# as game key codes.
    int[] cheatKeys = {10, 17, 24, 16, 19, 3};

    // One state per cheat key.
    int[] keyStates = new int[cheatKeys.length];

    /**
     * Toggled in state 7 once the cheat is unlocked; cleared whenever an entry of state 0 is
     * chosen.
     */
    public static boolean healthCheat;
    public static boolean cheatMessageShown;
    /**
     * Null while no code entry is in progress. Created by the first '*' key and set back to null
     * after '#' or by goBack.
     */
    StringBuffer cheatBuffer;
    public static boolean leftPressed;
    public static boolean rightPressed;
    public static boolean cheatUnlocked;
    /**
     * Chooses the line drawCheatMessage shows; "TRUE" and "LEVEL" get special wording.
     */
    public static String cheatLabel;
    /**
     * Counts paints of the cheat message; drawCheatMessage resets it to 0 when it hides the
     * message.
     */
    public static int cheatMessageTimer;

    private Image[] slideImages;
    /**
     * X of the moving image: its left edge while slidingRight, its right edge otherwise, matching
     * the anchors drawSlide uses.
     */
    private int slideX;
    private int slideY;
    private boolean slidingRight;
    /**
     * Number of images already in place, from 0 to 3; 3 means the show has finished and
     * performAction may leave state 11.
     */
    private byte slideStep;
    private int slideStartY;
    private boolean slideActive;

    public MenuScreen() {
        this.game = (GameDisplay) this.getSharedData();
        this.state.delay = 70L;
        this.state.paused = true;
        this.canvas = GameCanvas.instance;
        // onVisibleChanged copies this row into the current group, so a new screen opens on the
        // first row.
        GameDisplay.selectedRow = 0;
        loadingUrl = false;
    }

    /**
     * Makes menuId the current state and rebuilds its group in menuList: list cases fill text ids
     * and action codes, and text cases fill the text panel or the wrapped title. Pass
     * isPrimaryMenu true when moving to a different state, which resets that group's selection.
     * Pass false to keep the selection, as when the same state is re-entered.
     */
    void setState(int menuId, boolean isPrimaryMenu) {

        // -1 falls back to the first menu
        if (menuId == -1) {
            previousState = 0;
            menuId = 0;
            currentState = 0;
            isPrimaryMenu = true;
        }
        // After the -1 fallback, previousState ends up 0, because currentState was just set to 0.
        previousState = currentState;
        currentState = menuId;
        // Every call resets the row count and mode first; layoutRows(6) is the default that list
        // cases then override with their entry count.
        menuList.setVisibleCount(MenuList.maxRows);
        menuList.setMode(0);
        if (isPrimaryMenu)
            // resets old selection
            menuList.groups[menuId].reset();

        menuList.layoutRows(6);

        switch (menuId) {

            case 0:
            {
                // main options
                int[] options = {
                    12,
                    GameMIDlet.moreGamesId,
                    GameDisplay.pendingState,
                    15,
                    13,
                    14,
                    19
                };

                // Slot 2 keeps 0 until it is hidden below, and slot 3's 8 is replaced by 5 before
                // the arrays are used.
                int[] actions = new int[7];
                actions[0] = 11;
                actions[1] = 12;
                actions[3] = 8;
                actions[4] = 2;
                actions[5] = 3;
                actions[6] = 4;

                // hide the more-games entry when it is not supported
                if (!GameMIDlet.moreGamesEnabled) {
                    // -1 in both arrays marks a hidden entry; performAction skips entries whose
                    // text id is -1 or -2.
                    options[1] = -1;
                    actions[1] = -1;
                }

                // The third entry is hidden on every call, whatever GameDisplay.pendingState
                // holds.
                options[2] = -1;
                actions[2] = -1;
                actions[3] = 5;

                // check options count
                int visibleOptions = options.length;
                // Hidden slots still count, so the root menu always lays out 7 rows.
                menuList.layoutRows(visibleOptions);

                menuList.setGroupData(menuId,
                    options, actions, -1, -1,
                        visibleOptions, -1, -1,
                        0, -1);

                menuList.layoutItems(menuId, options, visibleOptions);
            }
            break;

            case 2:
            {
                // Number of text lines that fit between two tile heights of margin, with each line
                // taking 1.25 times lineSpacing. For example, height 320, tile 16 and spacing 16
                // give (320 - 32) / (16 + 4) = 14.
                int textVisibleChars = (GameDisplay.screenHeight - (GameDisplay.tileSize << 1))
                                        / (GameDisplay.lineSpacing + (GameDisplay.lineSpacing >> 2));

                String title = GameCanvas.textTable.getText(25);
                // Title, a blank line, text 28, a blank line, then text 32 or 31 depending on
                // GameDisplay.swapKeys.
                String stringText = title + "\n" + "\n" +
                                    GameCanvas.textTable.getText(28) + "\n" + "\n" +
                                    (GameDisplay.swapKeys ? GameCanvas.textTable.getText(32) : GameCanvas.textTable.getText(31));
                // The panel pages by this line count; onKey scrolls it in states 2 and 3 instead
                // of moving a selection.
                canvas.textPanel.setText(stringText, textVisibleChars);

                menuList.setGroupData(menuId, null, null,
                    13, -1, 0, -1, 0, -1, 1);
            }
            break;

            case 3:
            {
                int textLines = (GameDisplay.screenHeight - (GameDisplay.tileSize << 1))
                                        / (GameDisplay.lineSpacing + (GameDisplay.lineSpacing >> 2));

                String text = GameCanvas.textTable.getText(33) + "\n" +
                    GameCanvas.textTable.getText(35) + GameMIDlet.midletVersion + "\n" +
                    GameCanvas.textTable.getText(34);
                canvas.textPanel.setText(text, textLines);

                menuList.setGroupData(menuId, null, null, 14, -1, 0, -1,
                        0, -1, 1);
            }
            break;

            case 4:
                GameCanvas.textLayout.wrap(GameCanvas.bitmapFont, GameCanvas.textTable.getText(24),
                    GameDisplay.screenWidth);
                MenuList.titleHeight = GameCanvas.textLayout.getHeight();
                // Shift binds looser than minus, so this centres the title in the space above the
                // soft keys. For example, 320 - 20 - 40 = 260, and 260 >> 1 = 130.
                MenuList.titleY = GameDisplay.screenHeight - GameDisplay.softKeyHeight
                        - MenuList.titleHeight >> 1;

                // This state has no entries, so its group carries only link and layout values.
                menuList.setGroupData(menuId, null, null, -1, -1, 0, -1,
                        0, 2, 3);
            break;

            case 5:
                menuList.setGroupData(menuId, null, null, 15, -1, 0, -1, 0, -1, 1);
            break;

            case 7:
            {
                int[] options = {
                    20,
                    21
                };

                int[] actions = {
                    -1,
                    10
                };

                // check options count
                int visibleOptions = options.length;
                menuList.layoutRows(visibleOptions);

                menuList.setGroupData(menuId, options, actions, -1, -1,
                    visibleOptions, -1, 0, 0, 6);

                menuList.layoutItems(menuId, options, visibleOptions);
            }
            break;

            case 8:
            {
                int[] musicOptions = {
                    49,
                    52
                };

                int[] musicAction = {
                    5,
                    6
                };

                // check options count
                int visibleOptions = musicOptions.length;
                menuList.layoutRows(visibleOptions);

                menuList.setGroupData(menuId, musicOptions, musicAction, -1, -1,
                    visibleOptions, -1, 0, 0, 1);

                menuList.layoutItems(menuId, musicOptions, visibleOptions);
            }
            break;

            case 10:
            {
                int[] levelOptions = {
                    54,
                    55,
                    56,
                    57,
                    58
                };

                // The actions are all -1 because performAction case 10 starts the chosen level
                // itself, using the row index.
                int[] levelAction = {
                    -1, -1, -1, -1, -1
                };

                // check options count
                int visibleOptions = levelOptions.length;
                menuList.layoutRows(visibleOptions);

                menuList.setGroupData(menuId, levelOptions, levelAction, -1, -1,
                    visibleOptions, -1, 7, 0, 1);

                menuList.layoutItems(menuId, levelOptions, visibleOptions);
            }
            break;

            case 11:
            {
                // State 11 gets a one-entry group with a -1 text id; paintContent never paints
                // rows for this state.
                int[] options = {
                    -1
                };

                int[] actions = {
                    -1,
                    7
                };

                // check options count
                int visibleOptions = options.length;
                menuList.layoutRows(visibleOptions);

                menuList.setGroupData(menuId, options, actions, -1, -1,
                    visibleOptions, 7, 7, -1, 4);

                menuList.layoutItems(menuId, options, visibleOptions);
            }
            break;

            case 12:
                GameCanvas.textLayout.wrap(GameCanvas.bitmapFont, GameCanvas.textTable.getText(18),
                    GameDisplay.screenWidth);
                MenuList.titleHeight = GameCanvas.textLayout.getHeight();
                MenuList.titleY = GameDisplay.screenHeight - GameDisplay.softKeyHeight
                        - MenuList.titleHeight >> 1;

                menuList.setGroupData(menuId, null, null, -1, -1, 0, 0,
                        0, 2, 3);
            break;

            default:
            break;
        }
    }

    /**
     * Drops the background and two fonts when the flag is false. A fresh MenuList replaces the old
     * one only if one exists, which discards every group's selection; onVisibleChanged later
     * restores only the current group's row from GameDisplay.selectedRow.
     */
    public void onFocusChanged( boolean visible ) {
        if ( !visible ) {
            if(this.background!=null)this.background=null;
            if(this.menuList!=null)this.menuList=new MenuList(this.game, LayoutConstants.mainMenuRows);
            if(GameCanvas.highlightFont!=null)GameCanvas.highlightFont=null;
            if(GameCanvas.menuFont!=null)GameCanvas.menuFont=null;
        }
    }

    /**
     * When the flag is false, reloads whatever onFocusChanged dropped, rebuilds the current state
     * and restores its selected row.
     */
    public void onVisibleChanged( boolean visible ) {
        if ( !visible ) {
            if(this.background==null){
                // Loaded only when absent, so repeated calls do not reload the image; bannerY is
                // set at the same moment.
                this.background = ResourceLoader.getImage(9216);
                bannerY=LayoutConstants.columnWidth-LayoutConstants.offsetX;
            }

            if(this.menuList==null)this.menuList = new MenuList(this.game, LayoutConstants.mainMenuRows);

            if(GameCanvas.highlightFont==null)GameCanvas.highlightFont = ResourceLoader.loadFrameSetById(60416);

            if(GameCanvas.menuFont==null)GameCanvas.menuFont = ResourceLoader.loadFrameSetById(6144);
            // The cache is cleared after the two menu fonts load; mainFont is replaced by a fresh
            // load on every call.
            ResourceLoader.clearCache();
            if(GameCanvas.mainFont!=null)GameCanvas.mainFont=null;
            GameCanvas.mainFont=ResourceLoader.loadFrameSetById(5120);

            // Must come before setState, which indexes menuList.groups.
            menuList.allocate(7, 13);
            // false keeps the group's selection, and the next line overwrites it with the saved
            // row anyway.
            setState(currentState, false);
            menuList.groups[currentState].selected = GameDisplay.selectedRow;
        }
    }

    /**
     * Clears to white, then paints the background or black, then the rows, leaderboard or slide
     * show, and finally the cheat message on top.
     */
    public void paintContent( Graphics g ) {

        g.setColor( 0xFFFFFF );
        g.fillRect(0,0,GameDisplay.screenWidth,GameDisplay.screenHeight);//erase screen

        // The background image shows only behind states 0, 7, 8 and 10; every other state gets a
        // black screen.
        if(currentState!=0 && currentState!=7 && currentState!=8 && currentState!=10){
            g.setColor(0x000000);
            g.fillRect(0,0,GameDisplay.screenWidth,GameDisplay.screenHeight);
        }else{
            g.drawImage(
                this.background, GameDisplay.screenWidth >> 1, 0,
                Graphics.HCENTER | Graphics.TOP );
        }

        // States 5, 6 and 11 have no rows to paint. Of these, 5 and 6 draw the leaderboard, so the
        // inner test reaches drawSlide only for 11.
        if(currentState!=5 && currentState!=6 && currentState!=11){
            this.menuList.paintRows(g, currentState);
        }else{
            g.setColor(0x000000);
            g.fillRect(0,0,GameDisplay.screenWidth,GameDisplay.screenHeight);
            if(currentState!=5 && currentState!=6){
                if(currentState==11){
                    // Drawing happens before updating, so each paint shows the current position
                    // and then moves it on; the slide moves slideSpeed pixels per painted frame.
                    drawSlide(g);
                    updateSlide();
                }
            }else{
                this.game.highScores.drawLeaderboard(g, currentState);
            }
        }

        // Shown only in state 7 and only while unlocked, so clearing cheatUnlocked hides the
        // message even if its timer is still running.
        if(currentState==7&&cheatMessageShown&&cheatUnlocked){
            drawCheatMessage(g);
        }
    }

    public void drawCheatMessage(Graphics g){

        g.setColor(0x000000);
        // A 40-pixel black band centred on the vertical midpoint; the text top sits 10 pixels
        // above that midpoint.
        g.fillRect(0,(GameDisplay.screenHeight>>1)-20,
                GameDisplay.screenWidth,40);

        GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
        if(MenuScreen.cheatLabel.equals("TRUE")){
            GameCanvas.bitmapFont.drawString(g,"CHEAT ACTIVATE ",GameDisplay.screenWidth>>1,
                (GameDisplay.screenHeight>>1)-10,
                Graphics.HCENTER | Graphics.TOP);
        }else if(MenuScreen.cheatLabel.equals("LEVEL")){
            GameCanvas.bitmapFont.drawString(g,"CHEAT ACTIVATE "+MenuScreen.cheatLabel+GameDisplay.cheatLevel,GameDisplay.screenWidth>>1,
                (GameDisplay.screenHeight>>1)-10,
                Graphics.HCENTER | Graphics.TOP);
        }else{
            GameCanvas.bitmapFont.drawString(g,"CHEAT ACTIVATE "+MenuScreen.cheatLabel,GameDisplay.screenWidth>>1,
                (GameDisplay.screenHeight>>1)-10,
                Graphics.HCENTER | Graphics.TOP);
        }

        // Starting from 0, the timer reaches 21 on the 21st paint, so the message lasts 21 frames
        // before it hides and the timer resets.
        MenuScreen.cheatMessageTimer++;
        if(MenuScreen.cheatMessageTimer>20){
            MenuScreen.cheatMessageShown=false;
            MenuScreen.cheatMessageTimer=0;
        }
    }

    /**
     * Ignores keyCode and reads canvas.isPressed instead, acting only in state 7. While locked it
     * collects a '*'-started code; once unlocked, key 10 steps the cheat level and key 3 toggles
     * healthCheat.
     */
    public void handleCheatKey(int keyCode){

        if(currentState==7){

            if(cheatUnlocked){
                if(this.canvas.isPressed((byte) 10)){
                    cheatMessageShown=true;
                    cheatLabel="LEVEL";
                    GameDisplay.cheatLevel++;
                    // The level wraps 19 → 20 → 1, so it stays between 1 and 19 after each step.
                    if(GameDisplay.cheatLevel>19){
                        GameDisplay.cheatLevel=1;
                    }
                }else if(this.canvas.isPressed((byte) 3)){
                    cheatMessageShown=true;
                    if(!healthCheat){
                        healthCheat=true;
                        cheatLabel="HEALTH TRUE";
                    }else{
                        healthCheat=false;
                        cheatLabel="HEALTH FALSE";
                    }
                }
            }else{
                // code entry starts with '*' and is checked on '#'
                if(this.canvas.isPressed((byte) 10)){
                    // A second '*' appends another star instead of restarting the entry.
                    if(cheatBuffer==null){
                        cheatBuffer=new StringBuffer();
                    }
                    cheatBuffer.append('*');
                }
                // Digits and '#' count only after a '*' has created the buffer.
                if(cheatBuffer!=null && cheatBuffer.length()>0){
                    if(this.canvas.isPressed((byte) 3)){
                        cheatBuffer.append('#');
                        // The buffer is discarded whether or not it matched, so a wrong entry must
                        // start again with '*'.
                        if(cheatBuffer.toString().compareTo(GameConstants.cheatCode)==0){
                            cheatUnlocked=true;
                            cheatMessageShown=true;
                            cheatLabel="TRUE";
                        }
                        cheatBuffer=null;
                    }else if(this.canvas.isPressed((byte) 16)){
                        // Keys 16 to 25 append the digits '0' to '9' in order.
                        cheatBuffer.append('0');
                    }else if(this.canvas.isPressed((byte) 17)){
                        cheatBuffer.append('1');
                    }else if(this.canvas.isPressed((byte) 18)){
                        cheatBuffer.append('2');
                    }else if(this.canvas.isPressed((byte) 19)){
                        cheatBuffer.append('3');
                    }else if(this.canvas.isPressed((byte) 20)){
                        cheatBuffer.append('4');
                    }else if(this.canvas.isPressed((byte) 21)){
                        cheatBuffer.append('5');
                    }else if(this.canvas.isPressed((byte) 22)){
                        cheatBuffer.append('6');
                    }else if(this.canvas.isPressed((byte) 23)){
                        cheatBuffer.append('7');
                    }else if(this.canvas.isPressed((byte) 24)){
                        cheatBuffer.append('8');
                    }else if(this.canvas.isPressed((byte) 25)){
                        cheatBuffer.append('9');
                    }
                }
            }
        }
    }

    /**
     * Every key passes through the cheat handler first, then takes its normal meaning.
     */
    protected void onKey( int keyCode ) {
        handleCheatKey(keyCode);
        switch ( keyCode ) {
            case 1:
            case 18:
                // States 2 and 3 are text pages, where these keys scroll the panel instead of
                // moving the selection.
                if(currentState!=2 && currentState!=3){
                    menuList.selectPrevious(currentState);
                    break;
                }
                this.canvas.textPanel.scroll(true);
                break;

            case 2:
            case 20:
                // Only state 5 reacts. It flips gameMode between 0 and 1 and leaves any other
                // value unchanged.
                switch (currentState) {
                    case 5:
                        leftPressed=true;
                        if(GameDisplay.gameMode ==0){
                            GameDisplay.gameMode = 1;
                            break;
                        }
                        if(GameDisplay.gameMode ==1)GameDisplay.gameMode = 0;
                        break;
                    default:
                        break;
                }
                break;

            case 5:
            case 22:
                switch (currentState) {
                    case 5:
                        rightPressed=true;
                        if(GameDisplay.gameMode ==0){
                            GameDisplay.gameMode = 1;
                            break;
                        }
                        if(GameDisplay.gameMode ==1)GameDisplay.gameMode = 0;
                        break;
                    default:
                        break;
                }
                break;

            case 6:
            case 24:
                if(currentState!=2 && currentState!=3){
                    menuList.selectNext(currentState);
                    break;
                }
                this.canvas.textPanel.scroll(false);
                break;

            case 21:
                // Key 21 does nothing in states 9, 4 and 12; key 27 acts in every state, so state
                // 4's destroy and state 12's request come only from key 27.
                if(currentState!=9 &&
                    currentState!=4 &&
                    currentState!=12){
                    performAction();
                }
                break;

            case 27:
                performAction();
                break;

            case 29:
                goBack();
                break;

            default:
                break;
        }
    }

    /**
     * Follows the current group's back link and clears any partial cheat entry.
     */
    void goBack() {

        loadingUrl=false;

        // After a new high-score entry, the screen first returns to state 0, and then state 0's
        // own back link applies if it has one.
        if(HighScoreScreen.newEntry){
            setState(0, false);
            HighScoreScreen.newEntry=false;
        }

        if (menuList.hasSecondary(currentState)) {
            // Once slideStep reaches 3, back does nothing here; performAction leaves the show
            // instead.
            if (currentState == 11) {
                // leave the slide show only while it is still running
                if (slideStep < 3) {
                    releaseSlideImages();
                    setState(menuList.getSecondary(currentState), false);
                }
            } else {
                setState(menuList.getSecondary(currentState), false);
            }

            // Relocks only when a buffer exists. A successful match already nulled the buffer, so
            // an unlocked cheat survives going back.
            if(cheatBuffer!=null){
                cheatBuffer=null;
                cheatUnlocked=false;
            }
        }
    }

    /**
     * Runs the selected entry's effect for the current state, then follows the group's forward
     * link, with special routing for the root's entry 12 and the slide show.
     */
    void performAction() {

        int secondary = 0;

        switch (currentState) {

            case 0:
                // Hidden entries, with text id -1 or -2, neither reset the cheats nor clear the
                // high-score flag.
                if(menuList.entries[menuList.groups[currentState].selected].textId != -1 &&
                    menuList.entries[menuList.groups[currentState].selected].textId != -2){

                    switch (menuList.entries[menuList.groups[currentState].selected].textId) {
                        case 15:
                            HighScoreScreen.newEntry = false;
                        break;
                        default:
                        break;
                    }

                    // Choosing any visible root entry clears the health cheat and relocks the
                    // code.
                    healthCheat=false;
                    if(cheatUnlocked){
                        healthCheat=false;
                        if(cheatBuffer!=null){
                            if(cheatBuffer.length()>0){cheatBuffer.delete(0,cheatBuffer.length());}
                            cheatBuffer=null;
                        }
                        cheatUnlocked=false;
                    }
                }
            break;

            case 4:
                GameCanvas.destroy();
            break;

            case 7:
                // Only the entry with text id 20 starts play; any other entry relies on the
                // forward link below.
                if(menuList.entries[menuList.groups[currentState].selected].textId != -1 &&
                    menuList.entries[menuList.groups[currentState].selected].textId != -2 &&
                    menuList.entries[menuList.groups[currentState].selected].textId == 20){
                    GameDisplay.gameMode = 0;
                    GameDisplay.playedMode = 0;
                    GameDisplay.stage = 2;
                    GameDisplay.phase = 16;
                    GameDisplay.levelProgress = 0;
                    GameDisplay.levelOfPlay = 1;
                    // While unlocked, the saved level and score are not restored.
                    if(!cheatUnlocked){
                        GameDisplay.storyLevel = GameDisplay.savedLevel;
                        GameDisplay.totalScore = GameDisplay.savedScore;
                        this.game.levelStartScore = GameDisplay.savedScore;
                    }
                    dispatch(2, true);
                }
            break;

            case 10:
                // The selected row both checks unlockedLevels and becomes selectedLevel. A locked
                // row starts nothing but still follows the link below.
                if(GameDisplay.unlockedLevels[menuList.groups[currentState].selected]){
                    GameDisplay.gameMode = 1;
                    GameDisplay.playedMode = 1;
                    GameDisplay.stage = 2;
                    GameDisplay.selectedLevel=(byte)menuList.groups[currentState].selected;
                    GameDisplay.totalScore = 0;
                    System.out.println("SCore in Environment"+GameDisplay.totalScore);
                    dispatch(2, true);
                }
            break;

            case 12:
                loadingUrl=true;
                System.out.println("in the new url");
                // The request runs on its own thread, so painting and key handling go on while
                // loadingUrl is true.
                new Thread(new PlatformRequestTask(this)).start();
            break;

            default:
            break;
        }

        if (secondary == 0 && menuList.hasPrimary(currentState)) {
            int v;
            // Root entry 12 goes to the slide show when savedLevel is 0 and to state 7 otherwise.
            if(currentState == 0 && menuList.entries[menuList.groups[currentState].selected].textId == 12){
                if(GameDisplay.savedLevel==0){
                    v = 11;
                    startSlideShow();
                }else{
                    v = 7;
                }
            }else if(currentState == 11){
                // The show's own link is used only after all three images are in place; until then
                // the state stays 11.
                if(slideStep==3){
                    v = menuList.getPrimary(currentState);
                    releaseSlideImages();
                }else{
                    v = 11;
                }
            }else{
                v = menuList.getPrimary(currentState);
            }
            // Passes true only on a real state change, so the target group's selection resets;
            // staying in 11 keeps it.
            setState(v, v != currentState);
        }
    }

    /**
     * Loads the images, then places image 0 fully off the left edge with the three-image stack
     * centred vertically.
     */
    public void startSlideShow()
    {
        this.slideActive=false;

        loadSlideImages();
        slideStep=0;
        this.slidingRight=true;
        this.slideX=-this.slideImages[0].getWidth();
        // Shift binds looser than minus, so this is (height - 3h) / 2. For example, (320 - 3 × 80)
        // >> 1 = 40.
        this.slideStartY=GameDisplay.screenHeight-(this.slideImages[0].getHeight()*3)>>1;
        this.slideY=this.slideStartY;
    }

    public void loadSlideImages()
    {
        this.slideImages=new Image[3];

        for(int slideImage=0;slideImage<3;slideImage++){
            // The three images use consecutive resource ids starting at 58368.
            this.slideImages[slideImage] = ResourceLoader.getImage(58368+slideImage);
        }
    }

    /**
     * Clears each slot but keeps the array, so its length stays 3. Expects loadSlideImages to have
     * run first.
     */
    public void releaseSlideImages()
    {
        for ( int i = 0; i < this.slideImages.length; i++ ) {
            this.slideImages[i] = null;
        }
    }

    /**
     * Images before slideStep are drawn centred and stacked one image height apart from slideY.
     * The image at slideStep is drawn at slideX while the show runs.
     */
    public void drawSlide(Graphics g)
    {
        for(int slideImage=0;slideImage<=slideStep;slideImage++){

            // Moving right, slideX is the left edge (LEFT anchor); moving left, it is the right
            // edge (RIGHT anchor), matching updateSlide's stop tests.
            if(slideImage == slideStep){
                if(this.slideStep<3){
                    if(this.slidingRight){
                        g.drawImage(this.slideImages[slideImage], this.slideX,
                            this.slideY+(this.slideImages[slideImage].getHeight() * slideImage), Graphics.LEFT | Graphics.TOP);
                    }else{
                        g.drawImage(this.slideImages[slideImage], this.slideX,
                            this.slideY+(this.slideImages[slideImage].getHeight() * slideImage), Graphics.RIGHT | Graphics.TOP);
                    }
                }
            }else{
                g.drawImage(this.slideImages[slideImage], (GameDisplay.screenWidth-this.slideImages[slideImage].getWidth())>>1,
                    this.slideY+(this.slideImages[slideImage].getHeight() * slideImage), Graphics.LEFT | Graphics.TOP);
            }
        }
        // The soft keys change once all three images are in place.
        if(this.slideStep<3){
            this.game.drawSoftKeys(-1, 4, g, false);
        }else{
            this.game.drawSoftKeys(41, -1, g, false);
        }
    }

    /**
     * Moves the current image one step. Once it reaches centre, it advances slideStep, reverses
     * direction and puts the next image off the opposite edge, so images 0 and 2 enter from the
     * left and image 1 from the right.
     */
    public void updateSlide()
    {
        if(this.slideStep<3){
            if(this.slidingRight){
                this.slideX+=GameConstants.slideSpeed;
                // Shift binds tighter than '>'. With width 240 and image width 200, a right-moving
                // image stops once its left edge passes 20.
                if(this.slideX>(GameDisplay.screenWidth-this.slideImages[0].getWidth())>>1){
                    this.slideStep++;
                    this.slidingRight=false;
                    this.slideX=GameDisplay.screenWidth+this.slideImages[0].getWidth();
                }
            }else{
                this.slideX-=GameConstants.slideSpeed;
                // With width 240 and image width 200, a left-moving image starts with its right
                // edge at 440 and stops once that edge falls below 220, which puts its left edge
                // near 20.
                if(this.slideX<(GameDisplay.screenWidth+this.slideImages[0].getWidth())>>1){
                    this.slideStep++;
                    this.slidingRight=true;
                    this.slideX=-this.slideImages[0].getWidth();
                }
            }
        }
    }
}
