/*
 * Button handler that takes no action, so its dialog button has only the dialog's own effect, such
 * as closing; it holds the owning listener.
 */
package in.caltania.passportphotomaker;

import android.content.DialogInterface;

class DialogNoOpAltListener implements DialogInterface.OnClickListener {
            private final SizeChoiceListener owner;

            DialogNoOpAltListener(SizeChoiceListener owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Intentionally empty
            }
        }
