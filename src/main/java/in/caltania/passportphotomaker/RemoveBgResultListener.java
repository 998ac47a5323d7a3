/*
 * Only a RESULT_OK result carrying a path goes further. Without signature mode, a dialog asks
 * whether to remove the background: Yes runs YesClickListener and then BitmapSaveCallback, No runs
 * NoClickListener, and both end in PhotoAdjust. With Screen1.signatureEnabled set, PhotoAdjust
 * opens at once.
 */
package in.caltania.passportphotomaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Handles the result of the crop activity (Screen1's crop launcher). The cropped file's path
 * arrives in the "image-path" extra.
 */
class RemoveBgResultListener implements ActivityResultCallback {
    final Screen1 screen;
    RemoveBgResultListener(Screen1 screen) {
        this.screen = screen;
    }

    @Override
    public void onActivityResult(Object o) {
        // The raw ActivityResultCallback hands over an Object, so it is cast to ActivityResult
        // here.
        handleResult((ActivityResult) o);
    }

    public void handleResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            String path = intent.getStringExtra("image-path");
            if (path == null) return;
            if (!Screen1.signatureEnabled) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(screen.activity);
                alertDialog.setCancelable(true); //change based on your need
                alertDialog.setTitle(R.string.removebgtitle);
                // This later call wins over the earlier setCancelable(true), so back presses and
                // outside taps do not close the dialog and the user must pick Yes or No.
                alertDialog.setCancelable(false);
                alertDialog.setMessage(R.string.removebgdialog);
                // Both button listeners get this listener, for access to screen, and the cropped
                // path.
                alertDialog.setPositiveButton(R.string.yes, new YesClickListener(this, path));
                alertDialog.setNegativeButton(R.string.no, new NoClickListener(this, path));
                alertDialog.create().show();
            }
            else {
                Intent intent1 = new Intent(screen.getApplicationContext(), PhotoAdjust.class);
                intent1.putExtra("path", path);
                intent1.putExtra("screenwidth", Screen1.screenWidth);
                intent1.putExtra("screenheight", Screen1.screenHeight);
                screen.startActivity(intent1);
                System.out.println("bgr startactivity in else");
            }
        }
    }

}
