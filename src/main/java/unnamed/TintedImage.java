/*
 * Keeps its own ARGB copy of a frame's pixels and draws it with a transform mode and an opacity.
 * Both are applied lazily and in place: the pixels change only when the requested mode or opacity
 * differs from the last one applied. An opacity of 0 skips drawing, and -1 is the initial, fully
 * opaque setting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class TintedImage extends SpriteFrame {

	private int[] pixels;

	private byte appliedTint;

	private byte[] alphaMask;

	private byte alpha;

	private byte appliedAlpha;

	TintedImage(SpriteFrame frame) {
		super();
		alpha = -1;
		frame.copyTo(this);
		copyPixels(frame);
	}

	private TintedImage() {
		super();
		alpha = -1;
	}

	private void copyPixels(SpriteFrame frame) {
		ResourceLoader.init();
		pixels = new int[width * height];
		GameCore.extractPixels(frame.sheet, pixels, 0, width, frame.regionX, frame.regionY, width, height);
	}

	private void applyAlpha() {
		if (alpha == 0) {
			return;
		}
		if (appliedAlpha == 0) {
			if ((alpha & 0xFF) == 255) {
				return;
			}
			this.buildMask();
			appliedAlpha = -1;
		}
		if (alphaMask != null) {
			// Scales each stored original alpha by (alpha+1)/256 into the top byte. For example,
			// mask 255 with alpha 127 gives 255*128/256 = 127.
			int i = (alpha & 0xFF) + 1 << 16;
			for (int j = pixels.length - 1; j >= 0; --j) {
				pixels[j] = ((alphaMask[j] & 0xFF) * i & 0xFF000000) | (pixels[j] & 0xFFFFFF);
			}
		} else {
			// XORing the top byte with old^new turns the applied alpha into the new one. Pixels
			// equal to the 0xFF00FF key stay transparent.
			int k = (alpha ^ appliedAlpha) << 24;
			for (int l = pixels.length - 1; l >= 0; --l) {
				if (pixels[l] != 0xFF00FF) {
					pixels[l] ^= k;
				}
			}
		}
		appliedAlpha = alpha;
	}

	private void buildMask() {
		boolean partial = false;
		for (int i = pixels.length - 1; i >= 0; --i) {
			int a = pixels[i] >>> 24;
			if (a != 0 && a != 255) {
				partial = true;
				break;
			}
		}
		if (partial) {
			alphaMask = new byte[pixels.length];
			for (int i = pixels.length - 1; i >= 0; --i) {
				alphaMask[i] = (byte) (pixels[i] >>> 24);
			}
		} else {
			for (int i = pixels.length - 1; i >= 0; --i) {
				int p = pixels[i];
				if ((p & 0xFF000000) != 0) {
					pixels[i] = (0xFF000000 | (p & 0xFFFFFF));
				} else {
					pixels[i] = 0xFF00FF;
				}
			}
		}
	}

	public void draw(Graphics g, int x, int y, int mode) {
		if (alpha == 0) {
			return;
		}
		this.drawWithTint(g, x + this.getOffsetX(mode), y + this.getOffsetY(mode), mode);
	}

	private void drawWithTint(Graphics g, int x, int y, int mode) {
		if (appliedTint != mode) {
			this.setTint(mode);
		}
		if (alpha != appliedAlpha) {
			this.applyAlpha();
		}
		GameCore.drawPixels(g, pixels, 0, width, x, y, width, height, true);
	}

	public void setState(int value) {
		alpha = (byte) value;
	}

	public SpriteFrame duplicate() {
		return this;
	}

	private void setTint(int mode) {
		// Passes the old mode XOR the new mode, so the transform works relative to the mode
		// already applied.
		SpriteFrame.applyTransform(pixels, width, height, appliedTint ^ mode);
		if (alphaMask != null) {
			SpriteFrame.applyTransform(alphaMask, width, height, appliedTint ^ mode);
		}
		appliedTint = (byte) mode;
	}

	public final boolean isStatic() {
		return true;
	}

}
