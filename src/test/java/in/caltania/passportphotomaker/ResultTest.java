/*
 * Runs the photo path end to end: a gallery pick, a chooser entry, the crop run through
 * runForResult, and the background answer, then PhotoAdjust, whose save writes a temp file and a
 * gallery entry that is read back through savedUri. adjust and save wrap those steps. The asserts
 * read PhotoAdjust's and Screen1's statics, which freshStatics resets before each test. The last
 * tests cover the 6 x 4 print sheet, ShowImage's labels and share intent, and the arithmetic of
 * adjustBitmap.
 */
package in.caltania.passportphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

/** From the crop to the saved photo and ShowImage, and the 6x4 sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest extends AppFlow {

	/** Picks an image, chooses the chooser entry, crops, answers the background question. */
	PhotoAdjust adjust(Screen1 screen, int entry, int button) throws Exception {
		// Chooser entry n maps to template slot n - 1 in SizeChoiceListener.
		shadowOf(pickFromGallery(screen, photo(600, 800, Color.rgb(30, 120, 200)))).clickOnItem(entry);
		if (entry == 2) // Kerala PSC asks for the name
			fill("Anu Raj");
		// Runs the crop activity and hands its result back to Screen1.
		runForResult(screen);
		// The positive button answers Yes and the negative No; Screen1 then starts PhotoAdjust.
		latestDialog().getButton(button).performClick();
		settle();
		return next(screen, PhotoAdjust.class);
	}

	/** The same, answered No, then PhotoAdjust's Save. */
	PhotoAdjust save(Screen1 screen, int entry) throws Exception {
		PhotoAdjust adjust = adjust(screen, entry, AlertDialog.BUTTON_NEGATIVE);
		adjust.findViewById(R.id.save).performClick();
		settle();
		return adjust;
	}

	static Bitmap decode(Screen1 screen, Uri uri) throws Exception {
		InputStream in = screen.getContentResolver().openInputStream(uri);
		// Reads the gallery entry through the content resolver, since savedUri is a content URI
		// rather than a path.
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		return b;
	}

	@Test
	public void savedPhotoFitsTheTemplateRangeAndOpensShowImage() throws Exception {
		Screen1 screen = start(launcher());
		PhotoAdjust adjust = save(screen, 4); // UPSC Exam, 1-40 KB
		long bytes = new File(PhotoAdjust.tempPath).length();
		// The 40 KB top counts 1000 bytes to the KB, the same divisor that the label uses.
		assertTrue(bytes > 0 && bytes <= 40000);
		// The label is the byte count over 1000 with two decimals: 23456 bytes gives "23.46".
		assertEquals(String.format("%.2f", bytes / 1000.0), PhotoAdjust.sizeLabel);
		Bitmap saved = decode(screen, PhotoAdjust.savedUri);
		// The saved image has the template's pixel size, 110 x 140.
		assertEquals(110, saved.getWidth());
		assertEquals(140, saved.getHeight());
		assertEquals(ShowImage.class.getName(), shadowOf(adjust).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brightnessSliderAdjustsThePreviewAndResetUndoesIt() throws Exception {
		Screen1 screen = start(launcher());
		PhotoAdjust adjust = adjust(screen, 4, AlertDialog.BUTTON_NEGATIVE);
		// (55, 70) is the centre of the 110 x 140 result.
		int before = PhotoAdjust.adjustedBitmap.getPixel(55, 70);
		SeekBar brightness = adjust.findViewById(R.id.pseekBar1);
		long t = SystemClock.uptimeMillis();
		float y = brightness.getHeight() / 2f;
		brightness.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, brightness.getWidth() / 2f, y, 0));
		// A press at mid-track and a release at the right end move the bar to 80; reset brings it
		// back to 50.
		brightness.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, brightness.getWidth() - 1, y, 0));
		settle();
		assertEquals(80, brightness.getProgress());
		int after = PhotoAdjust.adjustedBitmap.getPixel(55, 70);
		// Red rises by 60, give or take 1.
		assertEquals(Color.red(before) + 60, Color.red(after), 1);
		// The preview shows the same pixel value as the adjusted bitmap.
		assertEquals(after, ((BitmapDrawable) ((ImageView) adjust.findViewById(R.id.pdummyImage)).getDrawable()).getBitmap().getPixel(55, 70));

		adjust.findViewById(R.id.reset).performClick();
		settle();
		assertEquals(50, brightness.getProgress());
		assertEquals(before, PhotoAdjust.adjustedBitmap.getPixel(55, 70));
	}

	@Test
	public void sizeOutOfRangeWarnsAndGoHomeDropsTheFile() throws Exception {
		Screen1 screen = start(launcher());
		PhotoAdjust adjust = save(screen, 6); // SSC CGL, 30-50 KB
		AlertDialog warning = latestDialog();
		assertEquals("Continue Anyway", warning.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// No removes the temp file and returns to Screen1.
		assertFalse(new File(PhotoAdjust.tempPath).exists());
		assertEquals(Screen1.class.getName(), shadowOf(adjust).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nameAndDatePhotoGetsTheCaptionStrip() throws Exception {
		Screen1 screen = start(launcher());
		save(screen, 2); // Kerala PSC 150X200
		Bitmap saved = decode(screen, PhotoAdjust.savedUri);
		assertEquals(150, saved.getWidth());
		assertEquals(200, saved.getHeight());
		// the strip below the 166 px photo is white with the dark caption on it
		int dark = 0;
		// Counts dark pixels in rows 168 to 199, below the photo part of the image.
		for (int x = 0; x < 150; x++)
			for (int y = 168; y < 200; y++)
				if (Color.red(saved.getPixel(x, y)) < 100) dark++;
		// A corner pixel of the strip stays white.
		assertTrue(Color.red(saved.getPixel(2, 198)) > 230);
		assertTrue(dark > 20);
		// The caption name is stored in upper case.
		assertEquals("ANU RAJ", Screen1.captionName);
	}

	@Test
	public void removeBackgroundTurnsThePlainBackgroundWhite() throws Exception {
		Screen1 screen = start(launcher());
		adjust(screen, 4, AlertDialog.BUTTON_POSITIVE); // UPSC Exam, Yes
		Bitmap photo = BitmapFactory.decodeFile(PhotoAdjust.sourcePath);
		// Corner (2, 2), part of the blue background, is now near white in both red and blue,
		// while the centre stays dark.
		assertTrue(Color.blue(photo.getPixel(2, 2)) > 230 && Color.red(photo.getPixel(2, 2)) > 230);
		assertTrue(Color.red(photo.getPixel(55, 70)) < 100);
	}

	@Test
	public void printSheetHoldsEightCopiesAndShowImageSharesIt() throws Exception {
		Screen1 screen = start(launcher());
		// The print button runs the same gallery pick and then builds the sheet without the
		// chooser.
		screen.printButton.performClick();
		answer(screen, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo(600, 800, Color.rgb(30, 120, 200)))));
		File sheet = new File(PhotoAdjust.tempPath);
		assertEquals(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), sheet.getParentFile());
		Bitmap stored = decode(screen, PhotoAdjust.savedUri);
		// 1800 x 1200 is 6 x 4 inches at 300 pixels an inch.
		assertEquals(1800, stored.getWidth());
		assertEquals(1200, stored.getHeight());
		// the first copy: white margin, black frame at 50, the photo inside
		assertTrue(Color.red(stored.getPixel(20, 20)) > 230);
		// x 50 lies on the first copy's frame, and (60, 60) lies inside it, on the photo's blue
		// background.
		assertTrue(Color.red(stored.getPixel(50, 100)) < 60 && Color.blue(stored.getPixel(50, 100)) < 60);
		assertTrue(Color.blue(stored.getPixel(60, 60)) > 150 && Color.red(stored.getPixel(60, 60)) < 80);

		ShowImage show = next(screen, ShowImage.class);
		assertEquals("6 inches x 4 inches", ((TextView) show.findViewById(R.id.dimensions)).getText().toString());
		assertEquals(String.format("%.2f", sheet.length() / 1000.0) + " KB", ((TextView) show.findViewById(R.id.size)).getText().toString());
		show.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(show).getNextStartedActivity();
		// The chooser wraps the ACTION_SEND in its EXTRA_INTENT extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(PhotoAdjust.savedUri, share.getParcelableExtra(Intent.EXTRA_STREAM));

		// a source that cannot be read: the failure is told and no stale sheet is shown
		shadowOf(screen).clearNextStartedActivities();
		// A file that does not exist makes the sheet fail.
		screen.sourceUri = Uri.fromFile(new File(folder.getRoot(), "gone.jpg"));
		screen.createPassportSheet();
		settle();
		// No activity is started; a toast reports the failure.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("Unable to prepare image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adjustBitmapAppliesContrastThenBrightness() {
		Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, Color.argb(255, 100, 50, 250));
		src.setPixel(1, 0, Color.argb(128, 10, 10, 10));
		// Contrast then brightness: 100*1.2+20 = 140, 50*1.2+20 = 80, and 250*1.2+20 = 320 clamps
		// to 255.
		Bitmap out = PhotoAdjust.adjustBitmap(src, 1.2f, 20f);
		assertEquals(Color.argb(255, 140, 80, 255), out.getPixel(0, 0));
		// Alpha passes through unchanged.
		assertEquals(128, Color.alpha(out.getPixel(1, 0)));
		// The source is left as it was, so the result is a new bitmap.
		assertEquals(Color.argb(255, 100, 50, 250), src.getPixel(0, 0));
	}
}
