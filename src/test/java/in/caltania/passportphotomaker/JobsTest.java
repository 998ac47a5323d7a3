/*
 * Exercises Screen1's menu, its three image sources and its back handling, plus the Help pager,
 * each from a fresh launcher start. swipe sends a down and an up 50 ms apart at a fixed height,
 * with no move between them, so the direction comes only from the change in x. Chooser sizes
 * depend on the source: a camera result lists 8 entries, while gallery and shared images list 9,
 * with the header template last.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Help, about, review, the three ways in, and leaving Screen1. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppFlow {

	/**
	 * fromX below toX goes back a page, and fromX above toX goes forward, as the help test shows.
	 */
	static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void helpPagesFollowTheSwipesAndReturnToScreen1() {
		Screen1 screen = start(launcher());
		shadowOf(screen).clickMenuItem(R.id.help);
		// Opening help finishes Screen1, and closing Help later starts a new Screen1 instead of
		// returning to this one.
		assertTrue(screen.isFinishing());
		Help help = next(screen, Help.class);
		ViewFlipper flipper = help.findViewById(R.id.flipper);
		ImageView marker = help.findViewById(R.id.slide);
		swipe(help, 100, 250); // backward on the first page
		assertEquals(0, flipper.getDisplayedChild());
		// Marker drawables for pages 1 to 3; the marker on page 0 is not checked.
		int[] markers = { R.drawable.ns2, R.drawable.ns3, R.drawable.ns4 };
		for (int page = 1; page <= 3; page++) {
			swipe(help, 250, 100);
			assertEquals(page, flipper.getDisplayedChild());
			assertEquals(markers[page - 1], shadowOf(marker.getDrawable()).getCreatedFromResId());
		}
		// On the last page the button reads "close".
		assertEquals("close", ((Button) help.findViewById(R.id.close)).getText().toString());
		swipe(help, 100, 250);
		assertEquals(2, flipper.getDisplayedChild());
		swipe(help, 250, 100);
		swipe(help, 250, 100); // forward on the last page
		assertTrue(help.isFinishing());
		assertEquals(Screen1.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsBothTextsAndOkCloses() {
		Screen1 screen = start(launcher());
		shadowOf(screen).clickMenuItem(R.id.about);
		AlertDialog about = latestDialog();
		String shown = "";
		// Every TextView in the dialog is joined, so each text is found wherever the dialog places
		// it.
		for (TextView t : views(about.getWindow().getDecorView(), TextView.class))
			shown += t.getText() + "\n";
		assertTrue(shown.contains(screen.getString(R.string.aboutdata1)));
		assertTrue(shown.contains(screen.getString(R.string.aboutdata2)));
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(about.isShowing());
	}

	@Test
	public void reviewOpensTheStorePage() {
		Screen1 screen = start(launcher());
		shadowOf(screen).clickMenuItem(R.id.review);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link is checked only by its id query parameter, which must be the app's package
		// name.
		assertEquals("in.caltania.passportphotomaker", view.getData().getQueryParameter("id"));
	}

	@Test
	public void cameraResultAsUriOrThumbnailOpensTheChooserWithoutHeader() throws Exception {
		Screen1 screen = start(launcher());
		screen.cameraButton.performClick();
		// peek leaves the started intent queued, so answer can still take it.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).peekNextStartedActivityForResult().intent.getAction());
		answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(600, 800, Color.BLUE))));
		assertEquals(8, entries(screen.chooserDialog).length);
		// The temp file holds the full 600-wide image, not a scaled copy.
		assertEquals(600, BitmapFactory.decodeFile(screen.tempImageFile.getPath()).getWidth());

		// Cleared so that the next check sees only the chooser that this result opens.
		screen.chooserDialog = null;
		screen.cameraButton.performClick();
		Bitmap thumb = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
		// A result that carries only a "data" bitmap extra is accepted as well; the temp file
		// keeps that bitmap's height of 120.
		answer(screen, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		assertEquals(8, entries(screen.chooserDialog).length);
		assertEquals(120, BitmapFactory.decodeFile(screen.tempImageFile.getPath()).getHeight());

		screen.chooserDialog = null;
		screen.cameraButton.performClick();
		answer(screen, Activity.RESULT_CANCELED, null);
		// A cancelled capture opens no chooser.
		assertNull(screen.chooserDialog);
	}

	@Test
	public void galleryPickListsTheHeaderTemplate() throws Exception {
		Screen1 screen = start(launcher());
		CharSequence[] listed = entries(pickFromGallery(screen, photo(600, 800, Color.BLUE)));
		// Entry 0 creates a template and entry 8 is the header template, so a gallery pick lists 9
		// entries.
		assertEquals(9, listed.length);
		assertEquals("Create New Template", listed[0].toString());
		assertEquals("Resize Signature/Other Documents", listed[8].toString());
	}

	@Test
	public void sharedImageOpensTheChooserAsAGalleryPick() throws Exception {
		Uri image = Uri.fromFile(photo(600, 800, Color.BLUE));
		// An ACTION_SEND with an image type is handled as a gallery pick, pickMode 2; a text type
		// opens nothing.
		Screen1 screen = start(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image));
		assertEquals(9, entries(screen.chooserDialog).length);
		assertEquals(2, screen.pickMode);

		Screen1 other = start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, image));
		assertNull(other.chooserDialog);
	}

	@Test
	public void backEmptiesThePicturesFolderAndCloses() throws Exception {
		Screen1 screen = start(launcher());
		// Dismissed so that only the back press acts; the pick has left a copy in the app's
		// Pictures folder.
		pickFromGallery(screen, photo(600, 800, Color.BLUE)).dismiss();
		File pictures = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		assertTrue(pictures.list().length > 0);
		screen.onBackPressed();
		// Back empties that folder before finishing.
		assertEquals(0, pictures.list().length);
		assertTrue(screen.isFinishing());
	}
}
