/*
 * Holds the game's shared display and session state in static fields and draws common screen
 * parts. The constructor takes the canvas singleton and creates the unlocked-level array if there
 * is none. initGame then loads the text table, the high score and leaderboard screens, the scroll
 * arrow image and a viewport sized from screenWidth and screenHeight. drawFrame and drawFilledBox
 * paint boxes, and drawSoftKeys draws the two soft key labels from text ids and records which ids
 * it used.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameDisplay {

	public static int tileSize;

	public static short screenWidth;

	public static short screenHeight;

	public static FrameTimer timer;

	public static int tickCount;

	public static byte softKeyHeight;

	public GameCanvas game;

	public static int pendingState;

	public static byte lineSpacing;
	public static int selectedRow;

	public static Image scrollArrows;
	public static boolean swapKeys;

	public HighScoreScreen highScores;

	public static int score;

	public static byte stage;

	public static byte phase;

	public LeaderBoard leaderBoard;

	public static int lastSoftLeft;

	public static int lastSoftRight;

	public static byte cheatLevel;

	public static byte savedLevel;

	public static int savedScore;

	public static int difficulty;

	public static byte speed;

	public static int coins;

	public static int keys;

	public static boolean loaded;

	public static boolean quitting;

	public static RegionPainter viewport;

	public static int totalScore;

	public int scrollX;

	public static byte storyLevel;

	public int levelStartScore;

	public static byte gameMode;

	public static byte playedMode;

	public static byte selectedLevel;

	public static int timeLeft;

	public static boolean[] unlockedLevels;

	public static boolean soundReady;

	public static int levelProgress;

	public static int levelOfPlay;

	static {
		tileSize = 10;
		score = 0;
		cheatLevel = 0;
		savedLevel = 0;
		savedScore = 0;
		difficulty = 1;
		coins = 0;
		keys = 0;
	}

	public GameDisplay() {
		game = GameCanvas.instance;
		if (unlockedLevels == null) {
			// Created only when absent, so a later GameDisplay keeps the 20 unlocked flags set by
			// an earlier one.
			unlockedLevels = new boolean[20];
		}
	}

	public void initGame() {
		quitting = false;
		loaded = false;
		swapKeys = false;
		timer = new FrameTimer();
		// Text resource 3072 is opened into the shared table and then loaded by the canvas;
		// drawSoftKeys reads its labels from this table.
		GameCanvas.textTable = ResourceLoader.openResource(3072);
		this.game.loadTextTable(3072);
		if (highScores == null) {
			highScores = new HighScoreScreen(this.game, this);
		}
		leaderBoard = new LeaderBoard(this);
		if (scrollArrows == null) {
			scrollArrows = ResourceLoader.getImage(44032);
		}
		// The viewport takes the current screen size, so screenWidth and screenHeight must be set
		// before initGame runs.
		viewport = new RegionPainter(screenWidth, screenHeight);
		ResourceLoader.clearCache();
	}

	public void drawFrame(Graphics graphics, int x, int y, int width, int height, int ty) {
		int margin = 2;
		graphics.setColor(0);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(0xf9c90b);
		// Two nested outlines follow the black fill, the second one pixel inside the first, giving
		// a two-pixel border inset by the margin.
		graphics.drawRect(x + margin, y + margin, width - margin * 2, height - margin * 2);
		graphics.setColor(0xf9c90b);
		graphics.drawRect(x + margin + 1, y + margin + 1, width - margin * 2 - 2, height - margin * 2 - 2);
	}

	public void drawFilledBox(Graphics g, int x, int y, int w, int h, int bgColor) {
		g.setColor(bgColor);
		GameCore.fillRectangle(g, x, y, w, h);
		// setColor ignores the top byte, so this outline is drawn black.
		g.setColor(0xFF000000);
		GameCore.outlineRectangle(g, x, y, w, h);
	}

	public void drawSoftKeys(int left, int right, Graphics graphics, boolean drawKeys) {
		boolean highlight;
		int swap;
		int x;
		int y;
		int padding;

		highlight = false;
		x = 2;
		padding = 2;

		// With swapKeys set the ids trade places, so each label draws on the opposite side and the
		// swapped ids are what get recorded.
		if (swapKeys) {
			swap = left;
			left = right;
			right = swap;
		}

		swap = 0;

		// Both labels are anchored to the bottom, one pixel above the screen's lower edge.
		y = screenHeight - 1;

		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);

		// An id of -1, or one with no text in the table, leaves that side blank.
		if (left != -1 && GameCanvas.textTable.getText(left) != null) {
			String leftKey = GameCanvas.textTable.getText(left);
			swap = GameCanvas.bitmapFont.stringWidth(leftKey);

			GameCanvas.bitmapFont.drawString(graphics, leftKey, x + LayoutConstants.originX, y,
					Graphics.BOTTOM | Graphics.LEFT);
		}

		if (right != -1 && GameCanvas.textTable.getText(right) != null) {
			String rightKey = GameCanvas.textTable.getText(right);
			swap = GameCanvas.bitmapFont.stringWidth(rightKey);

			if (highlight) {
				drawFilledBox(graphics, screenWidth - x * 2 - swap, y - softKeyHeight - padding, swap + x * 2,
						softKeyHeight + padding, 0);
			}

			// Right-anchored, mirroring the left label's x + originX inset from the other edge.
			GameCanvas.bitmapFont.drawString(graphics, rightKey, screenWidth - x - LayoutConstants.originX, y,
					Graphics.BOTTOM | Graphics.RIGHT);
		}

		// Records the ids as drawn, after any swap.
		GameDisplay.lastSoftLeft = left;
		GameDisplay.lastSoftRight = right;
	}

}
