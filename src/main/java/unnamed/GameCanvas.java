/*
 * Drives the game screen. Each tick it treats any canvas width other than 240 as a rotated screen,
 * and turns rendering and key polling on or off. Painting first runs a staged intro that loads
 * fonts and scenes over successive frames, keyed by GameDisplay.tickCount, while revealing a
 * progress bar. After the intro it draws a pause screen or hands painting to the SceneManager and
 * paces the frame. Polled key presses and releases are forwarded to the SceneManager.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

/**
 * 游戏屏幕类
 *
 * 主要功能:
 * 1. 管理游戏主循环
 * 2. 处理屏幕尺寸和旋转
 * 3. 管理场景切换
 * 4. 处理输入事件
 */
public class GameCanvas extends GameCore
{
	public static GameCanvas instance;
	public static GlyphFont bitmapFont;
	public GameDisplay globalsScene;
	public SceneManager sceneManager;
	public TextPanel textPanel;
	private Menu menu;
	private boolean pauseOnRotate;
	private boolean gameOver;
	private boolean gameStarted;
	/**
	 * True until the staged load reaches tick 25. While it is true, painting runs initialize and
	 * the progress bar instead of scenes, and key presses are ignored.
	 */
	boolean introShowing;
	/**
	 * Load progress as tickCount * 100 / 25, capped at 100; tick 10 gives 40.
	 */
	int loadPercent;
	long startTime;
	/**
	 * Time at the end of the previous onTick; zero before the first tick, which turns off the
	 * long-gap check.
	 */
	long lastFrameTime;
	int sleepMillis;
	public static boolean paused;
	public static boolean skipIntro;
	public static TextLayout textLayout;
	private Image introForeground;
	private Image introBackground;
	public static SpriteFrame[] highlightFont;
	public static SpriteFrame[] menuFont;
	public static SpriteFrame[] mainFont;
	public static Image splashImage;
	public static ResourceStream textTable;
	StateFlags sceneConfig;
	public static boolean rotated;
	public static boolean wasRotated;
	public static byte phase;
	public static int INTERVAL = 0;
	/**
	 * Number of scene slots; initialize fills only indices 0 to 2.
	 */
	private static final int SCENE_COUNT = 5;
	private static final int PLAY_SCENE_INDEX = 2;

	/**
	 * Resets tickCount so paintFrame restarts the staged load from its first step.
	 */
	public GameCanvas(final MIDlet midlet) {
		super(midlet);
		introShowing = true;
		skipIntro = false;
		GameDisplay.tickCount = 0;
		GameCanvas.instance = this;
		phase = 1;
	}

	/**
	 * Handles events before passing each one on to GameCore. Event 1 hides the menu and activates
	 * the current scene, event 2 flushes input and starts it, and event 5 shows the menu. Scene
	 * calls are skipped during the intro, when sceneManager may still be null, and while
	 * GameDisplay.phase is 16.
	 */
	public void handleAction(final int event) {
		switch (event) {
		case 0: {
			break;
		}
		case 2: {
			flushInput();
			if (!GameCanvas.paused && !introShowing && GameDisplay.phase != 16) {
				this.sceneManager.startCurrent();
				break;
			}
			break;
		}
		case 1: {
			if (this.menu != null) {
				this.menu.setSelection(-1);
				this.menu.setVisible(false);
			}
			if (!introShowing && GameDisplay.phase != 16) {
				this.sceneManager.activateCurrent();
			}
			// Pauses only when pauseOnRotate is set, then undoes the pause if the current scene is
			// the play scene.
			if (this.pauseOnRotate && !introShowing && GameDisplay.phase != 16) {
				GameCanvas.paused = true;
				if (this.sceneManager.getCurrentIndex() == PLAY_SCENE_INDEX) {
					GameCanvas.paused = false;
				}
			}
			break;
		}
		case 5: {
			if (this.menu != null) {
				this.menu.setVisible(true);
				break;
			}
			break;
		}
		}
		super.handleAction(event);
	}

	public void onTick() {
		this.startTime = System.currentTimeMillis();
		// A gap of more than 10 seconds since the previous tick posts event 1 and then event 2, so
		// the current scene is activated and then started.
		if (this.startTime - this.lastFrameTime > 10000L && this.lastFrameTime != 0L) {
			this.postEvent(1);
			this.postEvent(2);
		}
		final int width = this.getWidth();
		// Event 1 is posted only on the first rotated tick, not on every one.
		if (240 != width) {
			if (!GameCanvas.rotated) {
				GameCanvas.wasRotated = true;
				this.postEvent(1);
			}
			GameCanvas.rotated = true;
			GameCanvas.wasRotated = true;
		}
		else {
			// Returning to width 240 posts event 2 and disables rendering. The block below
			// re-enables rendering in the same tick unless phase is 16 or the game has not
			// started.
			if (GameCanvas.rotated) {
				this.postEvent(2);
				this.disableRendering();
			}
			GameCanvas.rotated = false;
			GameCanvas.wasRotated = false;
		}
		if (this.gameStarted && 240 == width) {
			if (GameDisplay.phase != 16) {
				this.enableRendering();
				this.pollPressedKeys();
				this.pollReleasedKeys();
			}
			else {
				this.disableRendering();
			}
		}
		this.lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * Runs one load step per intro frame, chosen by tickCount: scene manager at 4, frame sets at
	 * 5, font metrics at 6, text layout, game data and text panel at 7, scene 0's flags at 8, the
	 * scenes at 9, and the switch to scene 0 at 11. Each step uses the results of earlier ones, so
	 * the order must keep increasing. paintFrame calls this before it increments tickCount, so the
	 * step for tick 11 runs on the twelfth intro frame.
	 */
	public void initialize() {
		GameDisplay.screenWidth = (short)this.getWidth();
		GameDisplay.screenHeight = (short)this.getHeight();
		if (GameDisplay.tickCount == 4) {
			GameCanvas.paused = false;
			this.globalsScene = new GameDisplay();
			this.sceneManager = new SceneManager();
			this.sceneManager.initScenes(SCENE_COUNT, this.globalsScene);
		}
		if (GameDisplay.tickCount == 5) {
			GameCanvas.mainFont = ResourceLoader.loadFrameSetById(5120);
			GameCanvas.highlightFont = ResourceLoader.loadFrameSetById(60416);
			GameCanvas.menuFont = ResourceLoader.loadFrameSetById(6144);
		}
		if (GameDisplay.tickCount == 6) {
			GameCanvas.bitmapFont = new GlyphFont();
			this.bitmapFont.setGlyphs(GameCanvas.mainFont);
			GameDisplay.lineSpacing = (byte)this.bitmapFont.getHeight();
			this.bitmapFont.setGlyphs(GameCanvas.mainFont);
			GameDisplay.softKeyHeight = (byte)this.bitmapFont.getHeight();
		}
		if (GameDisplay.tickCount == 7) {
			GameCanvas.textLayout = new TextLayout(this);
			this.globalsScene.initGame();
			this.textPanel = new TextPanel(this);
		}
		if (GameDisplay.tickCount == 8) {
			(this.sceneConfig = new StateFlags()).paused = true;
			this.sceneConfig.locked = true;
			this.sceneConfig.delay = 70L;
		}
		if (GameDisplay.tickCount == 9) {
			this.sceneManager.setScene(0, new MainScreen(), this.sceneConfig);
			this.sceneManager.setScene(1, new MenuScreen(), null);
			this.sceneManager.setScene(PLAY_SCENE_INDEX, new GameScreen(), null);
		}
		// Setting gameStarted here is what lets onTick poll keys and paintFrame draw scenes once
		// the intro ends.
		if (GameDisplay.tickCount == 11) {
			this.sceneManager.requestSwitch(0, true);
			GameDisplay.stage = 0;
			this.gameOver = false;
			this.gameStarted = true;
		}
		// While phase is 1, the splash image is loaded once and the resource cache is cleared on
		// every call.
		if (GameCanvas.phase == 1) {
			if (GameCanvas.splashImage == null) {
				GameCanvas.splashImage = ResourceLoader.getImage(38913);
			}
			ResourceLoader.clearCache();
		}
	}

	/**
	 * The upright branch needs both rotated to be false and a width of 240; otherwise the rotate
	 * prompt is drawn.
	 */
	public void paintFrame(Graphics g) {
		if (!GameCanvas.rotated && 240 == this.getWidth()) {
			if (!introShowing) {
				if (GameCanvas.paused) {
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
					this.bitmapFont.setGlyphs(GameCanvas.mainFont);
					// Anchor 17 is HCENTER | TOP. The y value is (screenHeight - softKeyHeight) /
					// 2, so a height of 320 and a soft key height of 16 give 152.
					this.bitmapFont.drawString(g, GameCanvas.textTable.getText(7), GameDisplay.screenWidth >> 1, GameDisplay.screenHeight - GameDisplay.softKeyHeight >> 1, 17);
				}
				else if (!this.gameStarted || this.gameOver) {

				}
				else {
					this.sceneManager.paint(g);
					// Paces frames toward 70 ms: an elapsed time of 30 sleeps for 40 ms. Elapsed
					// values from 71 to 99 give a negative interval; Thread.sleep then throws, the
					// empty catch swallows it, and no sleep happens. Values of 0, or 100 and
					// above, skip sleeping.
					this.sleepMillis = GameDisplay.timer.getElapsed();
					if (this.sleepMillis > 0 && this.sleepMillis < 100) {
						GameCanvas.INTERVAL = 70 - this.sleepMillis;
						try {
							Thread.sleep(GameCanvas.INTERVAL);
						}
						catch (Exception ex2) {
						}
					}
				}
			}
			else {
				// Each intro frame runs one load step, clears the screen to black and advances
				// tickCount, which stops at 100.
				this.initialize();
				g.setColor(0);
				g.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
				if (GameDisplay.tickCount < 100) {
					++GameDisplay.tickCount;
				}
				this.loadPercent = GameDisplay.tickCount * 100 / 25;
				if (this.loadPercent >= 100) {
					this.loadPercent = 100;
				}
				if (this.introBackground == null || this.introForeground == null) {
					this.introBackground = ResourceLoader.getImage(46080);
					this.introForeground = ResourceLoader.getImage(47105);
				}
				final int x = 84;
				final int y = 52;
				final int clipWidth = 139;
				// The clip starts 84 pixels inside the centred background. For example, a 240-wide
				// screen with a 200-wide image gives 104.
				final int clipX = x + (GameDisplay.screenWidth - this.introBackground.getWidth() >> 1);
				final int imageTop = GameDisplay.screenHeight - this.introBackground.getHeight() >> 1;
				g.setColor(14625807);
				g.drawImage(this.introBackground, GameDisplay.screenWidth >> 1, GameDisplay.screenHeight >> 1, 3);
				// the foreground is revealed step by step as a progress bar
				if (this.loadPercent == 100) {
					g.setClip(clipX, 0, clipWidth, GameDisplay.screenHeight);
				}
				else {
					// The reveal grows by 139 / 25 = 5 pixels per tick, so tick 10 shows 50
					// pixels. Integer division stops it at 120 at tick 24; at tick 25 it switches
					// to the full 139.
					g.setClip(clipX, 0, GameDisplay.tickCount * (clipWidth / 25), GameDisplay.screenHeight);
				}
				g.drawImage(this.introForeground, GameDisplay.screenWidth >> 1, GameDisplay.screenHeight >> 1, 3);
				// At tick 25 the intro ends and both images are released.
				if (GameDisplay.tickCount >= 25) {
					introShowing = false;
					this.introBackground = null;
					this.introForeground = null;
				}
			}
		}
		else {
			final int width = this.getWidth();
			final int height = this.getHeight();
			g.setClip(0, 0, width, height);
			g.setColor(0);
			g.fillRect(0, 0, width, height);
			g.setColor(16777215);
			// Until load step 6 builds the bitmap font, the prompt uses the device font and fixed
			// English text.
			if (this.bitmapFont == null) {
				g.setColor(255, 255, 255);
				g.drawString("Please rotate the screen", width >> 1, (height >> 1) - 10, 17);
				g.drawString("to view this application", width >> 1, (height >> 1) + 15, 17);
			}
			else {
				this.bitmapFont.setGlyphs(GameCanvas.mainFont);
				this.bitmapFont.drawString(g, GameCanvas.textTable.getText(84), width >> 1, (height >> 1) - GameDisplay.softKeyHeight, 17);
				this.bitmapFont.drawString(g, GameCanvas.textTable.getText(85), width >> 1, (height >> 1) + GameDisplay.softKeyHeight, 17);
			}
		}
	}

	/**
	 * Forwards each pressed key to the current scene, but not during the intro or while paused.
	 * When swapKeys is set, keys 27 and 29 are sent as each other. Key 8 is also sent as 21, and
	 * key 26 also posts event 3.
	 */
	public void pollPressedKeys() {
		final int n = 0;
		if (!introShowing && !GameCanvas.paused) {
			if (this.isPressed((byte)27)) {
				int key = 27;
				if (GameDisplay.swapKeys) {
					key = 29;
				}
				this.sceneManager.pressKey(key);
			}
			if (this.isPressed((byte)29)) {
				int key = 29;
				if (GameDisplay.swapKeys) {
					key = 27;
				}
				this.sceneManager.pressKey(key);
			}
			if (this.isPressed((byte)1)) {
				this.sceneManager.pressKey(1);
			}
			if (this.isPressed((byte)6)) {
				this.sceneManager.pressKey(6);
			}
			if (this.isPressed((byte)2)) {
				this.sceneManager.pressKey(2);
			}
			if (this.isPressed((byte)5)) {
				this.sceneManager.pressKey(5);
			}
			if (this.isPressed((byte)16)) {
				this.sceneManager.pressKey(16);
			}
			if (this.isPressed((byte)17)) {
				this.sceneManager.pressKey(17);
			}
			if (this.isPressed((byte)18)) {
				this.sceneManager.pressKey(18);
			}
			if (this.isPressed((byte)19)) {
				this.sceneManager.pressKey(19);
			}
			if (this.isPressed((byte)20)) {
				this.sceneManager.pressKey(20);
			}
			if (this.isPressed((byte)21) || this.isPressed((byte)8)) {
				this.sceneManager.pressKey(21);
			}
			if (this.isPressed((byte)22)) {
				this.sceneManager.pressKey(22);
			}
			if (this.isPressed((byte)23)) {
				this.sceneManager.pressKey(23);
			}
			if (this.isPressed((byte)24)) {
				this.sceneManager.pressKey(24);
			}
			if (this.isPressed((byte)25)) {
				this.sceneManager.pressKey(25);
			}
			if (this.isPressed((byte)3)) {
				this.sceneManager.pressKey(3);
			}
			if (this.isPressed((byte)10)) {
				this.sceneManager.pressKey(10);
			}
			if (this.isPressed((byte)4)) {
				this.sceneManager.pressKey(4);
			}
			if (this.isPressed((byte)26)) {
				this.sceneManager.pressKey(26);
				this.postEvent(3);
			}
		}
		// A pause lasts only until the next poll: the flag is cleared and the current scene
		// restarted, and that tick's presses have already been skipped.
		if (GameCanvas.paused) {
			GameCanvas.paused = false;
			this.sceneManager.startCurrent();
		}
	}

	/**
	 * Forwards releases with the same 27/29 swap and 8-to-21 mapping. Unlike presses, releases are
	 * not gated on the intro or pause, and keys 3, 4, 10 and 26 send no release.
	 */
	public void pollReleasedKeys() {
		final int n = 0;
		if (this.isReleased((byte)27)) {
			int key = 27;
			if (GameDisplay.swapKeys) {
				key = 29;
			}
			this.sceneManager.releaseKey(key);
		}
		if (this.isReleased((byte)29)) {
			int key = 29;
			if (GameDisplay.swapKeys) {
				key = 27;
			}
			this.sceneManager.releaseKey(key);
		}
		if (this.isReleased((byte)1)) {
			this.sceneManager.releaseKey(1);
		}
		if (this.isReleased((byte)6)) {
			this.sceneManager.releaseKey(6);
		}
		if (this.isReleased((byte)2)) {
			this.sceneManager.releaseKey(2);
		}
		if (this.isReleased((byte)5)) {
			this.sceneManager.releaseKey(5);
		}
		if (this.isReleased((byte)16)) {
			this.sceneManager.releaseKey(16);
		}
		if (this.isReleased((byte)17)) {
			this.sceneManager.releaseKey(17);
		}
		if (this.isReleased((byte)18)) {
			this.sceneManager.releaseKey(18);
		}
		if (this.isReleased((byte)19)) {
			this.sceneManager.releaseKey(19);
		}
		if (this.isReleased((byte)20)) {
			this.sceneManager.releaseKey(20);
		}
		if (this.isReleased((byte)21) || this.isReleased((byte)8)) {
			this.sceneManager.releaseKey(21);
		}
		if (this.isReleased((byte)22)) {
			this.sceneManager.releaseKey(22);
		}
		if (this.isReleased((byte)23)) {
			this.sceneManager.releaseKey(23);
		}
		if (this.isReleased((byte)24)) {
			this.sceneManager.releaseKey(24);
		}
		if (this.isReleased((byte)25)) {
			this.sceneManager.releaseKey(25);
		}
	}

	/**
	 * Calls destroyApp with false on the shared MIDlet instance.
	 */
	public static void destroy() {
		GameMIDlet.getInstance().destroyApp(false);
	}
}
