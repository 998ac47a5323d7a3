/*
 * Shows the pair of size fields that matches the newly checked unit and hides the other pair with
 * GONE, so the hidden pair takes no layout space. Id 1 shows the pixel fields. Ids 2 and 3 both
 * show the centimetre fields, which also carry inch values.
 */
package in.caltania.passportphotomaker;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

// Toggles the size input fields when the unit mode changes
class UnitModeChangeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * This centimetre pair is shared by modes 2 and 3.
         */
        private final EditText widthCmField;
        private final EditText heightCmField;
        private final EditText widthPxField;
        private final EditText heightPxField;
        SizeChoiceListener owner;

        UnitModeChangeListener(SizeChoiceListener owner, EditText widthCmField, EditText heightCmField, EditText widthPxField, EditText heightPxField) {
            this.owner = owner;
            this.widthCmField = widthCmField;
            this.heightCmField = heightCmField;
            this.widthPxField = widthPxField;
            this.heightPxField = heightPxField;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The soft keyboard is hidden on every change, whichever id arrives.
            owner.screen.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // These ids must match the ones SizeConfirmListener reads from
            // getCheckedRadioButtonId. Any other id leaves both pairs as they were.
            if (checkedId == 1) {
                this.widthCmField.setVisibility(View.GONE);
                this.heightCmField.setVisibility(View.GONE);
                this.widthPxField.setVisibility(View.VISIBLE);
                this.heightPxField.setVisibility(View.VISIBLE);
            } else if (checkedId == 2) {
                this.widthCmField.setVisibility(View.VISIBLE);
                this.heightCmField.setVisibility(View.VISIBLE);
                this.widthPxField.setVisibility(View.GONE);
                this.heightPxField.setVisibility(View.GONE);
            } else if (checkedId == 3) {
                this.widthCmField.setVisibility(View.VISIBLE);
                this.heightCmField.setVisibility(View.VISIBLE);
                this.widthPxField.setVisibility(View.GONE);
                this.heightPxField.setVisibility(View.GONE);
            }
        }
    }
