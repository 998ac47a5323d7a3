/*
 * Handles the No answer to the background-removal question: it opens PhotoAdjust on the cropped
 * file's path unchanged, passing Screen1's stored screen width and height as extras.
 */
package in.caltania.passportphotomaker;

import android.content.DialogInterface;
import android.content.Intent;

class NoClickListener implements DialogInterface.OnClickListener {
    final RemoveBgResultListener listener;
    final String path;
    NoClickListener(RemoveBgResultListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(listener.screen.getApplicationContext(), PhotoAdjust.class);
        intent.putExtra("path", path);
        intent.putExtra("screenwidth", Screen1.screenWidth);
        intent.putExtra("screenheight", Screen1.screenHeight);
        listener.screen.startActivity(intent);
    }

}
