/*
 * Turns a click in the template chooser into the static crop settings on Screen1, then either
 * starts the crop or opens a follow-up dialog. The constructor takes parallel arrays indexed by
 * template slot. onClick maps the entry to a slot and writes the target size, the KB range, the
 * file name prefix and the labels into Screen1's statics, with the crop aspect set to the target
 * size. Follow-up forms are built with form, field, unitGroup and show, and their positive buttons
 * are given to separate listener classes that receive this object, so those listeners can read
 * selectedIndex and enteredDate here.
 */
package in.caltania.passportphotomaker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

/**
 * Click handler of the template chooser. Entry 0 is "Create New Template"; entry n > 0 is the
 * template in array slot n - 1. The header template opens the size dialog, a template with the
 * name/date flag asks for the name first, any other starts the crop at once.
 */
class SizeChoiceListener implements DialogInterface.OnClickListener {
    final Screen1 screen;
    /**
     * All of the arrays are parallel: slot i in each describes the same template, and each must
     * have a length of at least the number of chooser entries minus one, or onClick reads past the
     * end.
     */
    final int[] minimumSizes;
    final int[] maximumSizes;
    final int[] unitTypes;
    final String[] templateNames;
    final int[] widthPxOptions;
    final int[] heightPxOptions;
    final double[] widthCmOptions;
    final double[] heightCmOptions;
    final int[] headerFlags;
    final int[] ndFlags;
    /**
     * Set back to empty each time the name dialog opens.
     */
    String enteredDate = "";
    /**
     * Slot of the last chosen template; showSizeDialog reads it to fill its fields.
     */
    int selectedIndex = 0;

    /**
     * The arrays are kept by reference, not copied, so later changes the caller makes to them are
     * seen here.
     */
    SizeChoiceListener(Screen1 screen, int[] minimumSizes, int[] maximumSizes, int[] unitTypes,
                       String[] templateNames, int[] widthPxOptions, int[] heightPxOptions,
                       double[] widthCmOptions, double[] heightCmOptions, int[] headerFlags, int[] ndFlags) {
        this.screen = screen;
        this.minimumSizes = minimumSizes;
        this.maximumSizes = maximumSizes;
        this.unitTypes = unitTypes;
        this.templateNames = templateNames;
        this.widthPxOptions = widthPxOptions;
        this.heightPxOptions = heightPxOptions;
        this.widthCmOptions = widthCmOptions;
        this.heightCmOptions = heightCmOptions;
        this.headerFlags = headerFlags;
        this.ndFlags = ndFlags;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first so that the chooser is gone before any follow-up dialog appears.
        dialog.dismiss();
        if (which == 0) {
            showNewTemplateDialog();
            return;
        }
        // Shifts past the create entry: for example, chooser entry 3 reads slot 2.
        selectedIndex = which - 1;
        // The header template skips the size setup below; it sets signatureEnabled and leaves the
        // values to the size dialog.
        if (headerFlags[selectedIndex] == 1) {
            Screen1.signatureEnabled = true;
            showSizeDialog();
            return;
        }
        String name = templateNames[selectedIndex];
        int unit = unitTypes[selectedIndex];
        Screen1.minSizeKb = minimumSizes[selectedIndex];
        Screen1.maxSizeKb = maximumSizes[selectedIndex];
        if (unit == 1) {
            // Pixel sizes are used as given: 150 x 200 gives the prefix name_150X200_px_ and the
            // labels "200 pixels" and "150 pixels".
            int w = widthPxOptions[selectedIndex], h = heightPxOptions[selectedIndex];
            Screen1.finalWidth = w;
            Screen1.finalHeight = h;
            Screen1.fileName = name + "_" + w + "X" + h + "_px_";
            Screen1.heightLabel = h + " pixels";
            Screen1.widthLabel = w + " pixels";
        } else {
            double w = widthCmOptions[selectedIndex], h = heightCmOptions[selectedIndex];
            // cm are scaled by 100, inches first turned into cm
            double scale = unit == 3 ? 100d * 2.54 : 100d;
            // Any unit other than 1 or 3 gets the cm scale and label.
            String label = unit == 3 ? " in" : " cms";
            // The cast truncates rather than rounds: 3.5 x 4.5 cm gives a target of 350 x 450.
            Screen1.finalWidth = (int) (w * scale);
            Screen1.finalHeight = (int) (h * scale);
            // The doubles print as Java formats them, so the example above gives name_3.5X4.5_cm_.
            Screen1.fileName = name + "_" + w + "X" + h + (unit == 3 ? "_in_" : "_cm_");
            Screen1.heightLabel = h + label;
            Screen1.widthLabel = w + label;
        }
        // The aspect equals the target size, so the crop frame has the same ratio as the final
        // image.
        Screen1.aspectX = Screen1.finalWidth;
        Screen1.aspectY = Screen1.finalHeight;
        if (ndFlags[selectedIndex] == 1) {
            showNameDialog();
        } else {
            screen.startCrop();
        }
    }

    // Same as TemplateSaveListener with the name box checked, confirmed by DateNameConfirmListener.
    private void showNameDialog() {
        Screen1.nameDateMode = true;
        // The full height is kept for the caption strip. The photo height is cut by 17 percent,
        // truncated: 200 becomes 200 - 34 = 166. The aspect then follows, so the crop uses the
        // shorter frame.
        Screen1.fullHeight = Screen1.aspectY;
        Screen1.finalHeight = Screen1.aspectY - (int) (Screen1.aspectY * 0.17);
        Screen1.aspectY = Screen1.finalHeight;
        // For any other pick mode the title stays null, and show then leaves the dialog untitled.
        String title = null;
        if (screen.pickMode == 2) {
            title = " Enter name,date";
        } else if (screen.pickMode == 1) {
            title = " Enter name";
        }
        LinearLayout l = form();
        EditText nameField = field(l, "Name", "", InputType.TYPE_CLASS_TEXT);
        // The picker is always built, but it is added only in pick mode 2, so other modes ask only
        // for the name.
        DatePicker dp = new DatePicker(screen.activity);
        enteredDate = "";
        dp.setCalendarViewShown(false);
        if (screen.pickMode == 2) {
            l.addView(dp);
        }
        // The positive listener is replaced after show, so a click goes to
        // DateNameConfirmListener, which is given the picker, the name field and the dialog.
        AlertDialog d = show(title, l, "Continue", new DialogNoOpAltListener(this), new DialogNoOpExtraListener(this));
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DateNameConfirmListener(this, dp, nameField, d));
    }

    private void showNewTemplateDialog() {
        LinearLayout l = form();
        EditText nameField = field(l, "Template name", "", InputType.TYPE_CLASS_TEXT);
        RadioGroup unitGroup = unitGroup(l);
        EditText pxWidth = field(l, "Width (px)", "", InputType.TYPE_CLASS_NUMBER);
        EditText pxHeight = field(l, "Height (px)", "", InputType.TYPE_CLASS_NUMBER);
        EditText cmWidth = field(l, "Width (cm / in)", "", DECIMAL);
        EditText cmHeight = field(l, "Height (cm / in)", "", DECIMAL);
        EditText minKb = field(l, "Minimum size (KB)", "", InputType.TYPE_CLASS_NUMBER);
        EditText maxKb = field(l, "Maximum size (KB)", "", InputType.TYPE_CLASS_NUMBER);
        CheckBox nameDateBox = new CheckBox(screen.activity);
        nameDateBox.setText("Print name and date");
        l.addView(nameDateBox);
        // The listener is attached before check(1), so it also runs for the initial px selection.
        unitGroup.setOnCheckedChangeListener(new SizeRadioListener(this, cmWidth, cmHeight, pxWidth, pxHeight));
        unitGroup.check(1);
        AlertDialog d = show(" New Template", l, "Save", new TemplateContinueListener(this), new DialogNoOpListener(this));
        // The save listener is given every input and the dialog, because it checks the entries
        // itself.
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new TemplateSaveListener(this, nameField,
                unitGroup, pxWidth, pxHeight, cmWidth, cmHeight, minKb, maxKb, nameDateBox, d));
    }

    // The header template's size dialog, filled with the stored values.
    private void showSizeDialog() {
        int i = selectedIndex;
        LinearLayout l = form();
        RadioGroup unitGroup = unitGroup(l);
        // The pixel fields and the cm/in fields are all filled from slot i, whatever unit the
        // template stores.
        EditText pxWidth = field(l, "Width (px)", String.valueOf(widthPxOptions[i]), InputType.TYPE_CLASS_NUMBER);
        EditText pxHeight = field(l, "Height (px)", String.valueOf(heightPxOptions[i]), InputType.TYPE_CLASS_NUMBER);
        EditText cmWidth = field(l, "Width (cm / in)", String.valueOf(widthCmOptions[i]), DECIMAL);
        EditText cmHeight = field(l, "Height (cm / in)", String.valueOf(heightCmOptions[i]), DECIMAL);
        EditText minKb = field(l, "Minimum size (KB)", String.valueOf(minimumSizes[i]), InputType.TYPE_CLASS_NUMBER);
        EditText maxKb = field(l, "Maximum size (KB)", String.valueOf(maximumSizes[i]), InputType.TYPE_CLASS_NUMBER);
        unitGroup.setOnCheckedChangeListener(new UnitModeChangeListener(this, cmWidth, cmHeight, pxWidth, pxHeight));
        // The stored unit type selects the matching button because unitGroup's button ids are the
        // unit types. The listener is set first, so it runs for this initial choice.
        unitGroup.check(unitTypes[i]);
        AlertDialog d = show(" " + templateNames[i], l, "Continue", new SizeContinueListener(this), new SizeCancelListener(this));
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SizeConfirmListener(this, unitGroup,
                pxWidth, pxHeight, cmWidth, cmHeight, minKb, maxKb, d));
    }

    private LinearLayout form() {
        LinearLayout l = new LinearLayout(screen.activity);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    // Shows the form in a scrolling AlertDialogCustom dialog; the caller then takes over the
    // positive button, so that the dialog stays open until the entries are valid.
    private AlertDialog show(String title, LinearLayout form, String positive,
                             DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        // The themed context applies the custom dialog style to the builder's views.
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(screen.activity, R.style.AlertDialogCustom));
        if (title != null) {
            alert.setTitle(title);
        }
        // The ScrollView keeps the lower fields reachable when the form is taller than the screen.
        ScrollView s = new ScrollView(screen.activity);
        s.addView(form);
        alert.setView(s);
        alert.setPositiveButton(positive, onPositive);
        alert.setNegativeButton("Cancel", onNegative);
        AlertDialog d = alert.create();
        // getButton returns the buttons only after the dialog is shown, so it is shown here,
        // before callers replace the positive listener.
        d.show();
        return d;
    }

    /**
     * Number input with a decimal point, for the cm and inch fields.
     */
    private static final int DECIMAL = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

    /**
     * Fields are added to the form in call order, so the calling order sets their order on screen.
     */
    private EditText field(LinearLayout l, String hint, String text, int inputType) {
        EditText e = new EditText(screen.activity);
        e.setHint(hint);
        e.setText(text);
        e.setInputType(inputType);
        l.addView(e);
        return e;
    }

    // The button ids are the unit types that the listeners compare: 1 px, 2 cm, 3 in.
    private RadioGroup unitGroup(LinearLayout l) {
        RadioGroup g = new RadioGroup(screen.activity);
        g.setOrientation(LinearLayout.HORIZONTAL);
        String[] units = { "px", "cm", "in" };
        // Ids start at 1, so id - 1 indexes the labels.
        for (int id = 1; id <= 3; id++) {
            RadioButton b = new RadioButton(screen.activity);
            b.setId(id);
            b.setText(units[id - 1]);
            g.addView(b);
        }
        l.addView(g);
        return g;
    }
}
