/*
 * Click listener for the name dialog's Cancel button; its onClick has an empty body, so only the
 * dialog's own button handling acts.
 */
package in.caltania.passportphotomaker;

import android.content.DialogInterface;

class NameCancelListener implements DialogInterface.OnClickListener {
    final TemplateSaveListener saveListener;
    NameCancelListener(TemplateSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

}
