/*
 * Stand-in for the crop activity of the simple-crop-image library, which no registry serves here.
 * It lets the user drag no crop frame: it crops at once the largest centred region of the image
 * with the aspectX:aspectY ratio, scales it to outputX x outputY, writes it as JPEG over the
 * "image-path" file and returns RESULT_OK with that path in the "image-path" extra.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

public class CropImage extends Activity {

	/** Set when an image did not fit in memory ("Not Enough Memory"). */
	public static boolean outOfMemory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String path = in.getStringExtra("image-path");
		try {
			Bitmap source = BitmapFactory.decodeFile(path);
			int w = source.getWidth(), h = source.getHeight();
			int ax = in.getIntExtra("aspectX", 0), ay = in.getIntExtra("aspectY", 0);
			int cw = w, ch = h;
			if (ax > 0 && ay > 0) {
				if ((long) w * ay > (long) h * ax) {
					cw = Math.max(1, (int) ((long) h * ax / ay));
				} else {
					ch = Math.max(1, (int) ((long) w * ay / ax));
				}
			}
			Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
			int ox = in.getIntExtra("outputX", 0), oy = in.getIntExtra("outputY", 0);
			if (ox > 0 && oy > 0) {
				cropped = Bitmap.createScaledBitmap(cropped, ox, oy, true);
			}
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("image-path", path));
		} catch (OutOfMemoryError e) {
			outOfMemory = true;
			setResult(RESULT_CANCELED);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
