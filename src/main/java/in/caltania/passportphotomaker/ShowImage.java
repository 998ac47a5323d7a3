package in.caltania.passportphotomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the result that PhotoAdjust or the 6x4 sheet left in the statics: the image, its size in
 * KB and its dimensions, and shares the saved gallery entry.
 */
public class ShowImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimage);
		((ImageView) findViewById(R.id.result)).setImageBitmap(PhotoAdjust.outputBitmap);
		((TextView) findViewById(R.id.size)).setText(PhotoAdjust.sizeLabel + " KB");
		((TextView) findViewById(R.id.dimensions)).setText(Screen1.widthLabel + " x " + Screen1.heightLabel);
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_STREAM, PhotoAdjust.savedUri);
				startActivity(Intent.createChooser(share, getString(R.string.share)));
			}
		});
	}
}
