/*
 * Runs the hazards of one play screen: a rising band of water, a hazard falling from the top, a
 * side hazard zig-zagging between the walls, a bottom hazard, and one falling sprite that can fire
 * a projectile at the player. spawnRandomEvent picks an event type. It clears canSpawn through the
 * chosen spawn method, and the side, bottom and sprite code set canSpawn back to true when their
 * own event ends and eventType still matches. Most state is static, so the water level, active
 * flags and hit flags are shared with other classes. Each spawn method creates the rects and
 * Actors that its update, check and draw methods read, so it must run first. Sheets load lazily
 * once difficulty passes 7, 10 or 13, and difficulty % 3 picks one of three sprite variants.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Handles the on-screen hazards (rising water, top, side and bottom hazards),
// the falling-sprite hazard system, collision checks and the random event picker.
public class HazardManager
{
  // Resets the shared water state and re-initialises the water animation.
  public void resetWaterLevel()
  {
    // Every stop line in this class is screenHeight - waterLevel - hudHeight, so zeroing
    // waterLevel moves the water surface back to the bottom of the play area for drawWater and for
    // all the hazards.
    HazardManager.waterLevel = 0;
    HazardManager.waterTimer = 0;
    HazardManager.waterPhase = 0;
    // A fresh waterSprite restarts the surface frame index at 0; an already loaded waterSheet is
    // kept, because initWaterAnimation only builds the sheet while it is null.
    initWaterAnimation();
  }

  // Creates the water sprite state and loads the water sheet once difficulty is above 7.
  public void initWaterAnimation()
  {
    // The Actor's width field serves as the frame index of the water animation: updateWaterLevel
    // advances it and drawWater passes it as the frame to paintGroup.
    this.waterSprite = new Actor();
    // The sheet is built once and only above difficulty 7. updateWaterLevel and drawWater read
    // waterSheet without a null check, so they need a loaded sheet, which means difficulty above 7
    // when this ran.
    if ((this.waterSheet == null) && (this.difficulty > 7))
    {
      this.waterSheet = new SpriteMap();
      // initSheets runs before load with its own resource id; every sheet in this class is
      // prepared in this same two-call order.
      this.waterSheet.initSheets(54273);
      this.waterSheet.load(54272);
    }
  }

  // Advances the water-surface animation every second call.
  public void updateWaterLevel()
  {
    // columnCount works as the water ceiling: updateTopHazard and updateBottomHazard add water
    // only while waterLevel is below it.
    System.out.println("Min Die Water Level = " + GameConstants.columnCount + "  iWaterLevel = " + HazardManager.waterLevel);
    // Alternates between 1 and 0
    HazardManager.waterPhase = (HazardManager.waterPhase > 0) ? 0 : (HazardManager.waterPhase + 1);
    // Starting from a reset phase of 0, the first call sets it to 1 and skips, and the second sets
    // it back to 0 and advances, so timer and frame move on every second call.
    if (HazardManager.waterPhase == 0)
    {
      // Counter cycles 0..6
      HazardManager.waterTimer = (HazardManager.waterTimer > 5) ? 0 : (HazardManager.waterTimer + 1);
      // The frame wraps once it reaches frameCount - 1, so with 6 frames the index shown after
      // each advance runs 1, 2, 3, 4, then 0.
      this.waterSprite.width += 1;
    }
    // Loop the water sprite animation
    if (this.waterSprite.width >= this.waterSheet.groups[0].frameCount - 1)
      this.waterSprite.width = 0;
  }

  // Fills the water area at the bottom of the screen and draws the animated surface on top.
  public void drawWater(Graphics g)
  {
    // The filled band spans the full width, from the water top down to the HUD. For example, with
    // screenHeight 320, hudHeight 20 and waterLevel 30, y is 270 and the height is 30. With
    // waterLevel 0 the fill has zero height, but the surface strip is still drawn.
    Rect r = new Rect(0, GameDisplay.screenHeight - HazardManager.waterLevel - LayoutConstants.hudHeight, GameDisplay.screenWidth, HazardManager.waterLevel);
    g.setColor(37815);
    g.fillRect(r.x, r.y, r.width, r.height);
    // The surface frame is painted from group 0, 25 pixels above the top of the fill, so the
    // animated strip covers the hard edge of the rectangle.
    this.waterSheet.paintGroup(g, GameDisplay.viewport, false, 0, this.waterSprite.width, 0, r.y - 25, 0);
  }

  // Picks a random horizontal offset of 0..10 tile widths for the next top hazard,
  // falling back to the screen centre if it would reach the right edge.
  public void pickRandomOffset()
  {
    FastRandom rng = new FastRandom();
    int min = 0;
    // nextInt() % 11 lies between -10 and 10, and Math.abs maps it to 0..10. Since min is 0, the
    // tile count is 0..10.
    int tiles = Math.abs(rng.nextInt() % (10 + 1 - min)) + min;
    HazardManager.hazardOffset = (GameScreen.tileWidth * tiles);
    // For example, with tileWidth 16, 10 tiles give 160; on a 160-wide screen 160 > 144, so the
    // offset falls back to 80, the screen centre.
    if (HazardManager.hazardOffset > GameDisplay.screenWidth - GameScreen.tileWidth)
      HazardManager.hazardOffset = (GameDisplay.screenWidth >> 1);
  }

  // Spawns the top hazard above the screen at the chosen offset, clamped to the play area.
  public void spawnTopHazard()
  {
    // This re-arms the shared one-shot flag that lets a landing top or bottom hazard raise the
    // water once.
    HazardManager.topHazardReady = true;
    FastRandom rng = new FastRandom();
    int min = 22;
    // Here 20 + 1 - 22 is -1, and any int % -1 is 0, so the offset always comes out as 22 plus
    // hazardOffset.
    int offset = Math.abs(rng.nextInt() % (20 + 1 - min)) + min + HazardManager.hazardOffset;
    // These clamps keep the 20-pixel-wide hazard between one tile from the left edge and one tile
    // plus its width from the right edge. For example, with screen 176 and tile 16, an offset of
    // 150 becomes 176 - 16 - 20 = 140.
    if (offset < GameScreen.tileWidth)
      offset = GameScreen.tileWidth;
    if (offset + 20 > GameDisplay.screenWidth - GameScreen.tileWidth)
      offset = (GameDisplay.screenWidth - GameScreen.tileWidth - 20);
    // initTopHazard must run before topSheet is read on the next lines; it builds the sheet only
    // above difficulty 7, and spawnTopHazard relies on that.
    initTopHazard();
    // kind selects the sheet group to paint: group 1 while the hazard falls, and checkTopHazardHit
    // switches it to 0 for the hit animation.
    this.topSprite.kind = 1;
    // The rect is as tall as group 0 and starts with its bottom edge exactly at y 0, fully above
    // the visible screen.
    this.topHazardRect = new Rect(offset, -this.topSheet.getGroupY(0), 20, this.topSheet.getGroupY(0));
    // Collision box covers the lowest 22 pixels of the hazard
    this.topSprite.hitBox = new Rect(offset, this.topHazardRect.y + this.topSheet.getGroupY(0) - 22, 20, 22);
    this.topSprite.hitBox.y = this.topHazardRect.y + this.topSheet.getGroupY(0) - 22;
    HazardManager.topHazardActive = true;
    // Resetting the timer restarts the 100-tick respawn countdown in updateTopHazard, and clearing
    // topHazardFinished lets the next landing decide afresh whether the water passed columnCount.
    this.topHazardTimer = 0;
    HazardManager.topHazardFinished = false;
  }

  /**
   * Gives the top hazard a fresh Actor, so its frame and kind restart, and builds its sheet once,
   * only above difficulty 7.
   */
  public void initTopHazard()
  {
    this.topSprite = new Actor();
    if ((this.topSheet == null) && (this.difficulty > 7))
    {
      this.topSheet = new SpriteMap();
      this.topSheet.initSheets(56321);
      this.topSheet.load(56320);
    }
  }

  // Animates the top hazard and moves it down until it reaches the water surface,
  // where it raises the water level by 10. After 100 ticks a new one is spawned.
  public void updateTopHazard()
  {
    // Only an active hazard animates; the frame is stored in the Actor's width field and the sheet
    // group comes from kind.
    if ((this.topSprite != null) && (HazardManager.topHazardActive == true))
    {
      this.topSprite.width += 1;
      // With a group of 8 frames, the index runs 1 through 6 and then wraps to 0; in the hit
      // group, kind 0, that wrap also retires the hazard.
      if (this.topSprite.width >= this.topSheet.groups[this.topSprite.kind].frameCount - 1)
      {
        this.topSprite.width = 0;
        // A hit hazard (kind 0) disappears after one animation cycle
        if (this.topSprite.kind == 0)
          HazardManager.topHazardActive = false;
      }
    }
    // The timer keeps counting while the hazard is inactive. At difficulty 7 or below no respawn
    // resets it, so once it passes 100 this first branch wins every tick and the hazard stops
    // moving.
    this.topHazardTimer += 1;
    if (this.topHazardTimer >= 100)
    {
      if (this.difficulty > 7)
        spawnTopHazard();
    }
    else if ((HazardManager.topHazardActive) && (this.topHazardRect.y + this.topHazardRect.height < GameDisplay.screenHeight - HazardManager.waterLevel - LayoutConstants.hudHeight))
    {
      // The fall speed grows with difficulty modulo 5; for example, difficulty 8 gives 10 + 3 = 13
      // pixels per tick.
      this.topHazardRect.y += 10 + this.difficulty % 5;
    }
    else
    {
      // The water rises only once per landing: topHazardReady is consumed here and re-armed only
      // by a spawn. No rise happens once the water has reached columnCount.
      if ((HazardManager.topHazardReady) && (HazardManager.waterLevel < GameConstants.columnCount) && (this.topHazardRect.y + this.topHazardRect.height >= GameDisplay.screenHeight - HazardManager.waterLevel - LayoutConstants.hudHeight))
      {
        HazardManager.topHazardReady = false;
        HazardManager.waterLevel += 10;
        // For example, with columnCount 45, a rise from 40 to 50 exceeds it and sets
        // topHazardFinished; a rise from 30 to 40 does not.
        if (HazardManager.waterLevel > GameConstants.columnCount)
          HazardManager.topHazardFinished = true;
      }
      // This branch also runs on every tick after a landing or after a hit cycle, until the timer
      // reaches 100, which keeps the hazard inactive and undrawn.
      HazardManager.topHazardActive = false;
    }
    // The hit box follows the bottom 22 pixels of the rect even when the hazard is inactive.
    // topSprite and topHazardRect must therefore exist, so spawnTopHazard must have run before the
    // first update.
    this.topSprite.hitBox.y = this.topHazardRect.y + this.topSheet.getGroupY(0) - 22;
  }

  /**
   * Paints the current frame of the group chosen by kind at the rect's position, and nothing while
   * the hazard is inactive or the sheet was never loaded.
   */
  public void drawTopHazard(Graphics g)
  {
    if ((this.topSheet != null) && (HazardManager.topHazardActive == true))
      this.topSheet.paintGroup(g, GameDisplay.viewport, false, this.topSprite.kind, this.topSprite.width, this.topHazardRect.x, this.topHazardRect.y, 0);
  }

  // Switches the top hazard to its hit animation when the player touches it.
  public void checkTopHazardHit(Graphics g)
  {
    // On overlap, kind is set to 0 on every tick of contact but the frame index is not reset;
    // updateTopHazard then retires the hazard when the hit group wraps.
    if ((this.topSprite != null) && (intersects(g, this.player.cons.hitBox, this.topSprite.hitBox)))
      this.topSprite.kind = 0;
  }

  // Spawns the side hazard above the screen at the left or right wall.
  public void spawnSideHazard()
  {
    // This re-arms the same water-raise flag used by the top and bottom hazards, even though the
    // side hazard itself never raises the water.
    HazardManager.topHazardReady = true;
    // nextInt() % 2 is -1, 0 or 1, so Math.abs gives 0 or 1 and each wall is chosen.
    int side = Math.abs(new FastRandom().nextInt() % 2);
    // The sheet loads only above difficulty 10, and spawnRandomEvent turns type 1 into a falling
    // sprite at 10 or below, so the sheet used on the next lines exists when reached from there.
    initSideHazard();
    this.sideSprite.kind = 0;
    // The hazard starts exactly one group height above the top of the screen.
    HazardManager.sideY = (-this.sideSheet.getGroupY(0));
    if (side == 0)
    {
      // Starts at the left wall, moving right
      HazardManager.sideDirection = 2;
      HazardManager.sideX = GameScreen.tileWidth;
      // The collision box is 60% of the first part's width and 80% of the group height, offset by
      // 20% so it sits in the middle of the drawn sprite. For example, a part 50 wide and a group
      // 40 high give a 30 by 32 box offset 10 pixels.
      this.sideRect = new Rect(HazardManager.sideX, HazardManager.sideY, this.sideSheet.getPartRect(0, 0).width * 60 / 100, this.sideSheet.getGroupY(0) * 4 / 5);
      this.sideSprite.hitBox = new Rect(GameScreen.tileWidth + this.sideSheet.getPartRect(0, 0).width * 20 / 100, HazardManager.sideY, this.sideSheet.getPartRect(0, 0).width * 60 / 100, this.sideSheet.getGroupY(0) * 4 / 5);
    }
    else
    {
      // Starts at the right wall, moving left
      HazardManager.sideDirection = 1;
      HazardManager.sideX = GameDisplay.screenWidth - GameScreen.tileWidth;
      this.sideRect = new Rect(HazardManager.sideX, HazardManager.sideY, this.sideSheet.getPartRect(0, 0).width * 60 / 100, this.sideSheet.getGroupY(0) * 4 / 5);
      // updateSideHazard sets hitBox.x to sideRect.x plus 20% of the part width on every tick, so
      // this right-hand start value holds only until the first update.
      this.sideSprite.hitBox = new Rect(GameDisplay.screenWidth - GameScreen.tileWidth - this.sideSheet.getPartRect(0, 0).width * 20 / 100, HazardManager.sideY, this.sideSheet.getPartRect(0, 0).width * 60 / 100, this.sideSheet.getGroupY(0) * 4 / 5);
    }
    HazardManager.sideActive = true;
    HazardManager.sideTimer = 0;
    HazardManager.sideBounceCount = 0;
    this.sideSprite.width = 0;
    // The side event runs alone: bonusActive is switched off, the one-shot sideHit is cleared, and
    // canSpawn stays false until updateSideHazard ends the event.
    GameScreen.bonusActive = false;
    HazardManager.sideHit = false;
    HazardManager.canSpawn = false;
  }

  /**
   * Gives the side hazard a fresh Actor and builds its sheet once, only above difficulty 10.
   */
  public void initSideHazard()
  {
    this.sideSprite = new Actor();
    if ((this.sideSheet == null) && (this.difficulty > 10))
    {
      this.sideSheet = new SpriteMap();
      this.sideSheet.initSheets(55297);
      this.sideSheet.load(55296);
    }
  }

  // Moves the side hazard diagonally down, bouncing between the walls.
  // It ends after at least 10 bounces once it has left the bottom of the screen.
  public void updateSideHazard(Graphics g)
  {
    // Only kind 0 animates, and spawnSideHazard always sets kind 0; the frame loops through the
    // group the same way as the water animation.
    if ((this.sideSprite != null) && (HazardManager.sideActive == true) && (this.sideSprite.kind == 0))
    {
      this.sideSprite.width += 1;
      if (this.sideSprite.width >= this.sideSheet.groups[0].frameCount - 1)
        this.sideSprite.width = 0;
    }
    HazardManager.sideTimer += 1;
    if ((this.sideSprite != null) && (HazardManager.sideActive == true))
    {
      // The end test runs before the move, so after 10 bounces the hazard keeps zig-zagging down
      // until its top edge passes the screen bottom.
      if ((HazardManager.sideBounceCount >= 10) && (this.sideRect.y >= GameDisplay.screenHeight))
      {
        HazardManager.sideActive = false;
        // canSpawn comes back only if the running event is still the side hazard, so a newer event
        // type does not reopen spawning here.
        if (HazardManager.eventType == 1)
          HazardManager.canSpawn = true;
      }
      else
      {
        switch (HazardManager.sideDirection)
        {
          case 1:
            // Moving left
            if ((this.sideRect.x > 5 + GameConstants.tileHeight))
            {
              this.sideRect.x -= 5;
              this.sideRect.y += 5;
            }
            else
            {
              HazardManager.sideDirection = 2;
              HazardManager.sideBounceCount += 1;
            }
            break;
          case 2:
            // Moving right
            if (this.sideRect.x + this.sideRect.width + 5 < GameDisplay.screenWidth - GameScreen.tileWidth - GameConstants.tileHeight)
            {
              this.sideRect.x += 5;
              this.sideRect.y += 5;
            }
            else
            {
              HazardManager.sideDirection = 1;
              HazardManager.sideBounceCount += 1;
            }
            break;
          default:
            break;
        }
      }
      // Keep the collision box in sync with the drawn position
      this.sideSprite.hitBox.y = this.sideRect.y;
      // The 20% offset recentres the 60%-wide hit box inside the drawn sprite on both walls.
      this.sideSprite.hitBox.x = this.sideRect.x + this.sideSheet.getPartRect(0, 0).width * 20 / 100;
    }
  }

  /**
   * Draws the current frame of group 0 at the rect, and only while the side event is active and
   * its sheet is loaded.
   */
  public void drawSideHazard(Graphics g)
  {
    if ((this.sideSheet != null) && (HazardManager.sideActive == true))
      this.sideSheet.paintGroup(g, GameDisplay.viewport, false, 0, this.sideSprite.width, this.sideRect.x, this.sideRect.y, 0);
  }

  // Marks the side hazard as hit when it touches the player while the player is next to a wall.
  public void checkSideHazardHit(Graphics g)
  {
    // The player must overlap the hazard and stand at a wall: x in (tileHeight - 5, tileHeight],
    // or x in [screenWidth - tileHeight - maxSpeed, that value + 5). For example, with tileHeight
    // 20 the left window is 16 to 20, and with screen 176 and maxSpeed 8 the right window is 148
    // to 152. The hit is ignored while player.changed is set and counts only once per spawn.
    if ((!HazardManager.sideHit) && (this.sideSprite != null) && (intersects(g, this.player.cons.hitBox, this.sideSprite.hitBox)) && (HazardManager.sideHit == false) && (((this.player.cons.hitBox.x > GameConstants.tileHeight - 5) && (this.player.cons.hitBox.x <= GameConstants.tileHeight)) || ((this.player.cons.hitBox.x >= GameDisplay.screenWidth - GameConstants.tileHeight - GameConstants.maxSpeed) && (this.player.cons.hitBox.x < GameDisplay.screenWidth - GameConstants.tileHeight - GameConstants.maxSpeed + 5
        ))) && (!this.player.changed))
      HazardManager.sideHit = true;
  }

  // Spawns the bottom hazard above the screen near the left or right wall.
  public void spawnBottomHazard()
  {
    FastRandom rng = new FastRandom();
    int min = 0;
    int max = 1;
    // max + 1 - min is 2, so the side is 0 (left) or 1 (right).
    int side = Math.abs(rng.nextInt() % (max + 1 - min)) + min;
    HazardManager.bottomActive = true;
    this.bottomTimer = 0;
    initBottomHazard();
    // Both sides keep two thirds of a tile from their wall, using getGroupX(0) as the width. For
    // example, with tileHeight 30, screen 176 and width 40, x is 20 on the left or 176 - 40 - 20 =
    // 116 on the right.
    HazardManager.bottomX = ((side == 0) ? (GameConstants.tileHeight * 2 / 3) : (GameDisplay.screenWidth - this.bottomSheet.getGroupX(0) - GameConstants.tileHeight * 2 / 3));
    // The rect is 2 x doubleTileHeight tall and starts at -doubleTileHeight, so its lower half is
    // on screen at once; for example, d = 40 gives y -40, height 80 and bottom 40.
    this.bottomRect = new Rect(HazardManager.bottomX, -GameConstants.doubleTileHeight, this.bottomSheet.getGroupX(0), GameConstants.doubleTileHeight << 1);
    // kind 0 means untouched. Unlike the top and side spawns, this does not set topHazardReady,
    // which updateBottomHazard needs before it raises the water.
    this.bottomSprite.kind = 0;
    HazardManager.bottomHit = false;
    this.bottomTouched = false;
    HazardManager.bottomCounter = 0;
    HazardManager.canSpawn = false;
    GameScreen.bonusActive = false;
  }

  /**
   * Gives the bottom hazard a fresh Actor and builds its sheet once, only above difficulty 13, the
   * same limit spawnRandomEvent uses for event type 2.
   */
  public void initBottomHazard()
  {
    this.bottomSprite = new Actor();
    if ((this.bottomSheet == null) && (this.difficulty > 13))
    {
      this.bottomSheet = new SpriteMap();
      this.bottomSheet.initSheets(57345);
      this.bottomSheet.load(57344);
    }
  }

  // Moves the bottom hazard down to the water surface. Once touched by the player it
  // plays its animation and, on reaching the water, raises the water level by 10.
  public void updateBottomHazard(Graphics g)
  {
    // A touched hazard (kind 1) plays its animation, and the end of the animation also retires it,
    // so a touched hazard ends either here or on reaching the water, whichever comes first.
    if ((this.bottomSprite != null) && (HazardManager.bottomActive == true) && (this.bottomSprite.kind == 1))
    {
      this.bottomSprite.width += 1;
      if (this.bottomSprite.width >= this.bottomSheet.groups[0].frameCount - 1)
      {
        this.bottomSprite.width = 0;
        HazardManager.bottomActive = false;
        if (HazardManager.eventType == 2)
          HazardManager.canSpawn = true;
      }
    }
    this.bottomTimer += 1;
    // A touch is recorded once: bottomTouched blocks repeats and switches the sprite to its
    // touched kind.
    if ((HazardManager.bottomActive == true) && (this.bottomTouched == false) && (intersects(g, this.player.cons.hitBox, this.bottomRect)) && (this.bottomRect.y + this.bottomRect.height > this.player.cons.hitBox.y))
    {
      this.bottomTouched = true;
      this.bottomSprite.kind = 1;
    }
    if ((HazardManager.bottomActive == true) && (this.bottomTouched == false))
    {
      // An untouched hazard falls until its top edge reaches the water line, then vanishes without
      // raising the water.
      if (this.bottomRect.y < GameDisplay.screenHeight - HazardManager.waterLevel - LayoutConstants.hudHeight)
      {
        this.bottomRect.y += 10 + this.difficulty % 5;
      }
      else
      {
        HazardManager.bottomActive = false;
        if (HazardManager.eventType == 2)
        {
          HazardManager.canSpawn = true;
        }
      }
    }
    else if ((HazardManager.bottomActive == true) && (this.bottomTouched == true))
    {
      // A touched hazard falls at the same speed. At the water it raises the level only if
      // topHazardReady is set and the water is below columnCount; otherwise it stays at the line
      // until the animation block above retires it.
      if (this.bottomRect.y < GameDisplay.screenHeight - HazardManager.waterLevel - LayoutConstants.hudHeight)
      {
        this.bottomRect.y += 10 + this.difficulty % 5;
      }
      else if ((HazardManager.topHazardReady) && (HazardManager.waterLevel < GameConstants.columnCount) && (this.bottomRect.y + this.bottomRect.height >= GameDisplay.screenHeight - HazardManager.waterLevel - LayoutConstants.hudHeight))
      {
        HazardManager.topHazardReady = false;
        HazardManager.waterLevel += 10;
        // bottomHit is set here only when this rise pushes the water past columnCount while the
        // player is not changed.
        if ((HazardManager.bottomHit == false) && (HazardManager.waterLevel > GameConstants.columnCount) && (!this.player.changed))
          HazardManager.bottomHit = true;
        HazardManager.bottomActive = false;
        if (HazardManager.eventType == 2)
          HazardManager.canSpawn = true;
      }
    }
  }

  // Draws the bottom hazard, mirrored when it is in the left half of the screen.
  public void drawBottomHazard(Graphics g)
  {
    if ((this.bottomSheet != null) && (HazardManager.bottomActive == true))
    {
      // The test uses the left edge, so the left-wall spawn at two thirds of a tile is drawn
      // mirrored and the right-wall spawn is not.
      if (this.bottomRect.x < GameDisplay.screenWidth >> 1)
        this.bottomSheet.paintGroup(g, GameDisplay.viewport, true, 0, this.bottomSprite.width, this.bottomRect.x, this.bottomRect.y, 0);
      else
        this.bottomSheet.paintGroup(g, GameDisplay.viewport, false, 0, this.bottomSprite.width, this.bottomRect.x, this.bottomRect.y, 0);
    }
  }

  // Marks the bottom hazard as hit when the touched hazard overlaps the player.
  public void checkBottomHazardHit(Graphics g)
  {
    // This counts only a hazard the player has already touched, on a later overlap, and only once
    // per spawn, because bottomHit stays set until the next spawnBottomHazard.
    if ((this.bottomSprite != null) && (HazardManager.bottomActive == true) && (this.bottomTouched == true) && (HazardManager.bottomHit == false) && (intersects(g, this.player.cons.hitBox, this.bottomRect)) && (!this.player.changed))
      HazardManager.bottomHit = true;
  }

  /**
   * Builds the falling-sprite state: one sprite slot, five per-type tallies and image slots, and
   * the global screen limits. It also sets canSpawn true so the first event may start.
   */
  HazardManager()
  {
    // There are twelve rows of six ints. Rows 4 to 7 and 8 to 11 repeat rows 0 to 3, except that
    // their first range starts at 400 instead of 0.
    this.tableData = new int[][]
    {
      {
        1, 0, 800, 1, 4, 400
      }
      , {
        1, 800, 1600, 2, 4, 400
      }
      , {
        1, 1600, 2400, 2, 4, 300
      }
      , {
        1, 2400, 3200, 3, 4, 300
      }
      , {
        1, 400, 800, 1, 4, 400
      }
      , {
        1, 800, 1600, 2, 4, 400
      }
      , {
        1, 1600, 2400, 2, 4, 300
      }
      , {
        1, 2400, 3200, 3, 4, 300
      }
      , {
        1, 400, 800, 1, 4, 400
      }
      , {
        1, 800, 1600, 2, 4, 400
      }
      , {
        1, 1600, 2400, 2, 4, 300
      }
      , {
        1, 2400, 3200, 3, 4, 300
      }
    };

    this.count = 0;
    this.fallCounter = 0;
    this.splashFrame = 0;
    // The wait of a type 3 sprite in state 2 starts at lineHeight, the same value
    // updateSpritePositions reloads after each wait.
    this.waitTimer = GameConstants.lineHeight;
    HazardManager.canSpawn = true;
    this.level = new GameDisplay();
    this.distance = 0;
    this.hitCount = 0;
    this.frameCounter = 0;
    // One tally per sprite type
    this.spriteCounters = new Tally[5];
    for (int i = 0; i < 5; i += 1) {
      this.spriteCounters[i] = new Tally();
    }
    resetSpriteCounters();
    // Both arrays are indexed by sprite type 0 to 4, and loadImages fills only slot 4.
    this.spriteImages = new Image[5];
    this.spriteImageCopies = new Image[5];
    // There is a single slot: spawnSprite places index 0, and activeSpriteCount is only ever 0 or
    // 1.
    this.sprites = new Actor[1];
    for (int i = 0; i < 1; i += 1) {
      this.sprites[i] = new Actor();
    }
    this.bounds = new Rect();
    // These are statics, so constructing an instance overwrites them. screenLimit is the end y of
    // the type 3 swing in updateFallingSprite, and screenWidth is the right bound for projectiles
    // in animateSprite.
    GameConstants.screenLimit = GameDisplay.screenHeight - 40;
    GameConstants.screenWidth = GameDisplay.screenWidth;
  }

  // Resets all five sprite-type tallies
  void resetSpriteCounters()
  {
    for (int i = 0; i < 5; i += 1) {
      this.spriteCounters[i].score = 0;
    }
  }

  /**
   * Adds one step per call, or two while player.changed is set, matching the doubled fall speed in
   * updateSpritePositions; with stepSize 10 that is 10 or 20.
   */
  void advanceDistance()
  {
    if (this.player.changed == false) {
      this.distance += GameConstants.stepSize;
    } else {
      this.distance += 2 * GameConstants.stepSize;
    }
  }

  /**
   * Starts a falling-sprite event in slot 0 at position 0, so the sprite begins 400 pixels above
   * the screen, and blocks further spawns until drawSprites ends the event.
   */
  void spawnSprite()
  {
    this.activeSpriteCount = 1;
    HazardManager.canSpawn = false;
    placeSprite(this.sprites, 0);
  }

  // Random number in [min, max]
  public static int randomInRange(int min, int max)
  {
    // The remainder lies strictly between -(range) and range, so Math.abs gives 0 to max - min.
    // For example, with min 0 and max 6, nextInt() % 7 maps to 0 to 6. The shared static rng is
    // used.
    return Math.abs(rng.nextInt() % (max + 1 - min)) + min;
  }

  // Picks a random type and side for the sprite and places it above the screen.
  void placeSprite(Actor[] sprite, int position)
  {
    // The guard checks the field, not the parameter; spawnSprite passes this.sprites, so both are
    // the same array there.
    if (this.sprites == null) {
      return;
    }
    // All three variants share the type table: types 0, 2 and 3 each have 2 in 7, type 4 has 1 in
    // 7, and type 1 never appears. The side table is true in 4 of 8 entries, or 3 of 6 for variant
    // 2, so each wall has a 1 in 2 chance.
    switch (this.difficulty % 3)
    {
      case 0:
        {
          int[] heights = {4, 2, 2, 3, 3, 0, 0};
          boolean[] actives = {true, false, true, false, false, true, false, true};
          // The height field holds the sprite type, which picks the sheet group, image slot,
          // motion and splash. active picks the side, and for type 4 true means the right edge.
          sprite[0].height = heights[randomInRange(0, heights.length - 1)];
          sprite[0].active = actives[randomInRange(0, actives.length - 1)];
          sprite[0].width = 0;
          break;
        }
      case 1:
        {
          int[] heights = {4, 2, 2, 3, 3, 0, 0};
          boolean[] actives = {true, false, true, false, false, true, false, true};
          sprite[0].height = heights[randomInRange(0, heights.length - 1)];
          sprite[0].active = actives[randomInRange(0, actives.length - 1)];
          sprite[0].width = 0;
          break;
        }
      case 2:
        {
          int[] heights = {4, 2, 2, 3, 3, 0, 0};
          boolean[] actives = {true, false, true, false, false, true};
          sprite[0].height = heights[randomInRange(0, heights.length - 1)];
          sprite[0].active = actives[randomInRange(0, actives.length - 1)];
          sprite[0].width = 0;
          break;
        }
      default:
        break;
    }

    // Type 4 needs spriteImages[4], which loadImages fills, so loadImages must run before a type 4
    // sprite is placed.
    if (sprite[0].height == 4)
    {
      // Type 4 is a plain image placed at the left or right screen edge
      sprite[0].bounds.x = sprite[0].active ? GameDisplay.screenWidth - this.spriteImages[sprite[0].height].getWidth() : 0;
      sprite[0].bounds.width = this.spriteImages[sprite[0].height].getWidth();
      sprite[0].bounds.height = this.spriteImages[sprite[0].height].getHeight();
    }
    else if ((sprite[0].height == 3) && (this.difficulty % 3 == 1))
    {
      sprite[0].bounds.width = this.spriteSheet.groups[sprite[0].height].cells[0].width - 10;
      sprite[0].bounds.height = this.spriteSheet.groups[sprite[0].height].cells[0].height - 10;
      // For variant 1 the type 3 sprite is centred on the tileHeight line. For example, a cell 60
      // wide gives a bounds width of 50 and x = tileHeight - 25 on the active side, or screenWidth
      // - tileHeight - 30 on the other.
      sprite[0].bounds.x = sprite[0].active ? GameConstants.tileHeight - sprite[0].bounds.width / 2 : GameDisplay.screenWidth - GameConstants.tileHeight - this.spriteSheet.groups[sprite[0].height].cells[0].width / 2;
    }
    else
    {
      // The other types sit against the tileHeight margin on either side, with bounds 10 pixels
      // smaller than the cell in both dimensions.
      sprite[0].bounds.x = sprite[0].active ? GameConstants.tileHeight : GameDisplay.screenWidth - GameConstants.tileHeight - this.spriteSheet.groups[sprite[0].height].cells[0].width;
      sprite[0].bounds.width = this.spriteSheet.groups[sprite[0].height].cells[0].width - 10;
      sprite[0].bounds.height = this.spriteSheet.groups[sprite[0].height].cells[0].height - 10;
    }
    // Start 400 pixels per slot above the screen
    sprite[0].bounds.y = -(position + 1) * 400;
    // count is the type 3 state and starts at 0 (entering). locked marks the sprite as live for
    // drawSprites, and visible stays false until a projectile fires.
    sprite[0].count = 0;
    sprite[0].locked = true;
    sprite[0].visible = false;
  }

  // Fills the given rect with the collision box for the sprite's type and the difficulty.
  void layoutSprite(Actor[] sprite, Rect frame)
  {
    // Each case writes only some fields of frame; any field it leaves alone, often y, keeps
    // whatever value the caller's rect already held.
    switch (this.difficulty % 3)
    {
      case 0:
        switch (sprite[0].height)
        {
          case 0:
            if (sprite[0].active)
              frame.x = sprite[0].bounds.x + 5;
            else
              frame.x = sprite[0].bounds.x + 14;
            // For variant 0, type 0, the box is 20 pixels narrower than the cell and shifted 5 or
            // 14 pixels in, depending on the side.
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width - 20;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height;
            break;

          case 2:
            // The right-side box starts 40 pixels inside the cell and is 45 narrower, so it covers
            // the part of the cell nearest the wall.
            frame.x = sprite[0].active ? GameConstants.tileHeight : GameDisplay.screenWidth - GameConstants.tileHeight - this.spriteSheet.groups[sprite[0].height].cells[0].width + 40;
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width - 45;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height - 15;
            break;

          case 3:
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height * 4 / 5;
            break;

          default:
            break;
        }
        break;

      case 1:
        switch (sprite[0].height)
        {
          case 0:
            if (sprite[0].active)
              frame.x = sprite[0].bounds.x;
            else
              frame.x = sprite[0].bounds.x;
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height;
            break;

          case 2:
            frame.x = sprite[0].active ? GameConstants.tileHeight : GameDisplay.screenWidth - GameConstants.tileHeight - this.spriteSheet.groups[sprite[0].height].cells[0].width + 40;
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width - 45;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height - 15;
            break;

          case 3:
            if (sprite[0].active)
            {
              // For variant 1, type 3, the box is inset more on the active side (20, 10) than the
              // other (5, 5), with the width 30 smaller and two thirds of the cell height.
              frame.x = sprite[0].bounds.x + 20;
              frame.y = sprite[0].bounds.y + 10;
            }
            else
            {
              frame.x = sprite[0].bounds.x + 5;
              frame.y = sprite[0].bounds.y + 5;
            }
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width - 30;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height * 2 / 3;
            break;

          default:
            break;
        }
        break;

      case 2:
        switch (sprite[0].height)
        {
          case 0:
            if (sprite[0].active)
              frame.x = sprite[0].bounds.x + 8;
            else
              frame.x = sprite[0].bounds.x - 5;
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height;
            break;

          case 2:
            frame.x = sprite[0].active ? GameConstants.tileHeight : GameDisplay.screenWidth - GameConstants.tileHeight - 50;
            // For example, a cell 200 wide gives a box 200 / 2 - 60 = 40 wide, at a fixed 50
            // pixels inside the right margin on the inactive side.
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width / 2 - 60;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height * 3 / 5;
            break;

          case 3:
            frame.x = sprite[0].bounds.x - 2;
            frame.y = sprite[0].bounds.y - 2;
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width + 4;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height + 4;

            // Inside this case difficulty % 3 is 2, so this block runs, and the four assignments
            // after it replace all its values. The final box is bounds offset by -2, with width
            // cell - 4 and two thirds of the cell height.
            if (this.difficulty % 3 == 2)
            {
              frame.x = sprite[0].bounds.x - 10;
              frame.y = sprite[0].bounds.y - 10;
              frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width + 20;
              frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height + 20;
            }
            frame.x = sprite[0].bounds.x - 2;
            frame.y = sprite[0].bounds.y - 2;
            frame.width = this.spriteSheet.groups[sprite[0].height].cells[0].width - 4;
            frame.height = this.spriteSheet.groups[sprite[0].height].cells[0].height * 2 / 3;
            break;

          default:
            break;
        }
        break;

      default:
        break;
    }
  }

  // Moves the sprite's projectile image across the screen and handles its hit on the player.
  void animateSprite(Actor[] sprite, Graphics g)
  {
    int behInset = 0;
    int inset = 0;

    int frameBonusCount;
    // The projectile step depends on the game step. Below 15 it moves 12 right or 13 left per
    // call; otherwise it moves 10 either way.
    if (GameConstants.stepSize < 15)
    {
      behInset = 12;
      inset = 13;
    }
    else
    {
      behInset = 10;
      inset = 10;
    }

    if ((this.difficulty % 3) == 0 || (this.difficulty % 3 == 2))
    {
      frameBonusCount = 0;
    }
    else
    {
      frameBonusCount = 0;
    }

    // prevBounds holds the projectile. An active sprite's shot moves right until it passes the
    // global screen width, and the other side's shot moves left until x reaches 0. Its y follows
    // the sprite, one image height below the sprite's top. Anchor 20 is TOP | LEFT. Variant 2
    // moves the shot without drawing it here.
    if ((sprite[0].prevBounds.x < GameConstants.screenWidth) && (sprite[0].active == true))
    {
      sprite[0].prevBounds.x += behInset;
      sprite[0].prevBounds.y = sprite[0].bounds.y + sprite[0].cellImage.getHeight();
      if (this.difficulty % 3 != 2)
        g.drawImage(sprite[0].cellImage, sprite[0].prevBounds.x, sprite[0].prevBounds.y, 20);
    }
    else if ((sprite[0].prevBounds.x > 0) && (sprite[0].active == false))
    {
      sprite[0].prevBounds.x -= inset;
      sprite[0].prevBounds.y = sprite[0].bounds.y + sprite[0].cellImage.getHeight();
      if (this.difficulty % 3 != 2)
        g.drawImage(sprite[0].cellImage, sprite[0].prevBounds.x, sprite[0].prevBounds.y, 20);
    }
    else
    {
      // Left the screen: stop and drop the image
      sprite[0].dirty = false;
      // Clearing dirty stops drawSprites from calling this again, so the null cellImage is not
      // read until positionSprite loads a new one.
      releaseSpriteImage(sprite);
    }
    // The player's hit box is rebuilt for its current kind before the test, so the check matches
    // the current pose.
    this.player.setHitArea(this.player.cons.kind);

    // On a hit, the shot ends (dirty off), flipped starts the splash in drawSplash, the frame
    // resets and hitCount increases.
    if (intersects(g, sprite[0].prevBounds, this.player.cons.hitBox))
    {
      sprite[0].dirty = false;
      sprite[0].flipped = true;
      sprite[0].width = 0;
      this.hitCount += 1;
      releaseSpriteImage(sprite);
      // Player kinds 0 and 3 are knocked off. Any other kind, while not changed, adds one to the
      // tally of the sprite's type.
      if ((this.player.cons.kind == 0) || (this.player.cons.kind == 3))
      {
        this.player.knockOff();
      }
      else if (this.player.changed == false)
      {
        this.spriteCounters[sprite[0].height].score += 1;
      }
      // For example, with startIndex 3 the third counted hit of one type resets that tally and
      // starts the player animation for that type.
      if (this.spriteCounters[sprite[0].height].score >= GameConstants.startIndex)
      {
        this.spriteCounters[sprite[0].height].score = 0;
        this.player.startAnim(sprite[0].height, this.difficulty);
      }
    }
  }

  /**
   * Only drops the reference; the next shot loads its image again through positionSprite.
   */
  void releaseSpriteImage(Actor[] sprite)
  {
    if (sprite[0].cellImage != null)
      sprite[0].cellImage = null;
  }

  // Loads the splash animation sheet for difficulties 0 and 1.
  void loadSplashAnimation(Actor[] sprite)
  {
    // The sheet object is created once, but variants 0 and 1 load into it on every call. Variant 2
    // loads nothing, and drawSplash then draws its splash from spriteSheet groups instead.
    if (this.splashSheet == null)
      this.splashSheet = new SpriteMap();
    switch (this.difficulty % 3)
    {
      case 0:
        this.splashSheet.initSheets(10240);
        this.splashSheet.load(12288);
        break;

      case 1:
        this.splashSheet.initSheets(19457);
        this.splashSheet.load(19456);
        break;

      default:
        break;
    }
  }

  // Advances the animation frame of the sprite according to its type and state.
  void advanceSpriteFrame(Actor[] sprite)
  {
    switch (sprite[0].height)
    {
      // Type 0 loops its group without end: for example, with 4 frames it runs 0, 1, 2, 3, 0.
      case 0:
        if (sprite[0].width < this.spriteSheet.groups[sprite[0].height].frameCount - 1)
        {
          sprite[0].width += 1;
        }
        else
        {
          sprite[0].width = 0;
        }
        break;

      case 2:
        // Type 2 animates only while its shot is live, plays the group once while visible, then
        // rewinds and hides. Variant 1 also ends the shot here, because drawSprites never calls
        // animateSprite for variant 1.
        if (sprite[0].dirty)
        {
          if ((sprite[0].width < this.spriteSheet.groups[sprite[0].height].frameCount - 1) && (sprite[0].visible))
          {
            sprite[0].width += 1;
          }
          else
          {
            if ((this.difficulty % 3 == 1) && (sprite[0].dirty))
              sprite[0].dirty = false;
            sprite[0].width = 0;
            sprite[0].visible = false;
          }
        }
        break;

      case 3:
        switch (sprite[0].count)
        {
          case 2: {
            // While waiting (state 2), the frame advances on every third tick of the shared
            // counter, up to frameCount - 8 (variant 0), frameCount - 12 (variant 1) or frameCount
            // itself (variant 2, where frac stays 0).
            int frac = 0;
            this.count += 1;
            if (this.difficulty % 3 == 0)
              frac = 8;
            else if (this.difficulty % 3 == 1)
              frac = 12;
            if (sprite[0].width < this.spriteSheet.groups[sprite[0].height].frameCount - frac && this.count % 3 == 0)
            {
              sprite[0].width += 1;
            }
            // The counter wraps after passing 90, so it runs 0 to 91 and the every-third test
            // keeps working.
            if (this.count > 90)
            {
              this.count = 0;
            }
            break;
          }
          case 3:
            // During the swing (state 3), variant 0 advances on every fifth tick up to the last
            // frame, variant 1 on every tick, and variant 2 not at all; fallCounter wraps after
            // passing 100.
            this.fallCounter += 1;
            switch (this.difficulty % 3)
            {
              case 0:
                if (sprite[0].width < this.spriteSheet.groups[sprite[0].height].frameCount - 1 && this.fallCounter % 5 == 0)
                {
                  sprite[0].width += 1;
                }
                break;

              case 1:
                if (sprite[0].width < this.spriteSheet.groups[sprite[0].height].frameCount - 1)
                {
                  sprite[0].width += 1;
                }
                break;

              default:
                break;
            }
            if (this.fallCounter > 100)
            {
              this.fallCounter = 0;
            }
            break;

          default:
            break;
        }
        break;

      default:
        break;
    }
  }

  // Tells whether a type 2 sprite is at the height where it should fire at the player.
  boolean isPlayerInDanger(Actor[] sprite)
  {
    int behby = 0;
    int inset = 0;
    int startY = 90;
    int startYAlt = 40;
    // Only type 2 sprites fire, and never while the player kind is 9. The three tests below are
    // tried in order, and any match fires.
    if ((sprite[0].height == 2) && (this.player.cons.kind != 9))
    {
      // Variant 0 with a changed player fires while the sprite's top is in the fixed band 90 to
      // 109.
      if ((sprite[0].bounds.y >= startY) && (sprite[0].bounds.y < startY + 20) && (this.difficulty % 3 == 0) && (this.player.changed))
      {
        return true;
      }
      // Variants 0 and 2 fire while the player is 1/8 to 3/8 of the screen below the sprite; for
      // example, with a 320 screen that gap is 40 to 120 pixels.
      if ((this.player.cons.bounds.y - sprite[0].bounds.y >= GameDisplay.screenHeight / 8 * 1) && (this.player.cons.bounds.y - sprite[0].bounds.y <= GameDisplay.screenHeight / 8 * 3) && (this.difficulty % 3 == 0 || this.difficulty % 3 == 2))
      {
        return true;
      }
      // Variant 1 fires while that gap is 40 to 59 pixels.
      if ((this.player.cons.bounds.y - sprite[0].bounds.y >= startYAlt) && (this.player.cons.bounds.y - sprite[0].bounds.y < startYAlt + 20) && (this.difficulty % 3 == 1))
      {
        return true;
      }
      return false;
    }
    return false;
  }

  // Loads the projectile image and sets its size and start position.
  void positionSprite(Actor[] sprite)
  {
    // cellImage must be non-null on the next line. drawSprites calls this only after
    // isPlayerInDanger, which is true only for type 2, the only type loadSpriteImage gives an
    // image.
    loadSpriteImage(sprite);
    sprite[0].prevBounds.width = sprite[0].cellImage.getWidth();
    sprite[0].prevBounds.height = sprite[0].cellImage.getHeight();
    switch (this.difficulty % 3)
    {
      // Variant 0 starts the shot at the sprite's right edge, or 20 pixels in on the other side.
      // Variant 1 leaves prevBounds.x as it was, since no case here sets it.
      case 0:
        if (sprite[0].active)
          sprite[0].prevBounds.x = sprite[0].bounds.x + sprite[0].bounds.width;
        else
          sprite[0].prevBounds.x = sprite[0].bounds.x + 20;
        break;
      case 2:
        // Variant 2 starts 40 pixels into an active sprite, or at a fixed point 60 pixels inside
        // the right margin on the other side.
        if (sprite[0].active)
          sprite[0].prevBounds.x = sprite[0].bounds.x + 40;
        else
          sprite[0].prevBounds.x = GameDisplay.screenWidth - GameConstants.tileHeight - 60;
        break;
      default:
        break;
    }
  }

  // Loads the projectile image of a type 2 sprite for the current difficulty.
  void loadSpriteImage(Actor[] sprite)
  {
    // Variants 0 and 1 share one image for type 2; variant 2 has one image per side. Other types
    // get no image.
    switch (this.difficulty % 3)
    {
      case 0:
      case 1:
        switch (sprite[0].height)
        {
          case 2:
            sprite[0].cellImage = ResourceLoader.getImage(11264);
            break;
          default:
            break;
        }
        break;
      case 2:
        switch (sprite[0].height)
        {
          case 2:
            if (sprite[0].active)
              sprite[0].cellImage = ResourceLoader.getImage(20481);
            else
              sprite[0].cellImage = ResourceLoader.getImage(20480);
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  // Draws the shadow under the sprite and slides it toward the opposite wall.
  void slideSprite(Graphics g, Actor[] sprite)
  {
    int tempIncrement = 0;
    switch (this.difficulty % 3)
    {
      case 0:
        tempIncrement = 5;
        break;
      case 1:
        tempIncrement = 7;
        break;
      case 2:
        tempIncrement = 7;
        break;
      default:
        break;
    }
    // The shadow is centred horizontally on the screen (anchor 17 is TOP | HCENTER) at the
    // sprite's bottom edge, whatever the sprite's x.
    g.drawImage(this.shadowImage, GameDisplay.screenWidth >> 1, sprite[0].bounds.y + sprite[0].bounds.height, 17);
    // The slide starts only once the player is less than 5/8 of the screen below the sprite; for
    // example, with a 320 screen that is under 200 pixels.
    if ((sprite[0].locked == true) && (this.player.cons.bounds.y - sprite[0].bounds.y < GameDisplay.screenHeight / 8 * 5))
    {
      if (sprite[0].active == true)
      {
        // Reaching the opposite margin clears locked, which removes the sprite from drawSprites'
        // loop, so a type 0 sprite ends at the far wall.
        if (sprite[0].bounds.x < GameDisplay.screenWidth - GameConstants.tileHeight - sprite[0].bounds.width)
        {
          sprite[0].bounds.x += tempIncrement;
        }
        else
        {
          sprite[0].locked = false;
        }
      }
      else
      {
        if (sprite[0].bounds.x > GameConstants.tileHeight)
        {
          sprite[0].bounds.x -= tempIncrement;
        }
        else
        {
          sprite[0].locked = false;
        }
      }
    }
  }

  // Moves the first sprite horizontally; returns false once it has left the screen.
  boolean moveSpriteAcross(Actor[] sprite, boolean sideflip)
  {
    // Works on this.sprites[0] directly, with the direction taken from its active flag. With boost
    // 0, each call moves stepSize, or stepSize + 10 while the player is changed; for example, 8 or
    // 18.
    boolean movingRight = this.sprites[0].active;
    int boost = 0;
    if (movingRight)
    {
      if (this.player.changed)
      {
        this.sprites[0].bounds.x = this.sprites[0].bounds.x + GameConstants.stepSize + 10;
      }
      else
      {
        this.sprites[0].bounds.x = this.sprites[0].bounds.x + GameConstants.stepSize + boost;
      }
      if (this.sprites[0].bounds.x > GameDisplay.screenWidth)
        return false;
    }
    else
    {
      if (this.player.changed)
      {
        this.sprites[0].bounds.x = this.sprites[0].bounds.x - GameConstants.stepSize - 10;
      }
      else
      {
        this.sprites[0].bounds.x = this.sprites[0].bounds.x - GameConstants.stepSize - boost;
      }
      if (this.sprites[0].bounds.x < 0)
        return false;
    }
    return true;
  }

  // Draws and updates all active sprites, then frees the slot once the last one is done.
  void drawSprites(Graphics g)
  {
    for (int i = 0; i < this.activeSpriteCount; i += 1)
    {
      // Only locked sprites are drawn and updated. Sheet groups are flipped when active is set, so
      // the two sides mirror each other.
      if (this.sprites[i].locked)
      {
        if (this.sprites[i].active)
        {
          if (this.sprites[i].height != 4)
          {
            // Type 0 also gets the shadow and slides toward the far wall before it is painted.
            if (this.sprites[i].height == 0)
              slideSprite(g, this.sprites);
            // Painting is skipped while the frame index is not below frameCount, which the variant
            // 2 wait in advanceSpriteFrame allows.
            if (this.sprites[i].width < this.spriteSheet.groups[this.sprites[i].height].frameCount)
              this.spriteSheet.paintGroup(g
                                      , GameDisplay.viewport
                                      , this.sprites[i].active
                                      , this.sprites[i].height
                                      , this.sprites[i].width
                                      , this.sprites[i].bounds.x
                                      , this.sprites[i].bounds.y, 0);
          }
          else
          {
            // An active type 4 is drawn from the copy through viewport with extra arguments 2 and
            // 20, while the other side draws the original image directly.
            GameDisplay.viewport.drawImage(g, this.spriteImageCopies[this.sprites[i].height]
                                                , this.sprites[i].bounds.x
                                                , this.sprites[i].bounds.y
                                                , 0
                                                , 0
                                                , this.spriteImageCopies[this.sprites[i].height].getWidth()
                                                , this.spriteImageCopies[this.sprites[i].height].getHeight()
                                                , 2
                                                , 20
                                                );
          }
        }
        else if (this.sprites[i].height != 4)
        {
          if (this.sprites[i].height == 0)
            slideSprite(g, this.sprites);
          if (this.sprites[i].width < this.spriteSheet.groups[this.sprites[i].height].frameCount)
            this.spriteSheet.paintGroup(g
                                    , GameDisplay.viewport
                                    , this.sprites[i].active
                                    , this.sprites[i].height
                                    , this.sprites[i].width
                                    , this.sprites[i].bounds.x
                                    , this.sprites[i].bounds.y, 0);
        }
        else
        {
          g.drawImage(this.spriteImages[this.sprites[i].height], this.sprites[i].bounds.x, this.sprites[i].bounds.y, 20);
        }

        // Start the projectile when the sprite reaches its firing height
        if (isPlayerInDanger(this.sprites) && (this.sprites[i].dirty == false))
        {
          // A shot fires only when none is live: the old image is dropped, the type 2 frame
          // restarts visible, and positionSprite loads and places the new projectile.
          releaseSpriteImage(this.sprites);
          this.sprites[i].dirty = true;
          this.sprites[i].visible = true;
          this.sprites[i].width = 0;
          positionSprite(this.sprites);
        }

        // Only variants 0 and 2 move a projectile. In variant 1 the shot is just the type 2
        // animation, which advanceSpriteFrame ends.
        if ((this.sprites[i].dirty == true) && ((this.difficulty % 3 == 0) || (this.difficulty % 3 == 2)))
          animateSprite(this.sprites, g);

        // Once its top passes the screen bottom, the sprite stops being drawn or updated on later
        // frames.
        if (this.sprites[i].bounds.y > GameDisplay.screenHeight)
        {
          this.sprites[i].locked = false;
          this.sprites[i].width = 0;
        }
        // The frame advances after painting, so the next call shows the next index.
        advanceSpriteFrame(this.sprites);
      }
    }

    if (this.activeSpriteCount != 0)
    {
      // The event's end is judged on the last slot. Types 0, 2 and 4 end below the screen, and
      // canSpawn returns only if the event is still type 0.
      switch (this.sprites[this.activeSpriteCount - 1].height)
      {
        case 0:
        case 2:
        case 4:
          if (this.sprites[this.activeSpriteCount - 1].bounds.y > GameDisplay.screenHeight)
          {
            this.sprites[this.activeSpriteCount - 1].locked = false;
            this.activeSpriteCount = 0;
            if (HazardManager.eventType == 0)
              HazardManager.canSpawn = true;
          }
          break;
        case 3:
          // A type 3 ends when moveSpriteAcross reports it off screen during state 3.
          // updateSpritePositions also calls moveSpriteAcross in state 3, so when both run in a
          // frame the sprite moves twice.
          if ((this.sprites[this.activeSpriteCount - 1].count == 3) && (moveSpriteAcross(this.sprites, this.sprites[this.activeSpriteCount - 1].active) == false))
          {
            this.sprites[this.activeSpriteCount - 1].locked = false;
            this.activeSpriteCount = 0;
            if (HazardManager.eventType == 0)
              HazardManager.canSpawn = true;
          }
          break;
        default:
          break;
      }
    }
    // The splash is drawn last, so it appears over the sprites of this frame.
    drawSplash(g);
  }

  /**
   * Releases the splash sheet and nulls it, so the next loadImages builds it again through
   * loadSplashAnimation.
   */
  void releaseSplashAnimation()
  {
    if (this.splashSheet != null)
    {
      this.splashSheet.release();
      this.splashSheet = null;
    }
  }

  // Releases the splash and sprite sheets and clears all cached images.
  void releaseImages()
  {
    // After this every image field is null or empty, so the next loadImages call reloads all of
    // them for whatever difficulty is set then.
    releaseSplashAnimation();
    if (this.shadowImage != null)
      this.shadowImage = null;
    if (this.spriteSheet != null)
    {
      this.spriteSheet.release();
      this.spriteSheet = null;
    }
    for (int i = 0; i < 5; i += 1)
      if (this.spriteImageCopies[i] != null)
        this.spriteImageCopies[i] = null;
    // Fresh five-slot arrays replace the old ones, so loadImages can store into index 4 again
    // without a null array.
    this.spriteImageCopies = null;
    this.spriteImageCopies = new Image[5];
    for (int i = 0; i < 5; i += 1)
      if (this.spriteImages[i] != null)
        this.spriteImages[i] = null;
    this.spriteImages = null;
    this.spriteImages = new Image[5];
  }

  // Plays the hit animation of a hit sprite until its last frame, then clears the flag.
  void drawSplash(Graphics g)
  {
    for (int i = 0; i < this.activeSpriteCount; i += 1)
    {
      // A hit sprite shows its splash once it is no longer locked or its shot has ended.
      // animateSprite clears dirty on every hit, so every hit qualifies. The splash is drawn at
      // the sprite's bounds when unlocked, or else at the projectile. The loop runs only while
      // activeSpriteCount is above 0.
      if ((this.sprites[i].flipped) && (this.sprites[i].locked == false) || (this.sprites[i].flipped) && (this.sprites[i].dirty == false))
      {
        int drop = 0;
        switch (this.difficulty % 3)
        {
          case 0:
          case 1:
            // A changed player shortens the splash by 2 frames. For example, with 8 frames and
            // drop 2, frames 0 to 5 are drawn, then the frame resets and flipped clears.
            if (this.player.changed)
              drop = 2;
            if ((this.splashFrame < this.splashSheet.groups[0].frameCount - drop) && (this.sprites[i].locked == false))
            {
              this.splashSheet.paintGroup(g, GameDisplay.viewport, this.sprites[i].active, 0, this.splashFrame, this.sprites[i].bounds.x, this.sprites[i].bounds.y, 0);
            }
            else if ((this.splashFrame < this.splashSheet.groups[0].frameCount - drop) && (this.sprites[i].dirty == false))
            {
              this.splashSheet.paintGroup(g, GameDisplay.viewport, this.sprites[i].active, 0, this.splashFrame, this.sprites[i].prevBounds.x, this.sprites[i].prevBounds.y, 0);
            }
            if (this.splashFrame < this.splashSheet.groups[0].frameCount - 1 - drop) {
              this.splashFrame += 1;
            }
            else if (this.splashFrame >= this.splashSheet.groups[0].frameCount - 1 - drop)
            {
              this.splashFrame = 0;
              this.sprites[i].flipped = false;
            }
            break;
          case 2: {
            int startCell = 0;
            if (this.player.changed) {
              drop = 3;
            }
            // Variant 2 draws the splash from spriteSheet: group 4 for type 0, 5 for type 2 and 6
            // for type 3, while type 4 stays at group 0. Type 3 drops 4 or 5 frames, and the
            // others drop 3 only when changed.
            switch (this.sprites[i].height)
            {
              case 0:
                startCell = 4;
                break;
              case 2:
                startCell = 5;
                break;
              case 3:
                startCell = 6;
                if (this.player.changed) {
                  drop = 5;
                } else {
                  drop = 4;
                }
                break;
              default:
                break;
            }

            if ((this.splashFrame < this.spriteSheet.groups[startCell].frameCount - drop) && (this.sprites[i].locked == false))
            {
              this.spriteSheet.paintGroup(g, GameDisplay.viewport, this.sprites[i].active, startCell, this.splashFrame, this.sprites[i].bounds.x, this.sprites[i].bounds.y, 0);
            }
            else if ((this.splashFrame < this.spriteSheet.groups[startCell].frameCount - drop) && (this.sprites[i].dirty == false))
            {
              this.spriteSheet.paintGroup(g, GameDisplay.viewport, this.sprites[i].active, startCell, this.splashFrame, this.sprites[i].prevBounds.x, this.sprites[i].prevBounds.y, 0);
            }
            if (this.splashFrame < this.spriteSheet.groups[startCell].frameCount - 1 - drop) {
              this.splashFrame += 1;
            }
            else if (this.splashFrame >= this.spriteSheet.groups[startCell].frameCount - 1 - drop) {
              this.splashFrame = 0;
              this.sprites[i].flipped = false;
            }
            break;
          }
          default:
            break;
        }
      }
    }
  }

  // Moves the active sprites down; type 3 runs through its states
  // 0 = entering, 1 = falling, 2 = waiting, 3 = swinging across.
  void updateSpritePositions(Graphics g)
  {
    for (int i = 0; i < this.activeSpriteCount; i += 1) {
      switch (this.sprites[i].height) {
        // Types 0, 2 and 4 fall one step per call, or two while the player is changed.
        case 0:
          if (this.player.changed == false)
          {
            this.sprites[i].bounds.y = this.sprites[i].bounds.y + GameConstants.stepSize;
            break;
          }
          this.sprites[i].bounds.y = this.sprites[i].bounds.y + 2 * GameConstants.stepSize;
          break;
        case 2:
        case 4:
          if (this.player.changed == false)
          {
            this.sprites[i].bounds.y = this.sprites[i].bounds.y + GameConstants.stepSize;
            break;
          }
          this.sprites[i].bounds.y = this.sprites[i].bounds.y + 2 * GameConstants.stepSize;
          break;
        case 3:
          switch (this.sprites[i].count) {
            // In state 0 the frame stays at 0 and the sprite falls until its top edge is below 0,
            // then it moves to state 1.
            case 0:
              this.sprites[i].width = 0;
              if (this.player.changed == false) {
                this.sprites[i].bounds.y = this.sprites[i].bounds.y + GameConstants.stepSize;
              } else {
                this.sprites[i].bounds.y = this.sprites[i].bounds.y + 2 * GameConstants.stepSize;
              }
              if (this.sprites[i].bounds.y > 0) {
                this.sprites[i].count = 1;
              }
              continue;
            case 1:
              // Variant 2 jumps straight to the swing without moving. The rowSize test below still
              // runs, so a variant 2 sprite that is already below rowSize with an unchanged player
              // goes to the wait (state 2) instead.
              if (this.difficulty % 3 == 2) {
                this.sprites[i].count = 3;
              } else if (this.player.changed == false) {
                this.sprites[i].bounds.y = this.sprites[i].bounds.y + GameConstants.stepSize;
              } else {
                this.sprites[i].bounds.y = this.sprites[i].bounds.y + 2 * GameConstants.stepSize;
              }
              // Other variants fall until below rowSize and then wait. A changed player skips the
              // wait and goes straight to the swing.
              if ((this.sprites[i].bounds.y > GameConstants.rowSize) && (!this.player.changed)) {
                this.sprites[i].count = 2;
                continue;
              }
              if (this.player.changed) {
                this.sprites[i].count = 3;
              }
              continue;
            case 2:
              // The wait counter is a single field. With lineHeight 30 it reaches -1 on the 31st
              // call, then reloads and starts the swing.
              this.waitTimer -= 1;
              if (this.waitTimer < 0) {
                this.waitTimer = GameConstants.lineHeight;
                this.sprites[i].count = 3;
              }
              continue;
            case 3:
              // The y is set from the swing line, then x moves. Leaving the screen here ends the
              // event by zeroing activeSpriteCount without restoring canSpawn, which drawSprites
              // does only when it detects the end itself.
              updateFallingSprite(i);
              if (moveSpriteAcross(this.sprites, this.sprites[i].active) == false)
              {
                this.sprites[i].locked = false;
                this.activeSpriteCount = 0;
              }
              continue;
            default:
              continue;
          }
        default:
          break;
      }
    }
  }

  // Shifts all active sprites up by one step.
  void scrollSpritesUp(Graphics g)
  {
    for (int i = 0; i < this.activeSpriteCount; i += 1)
    {
      // Every active sprite moves up by exactly one step, and the projectiles and type 3 states
      // are left unchanged.
      this.sprites[i].bounds.y = this.sprites[i].bounds.y - GameConstants.stepSize;
    }
  }

  // Sets the sprite's y on the line between the start and end points of its swing.
  void updateFallingSprite(int index)
  {
    // An active sprite swings from (tileHeight, rowSize) down to (screenWidth - 2 x tileHeight,
    // screenLimit), and the other side swings mirrored toward the left margin. For example, with
    // screen 176, tile 20, rowSize 60 and limit 280, x 20 maps to y 60 and x 136 maps to y 280.
    if (this.sprites[index].active) {
      this.slideLeft = GameConstants.tileHeight;
      this.slideRight = GameDisplay.screenWidth - (GameConstants.tileHeight << 1);
    }
    else {
      this.slideLeft = GameDisplay.screenWidth - GameConstants.tileHeight;
      this.slideRight = GameConstants.tileHeight;
    }
    this.sprites[index].bounds.y = interpolate(this.sprites[index].bounds.x, this.slideLeft, GameConstants.rowSize, this.slideRight, GameConstants.screenLimit);
  }

  // Loads the images and sheets of the current difficulty that are not loaded yet.
  void loadImages()
  {
    // Each slot loads only while null, so the variant loaded first stays until releaseImages
    // clears everything, even if difficulty changes.
    if (this.spriteImages[4] == null)
    {
      switch (this.difficulty % 3) {
        case 0:
          this.spriteImages[4] = ResourceLoader.getImage(33794);
          break;
        case 1:
          this.spriteImages[4] = ResourceLoader.getImage(27648);
          break;
        case 2:
          this.spriteImages[4] = ResourceLoader.getImage(28672);
          break;
        default:
          break;
      }
    }

    if (this.spriteSheet == null)
    {
      this.spriteSheet = new SpriteMap();
      switch (this.difficulty % 3)
      {
        case 0:
          this.spriteSheet.initSheets(29697);
          this.spriteSheet.load(29696);
          break;
        case 1:
          this.spriteSheet.initSheets(30721);
          this.spriteSheet.load(30720);
          break;
        case 2:
          this.spriteSheet.initSheets(31745);
          this.spriteSheet.load(31744);
          break;
        default:
          break;
      }
    }

    if (this.splashSheet == null) {
      loadSplashAnimation(this.sprites);
    }

    if (this.spriteImageCopies[4] == null)
    {
      switch (this.difficulty % 3)
      {
        case 0:
          // All three variants share the same Image object in the copy slot; only how drawSprites
          // draws it differs.
          this.spriteImageCopies[4] = this.spriteImages[4];
          break;
        case 1:
          this.spriteImageCopies[4] = this.spriteImages[4];
          break;
        case 2:
          this.spriteImageCopies[4] = this.spriteImages[4];
          break;
        default:
          break;
      }
    }

    if (this.shadowImage == null)
    {
      switch (this.difficulty % 3)
      {
        case 0:
          this.shadowImage = ResourceLoader.getImage(34816);
          break;
        case 1:
          this.shadowImage = ResourceLoader.getImage(27649);
          break;
        case 2:
          this.shadowImage = ResourceLoader.getImage(28673);
          break;
        default:
          break;
      }
    }
  }

  // Linear interpolation of y at x on the line through (x1, y1) and (x2, y2)
  int interpolate(int x, int x1, int y1, int x2, int y2)
  {
    int dx = x2 - x1;
    int dy = y2 - y1;
    // The two terms are divided separately, and integer division truncates each; x1 must differ
    // from x2, or the division throws. For example, through (20, 60) and (136, 280) at x 78, this
    // gives 147 - 37 + 60 = 170.
    return dy * x / dx - dy * x1 / dx + y1;
  }

  /**
   * Must be called before any update, check or draw of the sprites or hazards, since they all read
   * this.player.
   */
  void setPlayer(SceneController player)
  {
    this.player = player;
  }

  // Tells whether two rects overlap.
  boolean intersects(Graphics g, Rect player, Rect sprite)
  {
    // The x edges must overlap strictly, but y counts touching: a player bottom at 100 and a
    // sprite top at 100 intersect. The Graphics argument is not used.
    if (player.x + player.width > sprite.x && player.x < sprite.x + sprite.width
        && player.y + player.height >= sprite.y && player.y < sprite.y + sprite.height)
      return true;
    return false;
  }

  void penalizeDistance()
  {
    // Subtracts a fixed 10 from the distance with no lower bound, so the value can go below zero.
    this.distance -= 10;
  }

  // Picks a random event from the weighted table and spawns it. Side and bottom hazards
  // fall back to a falling sprite while the difficulty is too low for them.
  public void spawnRandomEvent()
  {
    // Of the 14 entries, six are 0, four are 1 and four are 2, giving chances of 6/14, 4/14 and
    // 4/14. Lower difficulties fold types 1 and 2 into 0. The method does not check canSpawn
    // itself.
    GameScreen.idleTicks = 0;
    int[] modes =
    {
      0, 1, 1, 0, 2, 0, 2, 0, 1, 0, 2, 2, 0, 1
    };
    HazardManager.eventType = modes[randomInRange(0, modes.length - 1)];
    if ((HazardManager.eventType == 1) && (this.difficulty <= 10))
    {
      HazardManager.eventType = 0;
    }
    if ((HazardManager.eventType == 2) && (this.difficulty <= 13))
    {
      HazardManager.eventType = 0;
    }
    switch (HazardManager.eventType)
    {
      case 0:
      case 3:
        spawnSprite();
        break;
      case 1:
        spawnSideHazard();
        break;
      case 2:
        spawnBottomHazard();
        break;
      default:
        spawnSprite();
        break;
    }
  }

  //------------------------------Fields-------------------------------------------
  int frameCounter;
  int reservedValue;
  /**
   * This is 1 while the single sprite slot is in play and 0 otherwise; drawSprites, drawSplash and
   * the move methods loop only that far.
   */
  int activeSpriteCount;
  /**
   * canSpawn is cleared by every spawn method and set again only by the end of an event whose type
   * still matches eventType.
   */
  public static boolean canSpawn = true;
  /**
   * eventType is 0 for a falling sprite, 1 for the side hazard and 2 for the bottom hazard.
   */
  public static int eventType;
  public static boolean spawnFlag = true;
  int distance;
  /**
   * difficulty % 3 selects the sprite variant, the full value sets the hazard limits (above 7, 10
   * and 13), and difficulty % 5 adds to the fall speed.
   */
  byte difficulty;
  int hitCount;
  Tally[] spriteCounters;
  Image shadowImage;
  Image[] spriteImages;
  Image[] spriteImageCopies;
  GameDisplay level;
  SpriteMap spriteSheet;
  SpriteMap splashSheet;
  Actor[] sprites;
  SceneController player;
  int fallingSpriteNum;
  Rect bounds;

  // --- Rising water ---
  public static boolean topHazardReady = true;
  /**
   * waterLevel is the height in pixels of the water band above the HUD; each landing adds 10 while
   * it is below columnCount.
   */
  public static int waterLevel = 0;
  public static int waterMeter = 0;
  public static boolean waterFlag = false;
  public static int waterCounter = 0;
  public static int waterTimer = 0;
  public static int waterPhase = 0;
  Actor waterSprite;
  public SpriteMap waterSheet;

  // --- Top hazard ---
  public Rect topHazardRect;
  public static boolean topHazardActive;
  public int topHazardTimer;
  /**
   * hazardOffset is the x base set by pickRandomOffset and read by the next spawnTopHazard.
   */
  public static int hazardOffset;
  public static boolean topHazardFinished;
  Actor topSprite;
  public SpriteMap topSheet;

  // --- Side hazard ---
  public Rect sideRect;
  public static boolean sideActive;
  /**
   * sideDirection is 1 while moving left and 2 while moving right; each flip at a wall adds to
   * sideBounceCount.
   */
  public static int sideDirection;
  public static int sideBounceCount;
  public static boolean sideHit = false;
  public static int sideX;
  public static int sideY;
  public static int sideTimer;
  public Actor sideSprite;
  public SpriteMap sideSheet;

  // --- Bottom hazard ---
  public Rect bottomRect;
  public static boolean bottomActive;
  /**
   * bottomTouched switches the bottom hazard from its plain fall to the touched path; it is reset
   * by each spawn.
   */
  public boolean bottomTouched;
  public int bottomTimer;
  public static int bottomX;
  public static int bottomCounter;
  public static boolean bottomHit;
  public Actor bottomSprite;
  public SpriteMap bottomSheet;

  public static Random random = new Random();
  /**
   * This rng is shared by randomInRange for sprite type, side and event choices.
   */
  public static FastRandom rng = new FastRandom();

  // --- Falling sprites ---
  int[][] tableData;
  /**
   * count is the shared tick counter for the type 3 wait animation; it wraps after 90.
   */
  int count;
  int fallCounter;
  /**
   * splashFrame is one splash frame index shared by all slots, rewound to 0 when a splash
   * finishes.
   */
  int splashFrame;
  int waitTimer;
  /**
   * slideLeft and slideRight hold the start and end x of the current type 3 swing, rewritten on
   * each updateFallingSprite call.
   */
  int slideLeft;
  int slideRight;
}
