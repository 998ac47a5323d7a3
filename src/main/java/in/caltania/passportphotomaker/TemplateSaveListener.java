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
 * then queues an ImageResizer request and either starts cropping or, with the signature box
 * checked, asks for a name first.
 */
class TemplateSaveListener implements View.OnClickListener {
    private int signatureFlag;
    final SizeChoiceListener listener;
    final EditText nameField;
    final RadioGroup unitGroup;
    final EditText pxWidthField;
    final EditText pxHeightField;
    final EditText cmWidthField;
    final EditText cmHeightField;
    final EditText sizeKbField;
    final EditText contrastField;
    final CheckBox signatureBox;
    final AlertDialog dialog;
    TemplateSaveListener(SizeChoiceListener listener, EditText nameField, RadioGroup unitGroup, EditText pxWidthField, EditText pxHeightField, EditText cmWidthField, EditText cmHeightField, EditText sizeKbField, EditText contrastField, CheckBox signatureBox, AlertDialog dialog) {
        this.listener = listener;
        this.nameField = nameField;
        this.unitGroup = unitGroup;
        this.pxWidthField = pxWidthField;
        this.pxHeightField = pxHeightField;
        this.cmWidthField = cmWidthField;
        this.cmHeightField = cmHeightField;
        this.sizeKbField = sizeKbField;
        this.contrastField = contrastField;
        this.signatureBox = signatureBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Every value is reset before parsing. A blank or unparseable entry therefore leaves 0,
        // which the checks below report as "cannot be empty".
        listener.screen.offsetX = 0;
        listener.screen.offsetY = 0;
        listener.screen.brightness = 0;
        listener.screen.contrast = 0;
        listener.screen.rotation = 0;
        listener.screen.zoom = 0;
        listener.screen.borderSize = 0;
        listener.screen.sharpenLimit = 2000;
        listener.screen.widthCm = 0;
        listener.screen.heightCm = 0;
        listener.screen.widthIn = 0;
        listener.screen.heightIn = 0;
        listener.screen.sizeState = 1;
        listener.screen.pendingFlag = 1;
        Boolean ok = false;
        Log.d("testing", listener.screen.defaultTitle + "-" + listener.screen.offsetX + "-" + listener.screen.offsetY + "-" +
                listener.screen.brightness + "-" + listener.screen.contrast);
        // The first parse failure silently skips the rest of the block, so every later value stays
        // at its reset 0. For example, a bad width also leaves the KB and contrast values at 0. A
        // blank KB field is skipped, so the contrast value after it is still read.
        try {
            listener.screen.defaultTitle = nameField.getText().toString();
            // The radio button ids themselves are compared with 1, 2 and 3, so the buttons must
            // carry those ids. If none is checked, the id is -1, no unit branch runs and nothing
            // is saved.
            listener.screen.sizeState = unitGroup.getCheckedRadioButtonId();
            if (listener.screen.sizeState == 1) {
                listener.screen.offsetX = Integer.parseInt(pxWidthField.getText().toString());
                listener.screen.offsetY = Integer.parseInt(pxHeightField.getText().toString());
            } else {
                // In cm and inch modes, heightCm holds the value of cmWidthField and heightIn the
                // value of cmHeightField. Both modes share these two fields.
                listener.screen.heightCm = Double.parseDouble(cmWidthField.getText().toString());
                listener.screen.heightIn = Double.parseDouble(cmHeightField.getText().toString());
            }
            if (sizeKbField.length() > 0) listener.screen.brightness = Integer.parseInt(sizeKbField.getText().toString());
            listener.screen.contrast = Integer.parseInt(contrastField.getText().toString());
        } catch (Exception e) {

        }
        // val marks any rejected entry. Each bad field is cleared and shown a hint, and nothing is
        // saved or dismissed while val is set.
        boolean val = false;
        if (listener.screen.sizeState == 1) {
            if (listener.screen.offsetX > 2000) {
                pxWidthField.setText("");
                pxWidthField.setHint("Maximum Width 2000 pixels");
                val = true;
            }
            if (listener.screen.offsetY > 2000) {
                pxHeightField.setText("");
                pxHeightField.setHint("Maximum Height 2000 pixels");
                val = true;
            }
            // Zero covers both an empty and an unparseable entry.
            if (listener.screen.offsetY == 0) {
                pxHeightField.setText("");
                pxHeightField.setHint("cannot be empty");
                val = true;
            }
            if (listener.screen.offsetX == 0) {
                pxWidthField.setText("");
                pxWidthField.setHint("cannot be empty");
                val = true;
            }
        } else if (listener.screen.sizeState == 2) {
            // Limits are 2000 px, 18 cm and 7 in, plus the non-zero check.
            if (listener.screen.heightCm > 18.0) {
                cmWidthField.setText("");
                cmWidthField.setHint("Maximum Width 18 cms");
                val = true;
            }
            if (listener.screen.heightIn > 18.0) {
                cmHeightField.setText("");
                cmHeightField.setHint("Maximum Height 18 cms");
                val = true;
            }
            if (listener.screen.heightCm == 0) {
                cmWidthField.setText("");
                cmWidthField.setHint("cannot be empty");
                val = true;
            }
            if (listener.screen.heightIn == 0) {
                cmHeightField.setText("");
                cmHeightField.setHint("cannot be empty");
                val = true;
            }
        } else if (listener.screen.sizeState == 3) {
            if (listener.screen.heightCm > 7.0) {
                cmWidthField.setText("");
                cmWidthField.setHint("Maximum Width 7 inches");
                val = true;
            }
            if (listener.screen.heightIn > 7.0) {
                cmHeightField.setText("");
                cmHeightField.setHint("Maximum Height 7 inches");
                val = true;
            }
            if (listener.screen.heightCm == 0) {
                cmWidthField.setText("");
                cmWidthField.setHint("cannot be empty");
                val = true;
            }
            if (listener.screen.heightIn == 0) {
                cmHeightField.setText("");
                cmHeightField.setHint("cannot be empty");
                val = true;
            }
        }
        // Only the upper bound of 300 is checked here. A blank value (0) is accepted and raised to
        // 1 below.
        if (listener.screen.brightness > 300) {
            val = true;
            sizeKbField.setText("");
            sizeKbField.setHint("Minimum size upto 300 KB");
        }

        if (!val) {
            // An empty name falls back to "Passport".
            if (listener.screen.defaultTitle.length() == 0) listener.screen.defaultTitle = "Passport";

            // A blank (0) contrast value defaults to 2000.
            if (listener.screen.contrast == 0) listener.screen.contrast = 2000;

            if (listener.screen.brightness < 1) listener.screen.brightness = 1;

            // Keeps contrast at or above brightness. For example, brightness 250 with contrast 100
            // becomes 250 + 100 = 350.
            if (listener.screen.contrast < listener.screen.brightness) listener.screen.contrast = listener.screen.brightness + (10 * 10);
            if (listener.screen.brightness > 300) listener.screen.brightness = 300;
            if (listener.screen.sizeState == 1) {
                if (listener.screen.offsetX > 2000) listener.screen.offsetX = 2000;
                if (listener.screen.offsetY > 2000) listener.screen.offsetY = 2000;
                ImageResizer imageResizer = new ImageResizer(listener.screen.activity);
                signatureFlag = 0;
                if (signatureBox.isChecked()) signatureFlag = 1;
                imageResizer.resize(
                        new ResizeRequest(
                                listener.screen.defaultTitle,
                                listener.screen.offsetX,
                                listener.screen.offsetY,
                                listener.screen.brightness,
                                listener.screen.contrast,
                                signatureFlag,
                                0,
                                listener.screen.sizeState,
                                0,
                                0
                        )
                );
                // cropPadding receives the sizeKbField value and maxSizeKb the contrastField
                // value.
                Screen1.cropPadding = listener.screen.brightness;
                Screen1.maxSizeKb = listener.screen.contrast;
                Screen1.finalWidth = listener.screen.offsetX;
                Screen1.finalHeight = listener.screen.offsetY;
                // In pixel mode the aspect ratio equals the target size, e.g. 600 x 800 px gives
                // 600:800.
                Screen1.aspectX = Screen1.finalWidth;
                Screen1.aspectY = Screen1.finalHeight;
                ok = true;
                // For example "Passport_600X800_px_".
                Screen1.statusMessage = (listener.screen.defaultTitle + "_" + listener.screen.offsetX + "X" + listener.screen.offsetY + "_px_");
                // fourInchLabel shows the height and sixInchLabel the width.
                Screen1.fourInchLabel = listener.screen.offsetY + " pixels";
                Screen1.sixInchLabel = listener.screen.offsetX + " pixels";
            } else if (listener.screen.sizeState == 2) {
                if (listener.screen.heightCm > 18.0) listener.screen.heightCm = 18.0;
                if (listener.screen.heightIn > 18.0) listener.screen.heightIn = 18.0;


                ImageResizer imageResizer = new ImageResizer(listener.screen.activity);
                signatureFlag = 0;
                if (signatureBox.isChecked()) signatureFlag = 1;
                imageResizer.resize(
                        new ResizeRequest(
                                listener.screen.defaultTitle,
                                0,
                                0,
                                listener.screen.brightness,
                                listener.screen.contrast,
                                signatureFlag,
                                0,
                                listener.screen.sizeState,
                                listener.screen.heightCm,
                                listener.screen.heightIn
                        )
                );
                Screen1.cropPadding = listener.screen.brightness;
                Screen1.maxSizeKb = listener.screen.contrast;
                // Centimetres are scaled by 100 and truncated, e.g. 3.5 cm gives 350 and 4.5 cm
                // gives 450.
                Screen1.finalWidth = (int) (listener.screen.heightCm * 100d);
                Screen1.finalHeight = (int) (listener.screen.heightIn * 100d);
                Screen1.aspectX = (int) (listener.screen.heightCm * 100d);
                Screen1.aspectY = (int) (listener.screen.heightIn * 100d);
                ok = true;
                // Doubles print with a decimal point, e.g. "Passport_3.5X4.5_cm_".
                Screen1.statusMessage = (listener.screen.defaultTitle + "_" + listener.screen.heightCm + "X" + listener.screen.heightIn + "_cm_");
                Screen1.fourInchLabel = listener.screen.heightIn + " cms";
                Screen1.sixInchLabel = listener.screen.heightCm + " cms";
            } else if (listener.screen.sizeState == 3) {
                if (listener.screen.heightCm > 7.0) listener.screen.heightCm = 7.0;
                if (listener.screen.heightIn > 7.0) listener.screen.heightIn = 7.0;


                ImageResizer imageResizer = new ImageResizer(listener.screen.activity);
                signatureFlag = 0;
                if (signatureBox.isChecked()) signatureFlag = 1;
                imageResizer.resize(
                        new ResizeRequest(
                                listener.screen.defaultTitle,
                                0,
                                0,
                                listener.screen.brightness,
                                listener.screen.contrast,
                                signatureFlag,
                                0,
                                listener.screen.sizeState,
                                listener.screen.heightCm,
                                listener.screen.heightIn
                        )
                );
                Screen1.cropPadding = listener.screen.brightness;
                Screen1.maxSizeKb = listener.screen.contrast;
                // Inches are converted at 2.54 cm per inch and then scaled like cm. For example,
                // 1.5 in gives 150 * 2.54 = 381.
                Screen1.finalWidth = (int) (listener.screen.heightCm * 100d * 2.54);
                Screen1.finalHeight = (int) (listener.screen.heightIn * 100d * 2.54);
                Screen1.aspectX = (int) (listener.screen.heightCm * 100d * 2.54);
                Screen1.aspectY = (int) (listener.screen.heightIn * 100d * 2.54);
                ok = true;
                Screen1.statusMessage = (listener.screen.defaultTitle + "_" + listener.screen.heightCm + "X" + listener.screen.heightIn + "_in_");
                Screen1.fourInchLabel = listener.screen.heightIn + " in";
                Screen1.sixInchLabel = listener.screen.heightCm + " in";
            }
        }
        // ok is set only when a unit branch ran with no rejected field.
        if (ok) {
            dialog.dismiss();
            if (signatureFlag == 1) {
                Screen1.printMode = true;
                // Signature mode keeps the full height in spareCounter and trims 17% from the crop
                // height, e.g. aspectY 800 becomes 800 - 136 = 664.
                Screen1.spareCounter = Screen1.aspectY;
                Screen1.finalHeight = Screen1.aspectY - (int) (Screen1.aspectY * 0.17);
                Screen1.aspectY = Screen1.finalHeight;
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(listener.screen.activity, R.style.AlertDialogCustom));
                // pickMode 2 adds a date picker. pickMode 1 asks only for a name, and
                // NameSaveListener then uses today's date. Any other mode gets no title.
                if (listener.screen.pickMode == 2) {
                    alert.setTitle(" Enter name,date");
                } else if (listener.screen.pickMode == 1) {
                    alert.setTitle(" Enter name");
                }
                ScrollView s = new ScrollView(listener.screen.activity);
                LinearLayout l = new LinearLayout(listener.screen.activity);
                l.setOrientation(LinearLayout.VERTICAL);
                final EditText nameField = new EditText(listener.screen.activity);
                nameField.setHint("Name");
                final DatePicker dp = new DatePicker(listener.screen.activity);
                // Cleared before the name dialog opens.
                listener.enteredName = "";
                dp.setCalendarViewShown(false);
                l.addView(nameField);
                if (listener.screen.pickMode == 2) {
                    l.addView(dp);
                }
                s.addView(l);
                alert.setView(s);
                alert.setNegativeButton("Cancel",
                        new NameCancelListener(this));

                alert.setPositiveButton("Continue",
                        new NameContinueListener(this));
                AlertDialog s1 = alert.create();
                s1.show();
                // Replacing the handler after show() keeps the dialog open until the input is valid
                s1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new NameSaveListener(this, dp, nameField, s1));
            } else {
                // Without the signature box, cropping starts right away.
                listener.screen.startCrop();
            }
        }
    }

}
