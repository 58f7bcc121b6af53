/*
 * Holds one boss picture keyed by id and version: saveImage decodes received bytes into image and
 * caches them under id_version. loadImage decodes that cache entry or, when none is stored, asks
 * the server for it through Network.
 */
package app.core;

import app.canvas.Image;
import app.canvas.ResourceLoader;
import app.ui.Network;

public final class BossImage {
	public static BossImage[] allImages;
	public int id;
	public String title;
	public String fileName;
	public int version;
	public Image image;

	public final void saveImage(int version, byte[] data, short length) {
		this.image = Image.fromBytes(data, 0, length);

		try {
			// A failed cache write is only printed; the image decoded above stays set.
			ResourceLoader.writeBytes(this.id + "_" + version, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void loadImage() {
		byte[] data;
		if ((data = ResourceLoader.readBytes(this.id + "_" + this.version)) != null) {
			this.image = Image.fromBytes(data, 0, data.length);
		} else {
			// not cached yet: ask the server for it
			Network.getInstance().requestResource((byte) 6, this.version, this.id, new String[0]);
		}

	}
}
