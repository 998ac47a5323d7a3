package in.caltania.passportphotomaker;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user and the phone would: launcher start, clicks, results, background work. */
public abstract class AppFlow {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void freshStatics() {
		PhotoAdjust.outputBitmap = null;
		PhotoAdjust.savedUri = null;
	}

	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	static Screen1 start(Intent intent) {
		Screen1 screen = Robolectric.buildActivity(Screen1.class, intent).setup().get();
		settle();
		return screen;
	}

	/** Runs the main looper until the app's worker threads have ended and their UI steps ran. */
	static void settle() {
		for (int round = 0; round < 200; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.isAlive() && t.getName().startsWith("Thread-") && t != Thread.currentThread()) {
					busy = true;
					try {
						t.join(50);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
			}
			if (!busy) break;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A w x h JPEG: the given colour with a centred dark rectangle of half the size. */
	File photo(int w, int h, int background) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(background);
		for (int x = w / 4; x < 3 * w / 4; x++)
			for (int y = h / 4; y < 3 * h / 4; y++)
				b.setPixel(x, y, Color.rgb(40, 30, 20));
		File f = folder.newFile();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f;
	}

	/** Answers the activity that from started for a result with resultCode and data. */
	static void answer(Activity from, int resultCode, Intent data) {
		ShadowActivity s = shadowOf(from);
		ShadowActivity.IntentForResult started = s.getNextStartedActivityForResult();
		assertNotNull(started);
		s.receiveResult(started.intent, resultCode, data);
		settle();
	}

	/** Runs the activity that from started for a result, as Android would, and hands its result back. */
	static Intent runForResult(Activity from) throws Exception {
		ShadowActivity s = shadowOf(from);
		ShadowActivity.IntentForResult started = s.getNextStartedActivityForResult();
		assertNotNull(started);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started.intent).setup();
		ShadowActivity target = shadowOf(c.get());
		s.receiveResult(started.intent, target.getResultCode(), target.getResultIntent());
		settle();
		return started.intent;
	}

	/** Starts the activity that from started last, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		T a = Robolectric.buildActivity(cls, i).setup().get();
		settle();
		return a;
	}

	/** Gallery button, then the picker returns the image: the template chooser opens. */
	static AlertDialog pickFromGallery(Screen1 screen, File image) {
		screen.galleryButton.performClick();
		answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		return screen.chooserDialog;
	}

	/** The views of one type in a dialog or screen, in layout order. */
	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(root)) out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return out;
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the texts into the latest dialog's fields, in order, and clicks its positive button. */
	static AlertDialog fill(String... texts) {
		AlertDialog d = latestDialog();
		List<EditText> fields = views(d.getWindow().getDecorView(), EditText.class);
		for (int i = 0; i < texts.length; i++)
			if (texts[i] != null) fields.get(i).setText(texts[i]);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		return d;
	}

	static CharSequence[] entries(AlertDialog chooser) {
		int n = chooser.getListView().getAdapter().getCount();
		CharSequence[] out = new CharSequence[n];
		for (int i = 0; i < n; i++)
			out[i] = chooser.getListView().getAdapter().getItem(i).toString();
		return out;
	}
}
