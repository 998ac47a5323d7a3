/*
 * Receives the bitmap from background removal, paints each fully transparent pixel white, writes
 * it as a JPEG over the file at the YesClickListener's path, then opens PhotoAdjust on that path
 * with Screen1's stored screen size. The path and the Screen1 activity are reached through
 * YesClickListener and its RemoveBgResultListener. An IOException from opening or writing the
 * stream posts a toast and skips PhotoAdjust.
 */
package in.caltania.passportphotomaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Toast;

import background.BitmapResultListener;

import java.io.IOException;
import java.io.OutputStream;

class BitmapSaveCallback implements BitmapResultListener {
    final YesClickListener yesListener;
    BitmapSaveCallback(YesClickListener yes) {
        this.yesListener = yes;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // Fill the removed background with white
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only pixels exactly equal to Color.TRANSPARENT (all four channels 0) match, so a
                // half-transparent pixel keeps its colour; setPixel needs a mutable bitmap.
                if (bitmap.getPixel(x, y) == Color.TRANSPARENT) {
                    bitmap.setPixel(x, y, Color.WHITE);
                }
            }
        }
        try {
            // fileToUri turns the path into a Uri so the content resolver can open the same file
            // for writing, replacing its contents.
            final OutputStream fout = yesListener.listener.screen.getContentResolver().openOutputStream(yesListener.listener.screen.fileToUri(yesListener.path));
            if (fout != null) { //Only do this if this variable is not null
                // JPEG stores no alpha, which is why the transparent pixels were painted white
                // first; 100 is the highest quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                System.out.println("bgr compress png");
                fout.close();
            }

            // PhotoAdjust starts only after the stream is closed, so it reads the finished file.
            // An IOException skips the launch and is reported.
            Intent intent = new Intent(yesListener.listener.screen.getApplicationContext(), PhotoAdjust.class);
            intent.putExtra("path", yesListener.path);
            intent.putExtra("screenwidth", Screen1.screenWidth);
            intent.putExtra("screenheight", Screen1.screenHeight);
            yesListener.listener.screen.startActivity(intent);
            System.out.println("bgr startactivity after compress");
        } catch (final IOException e) {
            System.out.println("bgr compress exception--" + e.getMessage());
            // runOnUiThread lets the toast be shown even when this callback runs on a worker
            // thread.
            yesListener.listener.screen.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(yesListener.listener.screen, "Unable to save image", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @Override
    public void onFailure(Exception e) {
    }
}
