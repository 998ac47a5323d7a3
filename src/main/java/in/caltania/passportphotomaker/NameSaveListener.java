/*
 * Checks the name dialog opened in name-and-date mode, builds a day-month-year date from today or
 * the picker, stores it with the name in the listener and Screen1 statics, and with a non-empty
 * name dismisses the dialog and starts cropping.
 */
package in.caltania.passportphotomaker;

import android.app.AlertDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

class NameSaveListener implements View.OnClickListener {
    final TemplateSaveListener saveListener;
    final DatePicker picker;
    final EditText text;
    final AlertDialog dialog;

    NameSaveListener(TemplateSaveListener saveListener, DatePicker picker, EditText text, AlertDialog dialog) {
        this.saveListener = saveListener;
        this.picker = picker;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        boolean ok = false;
        if (saveListener.listener.screen.pickMode == 1) {
            Time today = new Time(Time.getCurrentTimezone());
            today.setToNow();
            // Time.month and DatePicker.getMonth count from 0, hence the +1: month index 2 is
            // written as 3, giving day-3-year.
            saveListener.listener.enteredDate = today.monthDay + "-" + (today.month + 1) + "-" + today.year;
        } else {
            saveListener.listener.enteredDate = picker.getDayOfMonth() + "-" + (picker.getMonth() + 1) + "-" + picker.getYear();
        }
        // The caption values are written before the name check, so an empty name still overwrites
        // them.
        Screen1.captionDate = saveListener.listener.enteredDate;
        Screen1.captionName = text.getText().toString();
        if (text.getText().toString().length() > 0) {
            // enteredDate always holds a date at this point, so only the name decides ok.
            if (saveListener.listener.enteredDate.length() > 0) ok = true;

        } else text.setHint("Name cannot be empty");
        if (ok) {
            dialog.dismiss();
            saveListener.listener.screen.startCrop();
        }
    }
}
