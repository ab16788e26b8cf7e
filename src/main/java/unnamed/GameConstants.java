/*
 * Holds the game's tuning values as static fields, most of them mutable, with a few derived when
 * the class is initialized.
 */
package unnamed;

public class GameConstants {
    public static String cheatCode = "*1803#";
    public static String helpCode = "*##**#";

    public static byte tileHeight = 23;
    public static int listLimit = 100;
    public static int pageSize = 20;
    public static byte maxSpeed = 50;
    public static byte minSpeed = 30;
    public static byte stepSize = 10;
    public static byte spacing = 10;
    public static byte margin = 8;
    public static byte lineGap = 3;
    public static int widthLimit = 120;
    public static int heightLimit = 120;
    public static int depthLimit = 120;
    public static byte border = 10;
    public static byte padding = 4;
    public static byte originX = 0;
    public static byte startIndex = 1;
    public static byte barWidth = 8;
    public static byte flagOne = 1;
    public static byte noneIndex = 0;
    public static byte modeOne = 1;
    public static byte modeTwo = 2;
    public static byte rowSize = 20;
    /**
     * screenLimit and screenWidth copy GameDisplay's sizes when this class is first initialized,
     * so they keep those values even if GameDisplay's fields change later.
     */
    public static int screenLimit = GameDisplay.screenHeight - 40;
    public static byte lineHeight = 15;
    public static int screenWidth = GameDisplay.screenWidth;
    public static byte stateOne = 1;
    public static byte stateSix = 6;
    public static byte stateZero = 0;
    public static byte stateOneAlt = 1;
    public static byte stateTwo = 2;
    public static byte stateThree = 3;
    public static byte layerCount = 4;
    /**
     * Integer arithmetic gives 100/4+1 = 26, fixed at initialization even if listLimit changes
     * later.
     */
    public static int columnCount = (GameConstants.listLimit/4)+1;
    public static byte startingLives = 5;
    /**
     * Twenty entries: three each of 8 through 13, then two of 14.
     */
    public static final byte[] levelLengths = {8, 8, 8, 
    										 9, 9, 9,
    										10,10,10,
    										11,11,11,
    										12,12,12,
    										13,13,13,
    										14,14};

    /**
     * 23*6/5 = 138/5 truncates to 27, and the doubled height is 46; both are final, so later
     * changes to tileHeight do not reach them.
     */
    public static final int tileWidth = (GameConstants.tileHeight * 6) / 5;
    public static final int doubleTileHeight = (GameConstants.tileHeight << 1);
    
    
    
    public static byte volume = 10;
    public static int slideSpeed = 40;
}
