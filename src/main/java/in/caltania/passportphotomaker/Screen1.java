package in.caltania.passportphotomaker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowInsetsCompat;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import model.ResizeRequest;

/**
 * Start screen. It takes an image from the camera, the gallery or a share intent and decodes it
 * into a temp file. It then either builds a 6x4 print sheet or offers the resize templates. The
 * static fields are read by other screens and keep their values across instances, so every new
 * pick goes through resetState first.
 */
public class Screen1 extends AppCompatActivity {

	File tempImageFile;
	private ContentResolver cr;
	Button cameraButton, galleryButton, printButton;
	int pickMode; // 1=camera 2=gallery 3=print
	final int maxDimension = 1024;
	Uri sourceUri = null;
	Uri imageUri;
	int selectedTemplateId = 0;
	/**
	 * resetState sets most of these back to the values given here, so a changed default has to be
	 * changed in both places.
	 */
	int templateWidthPx = 0, templateHeightPx = 0, templateMinKb = 0, templateMaxKb = 0,
			signatureWidthPx = 0, signatureHeightPx = 0, signatureMinKb = 0, signatureMaxKb = 2000,
			signatureUnit = 0, templateUnit = 0;
	double signatureWidth = 0, templateWidth = 0, signatureHeight = 0, templateHeight = 0;
	String savedPath, templateName = "Passport";
	int printFlag = 0, jpegQuality = 100, templateType = 2;
	public static String widthLabel = "", heightLabel = "",
			fileName = "";

	public static boolean imageReady = false;
	public static boolean cropDone = false, nameDateMode = false,
			signatureEnabled = false;
	AlertDialog chooserDialog;
	public static int screenHeight, previewHeight = 200, aspectX = 7, aspectY = 9,
			minSizeKb = 20, maxSizeKb = 100, finalWidth = 350,
			finalHeight = 450;

	public static String captionDate, captionName;

	public static int fullHeight, screenWidth;
	private long fileSize;
	private int templateCount;
	// Set by the background steps when the image could not be read or written.
	private boolean imageFailed;
	private String prefsName = "passphotosharedpref";
	Screen1 activity;

	public ProgressDialog pd;

	ActivityResultLauncher<Intent> cropLauncher;

	// The launchers are registered in onCreate; their callbacks run when the
	// launched activity returns a result.

	ActivityResultLauncher<Intent> galleryLauncher;
	ActivityResultLauncher<Intent> cameraLauncher;

	// Adds a 1 px black frame and then a white margin of the given size.
	private Bitmap addBorder(Bitmap bmp, int size) {
		// The result grows by 2 px for the black frame plus twice the margin. With a 350x450 input
		// and size 50 it is 352x452 after the frame step, and the final bitmap is 452x552.
		Bitmap bmpWithBorder1 = Bitmap.createBitmap(bmp.getWidth() + (1 * 2),
				bmp.getHeight() + (1 * 2), bmp.getConfig());

		Canvas canvas = new Canvas(bmpWithBorder1);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bmp, 1, 1, null);

		Bitmap bmpWithBorder = Bitmap.createBitmap(bmpWithBorder1.getWidth()
				+ (size * 2), bmpWithBorder1.getHeight() + (size * 2),
				bmpWithBorder1.getConfig());

		Canvas canvas2 = new Canvas(bmpWithBorder);
		canvas2.drawColor(Color.WHITE);
		canvas2.drawBitmap(bmpWithBorder1, size, size, null);

		return bmpWithBorder;

	}

	/**
	 * Draws inner four times across in each of two rows over a copy of source. The output always
	 * has the size of source and anything past its edges is clipped. Row 1 starts at y = 0. Row 2
	 * is pinned to the bottom edge.
	 */
	public static Bitmap tileBitmap(Bitmap source, Bitmap inner) {

		int innerCellWidth = inner.getWidth();
		int innerCellHeight = inner.getHeight();
		// If inner is shorter than half of source, a gap is left between the rows; if it is
		// taller, the rows overlap. With the 1200 px sheet and a 552 px cell, row 2 starts at 648,
		// which leaves a 96 px band.
		int dHeightDifference = source.getHeight() - innerCellHeight;

		final Bitmap out = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(out);
		canvas.drawBitmap(source, 0.0f, 0.0f, null);

		canvas.drawBitmap(inner, 0, 0, null); // Row 1
		canvas.drawBitmap(inner, innerCellWidth, 0, null); // Row 1
		canvas.drawBitmap(inner, innerCellWidth * 2, 0, null); // Row 1
		canvas.drawBitmap(inner, innerCellWidth * 3, 0, null); // Row 1
		canvas.drawBitmap(inner, 0, dHeightDifference, null); // Row 2
		canvas.drawBitmap(inner, innerCellWidth, dHeightDifference, null); // Row 2
		canvas.drawBitmap(inner, innerCellWidth * 2, dHeightDifference, null); // Row 2
		canvas.drawBitmap(inner, innerCellWidth * 3, dHeightDifference, null); // Row 2
		return out;

	}

	/**
	 * The camera returns only a small bitmap in the "data" extra when it gives no URI. That bitmap
	 * is written as JPEG quality 90 to a temp file in the cache dir so it can be read back through
	 * a file URI. On an IOException the passed-in output is returned unchanged.
	 */
	protected static Uri saveBitmapFromIntent(Activity activity, Intent data,
			Uri output) {
		// try to save the bitmap to a file, for future access
		FileOutputStream fos = null;
		try {
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			File file = File.createTempFile("Photo-", ".jpg",
					activity.getCacheDir());
			fos = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			output = Uri.fromFile(file);

		} catch (IOException ignored) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
		return output;
	}

	/**
	 * Decodes a file path in two passes. The first pass reads only the bounds and the second
	 * decodes with a power-of-two sample size. Returns null on an IOException.
	 */
	final Bitmap loadBitmap(String s) {
		// decode image size
		cr = getContentResolver();
		Uri input = fileToUri(s);
		try {
			InputStream is = cr.openInputStream(input);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);
			is.close();
			// Find the correct scale value. It should be the power of 2.
			int targetW = maxDimension;
			int targetH = maxDimension;

			int maxDim = Math.max(o.outHeight, o.outWidth);
			int maxTarget = Math.max(targetH, targetW);

			int scale = 1;
			if (maxDim > targetW || o.outWidth > targetH) {
				// inSampleSize = 2^round(log2(maxDim / 1024)). A 4000 px side gives 2^2 = 4, so
				// about 1000 px. Because of the rounding a side can stay above 1024: at 1400 px
				// the exponent rounds to 0 and the scale stays 1.
				scale = (int) Math
						.pow(2,
								(int) Math.round(Math.log(maxTarget
										/ (double) maxDim)
										/ Math.log(0.5)));

			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// The bounds pass has consumed the first stream, so the URI is opened again for the
			// real decode.
			InputStream is2 = cr.openInputStream(input);
			Bitmap bmp = BitmapFactory.decodeStream(is2, null, o2);
			is2.close();
			return bmp;
		} catch (IOException e) {

			return null;
		}
	}

	final Uri fileToUri(String fileName) {
		return Uri.fromFile(new File(fileName));
	}

	/**
	 * Creates the gallery entry that the 6x4 sheet is written into. Returns null if anything
	 * throws.
	 */
	private Uri insertImageToMediaStore(String imgTitle) {
		Uri saveUri = null;
		try {
			ContentResolver resolver = getApplicationContext()
					.getContentResolver();

			ContentValues values = new ContentValues();
			if (Build.VERSION.SDK_INT > 28) {
				saveUri = MediaStore.Images.Media
						.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
				values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, imgTitle);
				values.put(MediaStore.Images.Media.RELATIVE_PATH,
						"Pictures/PassPhoto/");
				// On API 29 and later the entry stays pending, hidden from other apps, until
				// createPassportSheet clears IS_PENDING after writing.
				values.put(MediaStore.Images.Media.IS_PENDING, 1);
				values.put(MediaStore.Images.Media.DISPLAY_NAME, imgTitle);

				values.put(MediaStore.Images.Media.TITLE, imgTitle);
				// Reads PhotoAdjust.outputBitmap, so the caller must set it to the new sheet
				// before calling. Otherwise the stored size is stale, or the call throws and null
				// is returned.
				values.put(MediaStore.Images.Media.HEIGHT, PhotoAdjust.outputBitmap.getHeight());
				values.put(MediaStore.Images.Media.WIDTH, PhotoAdjust.outputBitmap.getWidth());
				// date modified should be in seconds instead of mill seconds
				values.put(MediaStore.Images.Media.DATE_MODIFIED,
						System.currentTimeMillis()/1000);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				saveUri = resolver.insert(saveUri, values);
			} else {
				// Before API 29 the row is inserted with no values. Name, size, type and
				// dimensions are added by the later update in createPassportSheet.
				saveUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				saveUri = resolver.insert(saveUri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return saveUri;
	}

	// Opens the crop screen for the temp image with the current output size,
	// aspect ratio and signature setting.
	final void startCrop() {
		try {
			Intent i = new Intent(this, CropImage.class);
			i.putExtra("image-path", tempImageFile.getPath());
			i.putExtra("scale", true);
			i.putExtra("outputX", finalWidth);
			i.putExtra("outputY", finalHeight);
			i.putExtra("scaleUpIfNeeded", true);
			i.putExtra("aspectX", aspectX);
			i.putExtra("aspectY", aspectY);
			i.putExtra("finalwidth", finalWidth);
			i.putExtra("finalheight", finalHeight);
			i.putExtra("signatureyes", signatureEnabled);

			cropLauncher.launch(i);
		} catch (Exception e) {
			String errorMessage = e.toString();
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_LONG);
			toast.show();
		}

	}

	private Drawable scaleDrawable(Drawable myDrawable, int width, int height) {
		BitmapDrawable bd = (BitmapDrawable) myDrawable;
		Bitmap bm = Bitmap.createScaledBitmap(bd.getBitmap(), width, height,
				false);
		return new BitmapDrawable(getResources(), bm);
	}

	// Decodes the source image into the temp file in the background and then
	// shows the template chooser.
	void saveSourceImage() {
		// Both UI runnables are posted to the main thread in order, so pd is always assigned
		// before the second one dismisses it.
		Runnable r = new Runnable() {

			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						pd = ProgressDialog
								.show(activity, "", "Loading...", true);
					}
				});
				// On any failure the user is told, and the chooser does not open.
				imageFailed = false;
				try {
					Bitmap b = decodeSampledBitmap(sourceUri);
					try (FileOutputStream fos = new FileOutputStream(tempImageFile)) {
						b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					}
				} catch (Exception e) {
					imageFailed = true;
				}

				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						if (imageFailed) {
							Toast.makeText(activity, "Unable to load image", Toast.LENGTH_LONG).show();
							return;
						}

						showTemplateChooser();
					}
				});

			}
		};
		new Thread(r).start();
	}

	/**
	 * Builds the print sheet on a worker thread. The crop is scaled to 350x450, framed, and tiled
	 * 4 x 2 onto the sheet background. The sheet is saved to app storage and to the gallery, and
	 * then ShowImage is opened.
	 */
	void createPassportSheet() {
		Runnable r = new Runnable() {

			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						pd = ProgressDialog.show(activity, "",
								"Preparing Image...", true);
					}
				});

				// get the 6x4 sheet background from drawable

				Bitmap decodedResource = null;
				imageFailed = false;
				try {

					// An out-of-memory error is recorded rather than thrown, so the UI step shows
					// "Not Enough Memory" instead of opening ShowImage.
					decodedResource = BitmapFactory.decodeResource(
							getApplicationContext().getResources(),
							R.drawable.mergesixfour);
				} catch (OutOfMemoryError e) {
					CropImage.outOfMemory = true;
				}

				try {

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap croppedBitmap = null, bmpWithBorder = null, sheet;
					try {
						croppedBitmap = decodeSampledBitmap(sourceUri);
					} catch (OutOfMemoryError e) {
						CropImage.outOfMemory = true;
					}

					// If decoding failed the bitmap is null here and this throws. The outer catch
					// takes it, and the UI step reports it instead of opening ShowImage.
					croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap,
							350, 450, true);

					// Merge to 4 inch paper
					bmpWithBorder = addBorder(croppedBitmap, 50);

					// 1800x1200 is 6 x 4 inches at 300 px per inch. Cells are 452x552 after
					// addBorder(…, 50), placed at x = 0, 452, 904 and 1356.
					sheet = tileBitmap(
							Bitmap.createScaledBitmap(decodedResource,
									1800, 1200,
									true), bmpWithBorder);

					// This is the same folder that clearTempFiles empties, so this copy is deleted
					// on the next resetState or on back; the gallery copy stays.
					savedPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
							+ "/" + "PassPhoto_6X4_"
							+ System.currentTimeMillis() + ".jpg";
					OutputStream fOutputStream = new FileOutputStream(savedPath);
					sheet.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
					fOutputStream.close();
					// Must be set before insertImageToMediaStore, which reads its width and
					// height.
					PhotoAdjust.outputBitmap = sheet;
					File f = new File(savedPath);
					// The length of the app-storage copy is used as the gallery SIZE before API 29
					// and for the KB figure shown later.
					fileSize = f.length();

					// Save file to media store

					String title = "PassPhoto_6X4_" + System.currentTimeMillis()/1000;
					Uri saveUri = insertImageToMediaStore(title);
					OutputStream outputStream = null;
					try {
						outputStream = getContentResolver().openOutputStream(
								saveUri);
						sheet.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						// From Android 10 on, clear IS_PENDING to complete
						// the write
						ContentValues updateValues = new ContentValues();
						if (Build.VERSION.SDK_INT > 28) {
							updateValues.put(MediaStore.Images.Media.IS_PENDING, 0);
						} else {
							// for android versions below 29, putting those extra
							// details are helpful
							updateValues.put(MediaStore.Images.Media.DISPLAY_NAME, title);
							updateValues.put(MediaStore.Images.Media.TITLE, title);
							updateValues.put(MediaStore.Images.Media.SIZE, fileSize);
							updateValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
							updateValues.put(MediaStore.Images.Media.HEIGHT, sheet.getHeight());
							updateValues.put(MediaStore.Images.Media.WIDTH, sheet.getWidth());
							// date modified should be in seconds instead of mill seconds
							updateValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis()/1000);
						}
						getContentResolver().update(saveUri, updateValues, null, null);
						outputStream.flush();
						outputStream.close();

						// Fire a Media Scan intent to index the image so that
						// it shows up in the Gallery
						try {
							Intent scanIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							scanIntent.setData(saveUri);
							getApplicationContext().sendBroadcast(scanIntent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// These statics hand the result to ShowImage. finalWidth and finalHeight now
					// hold the sheet size, not the photo size, until the next resetState.
					PhotoAdjust.tempPath = savedPath;
					PhotoAdjust.savedUri = saveUri;
					finalHeight = sheet.getHeight();
					finalWidth = sheet.getWidth();
					nameDateMode = false;
					heightLabel = "4 inches";
					widthLabel = "6 inches";
					// Uses 1000 bytes per KB: 512000 bytes gives "512.00".
					PhotoAdjust.sizeLabel = String.format("%.2f", (double) f.length() / 1000);
				} catch (Exception ex) {
					ex.printStackTrace();
					imageFailed = true;
				}

				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						imageReady = true;
						// The memory flag is cleared after the toast so the next run starts clean.
						if (CropImage.outOfMemory){
							Toast.makeText(activity, "Not Enough Memory",
									Toast.LENGTH_LONG).show();
							CropImage.outOfMemory = false;

						}else if (imageFailed) {
							Toast.makeText(activity, "Unable to prepare image",
									Toast.LENGTH_LONG).show();
						}else{

							Intent i = new Intent(activity, ShowImage.class);
							startActivity(i);

						}
					}
				});
			}
		};
		new Thread(r).start();
	}

	// Reset all the variables that have to be reset at appropriate times like
	// when the app is opened,
	// user has clicked the camera, gallery buttons, etc.
	void resetState() {
		// The folder is cleared before the new temp file is made there; the other order would
		// delete the new file.
		clearTempFiles();

		try {
			tempImageFile = File.createTempFile("PassPhoto_", ".jpg",
					getExternalFilesDir(Environment.DIRECTORY_PICTURES));
		} catch (Exception e) {

			e.printStackTrace();
		}

		fileName = "";
		cropDone = false;
		CropImage.outOfMemory = false;
		nameDateMode = false;
		signatureEnabled = false;
		templateWidthPx = templateHeightPx = templateMinKb = templateMaxKb = signatureWidthPx =
				signatureHeightPx = signatureMinKb = 0;

		signatureMaxKb = 2000;
		aspectX = 7;
		aspectY = 9;
		minSizeKb = 20;
		maxSizeKb = 100;
		finalWidth = 350;
		finalHeight = 450;
		imageReady = false;
		signatureWidth = templateWidth = signatureHeight = templateHeight = 0;
		templateUnit = 1;
		signatureUnit = 1;
	}

	// Call only when the user has opened the app to print pictures, not for
	// creating
	// passport photos.
	public void pickImageForPrint() {
		// pickMode 3 together with printFlag 1 is what sends showTemplateChooser to
		// createPassportSheet.
		pickMode = 3;
		printFlag = 1;
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");

		galleryLauncher.launch(i);

	}

	// Deletes every file in the app's external pictures folder.
	void clearTempFiles() {
		// Deletes every file in the folder, including earlier 6x4 sheets. A null folder or a null
		// listing ends in the catch.
		try {
			File f = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (f.isDirectory()) {
				String[] children = f.list();
				for (int i = 0; i < children.length; i++) {
					new File(f, children[i]).delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same two-pass decode as loadBitmap, but from a URI, and it returns null on any exception.
	 */
	Bitmap decodeSampledBitmap(Uri uri) {
		int targetW = maxDimension;
		int targetH = maxDimension;
		cr = getContentResolver();
		try {
			InputStream is = cr.openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);
			is.close();

			// Find the correct scale value. It should be the power of 2.

			int maxDim = Math.max(o.outHeight, o.outWidth);
			int maxTarget = Math.max(targetH, targetW);

			int scale = 1;
			if (maxDim > targetW || o.outWidth > targetH) {

				scale = (int) Math
						.pow(2,
								(int) Math.round(Math.log(maxTarget
										/ (double) maxDim)
										/ Math.log(0.5)));

			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			InputStream is2 = cr.openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(is2, null, o2);
			is2.close();

			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// An external app has sent an image to this app, so we treat this as the
	// user picked it from the gallery.
	void handleSendIntent(Intent i) {
		// A shared image follows the gallery path: pickMode 2, then decode, then the template
		// chooser.
		Uri imageUri = i.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			try {
				// resetState does not touch sourceUri, so setting it first is safe.
				sourceUri = imageUri;
				resetState();

				pickMode = 2;

				saveSourceImage();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns true when context or permissions is null or when the list is empty. It returns false
	 * at the first permission not granted.
	 */
	public boolean hasPermissions(Context context, String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat
						.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Clear the temp folder when the activity/app is closed.
		clearTempFiles();

		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileName = "";
		activity = this;

		if (Build.VERSION.SDK_INT >= 35) {
			WindowInsetsControllerCompat windowInsetsController = WindowCompat
					.getInsetsController(getWindow(), getWindow().getDecorView());
			windowInsetsController.setSystemBarsBehavior(
					WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
			windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
		}
		setContentView(R.layout.activity_screen1);

		Toolbar toolbar = findViewById(R.id.my_toolbar);

		setSupportActionBar(toolbar);

		// Inviter

		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The counter starts at 1 and rises by one per launch until it reaches 10, where it stays.
		int launchCount = prefs.getInt("invitefriends", 1);
		if (launchCount != 10) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("invitefriends", launchCount + 1);
			edit.commit();
		}

		try {
			// Creating the template database helper
			ImageResizer db = new ImageResizer(this);

			// storedCount stays 0 if count() throws. The default templates are inserted whenever 0
			// or 1 rows are counted, so a single stored row gets all eight added again.
			int storedCount = 0;
			try {
				storedCount = db.count();
			} catch (Exception ex) {
				Log.d("Insert: ", ex.toString() + "    Inserting ..0");
			}

			// Inserting templates only when user opens the app for the first
			// time(no previous templates)

			if (storedCount <= 1) {

				db.insert(new ResizeRequest("India Passport", 0, 0,
						1, 5000, 0, 0, 2, 3.5, 4.5));
				db.insert(new ResizeRequest("Kerala PSC", 150, 200,
						1, 30, 1, 0, 1, 0.0, 0.0));
				db.insert(new ResizeRequest("GATE ", 0, 0,
						2, 200, 0, 0, 2, 3.5, 4.5));
				db.insert(new ResizeRequest("UPSC Exam", 110, 140,
						1, 40, 0, 0, 1, 0.0, 0.0));
				db.insert(new ResizeRequest("IBPS & RRB Exam", 200, 230,
						20, 50, 0, 0, 1, 0.0, 0.0));
				db.insert(new ResizeRequest("SSC CGL Exam", 200, 230,
						30, 50, 0, 0, 1, 0.0, 0.0));
				db.insert(new ResizeRequest("SSC CHSL Exam", 100, 120,
						4, 20, 0, 0, 1, 0.0, 0.0));
				db.insert(new ResizeRequest("Resize Signature/Other Documents", 140, 60,
						10, 20, 0, 1, 1, 0.0, 0.0));

				// Reading all templates

				List<ResizeRequest> templates = db.getAll();

				for (ResizeRequest tp : templates) {

					Log.d("Name: ",
							"Id: " + tp.getId() + " ," + "Name: " + tp.getName()
									+ " ," + "Width: " + tp.getWidth() + " ,"
									+ "Height: " + tp.getHeight() + " ,"
									+ "Minsize: " + tp.getMinSize() + " ,"
									+ "Maxsize: " + tp.getMaxSize() + " ,"
									+ "NDFlag: " + tp.getNdFlag());

				}
			}

		} catch (Exception e) {
		}

		// Figure out the screen resolution and get the layout height.
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenHeight = metrics.heightPixels;
			// The preview gets a quarter of the screen height.
			previewHeight = screenHeight / 4;
			screenWidth = metrics.widthPixels;
		} catch (Exception ex) {
		}

		// Initialize the camera and gallery button image views so that we can
		// set their on click listeners.

		cameraButton = findViewById(R.id.save);
		galleryButton = findViewById(R.id.gallery);
		printButton = findViewById(R.id.print);

		// On a 1080x2400 screen each button is 480 px tall and 480 px wide.
		cameraButton.setHeight((screenHeight / 5));
		galleryButton.setHeight((screenHeight / 5));
		printButton.setHeight((screenHeight / 5));

		cameraButton.setWidth((screenWidth * 4) / 9);
		galleryButton.setWidth((screenWidth * 4) / 9);
		printButton.setWidth((screenWidth * 4) / 9);

		Drawable d = ContextCompat.getDrawable(this, R.drawable.camera);
		// The icons are square, one seventh of the screen width: 154 px on a 1080 px screen.
		// scaleDrawable needs a BitmapDrawable.
		Drawable d1 = scaleDrawable(d, screenWidth / 7,
				screenWidth / 7);
		// Set the Drawable above the text.

		cameraButton.setCompoundDrawablesWithIntrinsicBounds(null, d1, null,
				null);

		Drawable d2 = ContextCompat.getDrawable(this, R.drawable.browse);
		Drawable d3 = scaleDrawable(d2, screenWidth / 7,
				screenWidth / 7);
		// Set the Drawable above the text.

		galleryButton.setCompoundDrawablesWithIntrinsicBounds(null, d3, null,
				null);

		Drawable d4 = ContextCompat.getDrawable(this, R.drawable.newprint);
		Drawable d5 = scaleDrawable(d4, screenWidth / 7,
				screenWidth / 7);
		// Set the Drawable above the text.

		printButton.setCompoundDrawablesWithIntrinsicBounds(null, d5, null,
				null);

		// Open camera when the camera button is pressed.
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetState();

				launchCamera();

			}
		});

		// Open gallery when the gallery button is pressed.
		galleryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetState();

				pickImage();
			}
		});

		// Open gallery when the gallery button is pressed, but in the print
		// pictures mode.
		printButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				resetState();
				pickImageForPrint();

			}
		});

		// Handle the intent sent by an external app.
		Intent sendIntent = getIntent();

		// A share arrives as ACTION_SEND with the image in EXTRA_STREAM. Only image types are
		// handled.
		String action = sendIntent.getAction();
		String type = sendIntent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleSendIntent(sendIntent);
			}
		}

		// Prompt the user for the Gallery/Storage permission if it doesn't
		// exist.
		if (Build.VERSION.SDK_INT <= 28) {
			// Storage permissions are requested only up to API 28. Newer versions write through
			// MediaStore with RELATIVE_PATH.
			String[] permissions = new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, };

			if (!hasPermissions(this, permissions)) {

				ActivityCompat.requestPermissions(this, permissions, 209);

			}
		}

		// Results come back here. The launchers are registered in onCreate, before the activity
		// starts, because AndroidX does not allow registering them later.
		cameraLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				new ActivityResultCallback<ActivityResult>() {
					@Override
					public void onActivityResult(ActivityResult result) {
						if (result.getResultCode() == Activity.RESULT_OK) {
							Intent data = result.getData();
							try {
								// Uses the returned URI if there is one. Otherwise it falls back
								// to the thumbnail bitmap saved by saveBitmapFromIntent. Without
								// either, sourceUri is null and the decode step reports it.
								imageUri = data == null ? null : data.getData();
								if (imageUri == null) {
									if (data != null) {
										if (data.getExtras() != null) {
											if (data.getExtras().get("data") instanceof Bitmap) {
												imageUri = saveBitmapFromIntent(
														activity, data,
														imageUri);
											}
										}
									}
								}
								sourceUri = imageUri;
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs even if reading the result failed. The decode step then tells
							// the user, and the chooser does not open.
							saveSourceImage();
						}
					}
				});
		cropLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				new RemoveBgResultListener(this));
		galleryLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				new ActivityResultCallback<ActivityResult>() {
					@Override
					public void onActivityResult(ActivityResult result) {
						if (result.getResultCode() == Activity.RESULT_OK) {
							Intent data = result.getData();
							try {
								imageUri = data == null ? null : data.getData();
								if (imageUri == null && data != null
										&& data.getExtras() != null
										&& data.getExtras().get("data") instanceof Bitmap) {
									imageUri = saveBitmapFromIntent(activity,
											data, imageUri);
								}
								sourceUri = imageUri;
							} catch (Exception e) {
								e.printStackTrace();
							}
							saveSourceImage();
						}
					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.screen1, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Dismiss the progress dialog if it is still showing.
		if (pd != null)
			pd.dismiss();

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar actions click
		int itemId = item.getItemId();
		if (itemId == R.id.help) {
			Intent in = new Intent(getApplicationContext(), Help.class);
			startActivity(in);
			// Opening help ends this screen.
			finish();

			return true;

		} else if (itemId == R.id.about) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setCancelable(true);

			LinearLayout layout = new LinearLayout(
					getApplicationContext());
			layout.setPadding(20, 20, 20, 20);

			layout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout layoutv = new LinearLayout(
					getApplicationContext());

			layoutv.setOrientation(LinearLayout.VERTICAL);
			TextView email = new TextView(this);
			email.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
			email.setText(R.string.aboutdata1);
			TextView weblink = new TextView(this);
			weblink.setAutoLinkMask(Linkify.WEB_URLS);
			weblink.setText(R.string.aboutdata2);

			layoutv.addView(email);
			layoutv.addView(weblink);
			ScrollView sv = new ScrollView(this);
			sv.addView(layoutv);
			layout.addView(sv);
			builder.setView(layout);

			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

			return true;

		} else if (itemId == R.id.review) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=in.caltania.passportphotomaker"));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			return true;

		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case 209:
				// If the first requested permission is refused, the screen closes. An interrupted
				// request delivers no results and leaves the screen open.
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					finish();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		if (inState != null) {
			try {
				String uri = inState.getString("picUri");
				if (uri != null) {
					// The restored URI is also used as the decode source, so a result that arrives
					// after recreation still has an image.
					imageUri = Uri.parse(uri);
					sourceUri = imageUri;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// When no image has been picked, imageUri is null, the exception is ignored and
			// nothing is saved.
			outState.putString("picUri", imageUri.toString());
		} catch (Exception e) {
		}

	}

	public void pickImage() {
		pickMode = 2; // 1=camera 2=gallery

		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");

		galleryLauncher.launch(i);

	}

	public void launchCamera() {

		pickMode = 1; // 1=camera 2=gallery
		try {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			cameraLauncher.launch(cameraIntent);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Unable to launch camera",
					Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}
	}

	// Create a new dialog asking the user to choose from the available
	// templates.
	public void showTemplateChooser() {

		// A print flow can only be successful if the user clicks the print
		// button, from where
		// he gets the gallery, selects a picture, then comes here.
		if (pickMode == 3) {
			// With printFlag other than 1, a print-mode pick does nothing here.
			if (printFlag == 1) {

				createPassportSheet();
			}

		}

		else {

			// Get the templates from the DB and retreive the data, so that we
			// can display them in
			// the dialog.

			try {

				List<CharSequence> templateNames = new ArrayList<CharSequence>();

				ImageResizer db = new ImageResizer(this);
				templateCount = db.count();
				String[] Tpnames = null;
				int[] Tpid = null;
				int[] Tpminimum = null;
				int[] Tpmaximum = null;
				int[] TpUnitType = null;

				int[] Tpwidth = null;
				int[] Tpheight = null;
				int[] TpNdflag = null;
				int[] TpHeaderflag = null;
				double[] TpWidthCm = null;
				double[] TpHeightCm = null;

				// The arrays are sized by count(). When templates are skipped, the slots at the
				// end keep their defaults.
				Tpnames = new String[templateCount];
				Tpid = new int[templateCount];

				Tpminimum = new int[templateCount];
				Tpmaximum = new int[templateCount];

				TpUnitType = new int[templateCount];

				Tpwidth = new int[templateCount];
				Tpheight = new int[templateCount];
				TpWidthCm = new double[templateCount];
				TpHeightCm = new double[templateCount];
				TpHeaderflag = new int[templateCount];
				TpNdflag = new int[templateCount];

				// Reading all templates

				List<ResizeRequest> templates = db.getAll();
				int index = 0;
				// Entry 0 is the "Create New Template" row. An entry is added for each header
				// template in gallery mode and for each other template with unit type 1 to 3, so
				// each such entry sits one position after its array slot.
				templateNames.add("Create New Template");
				for (ResizeRequest tp : templates) {
					Tpid[index] = tp.getId();
					Tpnames[index] = tp.getName();
					Tpwidth[index] = tp.getWidth();
					Tpheight[index] = tp.getHeight();
					Tpminimum[index] = tp.getMinSize();
					Tpmaximum[index] = tp.getMaxSize();
					TpNdflag[index] = tp.getNdFlag();
					TpHeaderflag[index] = tp.getHeaderFlag();
					TpUnitType[index] = tp.getUnitType();
					TpWidthCm[index] = tp.getWidthCm();
					TpHeightCm[index] = tp.getHeightCm();

					// Header templates are listed only in gallery mode; otherwise
					// their slot is reused by the next template.
					if (TpHeaderflag[index] == 1) {
						if (pickMode == 2) {
							templateNames.add(Tpnames[index]);
							// When several header templates are listed, the last one's id is kept.
							selectedTemplateId = Tpid[index];
							index++;
						}
					} else {
						if (TpUnitType[index] == 1) {

							templateNames.add(Tpnames[index] + " \n\t"
									+ Tpwidth[index] + "X"
									+ Tpheight[index] + " px "
									+ "("
									+ Tpminimum[index]
									+ "-"
									+ Tpmaximum[index] + " KB"
									+ ")");

						} else if (TpUnitType[index] == 2) {
							templateNames.add(Tpnames[index] + " \n\t"
									+ TpWidthCm[index] + "X"
									+ TpHeightCm[index] + " cm "
									+ "("
									+ Tpminimum[index]
									+ "-"
									+ Tpmaximum[index] + " KB"
									+ ")");

						} else if (TpUnitType[index] == 3) {
							templateNames.add(Tpnames[index] + " \n\t"
									+ TpWidthCm[index] + "X"
									+ TpHeightCm[index] + " in " + "("
									+ Tpminimum[index] + "-"
									+ Tpmaximum[index] + " KB" + ")");
						}

						// The index moves on for every non-header template, even one whose unit
						// type adds no entry.
						index++;

					}

				}
				CharSequence[] keyValueSeq = new CharSequence[templateNames
						.size()];
				keyValueSeq = templateNames.toArray(keyValueSeq);

				// Create and show the dialog.

				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
				builder.setTitle(" Choose");
				// -1 leaves no row preselected.
				builder.setSingleChoiceItems(keyValueSeq, -1,
						new SizeChoiceListener(this, Tpminimum, Tpmaximum,
								TpUnitType, Tpnames, Tpwidth, Tpheight,
								TpWidthCm, TpHeightCm, TpHeaderflag, TpNdflag));

				chooserDialog = builder.create();
				chooserDialog.show();
			} catch (Exception e) {
			}

		}
	}

}
