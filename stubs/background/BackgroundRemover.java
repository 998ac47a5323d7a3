/*
 * Stand-in for the background-removal library, whose segmentation model no served package runs
 * here. It treats as background every pixel close to the colour of the image's top-left corner:
 * those become transparent in a mutable copy that is handed to onSuccess. Without a bitmap it
 * calls onFailure.
 */
package background;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BackgroundRemover {

	public static final BackgroundRemover instance = new BackgroundRemover();

	private static final int TOLERANCE = 40;

	public void removeBackground(Bitmap bitmap, boolean trimEmptyPart, BitmapResultListener listener) {
		if (bitmap == null) {
			listener.onFailure(new IllegalArgumentException("no bitmap"));
			return;
		}
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = out.getWidth(), h = out.getHeight();
		int[] pixels = new int[w * h];
		out.getPixels(pixels, 0, w, 0, 0, w, h);
		int corner = pixels[0];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			if (Math.abs(Color.red(p) - Color.red(corner)) <= TOLERANCE
					&& Math.abs(Color.green(p) - Color.green(corner)) <= TOLERANCE
					&& Math.abs(Color.blue(p) - Color.blue(corner)) <= TOLERANCE) {
				pixels[i] = Color.TRANSPARENT;
			}
		}
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		listener.onSuccess(out);
	}
}
