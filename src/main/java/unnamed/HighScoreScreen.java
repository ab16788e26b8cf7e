/*
 * Collects a player's name after a game, stores it in a per-mode table of score entries, draws
 * either that local table or the downloaded online board, and persists progress together with both
 * tables in record 1. The constructor loads saved data. enter() starts a fresh input. update()
 * polls keys and, once a non-blank name is committed, calls addScore. addScore inserts or replaces
 * an entry, sorts the row in descending order and saves it. load() reads fields in exactly the
 * order save() writes them, so the two must change together. Shared statics such as
 * MenuScreen.currentState, newEntry and SessionState.latestEntryId carry the result of addScore to
 * drawLeaderboard.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighScoreScreen extends TextEntry {
	GameDisplay game;
	/**
	 * Sizes each local row, the online entries array and the drawn rows. load and save loop over
	 * the row length, so changing this value changes the saved record layout.
	 */
	public static int MAX_ENTRIES = 10;

	int unusedCounter = 2;
	/**
	 * Indexed as [gameMode][slot] with two mode rows. A null slot is empty, and filled slots are
	 * packed from the front because addScore always takes the first null slot.
	 */
	private SessionState[][] entryTable;

	public int score = 0;

	private GameCanvas screen;

	public String name;

	/**
	 * Base time for the caret blink, reset by enter and again every second in update.
	 */
	private long startTime;

	/**
	 * Set to the name length once the name grows past MAX_NAME_LENGTH. When the name later gets
	 * shorter than this value, it is reset and input restarts with the current text.
	 */
	int scrollOffset = 0;

	public static int MAX_NAME_LENGTH = 5;

	public Image rightArrow, rightArrowPressed, leftArrowPressed, leftArrow;

	Scene textInput;

	public static boolean newEntry;
	/**
	 * Counts frames drawn with a pressed arrow; once it passes 5, both pressed flags are cleared,
	 * so the pressed image shows for about six frames.
	 */
	int blinkCount = 0;
	/**
	 * Blink cycle for the newest row, which is drawn only while this value is below 7.
	 */
	int blinkFrame = 0;

	/**
	 * screen must be assigned and entryTable allocated before load(), because load reads through
	 * screen and fills entryTable.
	 */
	public HighScoreScreen(GameCanvas screen, GameDisplay game) {
		super(screen);
		this.screen = screen;
		entryTable = new SessionState[2][MAX_ENTRIES];
		this.game = game;
		load();
	}

	/**
	 * Must run before addScore, because addScore dispatches to the textInput scene created here.
	 */
	public void enter(int score) {
		startTime = System.currentTimeMillis();
		caretVisible = true;
		this.score = score;
		startInput("");
		textInput = new Scene();
	}

	/**
	 * Does work only on frames where handleKey returns true, so the caret blink also advances only
	 * then. The caret shows for the first 500 ms and hides until 1000 ms, when the timer restarts.
	 * For example, it hides at 600 ms and shows again at 1100 ms.
	 */
	public void update() {
		if (handleKey()) {

			name = getPending();

			if (name.length() > MAX_NAME_LENGTH) {
				scrollOffset = name.length();
			} else if (scrollOffset > name.length()) {
				scrollOffset = 0;
				startInput(name);
			}
			// Once composing ends, the committed text replaces the pending text.
			if (!isComposing()) {
				name = getCommitted();
				System.out.println(name);
				// The empty check comes first, so charAt(0) never sees an empty string. A name
				// that starts with a space is rejected and input restarts; otherwise the trimmed
				// name is stored.
				if (name.equals("")
						|| " ".equals(new StringBuffer().append(name.charAt(0))
								.toString())) {
					startInput("");
				} else
					addScore(name.trim(), score, GameDisplay.gameMode);
			}
			if (System.currentTimeMillis() - startTime > 500 && caretVisible) {
				caretVisible = false;

			} else if (System.currentTimeMillis() - startTime > 1000) {
				startTime = System.currentTimeMillis();
				caretVisible = true;
			}
		}
	}

	public void paint(Graphics g) {
		drawNameEntry(g);
	}

	/**
	 * Walks the slots of the mode row. The first null slot receives a new entry whose entryId is
	 * that slot index, and the loop stops there. If there is no null slot, the last slot, which
	 * holds the lowest score after sorting, is overwritten only by a higher score. latestEntryId
	 * then takes that slot's id, or -1 if the score did not place. Either way the flags for the
	 * result screen are set and the row is saved. Example: in a full row ending in 90, a score of
	 * 150 takes the last slot and its id, and the sort then moves it up.
	 */
	public void addScore(String name, int score, int gameMode) {
		boolean added = false;
		for (int i = 0; i < entryTable[gameMode].length; i++) {
			if (entryTable[gameMode][i] == null) {
				entryTable[gameMode][i] = new SessionState();
				entryTable[gameMode][i].name = name;
				entryTable[gameMode][i].score = score;
				entryTable[gameMode][i].entryId = (byte) i;
				SessionState.latestEntryId = (byte) i;
				MenuScreen.currentState = 5;
				GameDisplay.selectedRow = 0;
				added = true;
				textInput.dispatch(1, true);
				newEntry = true;
				break;
			} else if (i == entryTable[gameMode].length - 1) {
				if (entryTable[gameMode][i].score < score) {
					entryTable[gameMode][i].name = name;
					entryTable[gameMode][i].score = score;
					SessionState.latestEntryId = entryTable[gameMode][i].entryId;
				} else
					SessionState.latestEntryId = -1;
				MenuScreen.currentState = 5;
				GameDisplay.selectedRow = 0;
				textInput.dispatch(1, true);
				newEntry = true;
				added = true;
			}
		}
		// false selects descending order. entryId moves with the entry, so drawLeaderboard can
		// still find the new row after sorting.
		sortEntries(false, gameMode);
		if (added)
			save();
	}

	/**
	 * State 5 or 13 shows the local row for the current gameMode, and state 6 or 17 shows the
	 * online entries. Each state is accepted only with scene index 1 or 2 respectively. Anchors
	 * come from Graphics: 17 is TOP|HCENTER, 20 is TOP|LEFT and 24 is TOP|RIGHT.
	 */
	public void drawLeaderboard(Graphics g, int state) {

		int x = (GameDisplay.screenWidth) >> 1;
		int y = (GameDisplay.screenHeight) >> 1;

		int rowHeight = 0;
		int strWidth = 0;
		// The two frame sets are loaded once and then reused from the static fields.
		if (GameCanvas.highlightFont == null || GameCanvas.menuFont == null) {
			GameCanvas.highlightFont = ResourceLoader.loadFrameSetById(60416);
			GameCanvas.menuFont = ResourceLoader.loadFrameSetById(6144);
		}
		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		int entryHeight = GameCanvas.bitmapFont.getHeight();
		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		rowHeight = GameCanvas.bitmapFont.getHeight();
		int borderHeight = entryHeight + rowHeight + (rowHeight << 1)
				+ MAX_ENTRIES * rowHeight;
		// leaderboard content width labels
		int colPadding = GameCanvas.bitmapFont.stringWidth("               ");
		int nameWidth = GameCanvas.bitmapFont.stringWidth("names");
		int scoreWidth = GameCanvas.bitmapFont.stringWidth("99999");
		int totWidth = nameWidth + scoreWidth + colPadding;
		int padding = 10;
		// dy is the y of the first row: padding, then the header, the column titles and a two-row
		// gap.
		int dy = padding;
		dy += entryHeight + rowHeight;
		dy += rowHeight << 1;
		int dx = (GameDisplay.screenWidth - totWidth) >> 1;
		int dw = 0;
		String leaderBoardHeader = null;

		if ((state == 5
				&& screen.sceneManager.getCurrentIndex() == 1 || state == 13
				&& screen.sceneManager.getCurrentIndex() == 2)) {

			// strWidth here holds a text id for the header, chosen by gameMode, not a width.
			if (GameDisplay.gameMode == 0) {
				strWidth = 20;
			} else {
				strWidth = 21;
			}
			if (state == 5
					&& screen.sceneManager.getCurrentIndex() == 1) {
				leaderBoardHeader = screen.getText(strWidth)
						.toUpperCase();
			} else {
				leaderBoardHeader = screen.getText(strWidth)
						.toUpperCase();
			}

		} else if ((state == 6
				&& screen.sceneManager.getCurrentIndex() == 1 || state == 17
				&& screen.sceneManager.getCurrentIndex() == 2)) {
			leaderBoardHeader = screen.getText(52);
		}

		GameCanvas.bitmapFont.setGlyphs(GameCanvas.highlightFont);
		GameCanvas.bitmapFont.drawString(g, leaderBoardHeader,
				GameDisplay.screenWidth >> 1, padding, 17);

		// Arrows flank only headers other than text 52, the online header. Each arrow sits space
		// pixels from the centre. For example, an 80-wide header and 10-wide arrows give space =
		// 40 + 20 = 60.
		if (!leaderBoardHeader.toUpperCase().equals(
				GameCanvas.textTable.getText(52).toUpperCase())) {
			int length = (GameCanvas.bitmapFont
					.stringWidth(leaderBoardHeader)) >> 1;

			if (leftArrowPressed == null) {
				leftArrowPressed = ResourceLoader.getImage(44033);
			}
			if (leftArrow == null) {
				leftArrow = ResourceLoader.getImage(43008);
			}
			if (rightArrowPressed == null) {
				rightArrowPressed = ResourceLoader.getImage(40960);
			}
			if (rightArrow == null) {
				rightArrow = ResourceLoader.getImage(40961);
			}
			int space = length + (rightArrow.getWidth() << 1);
			int dynamicSpace = LayoutConstants.paddingX;
			if (MenuScreen.leftPressed) {
				g.drawImage(leftArrowPressed, (GameDisplay.screenWidth >> 1) - space,
						padding + dynamicSpace, 20);
				blinkCount++;
			} else
				g.drawImage(leftArrow, (GameDisplay.screenWidth >> 1)
						- space, padding + dynamicSpace, 20);
			if (MenuScreen.rightPressed) {
				g.drawImage(rightArrowPressed, (GameDisplay.screenWidth >> 1) + space,
						padding + dynamicSpace, 24);
				blinkCount++;
			} else {
				g.drawImage(rightArrow,
						(GameDisplay.screenWidth >> 1) + space, padding
								+ dynamicSpace, 24);
			}

			g.setClip(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);

			if (blinkCount > 5) {
				MenuScreen.leftPressed = false;
				MenuScreen.rightPressed = false;
				blinkCount = 0;
			}
		}

		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		String strLevel = screen.getText(38);
		int levW = GameCanvas.bitmapFont.stringWidth(strLevel);
		String strPLevel = screen.getText(45);
		int strW = GameCanvas.bitmapFont.stringWidth(strPLevel);

		// Both column titles are centred within their column widths, starting from dx.
		int levWW = (nameWidth - levW) >> 1;
		int k = dx + levWW;
		int scoW = (scoreWidth - strW) >> 1;
		int l = dx + nameWidth + colPadding + scoW;
		GameCanvas.bitmapFont.drawString(g, strLevel, k, padding + entryHeight
				+ rowHeight, 20);
		GameCanvas.bitmapFont.drawString(g, strPLevel, l, padding + entryHeight
				+ rowHeight, 20);
		// && binds tighter than ||. The table counts as empty when the local row's first slot is
		// null (slots fill from the front) or when the online entryCount is 0.
		if ((state == 5 || state == 13)
				&& entryTable[GameDisplay.gameMode][0] == null || (state == 6 || state == 17)
				&& game.leaderBoard.entryCount == 0) {
			// An online "YES" with zero records shows the same empty-table text as the local
			// table. Any other online result blanks the screen and shows resultMessage.
			if ((LeaderBoard.resultMessage.equals("YES") && (state == 6 || state == 17))
					|| state == 5 || state == 13) {
				GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
				int labelHeight = GameCanvas.bitmapFont.getHeight();
				GameCanvas.bitmapFont.drawString(g,
						GameCanvas.textTable.getText(43), x,
						y - labelHeight, 17);

				// The else on the next branch belongs to the outer state test, not to the newEntry
				// test.
				if (state == 5 || state == 6)
					if (newEntry) {
						game.drawSoftKeys(-1, 6, g, false);
					} else {
						game.drawSoftKeys(-1, 1, g, false);
					}
				else {
					game.drawSoftKeys(6, -1, g, false);
				}
			} else {
				g.setColor(0);
				g
						.fillRect(0, 0, GameDisplay.screenWidth,
								GameDisplay.screenHeight);
				GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
				GameCanvas.bitmapFont.drawString(g, LeaderBoard.resultMessage,
						GameDisplay.screenWidth >> 1, GameDisplay.screenHeight >> 1, 17);
				if ((state == 5) || (state == 6))
					game.drawSoftKeys(-1, 1, g, false);
				else
					game.drawSoftKeys(-1, 6, g, false);
			}
		} else {
			if ((state == 5
					&& screen.sceneManager.getCurrentIndex() == 1 || state == 13
					&& screen.sceneManager.getCurrentIndex() == 2)) {
				for (int i = 0; i < entryTable[GameDisplay.gameMode].length; i++) {
					if (entryTable[GameDisplay.gameMode][i] != null) {
						GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
						// the newly entered score blinks with a marker
						if (
								SessionState.latestEntryId == entryTable[GameDisplay.gameMode][i].entryId
								&& newEntry
								&& GameDisplay.playedMode == GameDisplay.gameMode
								) {

							// Counts 0–6 draw the row and 7–14 hide it. At 15 the count resets to
							// 0 and is then incremented, so later cycles run 1–15.
							if (blinkFrame < 7) {
								// The marker is right-anchored just left of where the name column
								// title starts. The name is centred at k + levW/2, which is the
								// centre of that title.
								GameCanvas.bitmapFont
										.drawString(g, "*",
												k
														- (levW >> 1),
												dy
														+ rowHeight
														* i + 2,
												24);
								GameCanvas.bitmapFont
										.drawString(
												g,
												entryTable[GameDisplay.gameMode][i].name,
												k + (levW >> 1), dy
														+ rowHeight * i,
												17);

								// yy is the left x that makes the score end at dx + totWidth, so
								// scores are right-aligned.
								int yy = dx
										+ totWidth
										- GameCanvas.bitmapFont.stringWidth(new StringBuffer()
												.append(
														entryTable[GameDisplay.gameMode][i].score)
												.toString());

								GameCanvas.bitmapFont.drawString(g,
										entryTable[GameDisplay.gameMode][i].score
												+ "",
										yy, dy + rowHeight
												* i, 20);
							} else if (blinkFrame > 14)
								blinkFrame = 0;
							blinkFrame++;
						} else {

							GameCanvas.bitmapFont
									.drawString(g,
											entryTable[GameDisplay.gameMode][i].name,
											k + (levW >> 1), dy + rowHeight
													* i, 17);

							int yy = dx
									+ totWidth
									- GameCanvas.bitmapFont.stringWidth(new StringBuffer()
											.append(
													entryTable[GameDisplay.gameMode][i].score)
											.toString());
							GameCanvas.bitmapFont.drawString(g,
									entryTable[GameDisplay.gameMode][i].score
											+ "", yy,
									dy + rowHeight * i, 20);
						}

					}
				}
				if (state == 13) {
					if (GameDisplay.gameMode == 0) {
						game.drawSoftKeys(37, 6, g, false);
					} else {
						game.drawSoftKeys(-1, 6, g, false);
					}
				} else if (state == 5) {
					if (newEntry) {
						game.drawSoftKeys(-1, 6, g, false);
					} else {
						game.drawSoftKeys(-1, 1, g, false);
					}
				}
			} else if ((state == 6
					&& screen.sceneManager.getCurrentIndex() == 1 || state == 17
					&& screen.sceneManager.getCurrentIndex() == 2)) {
				// Only the first entryCount slots are valid, because entries are preallocated and
				// reused between downloads.
				if (LeaderBoard.resultMessage.equals("YES")) {
					for (int i = 0; i < game.leaderBoard.entries.length; i++) {
						if((game.leaderBoard.entries[i] != null)&&(i<game.leaderBoard.entryCount)){
							GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
							GameCanvas.bitmapFont.drawString(g,
									game.leaderBoard.entries[i].name, dx, dy + rowHeight
									* i, 20);
							int yy = dx
							+ totWidth
							- GameCanvas.bitmapFont.stringWidth(new StringBuffer()
									.append(game.leaderBoard.entries[i].score).toString());
							GameCanvas.bitmapFont.drawString(g, game.leaderBoard.entries[i].score
									+ "", yy, dy + rowHeight * i, 20);
						}
					}
					if (state == 17) {
						game.drawSoftKeys(-1, 6, g, false);
					} else if (state == 6) {
						game.drawSoftKeys(-1, 1, g, false);
					}
				} else {
					g.setColor(0);
					g
							.fillRect(0, 0, GameDisplay.screenWidth,
									GameDisplay.screenHeight);
					GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
					GameCanvas.bitmapFont
							.drawString(g, LeaderBoard.resultMessage,
									GameDisplay.screenWidth >> 1, GameDisplay.screenHeight >> 1,
									17);
					if (state == 17) {
						game.drawSoftKeys(-1, 6, g, false);
					} else if (state == 6) {
						game.drawSoftKeys(-1, 1, g, false);
					}
				}
			}
		}
	}

	/**
	 * totHeight first holds the block height: soft-key heights, line spacing and six margins.
	 * Halving the remaining screen height centres the block vertically. The name starts at a fixed
	 * x that centres the width of five "X" characters, so it grows to the right, and the caret
	 * follows its width. The left soft key appears only once the name is non-empty.
	 */
	public void drawNameEntry(Graphics g) {

		int softKeyFontHeight = 0;
		int totHeight = (GameDisplay.softKeyHeight << 1)
				+ GameDisplay.lineSpacing
				+ GameDisplay.lineSpacing + (GameDisplay.lineSpacing << 1)
				+ (MenuList.textMargin * 6);
		totHeight = (GameDisplay.screenHeight - totHeight) >> 1;

		String msg = GameCanvas.textTable.getText(39);

		String lvl = score + "";
		String prompt = GameCanvas.textTable.getText(40);
		String line2 = name;
		String line3;
		// The hint text follows swapKeys, matching which side confirms.
		if (GameDisplay.swapKeys) {
			line3 = GameCanvas.textTable.getText(59);
		} else {
			line3 = GameCanvas.textTable.getText(36);
		}
		String testText = "XXXXX";
		int h = totHeight + (MenuList.textMargin);

		int y = h + GameDisplay.softKeyHeight;
		int y2 = y + GameDisplay.lineSpacing + (MenuList.textMargin << 1);
		int y3 = y2 + GameDisplay.softKeyHeight
				+ (MenuList.textMargin << 1);
		int y4 = y3 + (GameDisplay.lineSpacing << 1) + MenuList.textMargin;

		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		int  x = (GameDisplay.screenWidth - GameCanvas.bitmapFont
				.stringWidth(testText)) >> 1;

		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		GameCanvas.bitmapFont.drawString(g, msg, GameDisplay.screenWidth >> 1, h, 17);

		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		GameCanvas.bitmapFont.drawString(g, lvl, GameDisplay.screenWidth >> 1, y, 17);

		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		GameCanvas.bitmapFont.drawString(g, prompt, GameDisplay.screenWidth >> 1, y2, 17);

		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		GameCanvas.bitmapFont.drawString(g, line2, x, y3, 20);

		GameCanvas.bitmapFont.drawString(g, line3, GameDisplay.screenWidth >> 1, y4, 17);

		if (caretVisible) {
			g.setColor(0xffffff);
			GameCore.drawCaret(g, x
					+ GameCanvas.bitmapFont.stringWidth(name), y3, 2,
					GameDisplay.lineSpacing);
		}

		if (name.length() > 0) {
			game.drawSoftKeys(5, 6, g, false);
		} else
			game.drawSoftKeys(-1, 6, g, false);

	}

	/**
	 * Uses an exchange sort: classic true gives ascending order, false gives descending. Pairs
	 * that involve a null are skipped, so empty slots stay where they are, and equal scores are
	 * never swapped.
	 */
	public void sortEntries(boolean classic, int mode) {
		SessionState temp;
		if (!classic)
			for (int i = 0; i < entryTable[mode].length; i++) {
				for (int j = i + 1; j < entryTable[mode].length; j++)
					if (entryTable[mode][i] != null
							&& entryTable[mode][j] != null
							&& entryTable[mode][i].score < entryTable[mode][j].score) {
						temp = entryTable[mode][i];
						entryTable[mode][i] = entryTable[mode][j];
						entryTable[mode][j] = temp;
					}
			}
		else
			for (int i = 0; i < entryTable[mode].length; i++) {
				for (int j = i + 1; j < entryTable[mode].length; j++)
					if (entryTable[mode][i] != null
							&& entryTable[mode][j] != null
							&& entryTable[mode][i].score > entryTable[mode][j].score) {
						temp = entryTable[mode][i];
						entryTable[mode][i] = entryTable[mode][j];
						entryTable[mode][j] = temp;
					}
			}
	}

	public void load() {
		// The read cursor is a shared static, so it must be rewound before each load.
		GameCore.readPos = 0;
		GameCore.recordData = screen.loadRecord(1);
		if (GameCore.recordData != null) {
			GameDisplay.savedLevel = GameCore.readByte();
			GameDisplay.savedScore = GameCore.readInt();
			SessionState.latestEntryId = GameCore.readByte();

			// The record holds savedLevel, savedScore, latestEntryId and 20 unlocked flags, where
			// any non-zero short counts as true. Then, for each of the two modes, it holds one
			// name/score/id triple per slot.
			for (int i = 0; i < 20; ++i) {
				GameDisplay.unlockedLevels[i] = GameCore.readShort() != 0;
			}

			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < entryTable[i].length; j++) {
					String name = GameCore.readString();
					int score = GameCore.readInt();
					byte level = GameCore.readByte();
					// An empty name marks an empty slot, which is skipped. Filled slots are taken
					// only where the table slot is still null.
					if (!name.equals(""))
						if (entryTable[i][j] == null) {
							entryTable[i][j] = new SessionState();
							entryTable[i][j].name = name;
							entryTable[i][j].score = score;
							entryTable[i][j].entryId = level;
						}
				}
			}

		} else
			for (int i = 0; i < 2; i++) {
				// When no record exists, existing entries are cleared in place. The loop bound
				// uses the current mode's row, and both rows have the same length.
				for (int j = 0; j < entryTable[GameDisplay.gameMode].length; j++) {
					if (entryTable[i][j] != null)
						entryTable[i][j].clear();
				}
			}
	}

	public void save() {
		GameCore.writePos = 0;
		GameCore.writeBuffer = new byte[512];

		// Outside mode 1, the saved level and score are refreshed before writing. Story level 0
		// saves a score of 0; other levels save levelStartScore.
		if (GameDisplay.gameMode != 1) {
			GameDisplay.savedLevel = GameDisplay.storyLevel;
			if (GameDisplay.storyLevel == 0) {
				GameDisplay.savedScore = 0;
			} else
				GameDisplay.savedScore = game.levelStartScore;
		}
		GameCore.writeByte(GameDisplay.savedLevel);
		GameCore.writeInt(GameDisplay.savedScore);
		GameCore.writeByte(SessionState.latestEntryId);

		for (int i = 0; i < 20; ++i)
			GameCore.writeShort((short)(GameDisplay.unlockedLevels[i] ? 1 : 0));

		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < entryTable[i].length; j++)
				if (entryTable[i][j] != null) {
					GameCore.writeString(entryTable[i][j].name);
					GameCore.writeInt(entryTable[i][j].score);
					GameCore.writeByte(entryTable[i][j].entryId);
				} else {
					GameCore.writeString("");
					GameCore.writeInt(0);
					GameCore.writeByte((byte) 0);
				}
		}
		screen.saveRecord(1, GameCore.writeBuffer);
		// The same refresh runs after writing; for level 0 it also sets savedLevel.
		if (GameDisplay.gameMode != 1)
			if (GameDisplay.storyLevel == 0) {
				GameDisplay.savedLevel = GameDisplay.storyLevel;
				GameDisplay.savedScore = 0;
			} else {
				GameDisplay.savedScore = game.levelStartScore;
			}
	}

}
