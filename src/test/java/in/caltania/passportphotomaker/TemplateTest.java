/*
 * Walks the template chooser as a user would. Each test launches Screen1, picks a photo, chooses a
 * chooser entry and fills the dialogs that follow. It then checks the crop request, Screen1's
 * static fields and the rows in ImageResizer. Chooser entry 0 opens the new-template form and each
 * later entry is one row behind, so entry 8 is row 7, the header.
 */
package in.caltania.passportphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.Time;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import model.ResizeRequest;

/** The template chooser and the template database, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest extends AppFlow {

	/**
	 * Decodes only the bounds of the image at path, so its width and height are read without
	 * loading pixels.
	 */
	private static int[] size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new int[] { o.outWidth, o.outHeight };
	}

	@Test
	public void storedPxAndCmTemplatesCropToTheirSize() throws Exception {
		Screen1 screen = start(launcher());
		File image = photo(800, 1000, Color.BLUE);
		// Entry 4 is row 3, whose 110x140 px size becomes both the output size and the aspect
		// ratio.
		shadowOf(pickFromGallery(screen, image)).clickOnItem(4); // UPSC Exam 110X140 px
		Intent crop = runForResult(screen);
		assertEquals(110, crop.getIntExtra("outputX", 0));
		assertEquals(140, crop.getIntExtra("aspectY", 0));
		assertTrue(Arrays.equals(new int[] { 110, 140 }, size(crop.getStringExtra("image-path"))));
		assertEquals("UPSC Exam_110X140_px_", Screen1.fileName);

		shadowOf(pickFromGallery(screen, image)).clickOnItem(1); // India Passport 3.5X4.5 cm
		crop = runForResult(screen);
		// Centimetre templates turn into pixels at 100 per cm, so 3.5 x 4.5 cm gives 350 x 450.
		assertTrue(Arrays.equals(new int[] { 350, 450 }, size(crop.getStringExtra("image-path"))));
		assertEquals("3.5 cms", Screen1.widthLabel);
		// An ordinary template leaves signature mode off.
		assertFalse(crop.getBooleanExtra("signatureyes", true));
	}

	@Test
	public void nameDateTemplateRefusesAnEmptyNameThenCrops() throws Exception {
		Screen1 screen = start(launcher());
		shadowOf(pickFromGallery(screen, photo(600, 800, Color.BLUE))).clickOnItem(2); // Kerala PSC
		AlertDialog names = fill("");
		// An empty name keeps the dialog open, puts the error in the field's hint and starts no
		// activity.
		assertTrue(names.isShowing());
		assertEquals("Name cannot be empty", views(names.getWindow().getDecorView(), EditText.class).get(0).getHint().toString());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());

		fill("Anu Raj");
		assertFalse(names.isShowing());
		Intent crop = runForResult(screen);
		// The crop is 150 x 166 while fullHeight is 200, so 34 pixels of the full height lie
		// outside the cropped photo.
		assertTrue(Arrays.equals(new int[] { 150, 166 }, size(crop.getStringExtra("image-path"))));
		assertTrue(Screen1.nameDateMode);
		assertEquals(200, Screen1.fullHeight);
		assertEquals("Anu Raj", Screen1.captionName);

		// from the camera there is no date picker: the date is today's
		screen.cameraButton.performClick();
		answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(600, 800, Color.BLUE))));
		shadowOf(screen.chooserDialog).clickOnItem(2);
		assertTrue(views(latestDialog().getWindow().getDecorView(), DatePicker.class).isEmpty());
		fill("Anu Raj");
		Time today = new Time(Time.getCurrentTimezone()); // the device's clock, as the app reads it
		today.setToNow();
		// Time.month counts from 0, hence the +1, and the parts are joined with dashes and not
		// zero-padded.
		assertEquals(today.monthDay + "-" + (today.month + 1) + "-" + today.year, Screen1.captionDate);
	}

	@Test
	public void newTemplateChecksItsEntriesIsStoredAndListedNextTime() throws Exception {
		Screen1 screen = start(launcher());
		File image = photo(600, 800, Color.BLUE);
		shadowOf(pickFromGallery(screen, image)).clickOnItem(0);
		// The pixel width of 3000 is over the 2000-pixel limit and the pixel height is blank, so
		// the form stays open with both hints set.
		AlertDialog form = fill("Visa", "3000", "", null, null, "10", "60");
		List<EditText> fields = views(form.getWindow().getDecorView(), EditText.class);
		assertTrue(form.isShowing());
		assertEquals("Maximum Width 2000 pixels", fields.get(1).getHint().toString());
		assertEquals("cannot be empty", fields.get(2).getHint().toString());

		// Radio id 2 selects centimetres and hides the pixel fields; the 5 x 5 cm entered next
		// gives outputX 500 at 100 px per cm.
		views(form.getWindow().getDecorView(), RadioGroup.class).get(0).check(2);
		assertEquals(View.GONE, fields.get(1).getVisibility());
		fill("Visa", null, null, "5", "5", "10", "60");
		assertFalse(form.isShowing());
		Intent crop = runForResult(screen);
		assertEquals(500, crop.getIntExtra("outputX", 0));
		assertEquals(10, Screen1.minSizeKb);
		assertEquals(60, Screen1.maxSizeKb);

		ImageResizer db = new ImageResizer(screen);
		// The saved template adds a ninth row, and the chooser then lists ten entries because of
		// its leading new-template entry.
		assertEquals(9, db.count());
		List<CharSequence> listed = Arrays.asList(entries(pickFromGallery(screen, image)));
		assertEquals(10, listed.size());
		// Centimetre sizes are listed with one decimal place, after a newline and a tab, with the
		// KB range in brackets.
		assertEquals("Visa \n\t5.0X5.0 cm (10-60 KB)", listed.get(9).toString());
	}

	@Test
	public void newTemplateWithNameBoxAsksForTheName() throws Exception {
		Screen1 screen = start(launcher());
		shadowOf(pickFromGallery(screen, photo(600, 800, Color.BLUE))).clickOnItem(0);
		// Checking the first checkbox makes the new template a name-and-date one, so a name dialog
		// follows the form.
		views(latestDialog().getWindow().getDecorView(), CheckBox.class).get(0).setChecked(true);
		fill("Exam", "300", "400", null, null, "", "");
		// A blank minimum and maximum leave maxSizeKb at 2000.
		assertEquals(2000, Screen1.maxSizeKb);
		// 332 is 400 x 166 / 200, the same share of the height that the Kerala PSC template gives
		// its photo.
		assertEquals(332, Screen1.finalHeight);
		fill("Anu");
		assertEquals(332, runForResult(screen).getIntExtra("outputY", 0));
		assertEquals(1, new ImageResizer(screen).getAll().get(8).getNdFlag());

		// a blank minimum still lets the maximum after it be read
		shadowOf(pickFromGallery(screen, photo(600, 800, Color.BLUE))).clickOnItem(0);
		assertFalse(fill("Exam", "300", "400", null, null, "", "80").isShowing());
		assertEquals(80, Screen1.maxSizeKb);
	}

	@Test
	public void headerTemplateUpdatesItsRowAndCropsAsSignature() throws Exception {
		Screen1 screen = start(launcher());
		AlertDialog chooser = pickFromGallery(screen, photo(600, 800, Color.BLUE));
		assertEquals("Resize Signature/Other Documents", entries(chooser)[8].toString());
		shadowOf(chooser).clickOnItem(8);
		// Choosing the header entry turns signature mode on before its size dialog shows.
		assertTrue(Screen1.signatureEnabled);
		AlertDialog sizes = latestDialog();
		List<EditText> fields = views(sizes.getWindow().getDecorView(), EditText.class);
		assertEquals("140", fields.get(0).getText().toString());
		// The header form has no name field, so its entries start at the pixel width; 2500 is over
		// the 2000 limit, so the dialog stays open.
		fill("2500", "100", null, null, "5", "30");
		assertTrue(sizes.isShowing());
		assertEquals("Maximum Width 2000 pixels", fields.get(0).getHint().toString());

		views(sizes.getWindow().getDecorView(), RadioGroup.class).get(0).check(3); // inches
		assertEquals(View.GONE, fields.get(0).getVisibility());
		fill(null, null, "2", "1", "5", "30");
		assertFalse(sizes.isShowing());
		ImageResizer db = new ImageResizer(screen);
		// Saving the header updates row 7 in place: the count stays at eight while the unit, width
		// and maximum size change.
		assertEquals(8, db.count());
		ResizeRequest row = db.getAll().get(7);
		assertEquals(3, row.getUnitType());
		assertEquals(2.0, row.getWidthCm(), 0);
		assertEquals(30, row.getMaxSize());
		assertEquals(1, row.getHeaderFlag());

		Intent crop = runForResult(screen);
		assertTrue(crop.getBooleanExtra("signatureyes", false));
		// Inches turn into pixels at 254 per inch (100 per cm x 2.54), so 2 x 1 in gives 508 x
		// 254.
		assertTrue(Arrays.equals(new int[] { 508, 254 }, size(crop.getStringExtra("image-path"))));
		// no background question for a signature: PhotoAdjust opens at once
		assertEquals(PhotoAdjust.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// a blank minimum still lets the maximum after it be read
		shadowOf(pickFromGallery(screen, photo(600, 800, Color.BLUE))).clickOnItem(8);
		assertFalse(fill(null, null, "2", "1", "", "40").isShowing());
		assertEquals(40, Screen1.maxSizeKb);
	}
}
