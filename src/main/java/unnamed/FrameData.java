/*
 * Holds an image with integer position, speed and offset values plus a wrap flag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class FrameData
{
	int y;
	int x;
	int speed;
	int offsetY;
	boolean wraps;
	Image image;

	FrameData() {
	}
}
