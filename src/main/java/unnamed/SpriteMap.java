/*
 * Loads a sprite description and draws sprite frames from it. load fills two tables from the
 * shared reader: frameSets holds source rectangles, and groups holds animations made of frames,
 * each frame made of parts. paintGroup walks the parts of one frame, works out each part's screen
 * position and flip, and hands it to paintCell, which calls the RegionPainter. initSheets supplies
 * the image that these rectangles cut from, so load and initSheets must both run before painting;
 * release undoes both.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteMap {

    byte frameSetCount;
    int groupCount;
    /**
     * Indexed by a part's sheetIndex, the same index that selects the rectangle set in frameSets.
     */
    public ImageHolder sheets[]; //images
    /**
     * First index is a part's sheetIndex and second its rectIndex; each ShortQuad gives x, y,
     * width and height on that sheet.
     */
    public ShortQuad frameSets[][];
    /**
     * One SpriteInfo per animation; its cells hold the frames, and each frame's frames array holds
     * its parts.
     */
    public SpriteInfo[] groups;
    /**
     * Every read in load comes from this one reader, so the order of reads must match the data
     * exactly.
     */
    DataReader reader = new DataReader();
    /**
     * Shared result of getPartRect, overwritten by each call that passes its range check.
     */
    Rect rectOut = new Rect();
    Rect rectTmp = new Rect();

    public void initSheets(int nResID) {
        int i;
        // Only one sheet is created, so with sheets built here any part whose sheetIndex is not 0
        // indexes past the array in paintGroup.
        sheets = new ImageHolder[1];
        for (i = 0; i < sheets.length; i++) {
            sheets[i] = new ImageHolder();
        }
        sheets[0].load(nResID, null);
    }

    /**
     * Destroys each loaded image before dropping the array, so the sheet cannot be drawn again
     * until initSheets runs.
     */
    public void releaseSheets() {
        if (sheets != null) {
            for (byte i = 0; i < sheets.length; i++) {
                if (sheets[i] != null) {
                    sheets[i].destroy();
                    sheets[i] = null;
                }
            }
        }
        if (sheets != null) {
            sheets = null;
        }

    }

    public void release() {
        clearData();
        releaseSheets();
    }

    /**
     * Drops every frame, part and rectangle table and zeroes groupCount, so afterwards getGroupX
     * and getGroupY return 0 and paintGroup returns at once.
     */
    public void clearData() {
        int i, j;
        i = 0;
        j = groupCount;
        if (groups != null) {
            for (i = 0; i < j; i++) {
                int k;
                k = groups[i].frameCount;
                for (int m = 0; m < k; m++) {
                    if (groups[i].cells[m].frames != null) {
                        groups[i].cells[m].frames = null;
                    }
                }
                groups[i].frameCount = 0;
                if (groups[i].cells != null) {
                    groups[i].cells = null;
                }
            }
            groups = null;
        }

        if (frameSets != null) {
            for (i = 0; i < frameSets.length; i++) {
                if (frameSets[i] != null) {
                    frameSets[i] = null;
                }
            }
            frameSets = null;
        }
        groupCount = 0;
    }

    public int getGroupY(int nID) {
        int y;
        y = 0;
        if (nID < groupCount && nID >= 0) {
            // An out-of-range id gives 0 rather than throwing.
            y = groups[nID].height;
        }
        return y;
    }

    public int getGroupX(int nID) {
        int x;
        x = 0;
        // The id is cut to a signed byte before the range check, so 300 becomes 44 and 200 becomes
        // -56, which then fails the check and gives 0.
        nID = (byte) nID;
        if (nID < groupCount && nID >= 0) {
            x = groups[nID].width;
        }
        return x;
    }

    // load sprite data from game file
    public void load(int i) {
        // Read order: a byte count of rectangle sets; per set a short length and its rectangles; a
        // short group count; per group three shorts; per frame five shorts; per part three shorts,
        // a boolean and a byte.
        ResourceLoader.sizeOf(i);
        frameSetCount = reader.readByte();
        frameSets = new ShortQuad[frameSetCount][];
        short frameSetLength;
        for (int frameSetNumber = 0; frameSetNumber < frameSetCount; frameSetNumber++) {
            frameSetLength = reader.readShort();
            // The array gets frameSetLength slots, but only frameSetLength >> 3 are filled below.
            frameSets[frameSetNumber] = new ShortQuad[frameSetLength];
            // Reused as scratch for every rectangle; its values are copied into a new ShortQuad
            // each time.
            short[] rectangle = new short[4];
            // Each rectangle is four shorts, eight bytes, so the length counts bytes: a length of
            // 40 gives 5 rectangles.
            for (int rectangleNumber = 0; rectangleNumber < frameSetLength >> 3; rectangleNumber++) {
                for (int j = 0; j < 4; j++) {
                    rectangle[j] = reader.readShort();
                }
                frameSets[frameSetNumber][rectangleNumber] = new ShortQuad(rectangle[0], rectangle[1], rectangle[2], rectangle[3]);
            }
        }

        groupCount = reader.readShort();
        groups = new SpriteInfo[groupCount];

        for (int animationNumber = 0; animationNumber < groupCount; animationNumber++) {
            short animationFramesCount = reader.readShort();
            short animationFrameWidth = reader.readShort();
            short animationFrameHeight = reader.readShort();

            groups[animationNumber] = new SpriteInfo();
            groups[animationNumber].frameCount = animationFramesCount;
            groups[animationNumber].width = animationFrameWidth;
            groups[animationNumber].height = animationFrameHeight;
            Frame mAnimationFrames[] = new Frame[animationFramesCount];
            groups[animationNumber].cells = mAnimationFrames;
            for (int animationFrameNumber = 0; animationFrameNumber < animationFramesCount; animationFrameNumber++) {
                short frameDataCount = reader.readShort();
                short width = reader.readShort();
                short height = reader.readShort();
                short x = reader.readShort();
                short y = reader.readShort();

                groups[animationNumber].cells[animationFrameNumber] = new Frame();
                groups[animationNumber].cells[animationFrameNumber].partCount = frameDataCount;
                groups[animationNumber].cells[animationFrameNumber].width = width;
                groups[animationNumber].cells[animationFrameNumber].height = height;
                groups[animationNumber].cells[animationFrameNumber].x = x;
                groups[animationNumber].cells[animationFrameNumber].y = y;

                FramePart mAnimationFrameData[] = new FramePart[frameDataCount];
                groups[animationNumber].cells[animationFrameNumber].frames = mAnimationFrameData;
                for (int frameNumber = 0; frameNumber < frameDataCount; frameNumber++) {
                    //frame data
                    FramePart frame = groups[animationNumber].cells[animationFrameNumber].frames[frameNumber] = new FramePart();
                    // The offsets place the part inside the frame, and rectIndex with sheetIndex
                    // pick its source rectangle.
                    frame.originX = reader.readShort();
                    frame.originY = reader.readShort();
                    frame.rectIndex = reader.readShort();
                    frame.mirrored = reader.readBoolean();
                    frame.sheetIndex = reader.readByte();
                }
            }
        }
    }

    public void paintGroup(Graphics g, RegionPainter regionPainter, boolean mirror, int groupNumber, int frameNumber, int dstLeft, int dstTop, int transform) {
        short width;
        short height;
        short postLeft;
        short postTop;
        int postDrawX;
        int postDrawY;

        int postWidth;
        int postHeight;
        int frameDataNumber;
        short frameSetNumber;
        int frameSetRectangleNumber;

        width = 0;
        height = 0;
        postLeft = 0;
        postTop = 0;
        postDrawX = 0;
        postDrawY = 0;
        postWidth = 0;
        postHeight = 0;

        if (groups == null) {
            return;
        }
        // groupNumber is checked only against 0, so it must also be below groupCount.
        if (groupNumber >= 0 && frameNumber <= groups[groupNumber].frameCount) {
            int frameDataCount = (short) groups[groupNumber].cells[frameNumber].partCount;
            for (int frameDataIterator = 0; frameDataIterator < frameDataCount; frameDataIterator++) {
                int frameOffsetX = groups[groupNumber].cells[frameNumber].frames[frameDataIterator].originX;
                int frameOffsetY = groups[groupNumber].cells[frameNumber].frames[frameDataIterator].originY;
                int frameNumber2 = groups[groupNumber].cells[frameNumber].frames[frameDataIterator].rectIndex;
                byte timelineNumber = groups[groupNumber].cells[frameNumber].frames[frameDataIterator].sheetIndex;
                // The frame's own width is the span that mirrored parts are reflected across.
                int pivotX = groups[groupNumber].cells[frameNumber].width;
                width = frameSets[timelineNumber][frameNumber2].width;
                height = frameSets[timelineNumber][frameNumber2].height;
                // postLeft takes the rectangle's y and becomes the source top passed to paintCell.
                postLeft = frameSets[timelineNumber][frameNumber2].y;

                frameDataNumber = frameOffsetY + dstTop;
                boolean mirrored;
                if (mirror) {
                    // Reflects the part inside the frame width: with dstLeft 100, frame width 40,
                    // offset 5 and part width 10, it lands at 125 instead of 105.
                    frameSetRectangleNumber = (dstLeft + (pivotX - frameOffsetX - width));
                    frameSetNumber = frameSets[timelineNumber][frameNumber2].x;
                } else {
                    frameSetRectangleNumber = frameOffsetX + dstLeft;
                    frameSetNumber = frameSets[timelineNumber][frameNumber2].x;
                }
                // The part's own flag combines with the sprite-wide flip by exclusive or: a part
                // stored flipped is drawn unflipped when the whole sprite is mirrored.
                if (groups[groupNumber].cells[frameNumber].frames[frameDataIterator].mirrored) {
                    mirrored = !mirror;
                } else {
                    mirrored = mirror;
                }

                // Destination x is frameSetRectangleNumber and destination y frameDataNumber;
                // source x is frameSetNumber and source y postLeft.
                paintCell(g, regionPainter, sheets[(0 + timelineNumber)], mirrored, frameSetRectangleNumber, frameDataNumber, frameSetNumber, postLeft, width, height, transform);
            }

        }
    }

    public void paintCell(Graphics g, RegionPainter regionPainter, ImageHolder image, boolean mirror, int dstLeft, int dstTop, int srcLeft, int srcTop, int width, int height, int transform) {
        // The only difference between the two calls is the ninth argument, 0 when not mirrored and
        // 2 when mirrored; transform is passed through unchanged.
        if (!mirror) {
            regionPainter.drawSpriteFrame(g, image, dstLeft, dstTop, srcLeft, srcTop, width, height, 0, transform);
        } else if (mirror) {
            regionPainter.drawSpriteFrame(g, image, dstLeft, dstTop, srcLeft, srcTop, width, height, 2, transform);
        }
    }

    public Rect getPartRect(int nID, int nSequence) {
        if (nID < groupCount && nSequence < groups[nID].frameCount && nID >= 0 && nSequence >= 0) {
            rectOut.x = groups[nID].cells[nSequence].x;
            rectOut.y = groups[nID].cells[nSequence].y;
            rectOut.width = groups[nID].cells[nSequence].width;
            rectOut.height = groups[nID].cells[nSequence].height;
        }
        // The same Rect is returned every time, so a caller must copy it before the next call; on
        // a failed range check it still holds the previous result.
        return rectOut;
    }
}
