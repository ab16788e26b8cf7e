/*
 * Drives one actor, cons, through a state machine kept in cons.kind, moving it along precomputed
 * curved paths and choosing its hit box and animation group for each state. In the walk cycle,
 * advanceState moves kind 0 (resting at the left) to 1, which crosses to 3 (resting at the right),
 * and moves 3 to 4, which crosses back to 0. knockOff sends the actor on an arc (2 or 5) that
 * leads to a rise (9), then a final placement (10, then 11). startAnim loads a separate sprite set
 * and enters attack kinds 6 to 8, which updateAttack, finishAttack and checkPhase run until
 * counter passes a limit and the walking set is reloaded. buildTrajectory fills cons.cells and
 * steps, timer indexes the current path point, and cons.width serves as the animation frame index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneController extends Actor {
    /**
     * True only for the rest of the update tick in which a path run ends; advanceState reads it
     * for kinds 1 and 4.
     */
    boolean finished;
    boolean active2;
    /**
     * Set by startAnim; cleared by reset and when an attack ends.
     */
    boolean changed;
    /**
     * Attack phase: 0 and 1 keep an attack going, and 2 ends it in checkPhase. finishAttack moves
     * kind 8 from phase 0 to 1.
     */
    int phase2;
    /**
     * Ticks spent rising in kind 9.
     */
    int timer2;
    /**
     * cX holds the end x of the last path built, and cY the y that the kind 9 rise counts down
     * from.
     */
    int cX;
    int cY;
    /**
     * Ticks spent in the current attack, compared against per-kind limits in checkPhase.
     */
    int counter;
    /**
     * The loaded sprite set, swapped by startAnim and restored when an attack ends. Code that
     * reads anim.groups needs a set loaded.
     */
    SpriteMap anim;
    /**
     * The moved actor: kind is its state, bounds its drawn box, hitBox its collision box, width
     * its animation frame and cells its path.
     */
    Actor cons;
    int reserved;
    /**
     * cons is created before reset is called, because reset writes into it.
     */
    SceneController(GameCanvas x) {
        active2 = true;
        game = x;
        cons = new Actor();
        cons.frame = 0;
        finished = false;
        reset();
        speed2 = GameConstants.stepSize;
        lives = GameConstants.startingLives;
    }

    /**
     * Loads the walking sprite set, but only while anim is null; checkPhase reloads the same set
     * when an attack ends.
     */
    public void initAnim() {
        if (anim == null) {
            anim = new SpriteMap();
            anim.initSheets(18433);
            anim.load(18432);
            System.out.println(new StringBuffer("a ").append(anim.groups).toString());
        }
    }

    /**
     * Fills cons.cells with a quadratic path from p0 through control point p1 to p2. Its length
     * and height depend on cons.kind, so callers set kind first. It also stores the path's end x
     * in cX.
     */
    void buildTrajectory(int p0, int p1, int p2) {
        int ang = 0;
        int x = 0;
        int y = 0;
        int extra = 0;
        // The resting line: the curve's vertical start, and its end unless lift lowers it.
        int baseY = GameDisplay.screenHeight - GameConstants.listLimit;
        int shift = 0;
        int i = 0;
        // Old path arrays are dropped before new ones are allocated.
        clearCells();
        int radius = -45;
        // Kinds 2 and 5 set ang, which later lowers the path's end by |radius| below the resting
        // line. Kinds 6 and 7 get longer and taller paths.
        switch (cons.kind) {
            case 1:
                steps = GameConstants.stateSix >> 1;
                break;

            case 2: 
            case 5:
                ang = 1;
                steps = GameConstants.stateSix;
                break;

            case 4:
                steps = GameConstants.stateSix >> 1;
                break;

            case 6: 
                steps = 3 * GameConstants.stateSix;
                radius = -100;
                break;

            case 7: 
                steps = 4 * GameConstants.stateSix;
                radius = -50;
                break;

            default:
                steps = GameConstants.stateSix;
                break;
        }
        // Each row gets one extra point because the loop fills indexes 1 to steps, matching
        // update, which increments timer before placing.
        cons.cells = new IntRange[GameConstants.stateOne][steps + 1];
        for (int j = 0; j < GameConstants.stateOne; j++) {
            for (int k = 0; k < steps + 1; k++) {
                cons.cells[j][k] = new IntRange();
            }
        }
        for (int l = 0; l < GameConstants.stateOne; l++) {
            // Walking t down from steps-1 to 0 stores each point at index steps - t, so index 1
            // lies next to p0 and index steps is p2 itself.
            for (int i1 = steps - 1; i1 >= 0; i1--) {
                x = bezierPoint(p0, p1, p2, i1);
                int lift;
                if (ang != 0) {
                    lift = Math.abs(radius);
                } else {
                    lift = 0;
                }
                // Only the last row gets a vertical curve
                if (l == GameConstants.stateOne - 1) {
                    // With steps 20, baseY 200 and radius -45, t=10 gives 50 + 77 + 50 = 177,
                    // which is 23 pixels above the resting line.
                    y = bezierPoint(baseY, baseY + radius, shift + baseY + lift, i1);
                }
                cons.cells[l][steps - i1].first = x;
                cons.cells[l][steps - i1].last = y;
            }
            // Repeats the t = 0 point, which is the end of the path.
            cons.cells[l][steps].first = x;
            cons.cells[l][steps].last = y;
            if (cons.kind == 9) {
                cY = GameDisplay.screenHeight - GameConstants.listLimit;
            }
            // The path's end x is kept for the kind 9 rise and the kind 10 placement.
            cX = x;
        }
    }

    /**
     * Releases each row and then the whole path; a null path is left as it is.
     */
    void clearCells() {
        if (cons.cells != null) {
            for (int i = 0; i < GameConstants.stateOne; i++) {
                cons.cells[i] = null;
            }
            cons.cells = null;
        }
    }

    // Quadratic Bezier point at step t of steps
    int bezierPoint(int p0, int p1, int p2, int t) {
        int p = 0;
        // t=steps gives p0 and t=0 gives p2. Integer division truncates each term separately, so
        // points can be a pixel or two off. steps must be nonzero.
        return t * t * p0 / (steps * steps) + 2 * t * (steps - t) * p1 / (steps * steps) + (steps - t) * (steps - t) * p2 / (steps * steps);
    }

    /**
     * Returns cons to kind 0 at the left resting spot with counters cleared; a lastState of -1
     * matches none of the cases that read it.
     */
    void reset() {
        speed = 0;
        timer = 0;
        timer2 = 0;
        counter = 0;
        lastState = -1;
        cY = 0;
        cX = 0;
        cons.kind = 0;
        cons.width = 0;
        // startX is read by update when it places kind 3.
        cons.startX = GameConstants.maxSpeed;
        cons.startY = GameConstants.minSpeed;
        changed = false;
        setStatePos(cons.kind, GameConstants.tileHeight, GameDisplay.screenHeight - GameConstants.listLimit);
    }

    /**
     * x is the path row and y the point index; the box gets the fixed size arguments 15 and 25.
     */
    void placeCell(int x, int y) {
        cons.bounds.set(cons.cells[x][y].first, cons.cells[x][y].last, 15, 25);
    }

    /**
     * Sets the state and moves the drawn box, using maxSpeed and minSpeed as its size arguments.
     */
    void setStatePos(byte s, int x, int y) {
        cons.kind = s;
        cons.bounds.set(x, y, GameConstants.maxSpeed, GameConstants.minSpeed);
    }

    /**
     * Builds the hit box from the current bounds for walking kinds and from the screen edges for
     * attack kinds; kinds 6 to 8 read anim, so a set must be loaded.
     */
    void setHitArea(byte s) {
        cons.kind = s;
        switch (cons.kind) {
            case 0:
                cons.hitBox.set(cons.bounds.x, cons.bounds.y, GameConstants.maxSpeed, GameConstants.minSpeed);
                break;

            case 1: 
            case 2: 
            case 4: 
            case 5:
                // An inset box: 10 in from the left, 5 down, and 15 narrower than the drawn box.
                cons.hitBox.set(cons.bounds.x + 10, cons.bounds.y + 5, GameConstants.maxSpeed - 15, GameConstants.minSpeed);
                break;

            case 3:
                cons.hitBox.set(GameDisplay.screenWidth - GameConstants.tileHeight - GameConstants.maxSpeed, cons.bounds.y, GameConstants.maxSpeed, GameConstants.minSpeed);
                break;

            case 6:
                cons.hitBox.set(GameConstants.tileHeight, cons.bounds.y, GameDisplay.screenWidth - GameConstants.tileHeight, anim.groups[0].height);
                break;

            case 7: 
                // RandomValue is never negative, so the remainder is 0, 1 or 2 and one of the
                // three boxes is always chosen.
                int i = RandomValue() % 3;
                switch (i) {
                    case 0:
                        cons.hitBox.set(GameConstants.tileHeight, GameDisplay.screenHeight - anim.groups[0].height - (GameConstants.listLimit >> 2), GameDisplay.screenWidth - GameConstants.tileHeight, anim.groups[0].height);
                        break;

                    case 1:
                        cons.hitBox.set(GameConstants.tileHeight, cons.bounds.y + 10, GameDisplay.screenWidth - GameConstants.tileHeight, anim.groups[0].height / 2);
                        break;

                    case 2:
                        cons.hitBox.set(GameConstants.tileHeight, cons.bounds.y, GameDisplay.screenWidth - GameConstants.tileHeight, anim.groups[0].height);
                        break;
                }
                break;

            case 8:
                // Reuses the i declared in the kind 7 case, since all cases share one switch
                // scope.
                i = RandomValue() % 3;
                switch (i) {
                    case 0:
                        cons.hitBox.set(GameConstants.tileHeight, cons.bounds.y, GameDisplay.screenWidth - GameConstants.tileHeight, anim.groups[0].height * 2 / 3);
                        break;

                    case 1:
                        cons.hitBox.set(GameConstants.tileHeight, cons.bounds.y + 25, GameDisplay.screenWidth - GameConstants.tileHeight, anim.groups[0].height);
                        break;

                    case 2:
                        cons.hitBox.set(GameConstants.tileHeight, cons.bounds.y + 25, GameDisplay.screenWidth - GameConstants.tileHeight, anim.groups[0].height);
                        break;
                }
                break;

            default:
                cons.hitBox.set(cons.bounds.x, cons.bounds.y, 15, 15);
                break;
        }
    }

    /**
     * Kinds 0 to 2 draw groups 0 to 2 unmirrored and kinds 3 to 5 draw the same groups mirrored;
     * both record the kind in lastState. Other kinds draw group 2, facing chosen from lastState,
     * and kinds 6 and 7 draw group 0.
     */
    void paint(Graphics g) {
        int group;
        boolean mirror = true;
        // Case order does not matter in a Java switch, so the cases after default still match.
        switch (cons.kind) {
            case 6: // '\006'
                group = 0;
                break;

            case 7: // '\007'
                if (lastState == 1) {
                    mirror = false;
                }
                group = 0;
                break;

            default:
                // For kinds without their own facing, a last state of 2 draws unmirrored and 5
                // mirrored; anything else stays mirrored, except that kind 7 after lastState 1 is
                // unmirrored.
                if (lastState == 2) {
                    mirror = false;
                } else if (lastState == 5) {
                    mirror = true;
                }
                group = 2;
                break;

            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
                lastState = cons.kind;
                group = cons.kind - 3;
                mirror = true;
                break;

            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
                mirror = false;
                group = cons.kind;
                lastState = cons.kind;
                break;
        }
        // cons.width is passed as the frame index within the group.
        anim.paintGroup(g, GameDisplay.viewport, mirror, group, cons.width, cons.bounds.x, cons.bounds.y, 0);
    }

    void update() {
        // Cleared each tick, so finished reports only a path run that ended in this call.
        finished = false;
        int group = cons.kind;
        switch (cons.kind) {
            case 0: // '\0'
                setStatePos((byte) 0, GameConstants.tileHeight, GameDisplay.screenHeight - GameConstants.listLimit);
                setHitArea((byte) 0);
                break;

            case 1: // '\001'
                if (timer < steps) {
                    timer++;
                    // The hit box is built from the bounds before placeCell moves them, so it
                    // trails the drawn box by one point.
                    setHitArea(cons.kind);
                    placeCell(speed, timer);
                    break;
                }
                cons.width = 0;
                timer = 0;
                finished = true;
                // Kind 1 goes straight to the right resting state without calling advanceState.
                // The next update in kind 3 moves it to that state's own spot.
                cons.kind = 3;
                cons.bounds.set(GameDisplay.screenWidth - GameConstants.tileHeight / 4 - GameConstants.maxSpeed, cons.bounds.y, GameConstants.maxSpeed, GameConstants.minSpeed);
                break;

            case 2: // '\002'
            case 4: // '\004'
            case 5: // '\005'
                if (timer < steps) {
                    timer++;
                    setHitArea(cons.kind);
                    placeCell(speed, timer);
                    break;
                }
                timer = 0;
                finished = true;
                // With finished set, advanceState turns kind 4 into 0 and kinds 2 and 5 into 9.
                advanceState();
                break;

            case 3: // '\003'
                setStatePos((byte) 3, GameDisplay.screenWidth - GameConstants.tileHeight - cons.startX + 17, GameDisplay.screenHeight - GameConstants.listLimit);
                setHitArea((byte) 3);
                break;

            case 9: // '\t'
                // If the sprite already lies below the line listLimit/7 above the screen bottom,
                // the rise is skipped and the state moves on to 10.
                if (cons.bounds.y + anim.getGroupY(0) > GameDisplay.screenHeight - GameConstants.listLimit / 7) {
                    advanceState();
                    timer2 = 0;
                    break;
                }
                if (timer2 == 0 && cons.kind == 9) {
                    cY = GameDisplay.screenHeight - GameConstants.listLimit;
                }
                // cY drops by 10, and bounds.y then ends up another 10 higher. From a resting y of
                // R, the first tick gives cY R-10 and bounds.y R-20; the next gives R-20 and R-30.
                setStatePos((byte) 9, cX, cY -= 10);
                cons.bounds.y -= 10;
                // The rise lasts pageSize/2 + 1 ticks: timer2 counts up to pageSize/2, and the
                // tick after that advances to 10.
                if (timer2 < GameConstants.pageSize / 2) {
                    timer2++;
                } else {
                    advanceState();
                    timer2 = 0;
                }
                break;

            case 10: // '\n'
                // Sets the final position, moves on to kind 11 (which this switch leaves alone)
                // and allows hazards to spawn.
                setStatePos((byte) 10, cX, GameDisplay.screenHeight - anim.getGroupY(0));
                timer2 = 0;
                cons.kind = 11;
                HazardManager.canSpawn = true;
                break;
        }
        // Picks the group whose frame count bounds the animation. Kinds 0 and 3 to 5 map as in
        // paint, 9 to 11 use group 2, and kinds 1 and 2 keep their own number from before the
        // first switch.
        switch (cons.kind) {
            case 0: // '\0'
                group = 0;
                break;

            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
                group = cons.kind - 3;
                break;

            case 9: // '\t'
            case 10: // '\n'
            case 11: // '\013'
                group = 2;
                break;

            case 6: // '\006'
            case 7: // '\007'
                group = 0;
                break;
        }
        // cons.width cycles from 1 to frameCount-1; with 4 frames it runs 1, 2, 3, 1. A width
        // reset to 0 by a state change shows frame 0 until the next tick.
        if (cons.width >= anim.groups[group].frameCount - 1) {
            cons.width = 0;
        }
        cons.width++;
    }

    /**
     * The kind is set before buildTrajectory because that method reads it to size the path. The
     * animation frame is reset in every case.
     */
    void advanceState() {
        switch (cons.kind) {
            case 0: // '\0'
                cons.kind = 1;
                // Path from the left resting x through mid-screen to a point short of the right
                // edge.
                buildTrajectory(GameConstants.tileHeight, GameDisplay.screenWidth / 2, GameDisplay.screenWidth - GameConstants.tileHeight - 35 - GameConstants.maxSpeed);
                break;

            case 3: // '\003'
                cons.kind = 4;
                buildTrajectory(GameDisplay.screenWidth - GameConstants.tileHeight - GameConstants.maxSpeed, GameDisplay.screenWidth / 2, (int) GameConstants.tileHeight);
                break;

            case 1: // '\001'
                // Kinds 1 and 4 change only when called in the tick where update set finished.
                if (cons.kind == 1 && finished) {
                    cons.kind = 3;
                }
                break;

            case 4: // '\004'
                if (cons.kind == 4 && finished) {
                    cons.kind = 0;
                }
                break;

            case 2: // '\002'
            case 5: // '\005'
                cons.kind = 9;
                break;

            case 9: // '\t'
                cons.kind = 10;
                break;
        }
        cons.width = 0;
    }

    /**
     * Sends the actor on a lowered arc that ends at screenWidth/2 - maxSpeed. The arc starts at
     * the left edge for kinds 0 and 4 (becoming kind 2) and at the right edge for kinds 1 and 3
     * (becoming kind 5). Other kinds only restart the animation.
     */
    void knockOff() {
        switch (cons.kind) {
            case 0: // '\0'
            case 4: // '\004'
                cons.kind = 2;
                buildTrajectory(GameConstants.tileHeight, GameDisplay.screenWidth / 4, GameDisplay.screenWidth / 2 - GameConstants.maxSpeed);
                break;

            case 1: // '\001'
            case 3: // '\003'
                cons.kind = 5;
                buildTrajectory(GameDisplay.screenWidth - GameConstants.tileHeight, GameDisplay.screenWidth / 4, GameDisplay.screenWidth / 2 - GameConstants.maxSpeed);
                break;
        }
        cons.width = 0;
    }

    /**
     * Releases the sprite set and clears anim, so a new set must be loaded before drawing.
     */
    void releaseAnim() {
        if (anim != null) {
            anim.release();
            anim = null;
        }
    }

    /**
     * Loads one of three sprite sets for the attack type, chosen by variant % 3, and enters attack
     * kind 6, 7 or 8. lastState keeps the prior kind so that checkPhase can return to the matching
     * resting side. A negative variant gives a negative remainder that matches no case, so no set
     * is loaded; an unknown type keeps the current kind.
     */
    void startAnim(int type, int variant) {
        releaseAnim();
        if (anim == null) {
            anim = new SpriteMap();
        }
        lastState = cons.kind;
        changed = true;
        switch (type) {
            case 1: // '\001'
            case 2: // '\002'
                switch (variant % 3) {
                    case 0: // '\0'
                        anim.initSheets(14337);
                        anim.load(15360);
                        break;

                    case 1: // '\001'
                        anim.initSheets(22529);
                        anim.load(23552);
                        break;

                    case 2: // '\002'
                        anim.initSheets(24577);
                        anim.load(25600);
                        break;
                }
                cons.kind = 8;
                phase2 = 0;
                break;

            case 0: // '\0'
                switch (variant % 3) {
                    case 0: // '\0'
                        anim.initSheets(10241);
                        anim.load(12289);
                        break;

                    case 1: // '\001'
                        anim.initSheets(21504);
                        anim.load(23553);
                        break;

                    case 2: // '\002'
                        anim.initSheets(25601);
                        anim.load(26624);
                        break;
                }
                cons.kind = 7;
                phase2 = 0;
                break;

            case 3: // '\003'
                switch (variant % 3) {
                    case 0: // '\0'
                        anim.initSheets(13313);
                        anim.load(14336);
                        break;

                    case 1: // '\001'
                        anim.initSheets(21505);
                        anim.load(22528);
                        break;

                    case 2: // '\002'
                        anim.initSheets(24576);
                        anim.load(26625);
                        break;
                }
                cons.kind = 6;
                phase2 = 0;
                break;
        }
        cons.width = 0;
        // checkPhase places the actor at once for the new kind.
        checkPhase();
    }

    /**
     * Repositions an attacking actor for its next run and, once counter passes that kind's limit,
     * ends the attack.
     */
    void checkPhase() {
        switch (cons.kind) {
            case 6: // '\006'
                {
                    int fromX = cons.bounds.x;
                    // In one case out of three, and only when lastState is 1 or 4, kind 6 builds a
                    // long path toward the other side and flips lastState, which later picks the
                    // resting side. Otherwise it is centred, sometimes raised by listLimit/4.
                    if (RandomValue() % 3 == 0) {
                        if (lastState == 1) {
                            lastState = 4;
                            buildTrajectory(fromX, GameDisplay.screenWidth / 2, GameDisplay.screenWidth - anim.getPartRect(0, cons.width).width - GameConstants.tileHeight);
                        } else if (lastState == 4) {
                            lastState = 1;
                            buildTrajectory(fromX, GameDisplay.screenWidth / 2, GameConstants.tileHeight);
                        }
                    } else {
                        int y = GameDisplay.screenHeight - anim.groups[0].height;
                        if (RandomValue() % 3 == 2) {
                            y = GameDisplay.screenHeight - anim.groups[0].height - (GameConstants.listLimit >> 2);
                        }
                        // Subtraction binds tighter than >>, so this centres the sprite:
                        // screenWidth 240 and width 80 give 80.
                        setStatePos((byte) 6, GameDisplay.screenWidth - anim.groups[0].width >> 1, y);
                        setHitArea((byte) 6);
                    }
                    if (counter > GameConstants.depthLimit) {
                        phase2 = 2;
                    }
                    break;
                }

            case 7: // '\007'
                {
                    int y = GameDisplay.screenHeight - anim.groups[0].height - (GameConstants.listLimit >> 2);
                    setStatePos((byte) 7, GameDisplay.screenWidth - anim.groups[0].width >> 1, y);
                    setHitArea((byte) 7);
                    if (counter > GameConstants.widthLimit) {
                        phase2 = 2;
                    }
                    break;
                }

            case 8: // '\b'
                switch (phase2) {
                    case 0: // '\0'
                    case 1: // '\001'
                        setStatePos((byte) 8, GameDisplay.screenWidth - anim.groups[0].width >> 1, GameDisplay.screenHeight - anim.groups[0].height);
                        setHitArea((byte) 8);
                        if (counter > GameConstants.heightLimit) {
                            phase2 = 2;
                        }
                        break;
                }
                break;
        }
        switch (cons.kind) {
            case 6: // '\006'
            case 7: // '\007'
            case 8: // '\b'
                // Ending resets counter. It returns to kind 3 after lastState 1 or 3, and to kind
                // 0 after lastState 0 or 4, matching the side the last path ended on. Other
                // lastState values keep the attack kind.
                if (phase2 == 2 || phase2 == 2 || phase2 == 2) {
                    counter = 0;
                    changed = false;
                    switch (lastState) {
                        case 1: // '\001'
                        case 3: // '\003'
                            cons.kind = 3;
                            break;

                        case 0: // '\0'
                        case 4: // '\004'
                            cons.kind = 0;
                            break;
                    }
                    releaseAnim();
                    if (anim == null) {
                        anim = new SpriteMap();
                    }
                    // Restores the same set that initAnim loads, for walking.
                    anim.initSheets(18433);
                    anim.load(18432);
                    cons.width = 0;
                    speed2 = GameConstants.stepSize;
                }
                break;
        }
    }

    /**
     * Runs one attack tick: steps timer along the current path, calls finishAttack when timer
     * reaches steps, and counts ticks in counter.
     */
    void updateAttack() {
        int group = cons.kind;
        switch (cons.kind) {
            case 6: // '\006'
            case 7: // '\007'
            case 8: // '\b'
                if (timer < steps) {
                    timer++;
                    // Each RandomValue call is a fresh draw. Kind 6 moves only when two draws miss
                    // their remainders, kind 7 only when three do, and kind 8 never moves here; a
                    // skipped tick keeps the box in place while timer advances.
                    if ((RandomValue() % 3 != 2 || cons.kind != 7 && cons.kind != 6) && (RandomValue() % 3 != 0 || cons.kind != 7) && (RandomValue() % 3 != 1 || cons.kind != 6 && cons.kind != 7) && cons.kind != 8) {
                        placeCell(speed, timer);
                        setHitArea(cons.kind);
                    }
                } else {
                    timer = 0;
                    finishAttack();
                }
                counter++;
                group = 8 - GameConstants.margin;
                break;
        }
        // Here the frame is incremented before the wrap check, so with 4 frames it cycles 1, 2, 0,
        // 1.
        cons.width++;
        if (cons.width >= anim.groups[group].frameCount - 1) {
            cons.width = 0;
        }
    }

    /**
     * Attack kinds draw the attack group, mirrored; any other kind draws group 0, also mirrored.
     */
    void paintAttack(Graphics g) {
        int group = 0;
        boolean mirror = true;
        switch (cons.kind) {
            case 6: // '\006'
            case 7: // '\007'
            case 8: // '\b'
                group = 8 - GameConstants.margin;
                mirror = true;
                break;
        }
        anim.paintGroup(g, GameDisplay.viewport, mirror, group, cons.width, cons.bounds.x, cons.bounds.y, 0);
    }

    /**
     * Called when an attack path runs out. Only kind 8 in phase 0 first advances to phase 1; every
     * path then reaches checkPhase.
     */
    void finishAttack() {
        switch (cons.kind) {
            case 8: // '\b'
                switch (phase2) {
                    case 0: // '\0'
                        phase2 = 1;
                        checkPhase();
                        return;

                    default:
                        checkPhase();
                        return;
                }
        }
        checkPhase();
    }

    /**
     * The unsigned shift clears the sign bit, so the result is never negative and % 3 yields 0 to
     * 2.
     */
    int RandomValue() {
        return HazardManager.rng.nextInt() >>> 1;
    }

    /**
     * Point count of the current path, set by buildTrajectory and read by bezierPoint and the
     * timer checks.
     */
    int steps;
    /**
     * The kind recorded by paint, startAnim and checkPhase for facing and for the return side; -1
     * after reset.
     */
    int lastState;
    /**
     * Shared by all instances; set to stepSize on construction and when an attack ends.
     */
    static int speed2;

    GameCanvas game;
}
