/*
 * Loads an image by resource id, unpacking its bytes before decoding, and records its size. Each
 * load clears the holder first, so a failed load leaves it empty with zero size.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageHolder {

	public Image image;

	public short width;

	public short height;

	public ImageHolder() {
		super();
		this.destroy();
	}

	public void destroy() {
		image = null;
		width = 0;
		height = 0;
	}

	public boolean load(int skipId, Object reservedArg) {
		this.destroy();
		byte[] data = ResourceLoader.loadBytes(skipId);
		GameCore.unpackBytes(data);
		this.image = ResourceLoader.loadImage(skipId, data);
		if (this.image != null) {
			this.width = (short) this.image.getWidth();
			this.height = (short) this.image.getHeight();
			return true;
		} else {
			return false;
		}
	}

}
