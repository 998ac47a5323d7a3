/*
 * Loads the image named by the "path" extra at a reduced size, lets the user change brightness and
 * contrast with two seek bars, and saves the result as a JPEG in the shared Pictures collection.
 * Each adjustment is recomputed from sourceBitmap on a worker thread into adjustedBitmap. Saving
 * takes adjustedBitmap and can add a name and date strip. It then recompresses a temporary file
 * until its size fits Screen1's KB limits and writes a MediaStore entry at the same quality. The
 * results are kept in static fields, and the size check decides between ShowImage, a warning
 * dialog and a return to Screen1.
 */
package in.caltania.passportphotomaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowInsetsCompat;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoAdjust extends Activity {

	int screenWidth = 0;
	int screenHeight = 0;

	/**
	 * Self reference used as the Context for dialogs and intents created inside anonymous
	 * runnables and listeners.
	 */
	PhotoAdjust activity;
	ContentResolver cr;

	ImageView previewImage;
	SeekBar brightnessBar;
	SeekBar contrastBar;
	/**
	 * The decoded, unadjusted image; every adjustment starts from it, so effects never stack.
	 */
	Bitmap sourceBitmap;

	/**
	 * Static results of the last save that stay reachable after this activity finishes:
	 * outputBitmap is the final image, savedUri its MediaStore entry and tempPath the JPEG used
	 * for size testing.
	 */
	public static Bitmap outputBitmap;
	public static Bitmap adjustedBitmap;
	public static String sourcePath;
	/**
	 * Size of the temp file in KB of 1000 bytes, rounded up; rawSizeKb holds the unrounded value
	 * and sizeLabel the same value with two decimals.
	 */
	public static double fileSizeKb = 0.0;
	public static String sizeLabel;
	public static Uri savedUri;
	public static double rawSizeKb;
	public static String tempPath;

	/**
	 * Brightness is added to each colour channel on the 0 to 255 scale and contrast multiplies it,
	 * so 0 and 1 leave the image unchanged.
	 */
	float brightness=0.0f;
	float contrast = 1.0f;

	private ProgressDialog adjustDialog;
	private ProgressDialog saveDialog;

	int maxDecodeSize = 1024; // largest decoded dimension before subsampling
	protected boolean isBusy = false;

	/**
	 * Quality chosen by the size loop in saveImage and reused for the final MediaStore write.
	 */
	private int jpegQuality = 100; // JPEG quality used when saving


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes the
	 * pixels with a power-of-two inSampleSize. The stream is opened twice because the bounds pass
	 * has already read the first one. Returns null if opening or closing throws IOException.
	 */
	private Bitmap decodeScaledBitmap(String filePath) {

		cr = this.getContentResolver();
		Uri uIn = pathToUri(filePath);
		Bitmap decodedBitmap;
		try {

			InputStream in = cr.openInputStream(uIn);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, opts);
			in.close();

			int scale = 1;

			if (opts.outHeight > maxDecodeSize || opts.outWidth > maxDecodeSize) {
				// Computes 2 to the power round(log2(largest side / 1024)). For 4000x3000,
				// 4000/1024 is about 3.9 and its log2 about 1.97, which rounds to 2, so scale 4
				// gives 1000x750. Rounding can leave a side above the limit: a 1400 side gives
				// log2 about 0.45, which rounds to 0, so it is decoded at full size.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(maxDecodeSize
								/ (double) Math.max(opts.outHeight,
										opts.outWidth))
								/ Math.log(0.5)));
			}

			BitmapFactory.Options opts2 = new BitmapFactory.Options();
			opts2.inSampleSize = scale;
			InputStream in2 = cr.openInputStream(uIn);
			decodedBitmap = BitmapFactory.decodeStream(in2, null, opts2);
			in2.close();

		} catch (IOException e) {

			decodedBitmap = null;

		}
		return decodedBitmap;
	}

	/**
	 * Applies one colour matrix: each of R, G and B becomes con times the channel plus bright,
	 * alpha is kept, and results are clamped to 0..255. With con 1.2 and bright 20, a channel
	 * value of 100 becomes 140. Returns a new bitmap of the source's size and config and leaves
	 * src unchanged.
	 */
	public static Bitmap adjustBitmap(Bitmap src, float con, float bright) {

		ColorMatrix colorMatrix_Contrast = new ColorMatrix(new float[] { //
				con, 0, 0, 0, bright, //
				0, con, 0, 0, bright, //
				0, 0, con, 0, bright, //
				0, 0, 0, 1, 0 //
		});
		Bitmap ret = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				src.getConfig());
		Canvas canvas = new Canvas(ret);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix_Contrast));
		canvas.drawBitmap(src, 0, 0, paint);

		return ret;
	}

	/**
	 * Returns a new ARGB_8888 bitmap with src1 on top and bottom drawn from y = h. The canvas adds
	 * int(h * 0.17) rows, matching the caption strip built in saveImage, so for h 1000 the result
	 * is 1170 tall. Any part of bottom beyond that width or height is cut off.
	 */
	public static Bitmap stackBitmaps(Bitmap src1, Bitmap bottom) {
		int w = src1.getWidth();
		int h = src1.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h + (int) (h * 0.17),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src1, 0f, 0f, null);
		canvas.drawBitmap(bottom, 0f, h, null);
		return result;
	}

	/**
	 * Builds a file scheme Uri so the ContentResolver can open the path as a stream.
	 */
	private Uri pathToUri(String filePath) {
		File tempFile = new File(filePath);
		return Uri.fromFile(tempFile);
	}

	/**
	 * Must run before previewImage or the seek bars are used, since initViews binds those fields
	 * to this layout.
	 */
	private void showQualityLayout() {

		setContentView(R.layout.photo_quality);
		initViews();

	}

	@Override
	public void onBackPressed() {

		try {
			// Going back removes the file at sourcePath; delete failures are ignored.
			new File(sourcePath).delete();
		} catch (Exception e) {
		}
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The window feature must be requested before showQualityLayout sets the content view, or
		// the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= 35) {
			WindowInsetsControllerCompat wc = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
			wc.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
			wc.hide(WindowInsetsCompat.Type.systemBars());
		}
		showQualityLayout();

		activity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sourcePath = bundle.getString("path");
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;

		// These limits replace the maximum width set in initViews, which ran while screenWidth was
		// still 0.
		previewImage.setAdjustViewBounds(true);
		previewImage.setMaxWidth(screenWidth - 20);
		previewImage.setMaxHeight((screenHeight / 2));

		File imgFile = new File(sourcePath);

		// A missing file skips decoding, leaving sourceBitmap unset and the preview empty.
		if (imgFile.exists()) {


			try {
				// Both fields start as the same decoded bitmap, so saving without any adjustment
				// writes the unadjusted decode.
				sourceBitmap = adjustedBitmap = decodeScaledBitmap(imgFile
						.getAbsolutePath());
				// show image
				previewImage.setImageBitmap(sourceBitmap);

			} catch (OutOfMemoryError e) {

				Toast.makeText(this, "Not Enough Memory", Toast.LENGTH_LONG)
						.show();
				// Resets the crop library's static outOfMemory flag before this activity closes.
				CropImage.outOfMemory = false;
				finish();
			}
		}

	}

	/**
	 * Puts both bars back at their midpoint and redraws from sourceBitmap with the neutral values.
	 */
	private void resetAdjustments() {
		contrast = 1.0f;
		brightness = 0.0f;
		brightnessBar.setProgress(50);
		contrastBar.setProgress(50);

		applyAdjustments(brightness, contrast);
	}

	private void applyAdjustments(float brightness, float contrast) {
		adjustInBackground(brightness, contrast);

	}

	private void initViews() {

		previewImage = findViewById(R.id.pdummyImage);
		brightnessBar = findViewById(R.id.pseekBar1);
		contrastBar = findViewById(R.id.pseekBar2);
		Button resetButton = findViewById(R.id.reset);
		Button saveButton = findViewById(R.id.save);

		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAdjustments();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveInBackground();
			}
		});

		previewImage.setAdjustViewBounds(true);
		previewImage.setMaxWidth(screenWidth/2);

		// Both bars run from 20 to 80 with 50 as the neutral midpoint; setMin needs API level 26.
		brightnessBar.setMin(20);
		contrastBar.setMin(20);
		brightnessBar.setMax(80);
		contrastBar.setMax(80);

		brightnessBar.setProgress(50);
		contrastBar.setProgress(50);
		brightnessBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Rendering happens only when the finger lifts, while dragging just
						// updates the fields; each render uses the current values of both bars.
						applyAdjustments(brightness, contrast);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						// Maps 20..80 to a brightness offset of -60..+60; for example, progress 65
						// gives +30.
						brightness = 2 * (progress - 50);

						brightnessBar.setProgress(progress);

					}
				});


		contrastBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						applyAdjustments(brightness, contrast);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						// Maps 20..80 to a contrast factor of 0.4..1.6; for example, progress 65
						// gives 1.3.
						contrast = progress / 50.0f;
						contrastBar.setProgress(progress);

					}
				});

	}

	/**
	 * The parameters shadow the fields, so the values passed at call time are the ones used. The
	 * show and dismiss runnables are posted to the UI thread in that order, so adjustDialog is
	 * assigned before dismiss reads it.
	 */
	void adjustInBackground(final float brightness, final float contrast) {
		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						adjustDialog = ProgressDialog.show(activity, "",
								"Adjusting...", true);
					}
				});
				// hard work here
				adjustedBitmap = adjustBitmap(sourceBitmap, contrast, brightness);

				// hide the dialog
				runOnUiThread(new Runnable() {
					public void run() {
						adjustDialog.dismiss();
						previewImage.setImageBitmap(adjustedBitmap);
					}
				});
			}
		}).start();
	}

	/**
	 * Runs saveImage off the UI thread, then on the UI thread compares the rounded fileSizeKb with
	 * Screen1.minSizeKb and maxSizeKb. Within range it opens ShowImage at once; outside it, a
	 * warning dialog lets the user either continue to ShowImage or return to Screen1.
	 */
	void saveInBackground() {

		new Thread(new Runnable() {
			public void run() {
				activity.runOnUiThread(new Runnable() {

					public void run() {

						saveDialog = ProgressDialog.show(activity, "",
								"Saving...", true);
						}
				});
				// hard work here
				saveImage();

				// hide the dialog
				activity.runOnUiThread(new Runnable() {
					public void run() {

						saveDialog.dismiss();

						if (fileSizeKb < Screen1.minSizeKb) {

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									PhotoAdjust.this);

							// set title
							alertDialogBuilder.setTitle(" WARNING!");

							// set dialog message
							alertDialogBuilder
									.setMessage("Image Resolution too low. File size "
											+ fileSizeKb
											+ " KB. Cannot expand above "
											+ Screen1.minSizeKb + " KB.");
							alertDialogBuilder.setNegativeButton("Go Home",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Go Home here deletes the temporary JPEG and returns
											// to Screen1, clearing activities above it.
											File imgFile = new File(tempPath);
											imgFile.delete();
											// launch main activity
											Intent intent = new Intent(activity,
													Screen1.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											finish();
											startActivity(intent);

										}
									});
							alertDialogBuilder.setPositiveButton("Continue Anyway",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// if this button is clicked, close
											// current activity and show the image in new activity
											Intent intent = new Intent(activity,
													ShowImage.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											finish();
											startActivity(intent);
										}
									});
							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder
									.create();

							alertDialog.show();

						} else if (fileSizeKb > Screen1.maxSizeKb) {

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									activity);

							// set title
							alertDialogBuilder.setTitle(" WARNING! ");

							// set dialog message
							alertDialogBuilder
									.setMessage("Image Resolution too high. File size "
											+ fileSizeKb
											+ " KB. Cannot compress below"
											+ Screen1.maxSizeKb + " KB.");
							alertDialogBuilder.setNegativeButton("Go Home",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// For an oversized result, Go Home also removes the
											// MediaStore row that saveImage inserted, logging any
											// failure, before deleting the temp file.
											try {
												getApplicationContext().getContentResolver().delete(savedUri, null, null);
											} catch (Exception e1) {
												e1.printStackTrace();
											}
											File imgFile = new File(tempPath);
											imgFile.delete();
											Intent intent = new Intent(activity,
													Screen1.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											finish();
											startActivity(intent);
										}
									});
							alertDialogBuilder
									.setPositiveButton(
											"Continue Anyway",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// if this button is
													// clicked, close
													// current activity

													Intent intent = new Intent(activity,
															ShowImage.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													finish();
													startActivity(intent);
												}
											});
							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder
									.create();

							alertDialog.show();

						} else {
							// close current activity
							Intent intent = new Intent(activity,
									ShowImage.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							finish();
							startActivity(intent);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Runs on the worker thread started by saveInBackground and leaves its results in the static
	 * fields. The steps must keep this order: the caption strip and final scaling fix
	 * outputBitmap, the temp-file loop picks jpegQuality from that bitmap, and only then is the
	 * MediaStore entry written at that quality.
	 */
	public void saveImage() 
	{
		try {
			// The source file is removed before the save starts, whether or not the save succeeds.
			new File(sourcePath).delete();
		} catch (Exception ignored) {
		}
		outputBitmap = adjustedBitmap;
		try {
			// Every character other than a letter, digit or underscore becomes an underscore, so
			// "my photo-2" becomes "my_photo_2"; a null name throws and is skipped.
			Screen1.fileName = Screen1.fileName.replaceAll(
					"\\W", "_");
		} catch (Exception ignored) {
		}
		if (Screen1.nameDateMode) {

			// Builds a white strip int(h * 0.17) tall with the upper-cased name and the date
			// centred on it. For h 1000 the strip is 170 px high, the text size 60 px, the name
			// baseline at y 62 and the date baseline at y 136.
			Bitmap container = Bitmap.createBitmap(outputBitmap.getWidth(),
					(int) (outputBitmap.getHeight() * 0.17),
					outputBitmap.getConfig());
			Rect srcRect = new Rect(0, 0, outputBitmap.getWidth(),
					(int) (outputBitmap.getHeight() * 0.17));
			Paint paint = new Paint();

			paint.setARGB(0x100, 0, 0, 0);
			try {
				Screen1.captionName = Screen1.captionName.toUpperCase();
				Typeface customFont = Typeface.createFromAsset(getAssets(),
						"robotor.ttf");
				paint.setTypeface(customFont);
			} catch (Exception ignored) { 
			}
			paint.setTextSize((int) (outputBitmap.getHeight() * 0.06035));

			// Long names are narrowed: up to 14 characters keep scale 1, 21 to 25 get 0.8, and 26
			// or more get 0.65; lengths 15 to 20 keep a new Paint's default scale of 1.
			if (Screen1.captionName.length() <= 14) {
				paint.setTextScaleX(1f);
			} else if (Screen1.captionName.length() >= 21
					&& Screen1.captionName.length() < 26) {
				paint.setTextScaleX(0.8f);
			} else if (Screen1.captionName.length() >= 26) {
				paint.setTextScaleX(0.65f);
			}

			Canvas canvas = new Canvas(container);

			RectF bounds = new RectF(srcRect);

			bounds.right = paint.measureText(Screen1.captionName, 0,
					Screen1.captionName.length());

			bounds.bottom = paint.descent() - paint.ascent();

			// Centres the text horizontally: left is half of the strip width minus the measured
			// text width.
			bounds.left += (srcRect.width() - bounds.right) / 2.0f;
			bounds.top += (srcRect.height() - bounds.bottom) / 2.0f;

			paint.setColor(Color.BLACK);

			canvas.drawColor(Color.WHITE);
			canvas.drawText(Screen1.captionName, bounds.left,
					(int) (outputBitmap.getHeight() * 0.17 * 0.37), paint);
			// The date is always measured and drawn at full width, whatever scale the name used.
			paint.setTextScaleX(1f);
			bounds.right = paint.measureText(Screen1.captionDate, 0,
					Screen1.captionDate.length());

			bounds.bottom = paint.descent() - paint.ascent();
			bounds.left = 0;
			bounds.top = 0;

			bounds.left += (srcRect.width() - bounds.right) / 2.0f;
			bounds.top += (srcRect.height() - bounds.bottom) / 2.0f;
			canvas.drawText(Screen1.captionDate, bounds.left,
					(int) (outputBitmap.getHeight() * 0.17 * 0.8), paint);

			outputBitmap = stackBitmaps(outputBitmap, container);
			// Only the height is set to Screen1.fullHeight, so the aspect ratio can change.
			outputBitmap = Bitmap.createScaledBitmap(outputBitmap,
					outputBitmap.getWidth(), Screen1.fullHeight, true);

		}
		try {
			// createTempFile makes an empty file in the app's own Pictures directory, so the first
			// loop pass measures 0 KB. It also needs a prefix of at least three characters;
			// otherwise it throws and the failure is only logged.
			tempPath = File.createTempFile(
					Screen1.fileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
					.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// recompress until the file size lies within the allowed range
		try {
			int quality = 100;
			boolean flag = true;
			int attempts = 0;
			// Each pass measures the temp file and rounds it up to whole KB. It then lowers the
			// quality and rewrites the file, rewrites it at 100, or stops when the size lies
			// within the limits.
			while (flag) {
				File f = new File(tempPath);
				fileSizeKb = f.length() / 1000.0;
				rawSizeKb = f.length() / 1000.0;
				sizeLabel = String.format("%.2f", rawSizeKb);
				fileSizeKb = Math.ceil(fileSizeKb);

				// Starting from 100, the quality falls by 2 down to 70, then by 3 down to 43, then
				// by 4, and the loop gives up once the quality is below 5, leaving fileSizeKb
				// above the maximum.
				if (fileSizeKb > Screen1.maxSizeKb) {
					if (quality < 5)
						break;
					if (quality > 70) {
						quality = quality - 2;
					} else if (quality > 45) {
						quality = quality - 3;
					} else {
						quality = quality - 4;
					}
					jpegQuality = quality;
					f.delete();
					compressToFile(tempPath, quality);

				} else if (fileSizeKb < Screen1.minSizeKb) {
					// Neither the bitmap nor the quality changes between these passes, so a file
					// under the minimum keeps its size until more than 100 attempts end the loop.
					// When the minimum is above zero, this branch also writes the first version of
					// the empty temp file.
					jpegQuality = 100;
					compressToFile(tempPath, jpegQuality);
					if (++attempts > 100)
						break;
					quality = 100;
				} else {
					flag = false;
				}
			}
		} catch (Exception e2) { /* do nothing */
		}


		// store image details to MediaStore:

		//Insert a record for this temporary file into the media store
		//so that android's Media Scanner will know about the file
		savedUri = insertMediaRecord(Screen1.fileName);

		//now that the media record is inserted, write the file:

		try {
			// The final JPEG is encoded again from outputBitmap into the MediaStore stream at
			// jpegQuality, the quality of the last temp file written.
			OutputStream outputFileStream = getContentResolver()
					.openOutputStream(savedUri);
			outputBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality,
					outputFileStream);

			ContentValues cv = new ContentValues();

			// From API level 29, clearing IS_PENDING makes the entry visible to other apps. On
			// older levels the row was inserted empty, so its name, type, size in bytes,
			// dimensions and time in seconds are filled in here.
			if (Build.VERSION.SDK_INT > 28) cv.put(MediaStore.Images.Media.IS_PENDING, 0); else {
				cv.put(MediaStore.Images.Media.DISPLAY_NAME, "PassPhoto__" + Screen1.fileName);
				cv.put(MediaStore.Images.Media.TITLE, "PassPhoto__" + Screen1.fileName);
				cv.put(MediaStore.Images.Media.SIZE, rawSizeKb * 1000);
				cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				cv.put(MediaStore.Images.Media.HEIGHT, outputBitmap.getHeight());
				cv.put(MediaStore.Images.Media.WIDTH, outputBitmap.getWidth());
				cv.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
			}
			getContentResolver().update(savedUri, cv, null, null);

			outputFileStream.flush();
			outputFileStream.close();
			try {
				// Asks the media scanner to index the new entry; failures are only logged.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(savedUri);
				sendBroadcast(mediaScanIntent);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the content Uri of a new Images row, or null if the insert throws. From API level 29
	 * the row sits under Pictures/PassPhoto/ on the primary volume and stays pending until
	 * saveImage clears the flag; below that, the row is inserted with no values. The newer branch
	 * reads outputBitmap's dimensions, so it must run after that bitmap is final.
	 */
	private Uri insertMediaRecord(String fileName) { // insert media record into
		//the MediaStore but do not write its file yet
		Uri uri = null;
		try {
			ContentResolver contentResolver = getApplicationContext().getContentResolver();

			ContentValues contentValues = new ContentValues();
			if (Build.VERSION.SDK_INT > 28) {
				uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
				contentValues.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, fileName);
				contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "PassPhoto" + "/");
				contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
				contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
				contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
				contentValues.put(MediaStore.MediaColumns.HEIGHT, outputBitmap.getHeight());
				contentValues.put(MediaStore.MediaColumns.WIDTH, outputBitmap.getWidth());
				contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
				contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			} else {
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			return contentResolver.insert(uri, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Overwrites tempPath with the outputBitmap field at the given quality. Write errors are
	 * swallowed, so the next loop pass simply measures whatever file remains.
	 */
	@SuppressWarnings("deprecation")
	public void compressToFile(String tempPath, int qual) {
		try {
			FileOutputStream fo = new FileOutputStream(tempPath);
			outputBitmap.compress(Bitmap.CompressFormat.JPEG, qual, fo);
			fo.flush();
			fo.close();

		} catch (Exception ex) {
		}

	}
}
