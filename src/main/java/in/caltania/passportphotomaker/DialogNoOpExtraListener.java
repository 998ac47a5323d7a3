/*
 * Empty click handler built with the owning listener; the button it is attached to does nothing
 * beyond the dialog's standard behavior.
 */
package in.caltania.passportphotomaker;

import android.content.DialogInterface;

class DialogNoOpExtraListener implements DialogInterface.OnClickListener {
        private final SizeChoiceListener owner;

        DialogNoOpExtraListener(SizeChoiceListener owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Intentionally empty
        }
}
