package identity.android.IdDjPlayer;

import android.graphics.Bitmap;

/**
 * A needle drawn by MainActivity.DrumKitsView: its image and the place of its top left corner.
 */
public class DrumKits {
	private final int positionX;
	private final int positionY;
	private final Bitmap bitmap;

	public DrumKits(final int x, final int y, final Bitmap bitmap) {
		positionX = x;
		positionY = y;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getPositionX() {
		return positionX;
	}

	public int getPositionY() {
		return positionY;
	}
}
