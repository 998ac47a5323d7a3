/*
 * Listener given to the name dialog's Continue button; TemplateSaveListener replaces that button's
 * handler with NameSaveListener after show().
 */
package in.caltania.passportphotomaker;

import android.content.DialogInterface;

class NameContinueListener implements DialogInterface.OnClickListener {
    final TemplateSaveListener saveListener;
    NameContinueListener(TemplateSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
