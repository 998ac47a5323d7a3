/*
 * Switches the custom-size dialog between pixel and physical-size inputs when a unit radio button
 * is checked: id 1 shows the two pixel fields, ids 2 and 3 show the cm fields. The cm fields serve
 * inches too, as TemplateSaveListener reads them for both units. Each change first asks the window
 * to keep the soft keyboard hidden.
 */
package in.caltania.passportphotomaker;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

class SizeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final SizeChoiceListener listener;
    final EditText cmWidthField;
    final EditText cmHeightField;
    final EditText pxWidthField;
    final EditText pxHeightField;

    SizeRadioListener(SizeChoiceListener listener, EditText cmWidthField, EditText cmHeightField, EditText pxWidthField, EditText pxHeightField) {
        this.listener = listener;
        this.cmWidthField = cmWidthField;
        this.cmHeightField = cmHeightField;
        this.pxWidthField = pxWidthField;
        this.pxHeightField = pxHeightField;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Runs before the visibility changes so a field that becomes visible does not bring up the
        // keyboard.
        listener.screen.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // checkedId is the checked button id, so the ids must be 1, 2 and 3 as in TemplateSaveListener.
        // Any other id leaves visibility unchanged.
        if (checkedId == 1) {  //pixel
            // GONE takes the fields out of the layout, not just out of sight, so the hidden pair
            // leaves no blank space.
            cmWidthField.setVisibility(View.GONE);
            cmHeightField.setVisibility(View.GONE);
            pxWidthField.setVisibility(View.VISIBLE);
            pxHeightField.setVisibility(View.VISIBLE);
        } else if (checkedId == 2) {  //cm
            cmWidthField.setVisibility(View.VISIBLE);
            cmHeightField.setVisibility(View.VISIBLE);
            pxWidthField.setVisibility(View.GONE);
            pxHeightField.setVisibility(View.GONE);
        } else if (checkedId == 3) {  //inch
            // Inches reuse the cm fields; TemplateSaveListener checks them against 7 in inch mode
            // instead of 18.
            cmWidthField.setVisibility(View.VISIBLE);
            cmHeightField.setVisibility(View.VISIBLE);
            pxWidthField.setVisibility(View.GONE);
            pxHeightField.setVisibility(View.GONE);
        }
    }

}
