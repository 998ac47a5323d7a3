/*
 * Validates the custom size dialog and, when it passes, resizes the selected template image and
 * opens cropping. onClick resets the owning Screen1's size fields and parses the inputs for the
 * checked unit: 1 pixels, 2 centimetres, 3 inches. Over-limit or zero sizes and an oversized
 * minimum get hints. Remaining zeros are then filled from the owner's preset arrays, and the
 * kilobyte range is clamped. Without errors it runs and closes an ImageResizer and publishes
 * sizes, aspect, file name and labels through Screen1's static fields, then dismisses the dialog
 * and calls startCrop.
 */
package in.caltania.passportphotomaker;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;
import model.ResizeRequest;

// Handles the confirm button of the size dialog
class SizeConfirmListener implements View.OnClickListener {
        private final AlertDialog dialog;
        private final SizeChoiceListener owner;
        private final RadioGroup unitGroup;
        private final EditText widthCmField;
        private final EditText heightCmField;
        private final EditText widthPxField;
        private final EditText heightPxField;
        private final EditText minKbField;
        private final EditText maxKbField;

        /**
         * The pixel fields come before the centimetre fields in this parameter list, unlike the
         * field declarations, so callers must pass them in this order.
         */
        SizeConfirmListener(SizeChoiceListener owner, RadioGroup unitGroup, EditText widthPxField, EditText heightPxField,
                            EditText widthCmField, EditText heightCmField, EditText minKbField, EditText maxKbField,
                            AlertDialog dialog) {
            this.owner = owner;
            this.unitGroup = unitGroup;
            this.widthCmField = widthCmField;
            this.heightCmField = heightCmField;
            this.widthPxField = widthPxField;
            this.heightPxField = heightPxField;
            this.minKbField = minKbField;
            this.maxKbField = maxKbField;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
                // Every size value on the screen is reset before parsing, so numbers left by an
                // earlier confirm or by another unit cannot reach this request; any field that
                // fails to parse keeps these values.
                Screen1 screen = owner.screen;
                screen.templateWidthPx = 0;
                screen.templateHeightPx = 0;
                screen.templateMinKb = 0;
                screen.templateMaxKb = 0;
                screen.signatureWidthPx = 0;
                screen.signatureHeightPx = 0;
                screen.signatureMinKb = 0;
                // 2000 is the maximum kept if the maximum KB field is never parsed.
                screen.signatureMaxKb = 2000;
                screen.signatureWidth = 0;
                screen.templateWidth = 0;
                screen.signatureHeight = 0;
                screen.templateHeight = 0;
                // Unit 1 means pixels; this holds only until the checked button is read below.
                screen.templateUnit = 1;
                screen.signatureUnit = 1;

                // validate turns true only after a resize completes. hasError gathers every
                // failing check, so all bad fields get their hints in one click rather than
                // stopping at the first.
                boolean validate = false;
                boolean hasError = false;

                // The unit is the checked radio button's view id, so the buttons must carry ids 1,
                // 2 and 3. Any other id, including -1 when none is checked, reads the centimetre
                // fields, matches no validation or sizing branch and leaves the dialog open.
                try {
                    // Load user input values
                    screen.signatureUnit = unitGroup.getCheckedRadioButtonId();
                    if (owner.screen.signatureUnit == 1) {
                        // In pixel mode signatureWidthPx holds the width and signatureHeightPx the height.
                        owner.screen.signatureWidthPx = Integer.parseInt(widthPxField.getText().toString());
                        owner.screen.signatureHeightPx = Integer.parseInt(heightPxField.getText().toString());
                    } else {
                        // In centimetre and inch modes signatureWidth holds the width and signatureHeight holds
                        // the height. Both modes read the same two fields.
                        owner.screen.signatureWidth = Double.parseDouble(widthCmField.getText().toString());
                        owner.screen.signatureHeight = Double.parseDouble(heightCmField.getText().toString());
                    }
                    // A parse failure abandons the rest of this block, so later fields keep their
                    // reset values. For example, a bad width leaves the minimum at 0 and the maximum at
                    // 2000. A blank minimum is skipped, so the maximum field is still read.
                    if (minKbField.length() > 0) owner.screen.signatureMinKb = Integer.parseInt(minKbField.getText().toString());
                    owner.screen.signatureMaxKb = Integer.parseInt(maxKbField.getText().toString());
                } catch (Exception ignored) {
                    // Ignore parse error, will be validated below
                }

                // A failed check only blanks the offending field and sets its hint; every later
                // check still runs.
                try {
                    // Field-level validation and messages
                    if (screen.signatureUnit == 1) {
                        // A pixel side above 2000 or equal to 0 is rejected. A blank or
                        // unparseable width aborts parsing, so the height also stays 0 and both
                        // fields show the empty hint.
                        if (owner.screen.signatureWidthPx > 2000) {
                            widthPxField.setText("");
                            widthPxField.setHint("Maximum Width 2000 pixels");
                            hasError = true;
                        }
                        if (owner.screen.signatureHeightPx > 2000) {
                            heightPxField.setText("");
                            heightPxField.setHint("Maximum Height 2000 pixels");
                            hasError = true;
                        }
                        if (owner.screen.signatureHeightPx == 0) {
                            heightPxField.setText("");
                            heightPxField.setHint("cannot be empty");
                            hasError = true;
                        }
                        if (owner.screen.signatureWidthPx == 0) {
                            widthPxField.setText("");
                            widthPxField.setHint("cannot be empty");
                            hasError = true;
                        }
                    } else if (screen.signatureUnit == 2) {
                        // Centimetre sides are limited to 18; the inch limit below is 7, which is
                        // 17.78 cm. A zero from the reset or from a failed parse shows the empty
                        // hint.
                        if (screen.signatureWidth > 18) {
                            widthCmField.setText("");
                            widthCmField.setHint("Maximum Width 18 cms");
                            hasError = true;
                        }
                        if (owner.screen.signatureHeight > 18) {
                            heightCmField.setText("");
                            heightCmField.setHint("Maximum Height 18 cms");
                            hasError = true;
                        }
                        if (owner.screen.signatureWidth == 0) {
                            widthCmField.setText("");
                            widthCmField.setHint("cannot be empty");
                            hasError = true;
                        }
                        if (owner.screen.signatureHeight == 0) {
                            heightCmField.setText("");
                            heightCmField.setHint("cannot be empty");
                            hasError = true;
                        }
                    } else if (screen.signatureUnit == 3) {
                        if (screen.signatureWidth > 7) {
                            widthCmField.setText("");
                            widthCmField.setHint("Maximum Width 7 inches");
                            hasError = true;
                        }
                        if (owner.screen.signatureHeight > 7) {
                            heightCmField.setText("");
                            heightCmField.setHint("Maximum Height 7 inches");
                            hasError = true;
                        }
                        if (owner.screen.signatureWidth == 0) {
                            widthCmField.setText("");
                            widthCmField.setHint("cannot be empty");
                            hasError = true;
                        }
                        if (owner.screen.signatureHeight == 0) {
                            heightCmField.setText("");
                            heightCmField.setHint("cannot be empty");
                            hasError = true;
                        }
                    }

                    // Only the upper bound blocks here; a zero or negative minimum is clamped to 1
                    // below.
                    if (owner.screen.signatureMinKb > 300) {
                        minKbField.setText("");
                        minKbField.setHint("Minimum size upto 300 KB");
                        hasError = true;
                    }

                    // Apply defaults when zero
                    if (owner.screen.signatureMaxKb == 0) owner.screen.signatureMaxKb = owner.maximumSizes[owner.selectedIndex];
                    // These fallbacks run even when hasError is set. In the physical modes they
                    // also fill the pixel sizes, which those requests replace with zeros; in pixel
                    // mode the centimetre values are filled but not passed on.
                    if (owner.screen.signatureWidthPx == 0) owner.screen.signatureWidthPx = owner.widthPxOptions[owner.selectedIndex];
                    if (owner.screen.signatureHeightPx == 0) owner.screen.signatureHeightPx = owner.heightPxOptions[owner.selectedIndex];
                    if (owner.screen.signatureWidth == 0) owner.screen.signatureWidth = owner.widthCmOptions[owner.selectedIndex];
                    if (owner.screen.signatureHeight == 0) owner.screen.signatureHeight = owner.heightCmOptions[owner.selectedIndex];

                    // Clamp values to their limits
                    if (owner.screen.signatureMinKb > 300) owner.screen.signatureMinKb = 300;
                    if (owner.screen.signatureMinKb < 1) owner.screen.signatureMinKb = 1;
                    // Only reachable when the preset maximum is itself 0.
                    if (owner.screen.signatureMaxKb == 0) owner.screen.signatureMaxKb = 2000;
                    // Keeps the maximum above the minimum: minimum 250 with maximum 200 raises the maximum
                    // to 350.
                    if (owner.screen.signatureMinKb > owner.screen.signatureMaxKb) {
                        owner.screen.signatureMaxKb = owner.screen.signatureMinKb + 100;
                    }

                    // If no validation errors, proceed with sizing logic for selected mode
                    if (!hasError) {
                        if (screen.signatureUnit == 1) {
                            // Pixel-based
                            if (owner.screen.signatureWidthPx > 2000) {
                                owner.screen.signatureWidthPx = 2000;
                            }
                            if (owner.screen.signatureHeightPx > 2000) {
                                owner.screen.signatureHeightPx = 2000;
                            }
                            // The request carries width and height in pixels and zeros for the
                            // physical sizes. The mode is passed as signatureUnit.
                            ImageResizer resizer = new ImageResizer(owner.screen.activity);
                            try {
                                resizer.resize(new ResizeRequest(
                                    owner.screen.selectedTemplateId,
                                    "RESIZE SIGNATURE/OTHER DOCUMENTS",
                                    owner.screen.signatureWidthPx,
                                    owner.screen.signatureHeightPx,
                                    owner.screen.signatureMinKb,
                                    owner.screen.signatureMaxKb,
                                    0,
                                    1,
                                    owner.screen.signatureUnit,
                                    0,
                                    0));
                            } finally {
                                resizer.close();
                            }
                            // In pixel mode the crop aspect is the exact target size, so 600 by
                            // 400 crops at 600:400.
                            Screen1.minSizeKb = owner.screen.signatureMinKb;
                            Screen1.maxSizeKb = owner.screen.signatureMaxKb;
                            Screen1.finalWidth = owner.screen.signatureWidthPx;
                            Screen1.finalHeight = owner.screen.signatureHeightPx;
                            Screen1.aspectX = Screen1.finalWidth;
                            Screen1.aspectY = Screen1.finalHeight;
                            validate = true;
                            // Example: width 600 and height 400 give "600X400_px_". heightLabel
                            // gets the height and widthLabel the width.
                            Screen1.fileName = owner.screen.signatureWidthPx + "X" + owner.screen.signatureHeightPx + "_px_";
                            Screen1.heightLabel = owner.screen.signatureHeightPx + " pixels";
                            Screen1.widthLabel = owner.screen.signatureWidthPx + " pixels";
                            Screen1.cropDone = true;
                        } else if (screen.signatureUnit == 2) {
                            // cm-based
                            if (owner.screen.signatureWidth > 18) {
                                owner.screen.signatureWidth = 18;
                            }
                            if (owner.screen.signatureHeight > 18) {
                                owner.screen.signatureHeight = 18;
                            }
                            // The physical modes pass zero pixel sizes and give the decimal width
                            // and height last, with signatureUnit as the mode.
                            ImageResizer resizer = new ImageResizer(owner.screen.activity);
                            try {
                                resizer.resize(new ResizeRequest(
                                    owner.screen.selectedTemplateId,
                                    "RESIZE SIGNATURE/OTHER DOCUMENTS",
                                    0,
                                    0,
                                    owner.screen.signatureMinKb,
                                    owner.screen.signatureMaxKb,
                                    0,
                                    1,
                                    owner.screen.signatureUnit,
                                    owner.screen.signatureWidth,
                                    owner.screen.signatureHeight));
                            } finally {
                                resizer.close();
                            }
                            Screen1.minSizeKb = owner.screen.signatureMinKb;
                            Screen1.maxSizeKb = owner.screen.signatureMaxKb;
                            // Centimetres become integer crop sizes by multiplying by 100 and
                            // truncating: 3.5 by 4.5 cm gives 350 and 450, and the aspect uses the
                            // same numbers.
                            Screen1.finalWidth = (int) (owner.screen.signatureWidth * 100d);
                            Screen1.finalHeight = (int) (owner.screen.signatureHeight * 100d);
                            Screen1.aspectX = (int) (owner.screen.signatureWidth * 100d);
                            Screen1.aspectY = (int) (owner.screen.signatureHeight * 100d);
                            validate = true;
                            // Doubles print with a decimal point: 3.5 by 4.5 gives "3.5X4.5_cm_",
                            // and a whole 4 prints as "4.0".
                            Screen1.fileName = owner.screen.signatureWidth + "X" + owner.screen.signatureHeight + "_cm_";
                            Screen1.heightLabel = owner.screen.signatureHeight + " cms";
                            Screen1.widthLabel = owner.screen.signatureWidth + " cms";
                            Screen1.cropDone = true;
                        } else if (screen.signatureUnit == 3) {
                            // inches -> scale by 2.54 cm per inch
                            if (owner.screen.signatureWidth > 7) {
                                owner.screen.signatureWidth = 7;
                            }
                            if (owner.screen.signatureHeight > 7) {
                                owner.screen.signatureHeight = 7;
                            }
                            ImageResizer resizer = new ImageResizer(owner.screen.activity);
                            try {
                                resizer.resize(new ResizeRequest(
                                    owner.screen.selectedTemplateId,
                                    "RESIZE SIGNATURE/OTHER DOCUMENTS",
                                    0,
                                    0,
                                    owner.screen.signatureMinKb,
                                    owner.screen.signatureMaxKb,
                                    0,
                                    1,
                                    owner.screen.signatureUnit,
                                    owner.screen.signatureWidth,
                                    owner.screen.signatureHeight));
                            } finally {
                                resizer.close();
                            }
                            Screen1.minSizeKb = owner.screen.signatureMinKb;
                            Screen1.maxSizeKb = owner.screen.signatureMaxKb;
                            // Inches are converted to centimetres before the same ×100 scale, so
                            // crop sizes share the centimetre mode's units: 2 by 3 inches gives
                            // 508 by 762.
                            Screen1.finalWidth = (int) (owner.screen.signatureWidth * 100d * 2.54);
                            Screen1.finalHeight = (int) (owner.screen.signatureHeight * 100d * 2.54);
                            Screen1.aspectX = (int) (owner.screen.signatureWidth * 100d * 2.54);
                            Screen1.aspectY = (int) (owner.screen.signatureHeight * 100d * 2.54);
                            validate = true;
                            // The file name and labels keep the inch values, not the converted
                            // centimetre figures.
                            Screen1.fileName = owner.screen.signatureWidth + "X" + owner.screen.signatureHeight + "_in_";
                            Screen1.heightLabel = owner.screen.signatureHeight + " in";
                            Screen1.widthLabel = owner.screen.signatureWidth + " in";
                            Screen1.cropDone = true;
                        }
                    }
                } catch (Exception e) {
                    // Unexpected errors are reported and leave the dialog open
                    Toast.makeText(owner.screen, "Unable to save the size", Toast.LENGTH_LONG).show();
                }

                // Only a completed sizing branch sets validate, so field errors, an unknown unit
                // or an exception all keep the dialog open with its hints.
                if (validate) {
                    dialog.dismiss();
                    owner.screen.startCrop();
                }
            }
        }
