/*
 * Launches Screen1 from a launcher intent through AppFlow and checks the first screen: three
 * buttons with icons above their text, three toolbar menu items, the template rows stored on first
 * launch, and an invitefriends count of 2 in shared preferences.
 */
package in.caltania.passportphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import model.ResizeRequest;

@RunWith(RobolectricTestRunner.class)
public class Screen1Test extends AppFlow {

	@Test
	public void launcherStartShowsButtonsMenuAndStoresDefaultTemplates() {
		Screen1 screen = start(launcher());
		for (int id : new int[] { R.id.save, R.id.gallery, R.id.print }) {
			Button b = screen.findViewById(id);
			// Index 1 of getCompoundDrawables is the top drawable, so each button must carry an
			// icon above its label.
			assertNotNull(b.getCompoundDrawables()[1]);
		}
		assertEquals("Camera", ((Button) screen.findViewById(R.id.save)).getText().toString());
		Menu menu = ((Toolbar) screen.findViewById(R.id.my_toolbar)).getMenu();
		assertNotNull(menu.findItem(R.id.help));
		assertNotNull(menu.findItem(R.id.about));
		assertNotNull(menu.findItem(R.id.review));
		ImageResizer db = new ImageResizer(screen);
		// A fresh launch seeds eight rows, and the last one, at index 7, is the header row flagged
		// with 1.
		assertEquals(8, db.count());
		ResizeRequest header = db.getAll().get(7);
		assertEquals("Resize Signature/Other Documents", header.getName());
		assertEquals(1, header.getHeaderFlag());
		assertEquals(2, screen.getSharedPreferences("passphotosharedpref", 0).getInt("invitefriends", 0));
	}
}
