/*
 * Handles the Yes answer to the background-removal question: it loads the cropped file as a bitmap
 * through Screen1 and passes it to BackgroundRemover with a BitmapSaveCallback, which later
 * overwrites the same path and opens PhotoAdjust.
 */
package in.caltania.passportphotomaker;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import background.BackgroundRemover;

class YesClickListener implements DialogInterface.OnClickListener {
    final RemoveBgResultListener listener;
    final String path;
    YesClickListener(RemoveBgResultListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        Bitmap bitmap = listener.screen.loadBitmap(path);
        //Remove the background and save the result on the saved file
        BackgroundRemover.instance.removeBackground(
                bitmap, false,
                new BitmapSaveCallback(this));
    }

}
