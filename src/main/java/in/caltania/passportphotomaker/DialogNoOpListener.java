/*
 * Passing this as a button handler gives a dialog button whose click runs no code of its own
 * beyond the dialog's standard handling.
 */
package in.caltania.passportphotomaker;

import android.content.DialogInterface;

// Dialog button listener that does nothing
class DialogNoOpListener implements DialogInterface.OnClickListener {
        private final SizeChoiceListener owner;

        DialogNoOpListener(SizeChoiceListener owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Intentionally empty
        }
    }
