package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

/**
 * MenuList is a flexible, reusable List Box class that can be used for any type of portable device.
 */
public class MenuList
{
	// User-configurable properties (limits for setVisibleCount)
	public static int maxRows = 7;			// The maximum number of rows that can be displayed in this list box.
	public ElementState[] entries;					// Rows in this list box.
	public StateSlot[] groups;				// Option groups for displaying and acting on options in this list box.
	public int visibleCount;			// Number of rows visible in this list box.
	public int[] rowIndex;				// For each row visible, what is the array index of the row being painted in that row.
	public Position[] rowPos;			// For each row, where the row is to be painted.
	public int mode;					// Layout mode. Only 0 (vertical) is laid out.
	public int entryCount;					// Number of rows allocated.
	public int groupCount;			// Number of options allocated.
	public int activeCount;				// Number of rows that actually have data.
	public Rect viewport;						// Area used by the list on screen.
	GameDisplay display;					// The game display that owns this list.
	public int layoutShift;
	GameCanvas canvas;

	public static int titleY;
	public static int titleHeight;

	Image headerImage;
	public static Image lockImage;
	public static int textMargin;

	boolean hasOverflowTop;				// More entries than rows; paint the up arrow.
	boolean hasOverflowBottom;				// More entries than rows; paint the down arrow.

	int rowSpacing = 0;					// Cached value storing the amount of space between two rows.

	int blinkTick = 0;
	int pendingTick = 0;

    public boolean wrapEnabled;

	/**
	 * Construct a new menuList to live on the given canvas.
	 * @param c
	 */
	public MenuList(GameDisplay c, int rows)
	{
		canvas = GameCanvas.instance;

		// Assign values.
		display = c;
		entries = null;
		groups = null;
		rowIndex = null;
		rowPos = null;
		mode = 0;
		if (maxRows > 7) maxRows = 7;
		// maxRows is static, so each construction changes the row limit for every MenuList.
		// allocate sizes rowIndex and rowPos from it.
		maxRows = rows;
		visibleCount = maxRows;

        wrapEnabled = true;
	
		// lockImage is static and loaded once, then shared by all lists.
		if (lockImage == null) lockImage = ResourceLoader.getImage(45056);
		
		// layoutShift sets the row gap in layoutRows: half the row spacing on screens taller than
		// 220 pixels, a quarter otherwise.
		if (GameDisplay.screenHeight > 220)
			layoutShift = 1;
		else
			layoutShift = 2;
		
		// Reset the list.
		reset();
		
		// textMargin is static, and every new list sets it back to 5.
		textMargin = 5;
		if (maxRows > 7)  maxRows = 7;
	}

	/**
	 * Release all data held on to by this menuList.
	 */

	public void destroy()
	{
		// The loops below use visibleCount, entryCount and groupCount as array lengths, so this
		// must run before allocate changes them.
		if (rowIndex != null)
		{
			rowIndex=null;
		}

		if (headerImage != null)
		{
			headerImage=null;
		}

		if (rowPos != null)
		{
			for (int i=visibleCount-1;i >= 0;i--)
				rowPos[i] = null;
			rowPos = null;
		}

		if (entries != null)
		{
			for (int i=entryCount-1;i >= 0;i--)
				if (entries[i] != null)
					entries[i] = null;
			entries = null;
		}

		if (groups != null)
		{
			for (int i=groupCount-1;i >= 0;i--)
				if (groups[i] != null)
					groups[i] = null;
			groups = null;
		}
	}

	/**
	 * Clear all data from the menuList.
	 */
	public void reset()
	{
		// Unassign the rows.
		if (rowIndex != null) clearRows();
		activeCount = 0;

		// Needs every entry and group element non-null, as allocate creates them. Before allocate
		// both arrays are null and only the counts are cleared.
		if (entries != null)
			for (int i=entryCount-1; i >= 0; i--)
				entries[i].reset();

		if (groups != null)
			for (int i = groupCount - 1; i >= 0; i--)
				groups[i].reset();
	}

	/**
	 * Remove all rows from this pane.
	 */
	void clearRows ()
	{
		for (int i=visibleCount-1;i >= 0;i--)
		{
			// -1 marks an empty slot, and the paint loops stop at the first one.
			rowIndex[i] = -1;
			rowPos[i].set (-1,-1);
		}
		activeCount = 0;
	}

	/**
	 * Update rowIndex.
	 */
	void computeWindow(int index)
	{
		// Clear the overflow flags.
		hasOverflowTop = false;
		hasOverflowBottom = false;

		// Initialize one-time values.
		if (groups[index].firstVisible == 0)
		{
			// firstVisible 0 doubles as "not set", so the window is placed with the selection on
			// the last row. For example, selected 9 and maxRows 7 give firstVisible 3.
			groups[index].firstVisible = groups[index].selected - (maxRows - 1);
		}

		// A selection above the last row gives a negative start, which is clamped here.
		if (groups[index].firstVisible < 0) groups[index].firstVisible = 0;

		// Enabled buttons if there are more options than spots on the screen.
		if (groups[index].length > maxRows)
		{
			// Both arrows show whenever the group is longer than maxRows, wherever the window is.
			hasOverflowTop = true;
			hasOverflowBottom = true;
		}

		// Fill the index array from the window start.
		for (int i = 0; i < visibleCount && i < entryCount; i++)
			rowIndex[i] = i + groups[index].firstVisible;
	}

	/**
	 * Compute the viewport for the given number of rows.
	 */
	public void layoutRows (int lib)
	{
		int spacing;
		int gap;
		int maxHeight;
		viewport.reset();

		// If the user specified more visible rows than allowed.
		if (lib > visibleCount) lib = visibleCount;
		
		// Row spacing is softKeyHeight rounded up to even. For example, 15 becomes 16, giving a
		// gap of 8 when layoutShift is 1, or 4 when it is 2.
		spacing = GameDisplay.softKeyHeight;
        if (spacing % 2 != 0) spacing += 1;

		// Space between two rows.
		gap = spacing >> layoutShift;

		// Margin kept free around the list.
		maxHeight = GameDisplay.softKeyHeight;
        // The margin kept free is softKeyHeight rounded down to even, then doubled, so 15 gives
        // 28.
        if (maxHeight % 2 != 0) maxHeight--;
        maxHeight *= 2;
        if (maxHeight % 2 != 0) maxHeight--;
		
		viewport.x = 0;
		viewport.width = GameDisplay.screenWidth;

		viewport.height = 0;
		viewport.height += spacing;
		viewport.height += lib * spacing;
		
		// Height is one extra spacing plus lib rows and lib-1 gaps. lib 4, spacing 16 and gap 8
		// give 16+64+24 = 104. lib 0 subtracts one gap.
		viewport.height += (lib - 1) * gap;

		if (viewport.height > (GameDisplay.screenHeight - maxHeight))
			viewport.height = GameDisplay.screenHeight - maxHeight;
		
		// Kept even so the height splits into two equal halves when centred.
		if (viewport.height % 2 != 0) viewport.height--;
		
		viewport.y = (GameDisplay.screenHeight - viewport.height) >> 1;
	}

	/**
	 * Set the layout of the items themselves within the maximum space provided by layoutRows.
	 * Take the given values and set the positions of the entries and rows.
	 */
	public void layoutItems(int index, int[] replacements, int rangeOfEntriesToShow)
	{
		// Update list flags.
		computeWindow(index);

		// computeWindow above runs before this range check, so index must already be a valid
		// group. Out-of-range arguments leave positions unchanged.
		if (!(index < 0 || index >= groupCount || rangeOfEntriesToShow <= 0 || rangeOfEntriesToShow > entryCount))
		{
			int rowXStart = -1;
			int rowYStart = -1;
			int maxHeight;
			
			// Height of one item.
			maxHeight = GameDisplay.softKeyHeight;
	        if (maxHeight % 2 != 0) maxHeight += 1;
			
			// Don't count replacement lookups of -1; those entries are not laid out.
			int blanks = 0;
			// Only the first rangeOfEntriesToShow replacements are scanned, so replacements must
			// be at least that long.
			if (replacements != null)
			{
				for (int i = 0; i < rangeOfEntriesToShow; i++)
				{
					if (replacements[i] == -1) blanks++;
				}
			}

			int shown = rangeOfEntriesToShow - blanks;
			// shown is capped at visibleCount, the number of row slots.
			if (shown > visibleCount) shown = visibleCount;
			
			switch (mode)
			{
				case 0: // Vertical layout.
					{
						// Store the active rows.
						this.activeCount = shown;
						
						// Setup centered X and Y values.
						int xcenter = GameDisplay.screenWidth >> 1;
						// The shift binds looser than minus, so this centres the block below
						// bannerY. Screen 320, banner 80, maxHeight 16, lineSpacing 16 and 4 rows
						// give 80 + (320-80-128)/2 = 136.
						int ycenter = MenuScreen.bannerY + (GameDisplay.screenHeight - MenuScreen.bannerY - (((maxHeight + LayoutConstants.lineSpacing) * shown )) >> 1);
						
						if (MainScreen.mode == 1)
						{
							xcenter = GameDisplay.screenWidth >> 1;
							// Here the shift applies to the whole expression, centring on the full
							// screen nudged down by a quarter of lineSpacing. The same numbers
							// give (320+8-128)/2 = 100.
							ycenter = GameDisplay.screenHeight + (LayoutConstants.lineSpacing >> 1) - (((maxHeight + LayoutConstants.lineSpacing) * shown )) >> 1;
						}
						
						// For each active row.
						for (int i = 0;  i < shown; i++)
						{
							// Place the row at the appropriate starting position.
							entries[i].x = xcenter;
							// Positions go to entry i and slot i alike. Scrolling only changes
							// rowIndex, so these positions hold for whichever entry a slot shows.
							entries[i].y = ycenter;

							// Setup the parent row's positioning data for accurate painting.
							rowPos[i].x = entries[i].x;
							rowPos[i].y = entries[i].y;
							
							
							// Compute next row's starting position.
							rowSpacing = maxHeight + LayoutConstants.lineSpacing;
							ycenter += rowSpacing;
						}
				}
				break;
			}
		}
	}

	/**
	 * Set the contents of the menuList.
	 * @param index		Index of the option group being setup.
	 * @param replacements	The entries to display in this page. Use -1 to leave an entry out.
	 * @param working	Per-entry targets.
	 * @param titleTextId	Text id of the group's title.
	 * @param startX		Value stored as the group's start X.
	 * @param count		Number of entries in the group.
	 * @param defaultTarget	Target of an entry that has none of its own.
	 * @param backTarget	Target of the back key.
	 * @param leftSoftKey	Text id of the left soft key, -1 for none.
	 * @param rightSoftKey	Text id of the right soft key, -1 for none.
	 */
	public void setGroupData(int index, int[] replacements, int[] working, int titleTextId, int startX, int count, int defaultTarget, int backTarget, int leftSoftKey, int rightSoftKey)
	{
		// if the setup indexes are out of bounds, return.
		if (index >= 0 && index < groupCount)
		{
			// Unassign the rows.
			clearRows();

			// Unassign the entries.
			for (int i = 0; i < entryCount; i++) entries[i].reset();

			// Assign this list to the groups array.
			byte[] curList = (byte[])null;
			// firstVisible is not reset here, so computeWindow keeps this group's previous window
			// start.
			groups[index].titleTextId = titleTextId;
			groups[index].startX = startX;
			groups[index].leftSoftKey = leftSoftKey;
			groups[index].rightSoftKey = rightSoftKey;

			// A selection outside the new count falls back to the first entry.
			if (groups[index].selected < 0 || groups[index].selected >= count)
			{
				groups[index].selected = 0;
			}

			if (curList != null)
			{
				curList = (byte[]) null;
			}

			int blanks = 0;

			// If the replacement list was given to us, copy the indexes from it into our entries array.
			// Don't count replacement lookups of -1 because that means that index is left out of the list.
			if (replacements != null)
			{
				int curEnt = 0;
				for (int i = 0; i < count; i++)
				{
					// Entries are compacted: a -1 replacement takes no slot, so entry numbers can
					// differ from replacement indexes.
					if (replacements[i] != -1)
					{
						// Assign the normal index.
						entries[curEnt].textId = replacements[i];

						// working is read by the original index i, not by the compacted slot. A
						// null or shorter working array leaves that target unassigned here.
						if (working != null && i < working.length) entries[curEnt].target = working[i];

						curList = (byte[]) null;

						// Increase table leftSoftKey.
						curEnt++;

						// Once every entry is filled, further replacements overwrite the last one
						// instead of running past the array.
						if (curEnt >= entries.length)
							curEnt = entries.length - 1;
					}
					else blanks++;
				}
			}
			else  // Set all entries to -2 (empty).
			{
				// Without replacements every entry becomes -2 and length becomes 0, which the
				// paint methods treat as an empty list.
				for (int i = entryCount - 1; i >= 0; i--)
					entries[i].textId = -2;
			}

			// Store the number of replacements.
			if (replacements != null) groups[index].length = count - blanks;
			else groups[index].length = 0;

			// Store data.
			groups[index].defaultTarget = defaultTarget;
			groups[index].backTarget = backTarget;
		}
	}

	/**
	 * Move focus to the next option in line.
	 */
	public void selectNext(int index)
	{
		if (mode == 0)
		{
			// If there is another option.
			if (groups[index].selected < groups[index].length - 1)
			{
				// Go to the next option.
				groups[index].selected++;

				// If the current view doesn't display the selected index, shift the active option.
				if (groups[index].selected > rowIndex[activeCount - 1])
				{
					// Shift the window start so the selected index is the last row.
					int offset = groups[index].selected - (activeCount - 1);
					// The window moves so the selection sits in the last active row. activeCount 4
					// and selected 4 give offset 1, showing entries 1 to 4. activeCount must be at
					// least 1 here.
					groups[index].firstVisible = offset;

					// For each option up to the end of the current panel.
					for (int i = 0; i < visibleCount; i++)
					{
						// If there is an option here.
						if (offset + i < groups[index].length)
						{
							// Add it to the panel.
							rowIndex[i] = offset + i;
						}
						else  // There are blanks at the end. Fill 'em in with unselectable entries.
						{
							rowIndex[i] = -1;
						}
					}
				}
			}else if(groups[index].length > 0 && wrapEnabled)
			{
				// Moving past the end wraps to the top, even with a single entry.
				groups[index].selected = 0;
				groups[index].firstVisible = 0;
				
				for (int i = 0; i < visibleCount && i < entryCount; i++)
					rowIndex[i] = i;
			}
		}
	}

	/**
	 * Only missing resources are loaded. The fonts are static on GameCanvas and shared.
	 */
	public void loadImages()
	{
		if (headerImage == null)		
			headerImage = ResourceLoader.getImage(9216);
		
		// Load fonts
		if (GameCanvas.highlightFont == null)
			GameCanvas.highlightFont = ResourceLoader.loadFrameSetById(60416);
		
		if (GameCanvas.menuFont == null)
			GameCanvas.menuFont = ResourceLoader.loadFrameSetById(6144);
		
	}

	/**
	 * Also clears the shared GameCanvas fonts for every user until loadImages runs again.
	 */
	public void releaseImages()
	{
		if (headerImage != null)
		{
			headerImage = null;
		}

		if (GameCanvas.highlightFont != null)
		{
			GameCanvas.highlightFont = null;
		}

		if (GameCanvas.menuFont != null)
		{
			GameCanvas.menuFont = null;
		}
	}

	/**
	 * Move focus to the previous option in line.
	 */
	public void selectPrevious(int index)
	{
		if (mode == 0)
		{
			// If there is another option.
			if (groups[index].selected > 0)
			{
				// Go to the previous option.
				groups[index].selected--;

				// If the current view doesn't display the selected index, shift the active option.
				if (groups[index].selected < rowIndex[0])
				{
					// The window starts at the new selection, making it the top row.
					int offset = groups[index].selected;
					groups[index].firstVisible = offset;

					// For each option in the list.
					for (int i = 0; i < visibleCount; i++)
					{
						// If there is an option here.
						if (offset + i < groups[index].length)
						{
							// Add it to the panel.
							rowIndex[i] = offset + i;
						}
						else  // There are blanks at the end. Fill 'em in with unselectable entries.
						{
							rowIndex[i] = -1;
						}
					}
				}
			}
			else if (groups[index].length > 1 && wrapEnabled)
			{
				// Wrapping needs at least two entries; with one, moving up does nothing.
				groups[index].selected = groups[index].length - 1;
				
				// If the current view doesn't display the selected index, shift the active option.
				if (groups[index].selected > activeCount - 1)
				{
					// Shift the window start so the selected index is visible.
					int offset = groups[index].selected;
					// Length 10 and maxRows 7 give firstVisible 3. Rows are filled backwards from
					// the last entry, so with visibleCount 7 they show entries 3 to 9. If the last
					// entry is already within the active rows, rowIndex is left as is.
					groups[index].firstVisible = groups[index].selected - (maxRows - 1);
					if(groups[index].firstVisible<0){
						groups[index].firstVisible = 0;
					}
					
					// For each option up to the end of the current panel.
					for (int i = visibleCount - 1; i >= 0; i--)
					{
						// Add it to the panel.
						rowIndex[i] = offset--;
					}
				}
			}
		}
	}

	/**
	 * Determine whether or not the menuList is showing primary actions.
	 */
	public boolean hasPrimary(int option)
	{
		// Matches getPrimary: true when either the selected entry or the group default has a
		// target.
		if ( entries[groups[option].selected].target == -1 && groups[option].defaultTarget == -1 )
		{
			return false;
		}
		return true;
	}

	/**
	 * Determine whether or not the menuList is showing secondary actions.
	 */
	public boolean hasSecondary(int option)
	{
		if (groups[option].backTarget == -1)
		{
			return false;
		}
		return true;
	}

	/**
	 * Get the primary action if there is one.
	 */
	public int getPrimary(int index)
	{
		// The entry's own target wins. The group default applies only when the entry has none, and
		// -1 means no action.
		if (entries[groups[index].selected].target != -1)
		{
			return entries[groups[index].selected].target;
		}
		else if (groups[index].defaultTarget != -1)
		{
			return groups[index].defaultTarget;
		}
		return -1;
	}

	/**
	 * Get the secondary action if there is one.
	 */
	public int getSecondary(int index)
	{
		if (groups[index].backTarget != -1)
		{
			return groups[index].backTarget;
		}
		return -1;
	}

	/**
	 * Paint the frame for this MenuList.
	 * @param g 	graphics context to paint.
	 */
	public void paintPage(Graphics g, int index)
	{
		// viewport.y is overwritten on every call, even when nothing is painted. The title and
		// text below use it.
		viewport.y = GameDisplay.tileSize;

		// Stop here if no menuList paint was requested.
		if (index == -1) return;

		// Text screen: paint the whole screen a solid color.
		if (index == 2)
		{
			// Paint the frame.
			g.setColor(0);
			g.fillRect(0,0,GameDisplay.screenWidth, GameDisplay.screenHeight);

			// Draw the title.
			if (groups[index].titleTextId != -1)
			{
				GameCanvas.bitmapFont.setGlyphs(GameCanvas.highlightFont);
				GameCanvas.bitmapFont.drawString(g, GameCanvas.textTable.getText(groups[index].titleTextId).toUpperCase(), viewport.x + canvas.textPanel.margin,
											viewport.y - 2, Graphics.LEFT|Graphics.TOP);
			}

			// Paint the additional text.
			canvas.textPanel.drawText(g, viewport.y + (GameDisplay.softKeyHeight << 1) + 5, true);
			
			// Reset clip rect.
			g.setClip(0,0,GameDisplay.screenWidth, GameDisplay.screenHeight);
		}
		else if (index != 1 && index != 3)
		{
			// Reached for every index except 1, 2 and 3, which are drawn as a list.
			GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
			
			// Paint the header image.
			g.drawImage(headerImage, GameDisplay.screenWidth >> 1,
						0,
						Graphics.HCENTER|Graphics.TOP);

			// Cache the selected index for the paint function.
			GameScreen.selectedIndex = groups[index].selected;

			// Get the active row count.
			int numRows = activeCount;

			// If there are no actual reactive elements.
			if (entries[0].textId == -2 && entries[0].text == null)
				numRows = 0;
			
			// For each active row.
			int itemDisplayed = 0;
			// numRows is 0 when setGroupData got no replacements (entry 0 is -2 with no text). The
			// loop ends at the first empty slot or textId -1, so later rows are not drawn.
			for (int i = 0;  i < numRows && rowIndex[i] != -1 && entries[rowIndex[i]].textId != -1; i++)
			{
				// Store this row's entry index.
				int row = rowIndex[i];
				int align = Graphics.HCENTER | Graphics.TOP;
				boolean checkbox = false;

				GameCanvas.bitmapFont.setGlyphs(GameCanvas.menuFont);

				if (checkbox == false)
				{
					// Skip rows without text to draw.
					if ((entries[row].textId == -2 && entries[row].text != null)
							|| entries[row].textId == -1)
						continue;

					if (entries[row].textId == -2)
						continue;

					String textToDisplay = GameCanvas.textTable.getText(entries[row].textId).toUpperCase();

					// Draw the text.
					GameCanvas.bitmapFont.drawString(g, textToDisplay, rowPos[i].x, rowPos[i].y, align);

					// If this is the active row, draw another pass on top of the text in outline text.
					if (groups[index].selected == row)
					{
						GameCanvas.bitmapFont.setGlyphs(GameCanvas.highlightFont);
						// The selected row gets a second pass in the highlight font over the
						// normal text.
						GameCanvas.bitmapFont.drawString(g, textToDisplay, rowPos[i].x, rowPos[i].y, align);
					}
				}
			}

			// Draw clipped arrows showing there is more to the menuList above and below here.
			int markY = 0;
			
			// Paint the up arrow if needed.
			if (hasOverflowTop)
			{
				markY = rowPos[0].y - ((GameDisplay.scrollArrows.getHeight() << 1) + ((GameDisplay.softKeyHeight >> 1)));
				// The clip covers only the left half of scrollArrows centred on the row; that half
				// is used for the up arrow.
				g.setClip(rowPos[0].x - (GameDisplay.scrollArrows.getWidth() >> 1), markY, (GameDisplay.scrollArrows.getWidth() >> 1), GameDisplay.scrollArrows.getHeight());
				g.drawImage(GameDisplay.scrollArrows, rowPos[0].x,
						markY,
						Graphics.HCENTER|Graphics.TOP);
			}

			// Paint the down arrow if needed.
			if (hasOverflowBottom)
			{
				// Uses the last row slot, not the last shown row.
				markY = rowPos[rowPos.length - 1].y + (GameDisplay.softKeyHeight << 1) + (GameDisplay.scrollArrows.getHeight() >> 1);
				g.setClip(rowPos[0].x - (GameDisplay.scrollArrows.getWidth() >> 1), markY, (GameDisplay.scrollArrows.getWidth() >> 1), GameDisplay.scrollArrows.getHeight());
				// Drawing half a width further left brings the image's right half into the same
				// clip; that half is used for the down arrow.
				g.drawImage(GameDisplay.scrollArrows, rowPos[0].x - (GameDisplay.scrollArrows.getWidth() >> 1),
						markY,
						Graphics.HCENTER|Graphics.TOP);
			}
		}else{
			// Draw the framed title.
			g.setColor(0);
			// Indexes 1 and 3: a framed title on a filled screen.
			g.fillRect(0,0,GameDisplay.screenWidth, GameDisplay.screenHeight);
			display.drawFrame(g, 0, titleY - textMargin-2, GameDisplay.screenWidth, titleHeight +(textMargin<<2), 0);
			
			GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
			GameCanvas.textLayout.drawText(g, textMargin, titleY, Graphics.HCENTER|Graphics.TOP);
		}

		// Draw softkeys.
		if(index == 2){
			// The text screen passes false as the last softkey argument; every other screen here
			// passes true.
			display.drawSoftKeys(groups[index].leftSoftKey, groups[index].rightSoftKey, g, false);
		}else{
			display.drawSoftKeys(groups[index].leftSoftKey, groups[index].rightSoftKey, g, true);
		}

		// Reset the clip.
		g.setClip(0,0,GameDisplay.screenWidth, GameDisplay.screenHeight);
	}

	/**
	 * Paints all the menuList rows.
	 * @param g 		Graphics context to paint.
	 */
	public void paintRows(Graphics g, int index)
	{
		// If there is no menuList options.
		if (index == -1) return;

		// Text screens.
		if (index == 2 || index == 3)
		{
			// Same drawing as paintPage's text screen, also used for index 3.
			viewport.y = GameDisplay.tileSize;

			// Draw the title.
			if (groups[index].titleTextId != -1)
			{
				GameCanvas.bitmapFont.setGlyphs(GameCanvas.highlightFont);
				GameCanvas.bitmapFont.drawString(g, GameCanvas.textTable.getText(groups[index].titleTextId).toUpperCase(), viewport.x + canvas.textPanel.margin,
											viewport.y - 2, Graphics.LEFT|Graphics.TOP);
			}

			// Paint the additional text.
			canvas.textPanel.drawText(g, viewport.y + (GameDisplay.softKeyHeight << 1) + 5, true);

			// Reset clip rect.
			g.setClip(0,0,GameDisplay.screenWidth, GameDisplay.screenHeight);
		}else if (index==4 || index==9 || index==12) {
			// Draw the Screen Title.
			GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
			// Indexes 4, 9 and 12 show only the title text.
			GameCanvas.textLayout.drawText(g, 0, titleY, Graphics.HCENTER | Graphics.TOP);
		}
		else{
			// Cache the selected index for the paint function.
			GameDisplay.selectedRow = groups[index].selected;

			// Get the active row count.
			int numRows = activeCount;

			// If there are no actual reactive elements.
			if (entries[0].textId == -2 && entries[0].text == null) numRows = 0;
			
			// For each active row.
			for (int i = 0;  i < numRows && rowIndex[i] != -1 && entries[rowIndex[i]].textId != -1; i++)
			{
				// Store this row's entry index.
				int row = rowIndex[i];

				GameCanvas.bitmapFont.setGlyphs(GameCanvas.menuFont);

				// Skip rows without text to draw.
				if (entries[row].textId == -1 || entries[row].textId == -2) continue;
				
				// Draw text.
				String textToDisplay = GameCanvas.textTable.getText(entries[row].textId).toUpperCase();
				
				int xc = rowPos[i].x;
				// Index 10 draws a lock beside locked rows, so its text shifts right by half the
				// lock width.
				if(index == 10) xc += (lockImage.getWidth()>>1);
				
				// If this is the active row, draw another pass on top of the text in outline text.
				if (groups[index].selected == row)
				{
					GameCanvas.bitmapFont.setGlyphs(GameCanvas.highlightFont);
					// Selected rows draw only the highlight pass here, unlike in paintPage.
					GameCanvas.bitmapFont.drawString(g, textToDisplay, xc,
								rowPos[i].y,
								Graphics.HCENTER | Graphics.TOP);
					g.setColor(0xFF, 0xFF, 0xFF);
				}
				else if (GameMIDlet.moreGamesEnabled && textToDisplay.equals(GameCanvas.textTable.getText(GameMIDlet.moreGamesId).toUpperCase()))
				{
					// Blink this entry.
					if (blinkTick < 7){
						// The match is by displayed text, so any entry with the same string
						// blinks. It is drawn while blinkTick is 0 to 6 and hidden from 7. The
						// reset at 14 happens only while this entry is painted unselected.
						GameCanvas.bitmapFont.drawString(g, textToDisplay, xc,
								rowPos[i].y,
								Graphics.HCENTER|Graphics.TOP);
					}else if(blinkTick>=14){
						blinkTick = 0;
					}
				}else{
					GameCanvas.bitmapFont.drawString(g, textToDisplay, xc,
								rowPos[i].y,
								Graphics.HCENTER|Graphics.TOP);
				}

				if(index == 10 && !GameDisplay.unlockedLevels[row])
				{
					// The lock sits left of the centred text, its centre at half the text height.
					// unlockedLevels is indexed by entry number.
					g.drawImage(lockImage, (xc-(GameCanvas.bitmapFont.stringWidth(textToDisplay)>>1))-lockImage.getWidth(), rowPos[i].y+(GameCanvas.bitmapFont.stringHeight(textToDisplay)>>1),
									Graphics.HCENTER|Graphics.VCENTER);
				}

			}
			
			// Counts once per paint, not once per row.
			if (GameMIDlet.moreGamesEnabled)
				blinkTick++;
			
			// Draw clipped up and down arrows to signify more entries available.
			int markY = 0;

            // Paint the up arrow if needed.
			if (hasOverflowTop)
			{
				// Arrow offsets here come from LayoutConstants, not from the image and softkey
				// sizes used in paintPage.
				markY = rowPos[0].y - LayoutConstants.markSpacingY;
				g.setClip(rowPos[0].x - (GameDisplay.scrollArrows.getWidth() >> 1), markY, (GameDisplay.scrollArrows.getWidth() >> 1), GameDisplay.scrollArrows.getHeight());
				g.drawImage(GameDisplay.scrollArrows, rowPos[0].x,
						markY,
						Graphics.HCENTER|Graphics.TOP);
			}

			// Paint the down arrow if needed.
			if (hasOverflowBottom)
			{
				markY = rowPos[rowPos.length - 1].y + GameDisplay.softKeyHeight + LayoutConstants.markSpacingY2;
				g.setClip(rowPos[0].x - (GameDisplay.scrollArrows.getWidth() >> 1), markY, (GameDisplay.scrollArrows.getWidth() >> 1), GameDisplay.scrollArrows.getHeight());
				g.drawImage(GameDisplay.scrollArrows, rowPos[0].x - (GameDisplay.scrollArrows.getWidth() >> 1),
						markY,
						Graphics.HCENTER|Graphics.TOP);
			}
		}

		// Reset the clip.
		g.setClip(0,0,GameDisplay.screenWidth, GameDisplay.screenHeight);

		// Draw softkeys.
		if(index != 10)
		{
			display.drawSoftKeys(groups[index].leftSoftKey, groups[index].rightSoftKey, g, false);
		}else{
			// On index 10 a locked selection drops the left softkey (-1).
			if(!GameDisplay.unlockedLevels[groups[index].selected])
			{
				display.drawSoftKeys(-1, groups[index].rightSoftKey, g, false);
			}
			else{
				display.drawSoftKeys(groups[index].leftSoftKey, groups[index].rightSoftKey, g, false);
			}
		}
	}

	/**
	 * Set the number of visible rows.
	 * @param count		The new number of visible rows.
	 */
	public void setVisibleCount(int count)
	{
		// Larger values are ignored. visibleCount indexes rowIndex and rowPos, which allocate
		// sizes to maxRows.
		if (count <= maxRows)
			visibleCount = count;
	}

	/**
	 * Set the layout mode.
	 */
	public void setMode(int newMode)
	{
		// Accepts 0 and 1, but layout and navigation act only on 0.
		if  (newMode < 2 && newMode >= 0) mode = newMode;
	}

	/**
	 * Allocate a menuList with [numEntries] entries and [row] option groups.
	 */
	public void allocate(int numEntries, int row)
	{
		// If either value is 0, they did something wrong. Fail the initialization immediately.
		if (numEntries == 0 || row == 0) return;

        // Destroy any data held on to by this menuList.
		destroy();

		// Allocate memory for the viewport rect.
		viewport = new Rect();

		// Allocate memory for all off the visible rows.
		visibleCount = maxRows;
		// visibleCount is reset to the current maxRows, so earlier setVisibleCount calls are lost.
		rowIndex = new int [visibleCount];
		rowPos = new Position[visibleCount];
		for (int i = visibleCount - 1; i >= 0; i--)
			rowPos[i] = new Position();

		// Allocate memory for all of the entries (MenuList rows).
		entryCount = numEntries;
		entries = new ElementState[entryCount];
		for (int i = entryCount - 1; i >= 0; i--)
			entries[i] = new ElementState(this);

		// Allocate memory for all of the options (MenuList groups).
		groupCount = row;
		groups = new StateSlot[groupCount];
		for (int i = groupCount - 1; i >= 0; i--)
			groups[i] = new StateSlot(this);

		// Clear the structures.
		reset();
	}
}
