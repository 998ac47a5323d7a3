/*
 * Android activity that lets the user whiten a photo's background, then writes the photo back to
 * its file and opens PhotoAdjust. In auto mode, a tap or drag turns every pixel close to the
 * touched colour white. In manual mode, the user paints white strokes by hand. onCreate decodes a
 * downscaled copy of the file, and DrawView rescales it to fit the screen width minus 140 px,
 * drawing it 70 px from the left edge. The activity and view share the static workBitmap and
 * previousBitmap, plus drawCanvas. Manual strokes stay in parallel lists until save burns them
 * into the bitmap.
 */
package in.caltania.passportphotomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChangeBg extends Activity {
	private LinearLayout container;
	private LinearLayout.LayoutParams containerParams;
	private SeekBar sizeSeek;
	private ImageView previewView;
	private Bitmap brushBitmap;
	private Bitmap scaledBrush;
	private DisplayMetrics metrics;
	private Spinner modeSpinner;
	private TextView statusText;
	private Button undoButton;
	ProgressDialog progressDialog;
	ContentResolver resolver;
	/**
	 * Bitmap being edited. replaceColor and scaling swap in new objects, so drawCanvas is rebuilt
	 * after each swap.
	 */
	public static Bitmap workBitmap;
	public static Bitmap outputBitmap;
	/**
	 * State before the last auto-mode press, used as a single undo level.
	 */
	public static Bitmap previousBitmap;
	Canvas drawCanvas;
	Path currentPath;
	Point currentPoint;
	Paint bitmapPaint;
	int pickedColor;
	Paint strokePaint;
	Paint dotPaint;
	public static String filePath;
	int imageWidth;
	int imageHeight;
	Bitmap originalBitmap;
	ChangeBg activity;
	private DrawView drawView;
	/**
	 * Bound on the longer side that loadScaledBitmap uses to pick a power-of-two sample size.
	 */
	int maxDecodeSize = 1024;
	/**
	 * Stroke start points. Entry i here, in pathList and in strokeWidths describes the same
	 * stroke.
	 */
	ArrayList<Point> pointList = new ArrayList<>();
	ArrayList<Path> pathList = new ArrayList<>();
	/**
	 * Last touch position with 70 already subtracted from both axes, read by onDraw for the red
	 * marker.
	 */
	int lastX = 0;
	int lastY = 0;
	ArrayList<Integer> strokeWidths = new ArrayList<>();
	/**
	 * True for auto (tap colour) mode, false for manual painting.
	 */
	boolean floodMode = true;
	int brushSize = 1;
	int flag = 0;
	public int viewHeight = 0;

	/**
	 * Decodes in two passes: bounds first, then pixels with inSampleSize. Returns null if the file
	 * cannot be opened or read.
	 */
	private Bitmap loadScaledBitmap(String path) {

		InputStream in = null;
		int scale = 1;

		resolver = getContentResolver();
		final Uri uri = toUri(path);

		try {

			in = resolver.openInputStream(uri);

			// Decode image size only
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			// The bounds pass consumed the stream, so it is closed here and reopened for the real
			// decode.
			in.close();

			if ((o.outHeight > maxDecodeSize || o.outWidth > maxDecodeSize)) {
				// Rounds log2 of the shrink ratio. For 4000x3000: 1024/4000 = 0.256, log ratio
				// 1.97, rounded to 2, scale 4, giving 1000x750. For 1400 px the ratio rounds to 0,
				// so the image stays 1400.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(maxDecodeSize
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = resolver.openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, o2);
			in.close();

			return b;

		} catch (FileNotFoundException e) {

			return null;

		} catch (IOException e) {

			return null;

		}
	}

	private Uri toUri(String path) {

		return Uri.fromFile(new File(path));
	}

	private void initLayout() {
		setContentView(R.layout.changebg);
		initViews();
	}

	/**
	 * Discards every auto-mode edit by copying originalBitmap. The new DrawView's constructor then
	 * rescales workBitmap and resets previousBitmap and drawCanvas.
	 */
	private void resetCanvasView() {
		workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		container.removeView(drawView);
		drawView = new DrawView(activity);
		drawView.setId(47);
		containerParams.setMargins(0, 5, 0, 0);
		container.addView(drawView, containerParams);
	}

	private void initViews() {

		sizeSeek = findViewById(R.id.drawseek);
		previewView = findViewById(R.id.drawpreview);
		statusText = findViewById(R.id.pb);

		brushBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.drawshape);
		brushBitmap = brushBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// A 40 px preview and brushSize 36 both match the initial progress 35, following the
		// 5+progress and progress+1 rules below.
		scaledBrush = Bitmap.createScaledBitmap(brushBitmap, 40, 40, true);
		previewView.setImageBitmap(scaledBrush);
		brushSize = 36;
		sizeSeek.setProgress(35);
		sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// For example, progress 20 gives a 25 px preview and a 21 px stroke. onDraw
				// reapplies the stored width of each recorded stroke, so the change only affects
				// strokes started later.
				scaledBrush = Bitmap.createScaledBitmap(brushBitmap,
						(5 + progress), (5 + progress), true);
				previewView.setImageBitmap(scaledBrush);
				brushSize = progress + 1;
				strokePaint.setStrokeWidth(brushSize);
				sizeSeek.setProgress(progress);
				// Any exception from redrawing is ignored.
				try {
					drawView.invalidate();
				} catch (Exception e) {

				}
			}
		});

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(brushSize);

		// Filled dot drawn at each stroke's start point, so a touch without movement still paints.
		dotPaint = new Paint();
		dotPaint.setColor(Color.WHITE);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		dotPaint.setStyle(Paint.Style.FILL);

		undoButton = findViewById(R.id.undo);
		undoButton.setEnabled(false);
		undoButton.setTextColor(Color.RED);
		undoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawView.undo();
			}
		});

		Button resetButton = findViewById(R.id.reset);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears all three stroke lists together so they stay aligned, then rebuilds the
				// view from the original image.
				undoButton.setText(getResources().getString(R.string.undo));
				undoButton.setEnabled(false);
				undoButton.setTextColor(Color.RED);
				strokeWidths.clear();
				pathList.clear();
				pointList.clear();
				resetCanvasView();
			}
		});

		Button saveButton = findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Burns the pending strokes into workBitmap through drawCanvas before saving.
				// Path.offset moves each stored path in place.
				int i = 0;
				for (Path path : pathList) {
					strokePaint.setStrokeWidth(strokeWidths.get(i));
					// onDraw draws the bitmap 70 px to the right of the view coordinates the
					// strokes are kept in. Shifting x by -70 lands each stroke on the pixels it
					// covered on screen.
					path.offset(-70, 0);
					drawCanvas.drawPath(path, strokePaint);
					Point p = pointList.get(i);
					// Dot radius is half the stroke width, so width 36 gives radius 18.
					drawCanvas.drawCircle(p.x-70, p.y, strokeWidths.get(i)/2, dotPaint);
					i++;
				}
				saveAndExit();

			}
		});

	}

	/**
	 * Saves on a worker thread. The dialog show and dismiss are posted to the UI thread in order,
	 * so the dismiss runs after the show. On failure the activity stays open; on success it
	 * finishes and opens PhotoAdjust with the same path.
	 */
	void saveAndExit() {

		new Thread(new Runnable() {

			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog = ProgressDialog.show(activity, "",
								getResources().getString(R.string.saving),
								true);
					}
				});
				final boolean saved = saveImage();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (!saved) {
							Toast.makeText(activity, "Unable to save image", Toast.LENGTH_LONG).show();
							return;
						}
						Intent i = new Intent(activity, PhotoAdjust.class);
						i.putExtra("path", filePath);
						finish();
						startActivity(i);
					}
				});
			}
		}).start();

	}

	/**
	 * Position 0 is auto and 1 is manual, matching the cases in SpinnerListener.
	 */
	public void setupSpinner() {

		modeSpinner = findViewById(R.id.chooser);
		List<String> list = new ArrayList<>();
		list.add(getResources().getString(R.string.auto));
		list.add(getResources().getString(R.string.manual));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
				R.layout.spinner, list);

		modeSpinner.setAdapter(dataAdapter);
	}

	/**
	 * onCreate calls this before setupSpinner, so the listener is attached before the adapter is
	 * set.
	 */
	public void setupListeners() {

		modeSpinner = findViewById(R.id.chooser);
		modeSpinner.setOnItemSelectedListener(new SpinnerListener());

	}

	public class SpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			switch (pos) {
			case 0:
				// Auto mode ignores brush size, and its undo only becomes available after a tap.
				floodMode = true;
				statusText.setText(getResources().getString(R.string.tap));
				sizeSeek.setEnabled(false);
				undoButton.setText(getResources().getString(R.string.undo));
				undoButton.setEnabled(false);
				undoButton.setTextColor(Color.RED);
				break;
			case 1:
				floodMode = false;
				statusText.setText(getResources().getString(R.string.pb));
				sizeSeek.setEnabled(true);
				// Manual mode shows the count of strokes already recorded, which are kept across
				// mode switches.
				drawView.updateUndoButton();
				break;
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Deletes the file at filePath before leaving; any error from the delete is ignored.
	 */
	@Override
	public void onBackPressed() {
		try {
			File f = new File(filePath);
			f.delete();
		} catch (Exception e) {

		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.addFlags(
						android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initLayout();
		activity = this;

		// Set up the display metrics
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Load photo
		Bundle extras = getIntent().getExtras();
		// filePath is static, so without extras it keeps its previous value.
		if (extras != null) {
			filePath = extras.getString("path");

		}
		File newfile = new File(filePath);
		if (newfile.exists()) {
			try {
				originalBitmap = loadScaledBitmap(newfile.getAbsolutePath());
				workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
				imageHeight = workBitmap.getHeight();
				imageWidth = workBitmap.getWidth();
			} catch (OutOfMemoryError e) {
				Toast.makeText(activity, getResources().getString(R.string.nomem), Toast.LENGTH_LONG).show();
				CropImage.outOfMemory = false;
				finish();
				return;
			}
		}

		// Same view setup as resetCanvasView, with the same id and margins.
		container = findViewById(R.id.LinearLayout01);
		containerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		drawView = new DrawView(activity);
		drawView.setId(47);
		containerParams.setMargins(0, 5, 0, 0);
		container.addView(drawView, containerParams);

		setupListeners();
		setupSpinner();

	}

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
	 * Compares only red, green and blue against pickedColor, with a tolerance of 15 each; alpha is
	 * ignored. It matches every such pixel in the image, not just a connected region. Picked
	 * (200,220,240) and pixel (210,208,250) differ by 10, 12 and 10, so the pixel becomes white. A
	 * red difference of 16 keeps it. The result is a new bitmap and src is not modified, which
	 * lets previousBitmap hold the prior state.
	 */
	public Bitmap replaceColor(Bitmap src, int toColor) {
		if (src == null) {
			return null;
		}

		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];

		src.getPixels(pixels, 0, width, 0, 0, width, height);

		int sourceRed = (pickedColor >> 16) & 0xFF;
		int sourceGreen = (pickedColor >> 8) & 0xFF;
		int sourceBlue = (pickedColor >> 0) & 0xFF;
		int targetRed, targetGreen, targetBlue;
		for (int i = 0; i < pixels.length; i++) {
			targetRed = (pixels[i] >> 16) & 0xFF;
			targetGreen = (pixels[i] >> 8) & 0xFF;
			targetBlue = (pixels[i] >> 0) & 0xFF;

			if (Math.abs(targetRed - sourceRed) <= 15  
					&& Math.abs(sourceGreen - targetGreen) <= 15
					&& Math.abs(sourceBlue - targetBlue) <= 15) {
				pixels[i] = toColor;

			}

		}

		Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
		bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
		return bmOut;
	}

	/** Returns false when the JPEG could not be written; the edited bitmap stays for another try. */
	public boolean saveImage() {
		// The old file is deleted first. A delete error is swallowed.
		try {
			File f = new File(filePath);
			f.delete();
		} catch (Exception e) {

		}
		// Scales the screen-sized working bitmap back to the decoded image size before writing a
		// JPEG at quality 100.
		workBitmap = Bitmap.createScaledBitmap(workBitmap, imageWidth,
				imageHeight, true);
		outputBitmap = workBitmap;

		try (FileOutputStream f = new FileOutputStream(filePath)) {
			outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, f);

			f.flush();

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/*******************************************************
	 * DRAW VIEW
	 *******************************************************/
	public class DrawView extends View {

		private float lastTouchX;
		private float lastTouchY;

		public DrawView(Context c) {
			super(c);
			// Keeps the aspect ratio at screen width minus 140. A 1080 px wide screen and a
			// 1000x750 image give 940 x 705. The height cap of heightPixels-300 does not shrink
			// the width, so a capped image is squeezed vertically.
			viewHeight = (metrics.widthPixels - 140) * imageHeight / imageWidth;
			if (viewHeight > metrics.heightPixels - 300) {
				viewHeight = metrics.heightPixels - 300;

			}
			workBitmap = Bitmap.createScaledBitmap(workBitmap,
					(metrics.widthPixels - 140), viewHeight, true);
			// Same object as workBitmap, so an undo before any tap changes nothing.
			previousBitmap = workBitmap;
			drawCanvas = new Canvas(workBitmap);
			bitmapPaint = new Paint(Paint.DITHER_FLAG);
			currentPath = new Path();
		}

		/**
		 * Moves under 4 px on both axes are ignored. quadTo uses the previous point as control and
		 * the midpoint as end, which smooths the line.
		 */
		private void extendStroke(float x, float y) {
			float dx = Math.abs(x - lastTouchX);
			float dy = Math.abs(y - lastTouchY);
			if (dx >= 4 || dy >= 4) {
				currentPath.quadTo(lastTouchX, lastTouchY, (x + lastTouchX) / 2,
						(y + lastTouchY) / 2);
				lastTouchX = x;
				lastTouchY = y;

			}
		}

		private void startStroke(float x, float y) {
			currentPath.reset();
			currentPath.moveTo(x, y);
			lastTouchX = x;
			lastTouchY = y;

		}

		private void finishStroke() {
			// Ends the path at the last accepted point. A fresh Path is created because the stored
			// one stays referenced in pathList.
			currentPath.lineTo(lastTouchX, lastTouchY);
			pathList.add(currentPath);
			currentPath = new Path();
			undoButton.setText(getResources().getString(R.string.undo) + " ("
					+ pathList.size() + ")");
			undoButton.setEnabled(true);
			undoButton.setTextColor(Color.WHITE);

		}

		/**
		 * Auto mode has one level: it restores previousBitmap and disables the button. Manual mode
		 * drops the last entry from all three lists and updates the count.
		 */
		void undo() {
			if (floodMode) {
				undoButton.setEnabled(false);
				undoButton.setTextColor(Color.RED);
				workBitmap = previousBitmap;
				drawCanvas = new Canvas(workBitmap);
				invalidate();
			} else {
				int n = pathList.size();
				if (n > 0) {
					strokeWidths.remove(n - 1);
					pathList.remove(n - 1);
					pointList.remove(n - 1);
					invalidate();
					if (n - 1 > 0) {
						undoButton.setText(getResources().getString(R.string.undo) + " ("
								+ pathList.size() + ")");
						undoButton.setEnabled(true);
						undoButton.setTextColor(Color.WHITE);
					} else {
						undoButton.setText(getResources().getString(R.string.undo));
						undoButton.setEnabled(false);
						undoButton.setTextColor(Color.RED);
					}

				}
			}

		}

		void updateUndoButton() {
			if (pathList.size() > 0) {
				undoButton.setText(getResources().getString(R.string.undo) + " ("
						+ pathList.size() + ")");
				undoButton.setEnabled(true);
				undoButton.setTextColor(Color.WHITE);
			} else {
				undoButton.setText(getResources().getString(R.string.undo));
				undoButton.setEnabled(false);
				undoButton.setTextColor(Color.RED);
			}

		}

		@Override
		protected void onDraw(Canvas canvas) {

			// The bitmap sits 70 px right; strokes are drawn at their stored coordinates.
			canvas.drawBitmap(workBitmap, 70, 0, bitmapPaint);

			int i = 0;
			for (Path path : pathList) {
				strokePaint.setStrokeWidth(strokeWidths.get(i));
				canvas.drawPath(path, strokePaint);
				Point p = pointList.get(i);
				canvas.drawCircle(p.x, p.y, strokeWidths.get(i)/2, dotPaint);
				i++;
			}

			// Mark the last touch position
			strokePaint.setColor(Color.RED);
			if (floodMode)
				canvas.drawCircle(lastX + 70, lastY + 70, 1, strokePaint);
			else
				canvas.drawCircle(lastX, lastY, 1, strokePaint);

			strokePaint.setColor(Color.WHITE);

		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Both axes are shifted by 70 here. Pixel lookups add 70 back to y, giving the bitmap
			// pixel under the finger, since the bitmap is drawn at (70,0).
			float x = event.getX() - 70;
			float y = event.getY() - 70;
			lastX = (int) (x);
			lastY = (int) (y);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!floodMode) {
					// strokeWidths and pointList grow on press but pathList only on release, so
					// during a stroke the first two are one entry longer. onDraw and save iterate
					// pathList, so they read only completed strokes.
					strokeWidths.add(brushSize);
					startStroke(x, y);
					currentPoint = new Point((int) (x), (int) (y));
					pointList.add(currentPoint);
					invalidate();

				} else

					try {
						// A touch outside the bitmap makes getPixel throw; the catch ignores it,
						// so nothing changes.
						pickedColor = workBitmap.getPixel((int) (x),
								(int) (y + 70));
						Log.v("color", pickedColor + ":" + (int) x + "," + (int) y
								+ "70");
						undoButton.setEnabled(true);
						undoButton.setTextColor(Color.WHITE);
						previousBitmap = workBitmap;
						workBitmap = replaceColor(workBitmap, Color.WHITE);

						drawCanvas = new Canvas(workBitmap);
						invalidate();
					} catch (Exception e) {

					}
				break;
			case MotionEvent.ACTION_MOVE:

				if (!floodMode) {
					extendStroke(x, y);
					invalidate();

				} else {

					try {
						// Drags repeat the replacement at each touched colour without updating
						// previousBitmap, so undo reverts the whole drag back to the press.
						pickedColor = workBitmap.getPixel((int) (x),
								(int) (y + 70));
						
						workBitmap = replaceColor(workBitmap, Color.WHITE);

						drawCanvas = new Canvas(workBitmap);
						invalidate();
					} catch (Exception e) {

					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!floodMode) {
					finishStroke();
					invalidate();

				}

				break;
			default:
				break;
			}
			// Returning true keeps the move and up events coming after a press.
			return true;
		}
	}

}
