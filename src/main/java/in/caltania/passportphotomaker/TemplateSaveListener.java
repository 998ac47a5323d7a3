/*
 * Runs when the custom-size dialog's save button is pressed. It resets every template and
 * signature value on the screen, parses the fields for the checked unit, rejects bad entries with
 * field hints, and then applies defaults and clamps. A valid entry goes to ImageResizer as a
 * ResizeRequest, and its size, aspect ratio, file name and labels are copied into Screen1 statics
 * for cropping. With the name-and-date box checked, the crop height is shortened and a second
 * dialog, checked by NameSaveListener, collects the name before startCrop.
 */
package in.caltania.passportphotomaker;

import android.app.AlertDialog;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import model.ResizeRequest;

/**
 * Validates the custom-size dialog and stores the size on the screen and in Screen1 statics. It
 * then queues an ImageResizer request and either starts cropping or, with the name-and-date box
 * checked, asks for a name first.
 */
class TemplateSaveListener implements View.OnClickListener {
    /**
     * 1 when the name-and-date box was checked at the last valid save, else 0; it goes into the
     * ResizeRequest and decides whether the name dialog opens. It is set only in the saving
     * branches, so after a rejected entry it keeps its earlier value while ok stays false.
     */
    private int nameDateFlag;
    /**
     * Gives access to screen; its enteredDate is cleared here and filled by NameSaveListener.
     */
    final SizeChoiceListener listener;
    final EditText nameField;
    final RadioGroup unitGroup;
    final EditText pxWidthField;
    final EditText pxHeightField;
    final EditText cmWidthField;
    final EditText cmHeightField;
    final EditText minKbField;
    final EditText maxKbField;
    final CheckBox nameDateBox;
    final AlertDialog dialog;
    /**
     * All views belong to the size dialog; dialog is dismissed only after a valid save.
     */
    TemplateSaveListener(SizeChoiceListener listener, EditText nameField, RadioGroup unitGroup, EditText pxWidthField, EditText pxHeightField, EditText cmWidthField, EditText cmHeightField, EditText minKbField, EditText maxKbField, CheckBox nameDateBox, AlertDialog dialog) {
        this.listener = listener;
        this.nameField = nameField;
        this.unitGroup = unitGroup;
        this.pxWidthField = pxWidthField;
        this.pxHeightField = pxHeightField;
        this.cmWidthField = cmWidthField;
        this.cmHeightField = cmHeightField;
        this.minKbField = minKbField;
        this.maxKbField = maxKbField;
        this.nameDateBox = nameDateBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Every value is reset before parsing so nothing from an earlier save survives when
        // parsing stops early; signatureMaxKb resets to 2000 and both units to 1, pixels.
        listener.screen.templateWidthPx = 0;
        listener.screen.templateHeightPx = 0;
        listener.screen.templateMinKb = 0;
        listener.screen.templateMaxKb = 0;
        listener.screen.signatureWidthPx = 0;
        listener.screen.signatureHeightPx = 0;
        listener.screen.signatureMinKb = 0;
        listener.screen.signatureMaxKb = 2000;
        listener.screen.signatureWidth = 0;
        listener.screen.templateWidth = 0;
        listener.screen.signatureHeight = 0;
        listener.screen.templateHeight = 0;
        listener.screen.templateUnit = 1;
        listener.screen.signatureUnit = 1;
        boolean ok = false;
        // Logged before parsing, so the sizes print as 0 and the name is still the one from the
        // previous save.
        Log.d("testing", listener.screen.templateName + "-" + listener.screen.templateWidthPx + "-" + listener.screen.templateHeightPx + "-" +
                listener.screen.templateMinKb + "-" + listener.screen.templateMaxKb);
        // The first parse failure silently skips the rest of the block, so every later value stays
        // at its reset 0. For example, a bad width also leaves the minimum and maximum KB at 0. A
        // blank minimum KB field is skipped, so the maximum after it is still read.
        try {
            // Read before any parse, so the name is kept even when a later field fails.
            listener.screen.templateName = nameField.getText().toString();
            // The checked radio button's id is used directly as the unit: 1 pixels, 2 cm, 3 inch.
            // With nothing checked it is -1, which matches no check and no save branch, so ok
            // stays false and the dialog stays open.
            listener.screen.templateUnit = unitGroup.getCheckedRadioButtonId();
            if (listener.screen.templateUnit == 1) {
                listener.screen.templateWidthPx = Integer.parseInt(pxWidthField.getText().toString());
                listener.screen.templateHeightPx = Integer.parseInt(pxHeightField.getText().toString());
            } else {
                // In cm and inch modes, templateWidth holds the value of cmWidthField and templateHeight the
                // value of cmHeightField. Both modes share these two fields.
                listener.screen.templateWidth = Double.parseDouble(cmWidthField.getText().toString());
                listener.screen.templateHeight = Double.parseDouble(cmHeightField.getText().toString());
            }
            if (minKbField.length() > 0) listener.screen.templateMinKb = Integer.parseInt(minKbField.getText().toString());
            // A blank or non-numeric maximum throws here and leaves templateMaxKb at 0, which the
            // save step turns into 2000.
            listener.screen.templateMaxKb = Integer.parseInt(maxKbField.getText().toString());
        } catch (Exception e) {

        }
        // hasError marks any rejected entry. Each bad field is cleared and shown a hint, and nothing is
        // saved or dismissed while hasError is set.
        boolean hasError = false;
        // In pixel mode 2500 gets the maximum hint, while 0 gets "cannot be empty"; 0 means the
        // field was blank, non-numeric, skipped after an earlier parse failure, or typed as 0.
        if (listener.screen.templateUnit == 1) {
            if (listener.screen.templateWidthPx > 2000) {
                pxWidthField.setText("");
                pxWidthField.setHint("Maximum Width 2000 pixels");
                hasError = true;
            }
            if (listener.screen.templateHeightPx > 2000) {
                pxHeightField.setText("");
                pxHeightField.setHint("Maximum Height 2000 pixels");
                hasError = true;
            }
            if (listener.screen.templateHeightPx == 0) {
                pxHeightField.setText("");
                pxHeightField.setHint("cannot be empty");
                hasError = true;
            }
            if (listener.screen.templateWidthPx == 0) {
                pxWidthField.setText("");
                pxWidthField.setHint("cannot be empty");
                hasError = true;
            }
        } else if (listener.screen.templateUnit == 2) {
            // The cm limit is strictly greater than 18, so 18.0 passes and 18.5 is rejected; 0
            // again means blank or unparsed.
            if (listener.screen.templateWidth > 18.0) {
                cmWidthField.setText("");
                cmWidthField.setHint("Maximum Width 18 cms");
                hasError = true;
            }
            if (listener.screen.templateHeight > 18.0) {
                cmHeightField.setText("");
                cmHeightField.setHint("Maximum Height 18 cms");
                hasError = true;
            }
            if (listener.screen.templateWidth == 0) {
                cmWidthField.setText("");
                cmWidthField.setHint("cannot be empty");
                hasError = true;
            }
            if (listener.screen.templateHeight == 0) {
                cmHeightField.setText("");
                cmHeightField.setHint("cannot be empty");
                hasError = true;
            }
        } else if (listener.screen.templateUnit == 3) {
            // The inch limit uses the same two fields with 7: 7.0 passes, 7.5 is rejected.
            if (listener.screen.templateWidth > 7.0) {
                cmWidthField.setText("");
                cmWidthField.setHint("Maximum Width 7 inches");
                hasError = true;
            }
            if (listener.screen.templateHeight > 7.0) {
                cmHeightField.setText("");
                cmHeightField.setHint("Maximum Height 7 inches");
                hasError = true;
            }
            if (listener.screen.templateWidth == 0) {
                cmWidthField.setText("");
                cmWidthField.setHint("cannot be empty");
                hasError = true;
            }
            if (listener.screen.templateHeight == 0) {
                cmHeightField.setText("");
                cmHeightField.setHint("cannot be empty");
                hasError = true;
            }
        }
        // The minimum KB check holds for every unit: 300 passes, 301 clears the field.
        if (listener.screen.templateMinKb > 300) {
            hasError = true;
            minKbField.setText("");
            minKbField.setHint("Minimum size upto 300 KB");
        }

        // Defaults, clamps and saving happen only when no entry was rejected.
        if (!hasError) {
            // An empty name falls back to "Passport", which then also starts the file name.
            if (listener.screen.templateName.length() == 0) listener.screen.templateName = "Passport";

            // A blank (0) maximum defaults to 2000.
            if (listener.screen.templateMaxKb == 0) listener.screen.templateMaxKb = 2000;

            // A blank minimum (0) is raised to 1 before the comparison below, so a blank minimum
            // and blank maximum end as 1 and 2000.
            if (listener.screen.templateMinKb < 1) listener.screen.templateMinKb = 1;

            // Keeps the maximum at or above the minimum. For example, minimum 250 with maximum 100
            // becomes 250 + 100 = 350.
            if (listener.screen.templateMaxKb < listener.screen.templateMinKb) listener.screen.templateMaxKb = listener.screen.templateMinKb + 100;
            if (listener.screen.templateMinKb > 300) listener.screen.templateMinKb = 300;
            if (listener.screen.templateUnit == 1) {
                if (listener.screen.templateWidthPx > 2000) listener.screen.templateWidthPx = 2000;
                if (listener.screen.templateHeightPx > 2000) listener.screen.templateHeightPx = 2000;
                // A new ImageResizer is made for each save, and resize is called before the
                // Screen1 statics are updated.
                ImageResizer imageResizer = new ImageResizer(listener.screen.activity);
                nameDateFlag = 0;
                if (nameDateBox.isChecked()) nameDateFlag = 1;
                // Pixel mode passes the pixel width and height and 0 for both physical sizes; the
                // cm and inch branches pass 0 pixels and the two doubles instead.
                imageResizer.resize(
                        new ResizeRequest(
                                listener.screen.templateName,
                                listener.screen.templateWidthPx,
                                listener.screen.templateHeightPx,
                                listener.screen.templateMinKb,
                                listener.screen.templateMaxKb,
                                nameDateFlag,
                                0,
                                listener.screen.templateUnit,
                                0,
                                0
                        )
                );
                // minSizeKb receives the minKbField value and maxSizeKb the maxKbField
                // value.
                Screen1.minSizeKb = listener.screen.templateMinKb;
                Screen1.maxSizeKb = listener.screen.templateMaxKb;
                // In pixel mode the crop aspect ratio is the target size itself, so 600 by 800
                // gives aspect 600:800.
                Screen1.finalWidth = listener.screen.templateWidthPx;
                Screen1.finalHeight = listener.screen.templateHeightPx;
                Screen1.aspectX = Screen1.finalWidth;
                Screen1.aspectY = Screen1.finalHeight;
                ok = true;
                // With name Passport and 600 by 800 this gives "Passport_600X800_px_".
                Screen1.fileName = (listener.screen.templateName + "_" + listener.screen.templateWidthPx + "X" + listener.screen.templateHeightPx + "_px_");
                // heightLabel shows the height and widthLabel the width.
                Screen1.heightLabel = listener.screen.templateHeightPx + " pixels";
                Screen1.widthLabel = listener.screen.templateWidthPx + " pixels";
            } else if (listener.screen.templateUnit == 2) {
                if (listener.screen.templateWidth > 18.0) listener.screen.templateWidth = 18.0;
                if (listener.screen.templateHeight > 18.0) listener.screen.templateHeight = 18.0;


                ImageResizer imageResizer = new ImageResizer(listener.screen.activity);
                nameDateFlag = 0;
                if (nameDateBox.isChecked()) nameDateFlag = 1;
                imageResizer.resize(
                        new ResizeRequest(
                                listener.screen.templateName,
                                0,
                                0,
                                listener.screen.templateMinKb,
                                listener.screen.templateMaxKb,
                                nameDateFlag,
                                0,
                                listener.screen.templateUnit,
                                listener.screen.templateWidth,
                                listener.screen.templateHeight
                        )
                );
                Screen1.minSizeKb = listener.screen.templateMinKb;
                Screen1.maxSizeKb = listener.screen.templateMaxKb;
                // Centimetres are scaled by 100 and truncated to int, so 3.5 by 4.5 cm gives final
                // size and aspect 350 by 450.
                Screen1.finalWidth = (int) (listener.screen.templateWidth * 100d);
                Screen1.finalHeight = (int) (listener.screen.templateHeight * 100d);
                Screen1.aspectX = (int) (listener.screen.templateWidth * 100d);
                Screen1.aspectY = (int) (listener.screen.templateHeight * 100d);
                ok = true;
                // Doubles print through Double.toString, so 3.5 by 4.5 gives
                // "Passport_3.5X4.5_cm_".
                Screen1.fileName = (listener.screen.templateName + "_" + listener.screen.templateWidth + "X" + listener.screen.templateHeight + "_cm_");
                Screen1.heightLabel = listener.screen.templateHeight + " cms";
                Screen1.widthLabel = listener.screen.templateWidth + " cms";
            } else if (listener.screen.templateUnit == 3) {
                if (listener.screen.templateWidth > 7.0) listener.screen.templateWidth = 7.0;
                if (listener.screen.templateHeight > 7.0) listener.screen.templateHeight = 7.0;


                ImageResizer imageResizer = new ImageResizer(listener.screen.activity);
                nameDateFlag = 0;
                if (nameDateBox.isChecked()) nameDateFlag = 1;
                imageResizer.resize(
                        new ResizeRequest(
                                listener.screen.templateName,
                                0,
                                0,
                                listener.screen.templateMinKb,
                                listener.screen.templateMaxKb,
                                nameDateFlag,
                                0,
                                listener.screen.templateUnit,
                                listener.screen.templateWidth,
                                listener.screen.templateHeight
                        )
                );
                Screen1.minSizeKb = listener.screen.templateMinKb;
                Screen1.maxSizeKb = listener.screen.templateMaxKb;
                // Inches are turned into hundredths of a centimetre by multiplying by 100 and 2.54
                // and truncating, so 2 in gives 508.
                Screen1.finalWidth = (int) (listener.screen.templateWidth * 100d * 2.54);
                Screen1.finalHeight = (int) (listener.screen.templateHeight * 100d * 2.54);
                Screen1.aspectX = (int) (listener.screen.templateWidth * 100d * 2.54);
                Screen1.aspectY = (int) (listener.screen.templateHeight * 100d * 2.54);
                ok = true;
                Screen1.fileName = (listener.screen.templateName + "_" + listener.screen.templateWidth + "X" + listener.screen.templateHeight + "_in_");
                Screen1.heightLabel = listener.screen.templateHeight + " in";
                Screen1.widthLabel = listener.screen.templateWidth + " in";
            }
        }
        // ok is set only in a saving branch; the size dialog then closes whichever path follows.
        if (ok) {
            dialog.dismiss();
            // Only the name-and-date path shortens the crop height and opens the name dialog
            // before cropping.
            if (nameDateFlag == 1) {
                Screen1.nameDateMode = true;
                // Name-and-date mode keeps the full height in fullHeight and trims 17% from the crop
                // height, e.g. aspectY 800 becomes 800 - 136 = 664.
                Screen1.fullHeight = Screen1.aspectY;
                Screen1.finalHeight = Screen1.aspectY - (int) (Screen1.aspectY * 0.17);
                Screen1.aspectY = Screen1.finalHeight;
                // ContextThemeWrapper applies the AlertDialogCustom style to this dialog only.
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(listener.screen.activity, R.style.AlertDialogCustom));
                // pickMode 2 asks for name and date, pickMode 1 only for the name, since
                // NameSaveListener then uses today's date; any other pickMode leaves the title
                // unset.
                if (listener.screen.pickMode == 2) {
                    alert.setTitle(" Enter name,date");
                } else if (listener.screen.pickMode == 1) {
                    alert.setTitle(" Enter name");
                }
                // The ScrollView lets the tall date picker scroll when the dialog does not fit the
                // screen.
                ScrollView s = new ScrollView(listener.screen.activity);
                LinearLayout l = new LinearLayout(listener.screen.activity);
                l.setOrientation(LinearLayout.VERTICAL);
                // This local nameField hides the field of the same name that holds the template
                // name.
                final EditText nameField = new EditText(listener.screen.activity);
                nameField.setHint("Name");
                final DatePicker dp = new DatePicker(listener.screen.activity);
                // Cleared before the dialog opens; NameSaveListener fills it when Continue is
                // pressed.
                listener.enteredDate = "";
                dp.setCalendarViewShown(false);
                l.addView(nameField);
                // The picker is still created and passed on for other modes, and NameSaveListener
                // reads it whenever pickMode is not 1.
                if (listener.screen.pickMode == 2) {
                    l.addView(dp);
                }
                s.addView(l);
                alert.setView(s);
                // Cancel closes the dialog through the default button handling, while
                // Screen1.nameDateMode and the shortened heights stay set.
                alert.setNegativeButton("Cancel",
                        new NameCancelListener(this));

                alert.setPositiveButton("Continue",
                        new NameContinueListener(this));
                AlertDialog s1 = alert.create();
                // getButton only returns the button once the dialog has been shown, so show() must
                // come first.
                s1.show();
                // Replacing the handler after show() keeps the dialog open until the input is valid
                s1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new NameSaveListener(this, dp, nameField, s1));
            } else {
                // Without the name-and-date box, cropping starts right away.
                listener.screen.startCrop();
            }
        }
    }

}
