/*
 * Passive bag of public fields for menu content such as frames, item data, names, labels and
 * hints, with no logic of its own.
 */
package app.core;

import app.canvas.Image;
import app.assets.ItemData;

public class MenuData {

	public int total;

	public MenuData() {
	}

	public Image[] frames;
	public ItemData image;
	public ItemData icon;

	public String[] names;

	public int[] frameOffsets;

	public int index;
	public boolean loop;
	public boolean visible;
	public int count;
	public String[] labels;
	public String[] hints;

}
