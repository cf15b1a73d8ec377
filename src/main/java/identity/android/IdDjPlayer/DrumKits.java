package identity.android.IdDjPlayer;

import android.graphics.Bitmap;

/**
 * A needle drawn by MainActivity.DrumKitsView: its image and the place of its top left corner.
 */
public class DrumKits {
	private final int positonX;
	private final int positonY;
	private final Bitmap bitmap;

	public DrumKits(final int x, final int y, final Bitmap bitmap) {
		positonX = x;
		positonY = y;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getPositonX() {
		return positonX;
	}

	public int getPositonY() {
		return positonY;
	}
}
