/*
 * Renders the launched first screen into a PNG file; the test asserts nothing and fails only if
 * launching, drawing or writing throws.
 */
package in.caltania.passportphotomaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start under Robolectric: Screen1 from its launcher intent, its screen written to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start, resume and visible, so the decor view
		// is laid out and has a size to measure.
		Screen1 screen = Robolectric.buildActivity(Screen1.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		View root = screen.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, so the drawing below covers the whole
		// window.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/screen1.png")) {
			// PNG is lossless, so the quality of 100 has no effect, and try-with-resources closes
			// the stream even if compress throws.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
