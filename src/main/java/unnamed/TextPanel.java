/*
 * Shows wrapped text in a scrolling panel centred on screen. setText turns <br> into newlines,
 * wraps the text to the panel width and allows scrolling when there are more lines than
 * visibleLines. scroll moves scrollOffset one line at a time within those bounds and updates
 * canScrollUp and canScrollDown. drawText clips to the visible lines, draws the text shifted by
 * the offset and optionally the arrows, each cut from half of the shared scrollArrows image.
 * setText must run before drawText, which uses the layout it creates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel {

	private GameCanvas owner;

	public int margin;

	public Rect bounds;

	int scrollOffset;

	private int visibleLines;

	private boolean scrollable;

	private TextLayout layout;

	int lineHeight;

	public boolean canScrollUp;
	public boolean smoothScroll;

	public boolean canScrollDown;

	public TextPanel(GameCanvas game) {
		scrollable = false;
		lineHeight = 0;
		scrollOffset = 0;
		this.visibleLines = 10;
		owner = game;
		bounds = new Rect();
		// Margins are 20 per side on screens 240 wide or more, else 10; a 240-wide screen gives a
		// 200-wide panel.
		if (GameDisplay.screenWidth >= 240) {
			margin = 20;
		} else {
			margin = 10;
		}
		bounds.width = GameDisplay.screenWidth - margin * 2;
		this.reset();
		smoothScroll = false;
	}

	public void reset() {
		scrollOffset = 0;
		scrollable = false;
		smoothScroll = false;
	}

	public void drawText(Graphics game, int start, boolean drawWidget) {
		int width;
		int x;
		int height;
		width = start;
		height = GameDisplay.lineSpacing * this.visibleLines;
		x = (GameDisplay.screenWidth - bounds.width) >> 1;
		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		// The clip limits drawing to visibleLines lines below start, hiding lines scrolled out of
		// view.
		game.setClip(x, width, bounds.width, GameCanvas.bitmapFont.getHeight() * this.visibleLines);
		// scrollOffset is zero or negative, so adding it shifts the text up as the panel scrolls
		// down.
		layout.drawText(game, (GameDisplay.screenWidth >> 1) - (bounds.width >> 1), width + scrollOffset, 4);
		if (drawWidget) {
			if (canScrollUp) {
				// The up arrow sits two arrow heights above the text's top.
				drawArrow(game, ((GameDisplay.screenWidth - (GameDisplay.scrollArrows.getWidth() >> 1)) >> 1), width
						- (GameDisplay.scrollArrows.getHeight() << 1) + 0, true);
			}
			if (canScrollDown) {
				drawArrow(game,
						(GameDisplay.screenWidth - (GameDisplay.scrollArrows.getWidth() >> 1)) >> 1, width + height
								+ GameDisplay.scrollArrows.getHeight(),
						false);
			}
		}
	}

	public void setText(String text, int count) {
		visibleLines = count;
		if (layout == null) {
			layout = new TextLayout(owner);
		} else {
			this.reset();
			layout.reset();
		}
		GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
		lineHeight = GameCanvas.bitmapFont.getHeight();
		StringBuffer buffer = new StringBuffer(text);
		StringUtil.replace(buffer, "<br>", "\n");
		layout.wrap(GameCanvas.bitmapFont, buffer.toString(), bounds.width);
		// Scrolling is allowed only when there are more lines than visibleLines, and it starts at
		// the top, so only down is possible at first.
		if (GameCanvas.bitmapFont.getHeight() * layout.getLineCount() > GameCanvas.bitmapFont.getHeight()
				* this.visibleLines) {
			scrollable = true;
			canScrollUp = false;
			canScrollDown = true;
		} else {
			scrollable = false;
			canScrollUp = false;
			canScrollDown = false;
		}
	}

	public void scroll(boolean bScrollUp) {
		if (scrollable) {
			int height;
			height = 0;
			if (bScrollUp) {
				if (canScrollUp) {
					// Scrolling up adds a line height, and reaching 0 clamps at the top.
					scrollOffset += lineHeight;
					if (scrollOffset >= 0) {
						scrollOffset = 0;
						canScrollDown = true;
						canScrollUp = false;
					} else {
						canScrollUp = true;
						canScrollDown = true;
					}
				}
			} else {
				height = smoothScroll ? GameCanvas.bitmapFont.getHeight() : lineHeight;

				if (canScrollDown) {
					scrollOffset -= lineHeight;
					// Scrolling down stops once the offset reaches (lines - visibleLines) heights
					// up; 14 lines with 10 visible stop at -4 heights.
					if (scrollOffset <= -(height * (layout.getLineCount() - visibleLines))) {
						canScrollDown = false;
						canScrollUp = true;
					} else {
						canScrollUp = true;
						canScrollDown = true;
					}
				}
			}
		}
	}

	public void drawArrow(Graphics game, int start, int value, boolean flipHorizontal) {
		// scrollArrows holds two arrows side by side and the clip shows half its width: true shows
		// the left half, false shifts the image left to show the right half.
		game.setClip(start, value, GameDisplay.scrollArrows.getWidth() >> 1, GameDisplay.scrollArrows.getHeight());
		if (flipHorizontal) {
			game.drawImage(GameDisplay.scrollArrows, start, value, Graphics.LEFT | Graphics.TOP);
		} else {
			game.drawImage(GameDisplay.scrollArrows, start - (GameDisplay.scrollArrows.getWidth() >> 1), value,
					Graphics.LEFT | Graphics.TOP);
		}
	}

}
