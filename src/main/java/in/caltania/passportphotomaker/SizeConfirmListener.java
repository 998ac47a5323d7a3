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
        private final EditText borderField;
        private final EditText sharpenField;

        /**
         * Callers pass the pixel fields before the centimetre fields, unlike the field order
         * above. Swapping them would read width and height from the wrong inputs.
         */
        SizeConfirmListener(SizeChoiceListener owner, RadioGroup unitGroup, EditText widthPxField, EditText heightPxField,
                            EditText widthCmField, EditText heightCmField, EditText borderField, EditText sharpenField,
                            AlertDialog dialog) {
            this.owner = owner;
            this.unitGroup = unitGroup;
            this.widthCmField = widthCmField;
            this.heightCmField = heightCmField;
            this.widthPxField = widthPxField;
            this.heightPxField = heightPxField;
            this.borderField = borderField;
            this.sharpenField = sharpenField;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
                // Every click starts from these defaults, so values from an earlier confirm never
                // carry over when a field fails to parse.
                Screen1 screen = owner.screen;
                screen.offsetX = 0;
                screen.offsetY = 0;
                screen.brightness = 0;
                screen.contrast = 0;
                screen.rotation = 0;
                screen.zoom = 0;
                screen.borderSize = 0;
                // 2000 is the limit kept if the sharpen field is never parsed.
                screen.sharpenLimit = 2000;
                screen.widthCm = 0;
                screen.heightCm = 0;
                screen.widthIn = 0;
                screen.heightIn = 0;
                screen.sizeState = 1;
                screen.pendingFlag = 1;

                Boolean validate = false;
                boolean hasError = false;

                try {
                    // Load user input values
                    screen.pendingFlag = unitGroup.getCheckedRadioButtonId();
                    if (owner.screen.pendingFlag == 1) {
                        // In pixel mode rotation holds the width and zoom holds the height.
                        owner.screen.rotation = Integer.parseInt(widthPxField.getText().toString());
                        owner.screen.zoom = Integer.parseInt(heightPxField.getText().toString());
                    } else {
                        // In centimetre and inch modes widthCm holds the width and widthIn holds
                        // the height. Both modes read the same two fields.
                        owner.screen.widthCm = Double.parseDouble(widthCmField.getText().toString());
                        owner.screen.widthIn = Double.parseDouble(heightCmField.getText().toString());
                    }
                    // A parse failure abandons the rest of this block, so later fields keep their
                    // reset values. For example, a bad width leaves border at 0 and sharpen at
                    // 2000. A blank border is skipped, so the sharpen field is still read.
                    if (borderField.length() > 0) owner.screen.borderSize = Integer.parseInt(borderField.getText().toString());
                    owner.screen.sharpenLimit = Integer.parseInt(sharpenField.getText().toString());
                } catch (Exception ignored) {
                    // Ignore parse error, will be validated below
                }

                try {
                    // Field-level validation and messages
                    if (screen.pendingFlag == 1) {
                        // An entry above the limit, or a zero from empty or unparsable text,
                        // clears the field, shows the reason as a hint and blocks resizing.
                        if (owner.screen.rotation > 2000) {
                            widthPxField.setText("");
                            widthPxField.setHint("Maximum Width 2000 pixels");
                            hasError = true;
                        }
                        if (owner.screen.zoom > 2000) {
                            heightPxField.setText("");
                            heightPxField.setHint("Maximum Height 2000 pixels");
                            hasError = true;
                        }
                        if (owner.screen.zoom == 0) {
                            heightPxField.setText("");
                            heightPxField.setHint("cannot be empty");
                            hasError = true;
                        }
                        if (owner.screen.rotation == 0) {
                            widthPxField.setText("");
                            widthPxField.setHint("cannot be empty");
                            hasError = true;
                        }
                    } else if (screen.pendingFlag == 2) {
                        // Centimetre mode allows at most 18 per side.
                        if (screen.widthCm > 18) {
                            widthCmField.setText("");
                            widthCmField.setHint("Maximum Width 18 cms");
                            hasError = true;
                        }
                        if (owner.screen.widthIn > 18) {
                            heightCmField.setText("");
                            heightCmField.setHint("Maximum Height 18 cms");
                            hasError = true;
                        }
                        if (owner.screen.widthCm == 0) {
                            widthCmField.setText("");
                            widthCmField.setHint("cannot be empty");
                            hasError = true;
                        }
                        if (owner.screen.widthIn == 0) {
                            heightCmField.setText("");
                            heightCmField.setHint("cannot be empty");
                            hasError = true;
                        }
                    } else if (screen.pendingFlag == 3) {
                        // Inch mode checks the same fields against 7 per side.
                        if (screen.widthCm > 7) {
                            widthCmField.setText("");
                            widthCmField.setHint("Maximum Width 7 inches");
                            hasError = true;
                        }
                        if (owner.screen.widthIn > 7) {
                            heightCmField.setText("");
                            heightCmField.setHint("Maximum Height 7 inches");
                            hasError = true;
                        }
                        if (owner.screen.widthCm == 0) {
                            widthCmField.setText("");
                            widthCmField.setHint("cannot be empty");
                            hasError = true;
                        }
                        if (owner.screen.widthIn == 0) {
                            heightCmField.setText("");
                            heightCmField.setHint("cannot be empty");
                            hasError = true;
                        }
                    }

                    // Only the upper bound blocks here; a zero or negative border is clamped to 1
                    // below.
                    if (owner.screen.borderSize > 300) {
                        borderField.setText("");
                        borderField.setHint("Minimum size upto 300 KB");
                        hasError = true;
                    }

                    // Apply defaults when zero
                    if (owner.screen.sharpenLimit == 0) owner.screen.sharpenLimit = owner.sharpenLimits[owner.selectedIndex];
                    // Defaults come from the option arrays at owner.selectedIndex, which must be
                    // in range for every array. A zero in the active mode has already set
                    // hasError, so these mostly fill the other mode's values.
                    if (owner.screen.rotation == 0) owner.screen.rotation = owner.widthPxOptions[owner.selectedIndex];
                    if (owner.screen.zoom == 0) owner.screen.zoom = owner.heightPxOptions[owner.selectedIndex];
                    if (owner.screen.widthCm == 0) owner.screen.widthCm = owner.widthCmOptions[owner.selectedIndex];
                    if (owner.screen.widthIn == 0) owner.screen.widthIn = owner.heightCmOptions[owner.selectedIndex];

                    // Clamp values to their limits
                    if (owner.screen.borderSize > 300) owner.screen.borderSize = 300;
                    if (owner.screen.borderSize < 1) owner.screen.borderSize = 1;
                    // This is reached only if the option array itself holds 0.
                    if (owner.screen.sharpenLimit == 0) owner.screen.sharpenLimit = 2000;
                    // Keeps the limit above the border: border 250 with limit 200 raises the limit
                    // to 350.
                    if (owner.screen.borderSize > owner.screen.sharpenLimit) {
                        owner.screen.sharpenLimit = owner.screen.borderSize + 100;
                    }

                    // If no validation errors, proceed with sizing logic for selected mode
                    if (!hasError) {
                        if (screen.pendingFlag == 1) {
                            // Pixel-based
                            if (owner.screen.rotation > 2000) {
                                owner.screen.rotation = 2000;
                            }
                            if (owner.screen.zoom > 2000) {
                                owner.screen.zoom = 2000;
                            }
                            // The request carries width and height in pixels and zeros for the
                            // physical sizes. The mode is passed as pendingFlag.
                            ImageResizer resizer = new ImageResizer(owner.screen.activity);
                            try {
                                resizer.resize(new ResizeRequest(
                                    owner.screen.selectedTemplateId,
                                    "RESIZE SIGNATURE/OTHER DOCUMENTS",
                                    owner.screen.rotation,
                                    owner.screen.zoom,
                                    owner.screen.borderSize,
                                    owner.screen.sharpenLimit,
                                    0,
                                    1,
                                    owner.screen.pendingFlag,
                                    0,
                                    0));
                            } finally {
                                resizer.close();
                            }
                            // These statics are read by the crop step; in pixel mode the aspect
                            // ratio equals the exact output size.
                            Screen1.cropPadding = owner.screen.borderSize;
                            Screen1.maxSizeKb = owner.screen.sharpenLimit;
                            Screen1.finalWidth = owner.screen.rotation;
                            Screen1.finalHeight = owner.screen.zoom;
                            Screen1.aspectX = Screen1.finalWidth;
                            Screen1.aspectY = Screen1.finalHeight;
                            // This is set only after resize returns. An exception from the resizer
                            // leaves validate false and the dialog open.
                            validate = true;
                            // Example: width 600 and height 400 give "600X400_px_". fourInchLabel
                            // gets the height and sixInchLabel the width.
                            Screen1.statusMessage = owner.screen.rotation + "X" + owner.screen.zoom + "_px_";
                            Screen1.fourInchLabel = owner.screen.zoom + " pixels";
                            Screen1.sixInchLabel = owner.screen.rotation + " pixels";
                            Screen1.cropDone = true;
                        } else if (screen.pendingFlag == 2) {
                            // cm-based
                            if (owner.screen.widthCm > 18) {
                                owner.screen.widthCm = 18;
                            }
                            if (owner.screen.widthIn > 18) {
                                owner.screen.widthIn = 18;
                            }
                            ImageResizer resizer = new ImageResizer(owner.screen.activity);
                            // In centimetre and inch modes the pixel slots are 0 and the sizes are
                            // passed in the entered unit.
                            try {
                                resizer.resize(new ResizeRequest(
                                    owner.screen.selectedTemplateId,
                                    "RESIZE SIGNATURE/OTHER DOCUMENTS",
                                    0,
                                    0,
                                    owner.screen.borderSize,
                                    owner.screen.sharpenLimit,
                                    0,
                                    1,
                                    owner.screen.pendingFlag,
                                    owner.screen.widthCm,
                                    owner.screen.widthIn));
                            } finally {
                                resizer.close();
                            }
                            Screen1.cropPadding = owner.screen.borderSize;
                            Screen1.maxSizeKb = owner.screen.sharpenLimit;
                            // Centimetres are stored in hundredths and truncated, so 3.5 cm
                            // becomes 350.
                            Screen1.finalWidth = (int) (owner.screen.widthCm * 100d);
                            Screen1.finalHeight = (int) (owner.screen.widthIn * 100d);
                            Screen1.aspectX = (int) (owner.screen.widthCm * 100d);
                            Screen1.aspectY = (int) (owner.screen.widthIn * 100d);
                            validate = true;
                            Screen1.statusMessage = owner.screen.widthCm + "X" + owner.screen.widthIn + "_cm_";
                            Screen1.fourInchLabel = owner.screen.widthIn + " cms";
                            Screen1.sixInchLabel = owner.screen.widthCm + " cms";
                            Screen1.cropDone = true;
                        } else if (screen.pendingFlag == 3) {
                            // inches -> scale by 2.54 cm per inch
                            if (owner.screen.widthCm > 7) {
                                owner.screen.widthCm = 7;
                            }
                            if (owner.screen.widthIn > 7) {
                                owner.screen.widthIn = 7;
                            }
                            ImageResizer resizer = new ImageResizer(owner.screen.activity);
                            try {
                                resizer.resize(new ResizeRequest(
                                    owner.screen.selectedTemplateId,
                                    "RESIZE SIGNATURE/OTHER DOCUMENTS",
                                    0,
                                    0,
                                    owner.screen.borderSize,
                                    owner.screen.sharpenLimit,
                                    0,
                                    1,
                                    owner.screen.pendingFlag,
                                    owner.screen.widthCm,
                                    owner.screen.widthIn));
                            } finally {
                                resizer.close();
                            }
                            Screen1.cropPadding = owner.screen.borderSize;
                            Screen1.maxSizeKb = owner.screen.sharpenLimit;
                            // Inches are turned into hundredths of a centimetre and truncated, so
                            // 1.5 in becomes 381.
                            Screen1.finalWidth = (int) (owner.screen.widthCm * 100d * 2.54);
                            Screen1.finalHeight = (int) (owner.screen.widthIn * 100d * 2.54);
                            Screen1.aspectX = (int) (owner.screen.widthCm * 100d * 2.54);
                            Screen1.aspectY = (int) (owner.screen.widthIn * 100d * 2.54);
                            validate = true;
                            Screen1.statusMessage = owner.screen.widthCm + "X" + owner.screen.widthIn + "_in_";
                            Screen1.fourInchLabel = owner.screen.widthIn + " in";
                            Screen1.sixInchLabel = owner.screen.widthCm + " in";
                            Screen1.cropDone = true;
                        }
                    }
                } catch (Exception e) {
                    // Unexpected errors are reported and leave the dialog open
                    Toast.makeText(owner.screen, "Unable to save the size", Toast.LENGTH_LONG).show();
                }

                // Only a completed resize closes the dialog and starts cropping; after any error
                // the dialog stays open for correction.
                if (validate) {
                    dialog.dismiss();
                    owner.screen.startCrop();
                }
            }
        }
