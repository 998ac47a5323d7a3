/*
 * Confirms the date-and-name dialog. It builds a day-month-year date string, taken from the
 * current time or from the date picker depending on the screen's pick mode, and stores it with the
 * typed name in Screen1's static caption fields. Only when the name is non-empty does it dismiss
 * the dialog and call startCrop on the screen.
 */
package in.caltania.passportphotomaker;

import android.app.AlertDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

// Handles the confirm button of the date/name dialog
class DateNameConfirmListener implements View.OnClickListener {
        private final DatePicker datePicker;
        private final EditText nameField;
        private final AlertDialog dialog;
        SizeChoiceListener owner;

        DateNameConfirmListener(SizeChoiceListener owner, DatePicker datePicker, EditText nameField,
                                AlertDialog dialog) {
            this.owner = owner;
            this.datePicker = datePicker;
            this.nameField = nameField;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            boolean ok = false;
            // Pick mode 1 ignores the picker and uses today's date in the device time zone.
            if (owner.screen.pickMode == 1) {
                Time time = new Time(Time.getCurrentTimezone());
                time.setToNow();
                // Both month sources count from 0, hence the +1: monthDay 5 with month 2 gives a
                // string starting "5-3-".
                owner.enteredDate = time.monthDay + "-" + (time.month + 1) + "-" + time.year;
            } else {
                owner.enteredDate = datePicker.getDayOfMonth() + "-" + (datePicker.getMonth() + 1) + "-"
                        + datePicker.getYear();
            }
            // The captions are stored before the name is checked, so they update even when the
            // dialog stays open.
            Screen1.captionDate = owner.enteredDate;
            Screen1.captionName = nameField.getText().toString();
            if (nameField.getText().toString().length() > 0) {
                if (owner.enteredDate.length() > 0) {
                    ok = true;
                }
            } else {
                // An empty name only shows this hint, and the dialog stays open.
                nameField.setHint("Name cannot be empty");
            }

            if (ok) {
                this.dialog.dismiss();
                owner.screen.startCrop();
            }
        }
    }
