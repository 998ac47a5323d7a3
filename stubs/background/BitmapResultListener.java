/*
 * Stand-in for the result interface of the background-removal library, which no registry serves
 * here: it receives the bitmap with the background removed, or the failure.
 */
package background;

import android.graphics.Bitmap;

public interface BitmapResultListener {
	void onSuccess(Bitmap bitmap);

	void onFailure(Exception e);
}
