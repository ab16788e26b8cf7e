package unnamed;

import javax.microedition.lcdui.Image;

public class FrameData
{
	int width;
	int height;
	int offsetX;
	int offsetY;
	boolean mirrored;
	Image image;

	FrameData() {
	}
}
