/*
 * DialogInterface click listener holding a SizeChoiceListener; its onClick has an empty body, so a
 * click runs no code here.
 */
package in.caltania.passportphotomaker;

import android.content.DialogInterface;

class TemplateContinueListener implements DialogInterface.OnClickListener {
    final SizeChoiceListener listener;
    TemplateContinueListener(SizeChoiceListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

}
