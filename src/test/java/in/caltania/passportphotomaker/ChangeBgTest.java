/*
 * Checks ChangeBg's editing cycle on a 400 x 300 photo with a plain background. An automatic tap
 * whitens the background and undo restores it. Manual strokes are counted on the undo button, and
 * reset clears them. Save keeps the file at its path and opens PhotoAdjust with that path. touch
 * and stroke build raw MotionEvents and send them straight to the drawing view.
 */
package in.caltania.passportphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** ChangeBg, started as Android starts a declared activity with a "path" extra. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeBgTest extends AppFlow {

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time share one timestamp; the last argument is a meta state of 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Each call makes one stroke, which is one undo step, as the counts below show.
	 */
	static void stroke(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, x + 30, y + 10);
		touch(v, MotionEvent.ACTION_UP, x + 30, y + 10);
	}

	@Test
	public void autoTapManualStrokesResetAndSave() throws Exception {
		File image = photo(400, 300, Color.rgb(30, 120, 200));
		ChangeBg bg = Robolectric.buildActivity(ChangeBg.class,
				new Intent().putExtra("path", image.getPath())).setup().get();
		settle();
		// The drawing surface is looked up by the plain id 47, not by a resource id.
		View draw = bg.findViewById(47);
		Button undo = bg.findViewById(R.id.undo);
		// Read before any touch so that undo and reset can be compared with the untouched pixel.
		int background = ChangeBg.workBitmap.getPixel(5, 5);

		touch(draw, MotionEvent.ACTION_DOWN, 75, 5); // bitmap pixel (5, 5) in auto mode
		assertEquals(Color.WHITE, ChangeBg.workBitmap.getPixel(5, 5));
		// A red value below 100 shows that this pixel was not turned white.
		assertTrue(Color.red(ChangeBg.workBitmap.getPixel(90, 67)) < 100);
		undo.performClick();
		assertEquals(background, ChangeBg.workBitmap.getPixel(5, 5));
		// With the only step undone, the button is disabled.
		assertTrue(!undo.isEnabled());

		((Spinner) bg.findViewById(R.id.chooser)).setSelection(1);
		// settle lets the spinner's selection take effect before the strokes.
		settle();
		stroke(draw, 100, 100);
		stroke(draw, 150, 120);
		assertEquals("Undo (2)", undo.getText().toString());
		undo.performClick();
		assertEquals("Undo (1)", undo.getText().toString());

		bg.findViewById(R.id.reset).performClick();
		// Reset drops every stroke: the label loses its count and the pixel is back to its first
		// value.
		assertEquals("Undo", undo.getText().toString());
		assertEquals(background, ChangeBg.workBitmap.getPixel(5, 5));

		stroke(draw, 100, 100);
		bg.findViewById(R.id.save).performClick();
		settle();
		// After saving, the file at the input path still decodes at a width of 400.
		assertEquals(400, BitmapFactory.decodeFile(image.getPath()).getWidth());
		Intent adjust = shadowOf(bg).getNextStartedActivity();
		assertEquals(PhotoAdjust.class.getName(), adjust.getComponent().getClassName());
		// The same path is passed on as the "path" extra.
		assertEquals(image.getPath(), adjust.getStringExtra("path"));
	}
}
