/*
 * Runs the about screen: onCreate inflates the layout, sends taps on three buttons to one click
 * listener and touches on three text views to one touch listener, then builds the analytics
 * helper. The back button logs an event and starts MainActivity, and the two link buttons log an
 * event and open a store listing through a view intent. The touch listener only logs which contact
 * view was pressed and never consumes the event. Both listeners read mGoogleHelper, which is set
 * at the end of onCreate, before the activity handles any input.
 */
package com.fenvonix.megilatester;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.fenvonix.utilities.GoogleAnalyticsHelper;

public class AboutActivity extends Activity {
	
	private Button buttonBack;
	private Button buttonLinkToShirHashirim;
	private Button buttonLinkToKadish;
	
	private View mMailToItamar;
	private View mPhone;
	private View mMailToMiki;
	
	/**
	 * Assigned only in InitGoogleAnalytics, so each listener callback depends on onCreate having
	 * finished.
	 */
	GoogleAnalyticsHelper mGoogleHelper ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(mClickListener);
		
		buttonLinkToShirHashirim = (Button) findViewById(R.id.button_link_to_shir_hashirim);
		buttonLinkToShirHashirim.setOnClickListener(mClickListener);
		buttonLinkToKadish = (Button) findViewById(R.id.button_link_to_kadish);
		buttonLinkToKadish.setOnClickListener(mClickListener);
		
		
		
		// The three contact views are told apart only by view id inside the touch listener's
		// switch, so a changed layout id stops that view's logging.
		mPhone = findViewById(R.id.textView5);
		mPhone.setOnTouchListener(mTouchListener);
		
		mMailToItamar = findViewById(R.id.textView4);
		mMailToItamar.setOnTouchListener(mTouchListener);
		
		mMailToMiki = findViewById(R.id.textView7);
		mMailToMiki.setOnTouchListener(mTouchListener);
		
		
		// init google analytics
		InitGoogleAnalytics();
	}

	/**
	 * A new helper is made on every onCreate, initialised with this activity, and then reports the
	 * screen name.
	 */
	private void InitGoogleAnalytics() {
		
		mGoogleHelper = new GoogleAnalyticsHelper();
		mGoogleHelper.init(this);
		mGoogleHelper.SendScreenNameGoogleAnalytics("AboutActivity", this);
	}
		
	
	/**
	 * Only logs analytics, once per gesture: it runs for every MotionEvent (down, move, up), but
	 * logs only on the down.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Returning false here and at the end leaves the event unconsumed, so the view's own
			// touch handling still runs.
			if (event.getAction() != MotionEvent.ACTION_DOWN)
				return false;
			switch (v.getId())
			{
				case R.id.textView4:
				{
					try
					{
						mGoogleHelper.SendEventGoogleAnalytics(AboutActivity.this, "About", "mail", "mail to developer a");
					}
					catch(Exception ex)
					{
						
					}
				}
				break;
				case R.id.textView5:
				{
					try
					{
						mGoogleHelper.SendEventGoogleAnalytics(AboutActivity.this, "About", "phone", "call to developer a");
					}
					catch(Exception ex)
					{
						
					}
				}
				break;
				case R.id.textView7:
				{
					try
					{
						mGoogleHelper.SendEventGoogleAnalytics(AboutActivity.this, "About", "mail", "mail to developer b");
					}
					catch(Exception ex)
					{
						
					}
				}
			}
			
			return false;
		}
	};
	
	
	/**
	 * One listener serves all three buttons by switching on the view id, and an unknown id reaches
	 * the default no-op.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			switch (v.getId())
			{
			case  R.id.button_back:
			{
				try
				{
					mGoogleHelper.SendEventGoogleAnalytics(AboutActivity.this, "About", "btn back", "back to main activity");
					// finish() is not called, so this activity stays on the back stack beneath the
					// new MainActivity.
					Intent i = new Intent().setClass(AboutActivity.this, MainActivity.class);
					startActivity(i) ;
				}
				catch(Exception ex)
				{
					
				}
				
				break;
			}
			case  R.id.button_link_to_shir_hashirim:
			{
                try
                {
                    mGoogleHelper.SendEventGoogleAnalytics(AboutActivity.this, "About", "btn shir hashirim", "link to shir vashirim");
                    // If no installed app handles the market: URI, startActivity throws, and the
                    // empty catch turns the tap into a no-op.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.fenvonix.shirhashirim"));
                    startActivity(intent);
                }
                catch(Exception ex)
                {

                }
				break;
			}
			case  R.id.button_link_to_kadish:
			{
                try
                {
                    mGoogleHelper.SendEventGoogleAnalytics(AboutActivity.this, "About", "btn kadish", "link to kadish");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.fenvonix.kadish"));
                    startActivity(intent);
                }
                catch(Exception ex)
                {

                }
				break;
			}
			
		default:
			break;
		}
	}
};	
	
}
