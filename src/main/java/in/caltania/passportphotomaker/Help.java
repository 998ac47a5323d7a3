/*
 * Shows a four-page help carousel with fade transitions, and leaves for Screen1 either through the
 * close button or by swiping forward past the last page. onTouchEvent keeps the swipe's start
 * position in xAtDown between the down and up events. It sets the page marker image before each
 * flip, while getDisplayedChild still reports the page being left.
 */
package in.caltania.passportphotomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Help pages live in a ViewFlipper and are changed only by horizontal swipes handled in
 * onTouchEvent; pageMarker is given one of ns1 to ns4 to match the page being moved to.
 */
public class Help extends Activity {
	private ViewFlipper flipper;
	/**
	 * X position of the last ACTION_DOWN; it only has meaning for the ACTION_UP that follows it.
	 */
	private float xAtDown;
	ImageView pageMarker;
	Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		// On API level 35 and above the system bars are hidden, and they come back only briefly
		// after a swipe from the screen edge.
		if (Build.VERSION.SDK_INT >= 35) {
			WindowInsetsControllerCompat wc = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
			wc.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
			wc.hide(WindowInsetsCompat.Type.systemBars());
		}

		pageMarker = findViewById(R.id.slide);
		closeButton = findViewById(R.id.close);
		flipper = findViewById(R.id.flipper);
		flipper.setInAnimation(this, android.R.anim.fade_in);
	    flipper.setOutAnimation(this, android.R.anim.fade_out);
	    // Close starts a new Screen1 and finishes this activity so that help is not kept behind
	    // it.
	    closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(getApplicationContext(), Screen1.class);
				startActivity(intent1);
				finish();	
			}
		});

		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {		
		switch (requestCode) {
			case 209:
				int grantResult = grantResults[0];
				break;
			// Request codes other than 209 go to the framework's default handling.
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}
	@Override
	public boolean onTouchEvent(MotionEvent touchEvent) {
		// Only the down and up actions are matched, so move events and other pointer actions
		// change nothing.
		switch (touchEvent.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// when user first touches the screen
			xAtDown = touchEvent.getX();
			break;

		case MotionEvent.ACTION_UP:
			// A tap with no sideways movement gives equal x values and falls to the backward
			// branch; on the first page that only sets the marker back to ns1.
			float currentX = touchEvent.getX();

			// if right to left swipe on screen
			if ( xAtDown > currentX  ) {

				// Show next screen

				if (flipper.getDisplayedChild() == 3 ) {
					// Index 3 is treated as the last page, so a forward swipe there leaves for
					// Screen1 instead of flipping.
					pageMarker.setImageDrawable(ContextCompat.getDrawable(Help.this,
							R.drawable.ns4));
					Intent intent1 = new Intent(getApplicationContext(), Screen1.class);				
					startActivity(intent1);
					finish();	
				}
				else{
					// Moving forward from page k shows marker ns(k+2), so each page j ends up with
					// ns(j+1); leaving page 2 shows ns4 and also relabels the button to "close".
					if (flipper.getDisplayedChild() == 2) {
						pageMarker.setImageDrawable(ContextCompat.getDrawable(Help.this,
								R.drawable.ns4));
						closeButton.setText("close");
					}
					if (flipper.getDisplayedChild() == 1) {
						pageMarker.setImageDrawable(ContextCompat.getDrawable(Help.this,
								R.drawable.ns3));
					}
					if (flipper.getDisplayedChild() == 0) {
						pageMarker.setImageDrawable(ContextCompat.getDrawable(Help.this,
								R.drawable.ns2));
					}

					// The marker checks must run before showNext, because afterwards
					// getDisplayedChild already reports the new page.
					flipper.showNext();
				}

			}

			// otherwise treat as a left to right swipe on screen
			else {
				if (flipper.getDisplayedChild() == 0) {
					pageMarker.setImageDrawable(ContextCompat.getDrawable(Help.this,
							R.drawable.ns1));

				}
				else {
					// Going back from page k shows marker ns k, for example page 3 back to page 2
					// shows ns3, which is the same marker page 2 gets when reached going forward.
					if (flipper.getDisplayedChild() == 1) {
						pageMarker.setImageDrawable(ContextCompat.getDrawable(Help.this,
								R.drawable.ns1));

					}
					if (flipper.getDisplayedChild() == 2) {
						pageMarker.setImageDrawable(ContextCompat.getDrawable(Help.this,
								R.drawable.ns2));

					}
					if (flipper.getDisplayedChild() == 3) {
						pageMarker.setImageDrawable(ContextCompat.getDrawable(Help.this,
								R.drawable.ns3));

					}
					flipper.showPrevious();
				}

			}
			break;
		}
		// Returning false reports the event as not consumed.
		return false;
	}
}
