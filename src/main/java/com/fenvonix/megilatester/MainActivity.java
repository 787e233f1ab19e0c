/*
 * Shows a screen of ten chapter buttons and a play-all button that play MP4 files from a fixed
 * directory in one VideoView, plus info and share buttons. onCreate runs Start(), which sets up
 * analytics, views, listeners, the orientation layout, playback state and the BackDoorHelper in a
 * fixed order, and onConfigurationChanged runs Start() again. A single click listener dispatches
 * on view id: chapter buttons set sUriPath and call PlayVideo. Play-all also sets bPlayAll, so the
 * completion listener steps iKeyIndex through myMap up to chapter 10. Chapter buttons 1 to 9 feed
 * digits to the BackDoorHelper, and info and play-all reset its code string.
 */
package com.fenvonix.megilatester;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.fenvonix.utilities.BackDoorHelper;
import com.fenvonix.utilities.GoogleAnalyticsHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * All playback state lives in instance fields, so every listener here reads and writes the same
 * sUriPath, iKeyIndex and bPlayAll.
 */
public class MainActivity extends Activity 
{
	/**
	 * Container around the VideoView; SetVisability stretches it to the parent in landscape and
	 * fixes it at 370 by 250 dp in portrait.
	 */
	private RelativeLayout mVideoLayout;
	private Button 	buttonInfo;
	private Button 	buttonPlayChapter1;
	private Button 	buttonPlayChapter2;
	private Button 	buttonPlayChapter3;
	private Button 	buttonPlayChapter4;
	private Button 	buttonPlayChapter5;
	private Button 	buttonPlayChapter6;
	private Button 	buttonPlayChapter7;
	private Button 	buttonPlayChapter8;
	private Button 	buttonPlayChapter9;
	private Button 	buttonPlayChapter10;
	private Button 	buttonPlayAll;
	/**
	 * The single player shared by chapter clicks and play-all advances; each new path replaces
	 * what it was playing.
	 */
	private VideoView vv;
	private Button buttonShare;
	/**
	 * paramsVV and paramsVL serve only as scratch holders inside SetVisability, which re-reads
	 * them from the views on every call.
	 */
	private ViewGroup.MarginLayoutParams paramsVV;
	private ViewGroup.LayoutParams paramsVL;
	/**
	 * Keys 1 to 10 map to c1.mp4 through c10.mp4; only the completion listener reads it, so
	 * play-all needs every key in that range present.
	 */
	private Map<Integer,String> myMap;
	/**
	 * Path handed to the VideoView by SetupVideo; it must be set before each PlayVideo call, and
	 * Init resets it to an empty string.
	 */
	private String sUriPath;
	/**
	 * 1-based number of the chapter playing in play-all mode; the completion listener advances it
	 * and stops loading once it passes 10.
	 */
	private int iKeyIndex;
	private boolean bPlayAll;
	
	private static String TAG = "MainActivity";
	
	private GoogleAnalyticsHelper mGoogleHelper;
	private BackDoorHelper mBackDoorHelper;
	/**
	 * Inflated in Init and passed to the BackDoorHelper constructor, so Init must run before
	 * InitBackDoorHelper.
	 */
	private View mVToastLayout;

	  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Start();
	}
	
	/**
	 * Order matters: the analytics helper must exist before the screen name is sent, and views
	 * must be found before listeners and layout use them. Init must also inflate mVToastLayout
	 * before InitBackDoorHelper passes it on, or the helper would receive null.
	 */
	private void Start()
	{
		InitGoogleAnalytics();
		SendScreenNameGoogleAnalytics();
		LoadComponents();
		SetListener();
		SetVisability();
		Init();
		InitBackDoorHelper();
	}
	
	/**
	 * The info and play-all buttons call this, so pressing either starts the code string over.
	 */
	public void ReseatCodeString()
	{
		Log.d(TAG, "ReseatCodeString");
		mBackDoorHelper.ReseatCodeString();
	}
	/**
	 * Chapter buttons 1 to 9 pass their digit here, building up the sequence the helper tracks.
	 */
	public void AddClickToCodeString(String iClick)
	{
		Log.d(TAG, "AddClickToCodeString, iClick="+iClick);
		mBackDoorHelper.AddClickToCodeString(iClick);
	}
	private void InitBackDoorHelper() 
	{
		Log.d(TAG, "InitBackDoorHelper");
		mBackDoorHelper = new BackDoorHelper(this, mVToastLayout);
		mBackDoorHelper.Init();
		
	}
	private void InitGoogleAnalytics() 
	{
		mGoogleHelper = new GoogleAnalyticsHelper();
		mGoogleHelper.init(this);
	}

	private void SendScreenNameGoogleAnalytics() 
	{
		mGoogleHelper.SendScreenNameGoogleAnalytics("MainActivity", this);
	}
	
	/**
	 * Each click case sends one event with category "Main", the button name as action and a short
	 * label.
	 */
	private void SendEventGoogleAnalytics(String iCategoryId, String iActionId, String iLabelId)
	{
		mGoogleHelper.SendEventGoogleAnalytics(this, iCategoryId, iActionId, iLabelId);
	}
	
	private void LoadComponents() 
	{
		buttonInfo = (Button)findViewById(R.id.button_info);	
		buttonShare = (Button)findViewById(R.id.button_share);	
		buttonPlayChapter1 = (Button)findViewById(R.id.button1);
		buttonPlayChapter2 = (Button)findViewById(R.id.button2);
		buttonPlayChapter3 = (Button)findViewById(R.id.button3);
		buttonPlayChapter4 = (Button)findViewById(R.id.button4);
		buttonPlayChapter5 = (Button)findViewById(R.id.button5);
		buttonPlayChapter6 = (Button)findViewById(R.id.button6);
		buttonPlayChapter7 = (Button)findViewById(R.id.button7);
		buttonPlayChapter8 = (Button)findViewById(R.id.button8);
		buttonPlayChapter9 = (Button)findViewById(R.id.button9);
		buttonPlayChapter10 = (Button)findViewById(R.id.button10);
		buttonPlayAll = (Button)findViewById(R.id.button_all);
		mVideoLayout = (RelativeLayout) findViewById(R.id.videoLayout); 
		vv = (VideoView) this.findViewById(R.id.videoView1);		
	}	
	
	private void SetListener() 
	{
		buttonInfo.setOnClickListener(mClickListener);
		buttonShare.setOnClickListener(mClickListener);
		buttonPlayChapter1.setOnClickListener(mClickListener);
		buttonPlayChapter2.setOnClickListener(mClickListener);
		buttonPlayChapter3.setOnClickListener(mClickListener);
		buttonPlayChapter4.setOnClickListener(mClickListener);
		buttonPlayChapter5.setOnClickListener(mClickListener);
		buttonPlayChapter6.setOnClickListener(mClickListener);
		buttonPlayChapter7.setOnClickListener(mClickListener);
		buttonPlayChapter8.setOnClickListener(mClickListener);
		buttonPlayChapter9.setOnClickListener(mClickListener);
		buttonPlayChapter10.setOnClickListener(mClickListener);
		buttonPlayAll.setOnClickListener(mClickListener);
	}

	/**
	 * Puts playback back into single-chapter mode at chapter 1 and builds a fresh map, so a second
	 * call from onConfigurationChanged starts from a new map.
	 */
	private void Init()
	{
		sUriPath = "";
		bPlayAll = false;
		iKeyIndex = 1;
		myMap = new HashMap<Integer, String>();
		LoadMapFiles();
		
		mVToastLayout = View.inflate(this, R.layout.execution_toast, null);
	}
	
	/**
	 * Only landscape and portrait are handled; any other orientation value leaves visibility and
	 * sizes as they were. Margins are given in dp and converted to pixels for the current density.
	 */
	private void SetVisability() 
	{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			if (buttonInfo != null && buttonShare != null)
			{
				buttonInfo.setVisibility(View.GONE);
				buttonShare.setVisibility(View.GONE);
			}
			// The four button rows ll1 to ll4 are hidden in landscape so the video layout can fill
			// the screen.
			findViewById(R.id.ll1).setVisibility(View.GONE);
			findViewById(R.id.ll2).setVisibility(View.GONE);
			findViewById(R.id.ll3).setVisibility(View.GONE);
			findViewById(R.id.ll4).setVisibility(View.GONE);
			
			paramsVL = mVideoLayout.getLayoutParams();
			if (paramsVL != null && mVideoLayout != null)
			{
				paramsVL.width = ViewGroup.LayoutParams.MATCH_PARENT; 
				paramsVL.height = ViewGroup.LayoutParams.MATCH_PARENT; 
				mVideoLayout.setLayoutParams(paramsVL);
			}
			// The cast needs the VideoView's layout params to support margins; otherwise it throws
			// ClassCastException.
			paramsVV = (ViewGroup.MarginLayoutParams)vv.getLayoutParams();
			if (paramsVV != null && vv != null)
			{
				// Example: at density 2.0, top and bottom become 130 px, the right 190 px and the
				// left 200 px.
				paramsVV.topMargin = ConvertDpToPx(65); 
				paramsVV.bottomMargin = ConvertDpToPx(65); 
				paramsVV.rightMargin = ConvertDpToPx(95);
				paramsVV.leftMargin = ConvertDpToPx(100);
				vv.setLayoutParams(paramsVV);
			}
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
		{	
			if (buttonInfo != null && buttonShare != null)
			{
				buttonInfo.setVisibility(View.VISIBLE);
				buttonShare.setVisibility(View.VISIBLE);
			}
			findViewById(R.id.ll1).setVisibility(View.VISIBLE);
			findViewById(R.id.ll2).setVisibility(View.VISIBLE);
			findViewById(R.id.ll3).setVisibility(View.VISIBLE);
			findViewById(R.id.ll4).setVisibility(View.VISIBLE);
			
			paramsVL = mVideoLayout.getLayoutParams();
			if (paramsVL != null && mVideoLayout != null)
			{
				// Portrait uses a fixed box; at density 1.5 it is 555 by 375 px.
				paramsVL.width = ConvertDpToPx(370);
				paramsVL.height = ConvertDpToPx(250);
				mVideoLayout.setLayoutParams(paramsVL);
			}
			paramsVV = (ViewGroup.MarginLayoutParams)vv.getLayoutParams();
			if (paramsVV != null && vv != null)
			{
				paramsVV.topMargin = ConvertDpToPx(42); 
				paramsVV.bottomMargin = ConvertDpToPx(42); 
				paramsVV.rightMargin = ConvertDpToPx(55);
				paramsVV.leftMargin = ConvertDpToPx(78);
				vv.setLayoutParams(paramsVV);
			}
		}
	}
	
	 
	 
	private static final String EXP_PATH = "/Android/obb/";
	/**
	 * Returns paths of the main and patch expansion files that exist under external storage
	 * /Android/obb/<package>, main first. A version of zero or less skips that file, and unmounted
	 * storage or a missing directory yields an empty array, never null.
	 */
	static String[] getAPKExpansionFiles(Context ctx, int mainVersion,
			int patchVersion) 
	{
		String packageName = ctx.getPackageName();
		Vector<String> ret = new Vector<String>();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Build the full path to the app's expansion files
			File root = Environment.getExternalStorageDirectory();
			File expPath = new File(root.toString() + EXP_PATH + packageName);

			// Check that expansion file path exists
			if (expPath.exists()) {
				if (mainVersion > 0) {
					// Example: mainVersion 3 with package p gives .../Android/obb/p/main.3.p.obb,
					// added only if it is a regular file.
					String strMainPath = expPath + File.separator + "main."
							+ mainVersion + "." + packageName + ".obb";
					File main = new File(strMainPath);
					if (main.isFile()) {
						ret.add(strMainPath);
					}
				}
				if (patchVersion > 0) {
					String strPatchPath = expPath + File.separator + "patch."
							+ patchVersion + "." + packageName + ".obb";
					File patch = new File(strPatchPath);
					if (patch.isFile()) {
						ret.add(strPatchPath);
					}
				}

			}
		}
		String[] retArray = new String[ret.size()];
		ret.toArray(retArray);
		return retArray;
	}

	
	private void LoadMapFiles()
	{
		myMap.put(1, "c1.mp4");
		myMap.put(2, "c2.mp4");
		myMap.put(3, "c3.mp4");
		myMap.put(4, "c4.mp4");
		myMap.put(5, "c5.mp4");
		myMap.put(6, "c6.mp4");
		myMap.put(7, "c7.mp4");
		myMap.put(8, "c8.mp4");
		myMap.put(9, "c9.mp4");
		myMap.put(10, "c10.mp4");
	}
	/**
	 * applyDimension multiplies dp by the display density and the cast drops the fraction: 65 dp
	 * at density 1.33 is 86.45, returned as 86. With no Resources the dp value comes back
	 * unchanged.
	 */
	private int ConvertDpToPx(int iDp) 
	{
	    Resources r = getResources();
	    if (r != null)
	    {
	    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iDp, r.getDisplayMetrics());
	    }
	    else
	    {
	    	return iDp;
	    }
	}
	
	/**
	 * The listener stays on the VideoView after play-all, so later chapter clicks reuse it, but it
	 * does nothing while bPlayAll is false.
	 */
	private void PlayVideo()
	{
		SetupVideo();
		vv.setOnCompletionListener(completionListener);
    }
	
	// In "play all" mode, advances to the next chapter when the current one ends
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() 
	{
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			if (bPlayAll)
			{
				// Example: when chapter 10 ends, iKeyIndex becomes 11, the check fails and nothing
				// more loads; the index stays 11 until play-all sets it back to 1.
				iKeyIndex = iKeyIndex + 1;
				if (iKeyIndex < 11)
				{
					String strPath = myMap.get(iKeyIndex);
					// The path is rebuilt from the map's file name, keeping sUriPath in step with
					// iKeyIndex.
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/"+strPath;
					// Stops the finished player before SetupVideo loads the next file into the
					// same VideoView.
					mp.stop();
					SetupVideo();
				}
			}
		}

    };	
    
    /**
     * Used both for clicks and for automatic advances; each call attaches a new MediaController
     * and starts whatever sUriPath holds.
     */
    private void SetupVideo()
    {
		vv.setVisibility(View.VISIBLE);
		vv.setVideoPath(sUriPath);
		vv.setMediaController(new MediaController(this));
		vv.requestFocus();
		vv.start();
    }
	
	private View.OnClickListener mClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Each chapter case highlights its button, leaves play-all mode, sets the file path
			// and plays. Its exceptions are caught so they do not leave onClick, but only the
			// button1 case logs them.
			switch(v.getId())
			{				
			case R.id.button_info:
				ReseatCodeString();
				SendEventGoogleAnalytics("Main", "button_info", "about");
		    	Intent i = new Intent().setClass(MainActivity.this, AboutActivity.class);
				startActivity(i); 
				break;
				
			case R.id.button1:
				try
				{ 
					AddClickToCodeString("1");
					SendEventGoogleAnalytics("Main", "btn1", "Chapter1");
					SetBtnBG(R.id.button1);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c1.mp4";
					PlayVideo();
				}
				catch(Exception e)
				{
					Log.d(TAG, "e="+e);
				}
				break;
				
			case R.id.button2:
				try
				{
					AddClickToCodeString("2");
					SendEventGoogleAnalytics("Main", "btn2", "Chapter2");
					SetBtnBG(R.id.button2);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c2.mp4";
					PlayVideo();
				}
				catch(Exception e){}
				break;
				
			case R.id.button3:
				try
				{
					AddClickToCodeString("3");
					SendEventGoogleAnalytics("Main", "btn3", "Chapter3");
					SetBtnBG(R.id.button3);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c3.mp4";
					PlayVideo();
				}
				catch(Exception e){}
				break;
				
			case R.id.button4:
				try
				{
					AddClickToCodeString("4");
					SendEventGoogleAnalytics("Main", "btn4", "Chapter4");
					SetBtnBG(R.id.button4);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c4.mp4";
					PlayVideo();
				}
				catch(Exception e){}
				break;
				
			case R.id.button5:
				try
				{
					AddClickToCodeString("5");
					SendEventGoogleAnalytics("Main", "btn5", "Chapter5");
					SetBtnBG(R.id.button5);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c5.mp4";
					PlayVideo();
				}
				catch(Exception e){}
				break;
				
			case R.id.button6:
				try
				{
					AddClickToCodeString("6");
					SendEventGoogleAnalytics("Main", "btn6", "Chapter6");
					SetBtnBG(R.id.button6);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c6.mp4";
					PlayVideo();
				}
				catch(Exception e){}
				break;
				
			case R.id.button7:
				try
				{
					AddClickToCodeString("7");
					SendEventGoogleAnalytics("Main", "btn7", "Chapter7");
					SetBtnBG(R.id.button7);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c7.mp4";
					PlayVideo();
				}
				catch(Exception e){}
				break;
				
			case R.id.button8:
				try
				{
					AddClickToCodeString("8");
					SendEventGoogleAnalytics("Main", "btn8", "Chapter8");
					SetBtnBG(R.id.button8);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c8.mp4";
					PlayVideo();
				}
				catch(Exception e){}
				break;
				
			case R.id.button9:
				try
				{
					AddClickToCodeString("9");
					SendEventGoogleAnalytics("Main", "btn9", "Chapter9");
					SetBtnBG(R.id.button9);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c9.mp4";
					PlayVideo();
				}
				catch(Exception e){}
				break;
				
			case R.id.button10:
				try
				{
					SendEventGoogleAnalytics("Main", "btn10", "Chapter10");
					SetBtnBG(R.id.button10);
					bPlayAll = false;
					sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c10.mp4";
					PlayVideo();
				}
				catch(Exception e){}
				break;
				
			// iKeyIndex is set to 1 together with the c1 path so the completion listener next
			// loads key 2. Unlike the chapter cases, no try block surrounds this one.
			case R.id.button_all:
				ReseatCodeString();
				SendEventGoogleAnalytics("Main", "button_all", "play all");
				SetBtnBG(R.id.button_all);
				bPlayAll = true;
				iKeyIndex = 1;
				sUriPath = "sdcard/Android/data/com.fenvonix.megilatester/c1.mp4";
				PlayVideo();
				break;
				
			case R.id.button_share:
	        	try
	        	{	
					SendEventGoogleAnalytics("Main", "button_share", "share");
	        		// Plain-text share whose subject and body come from string resources, offered
	        		// through a chooser so the user picks the target app.
	        		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	        		sharingIntent.setType("text/plain");
	        		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.header));
	        		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.activity_about_link_to_app));
	        		startActivity(Intent.createChooser(sharingIntent, getString(R.string.activity_about_chooser_header)));
	        	}

	        	catch(Exception e){}
	        	break;		
	        	
			}
		}
	};
	
	/**
	 * Every playable button is first reset to the plain background, then only the one matching id
	 * gets btn_on, so at most one is highlighted. An id outside the switch leaves all plain, and
	 * any exception is shown as a short toast.
	 */
	private void SetBtnBG(int id)
	{
		try
		{
			buttonPlayChapter1.setBackgroundResource(R.drawable.btn);
			buttonPlayChapter2.setBackgroundResource(R.drawable.btn);
			buttonPlayChapter3.setBackgroundResource(R.drawable.btn);
			buttonPlayChapter4.setBackgroundResource(R.drawable.btn);
			buttonPlayChapter5.setBackgroundResource(R.drawable.btn);
			buttonPlayChapter6.setBackgroundResource(R.drawable.btn);
			buttonPlayChapter7.setBackgroundResource(R.drawable.btn);
			buttonPlayChapter8.setBackgroundResource(R.drawable.btn);
			buttonPlayChapter9.setBackgroundResource(R.drawable.btn);
			buttonPlayChapter10.setBackgroundResource(R.drawable.btn);
			buttonPlayAll.setBackgroundResource(R.drawable.btn);
			
			switch(id)
			{
				case R.id.button1:
					buttonPlayChapter1.setBackgroundResource(R.drawable.btn_on);
					break;
					
				case R.id.button2:
					buttonPlayChapter2.setBackgroundResource(R.drawable.btn_on);
					break;
					
				case R.id.button3:
					buttonPlayChapter3.setBackgroundResource(R.drawable.btn_on);
					break;
					
				case R.id.button4:
					buttonPlayChapter4.setBackgroundResource(R.drawable.btn_on);
					break;

				case R.id.button5:
					buttonPlayChapter5.setBackgroundResource(R.drawable.btn_on);
					break;
					
				case R.id.button6:
					buttonPlayChapter6.setBackgroundResource(R.drawable.btn_on);
					break;
					
				case R.id.button7:
					buttonPlayChapter7.setBackgroundResource(R.drawable.btn_on);
					break;
					
				case R.id.button8:
					buttonPlayChapter8.setBackgroundResource(R.drawable.btn_on);
					break;
					
				case R.id.button9:
					buttonPlayChapter9.setBackgroundResource(R.drawable.btn_on);
					break;
					
				case R.id.button10:
					buttonPlayChapter10.setBackgroundResource(R.drawable.btn_on);
					break;
					
				case R.id.button_all:
					buttonPlayAll.setBackgroundResource(R.drawable.btn_on);
					break;
			}
		}
		catch(Exception e)
		{
			Toast.makeText(this, "Exception="+e,Toast.LENGTH_SHORT).show();
		}
	}
	 
	/**
	 * Android calls this, instead of recreating the activity, only for configuration changes the
	 * activity declares it handles itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    // The view tree from setContentView is kept; Start() re-lays it out for the new
	    // orientation, but it also re-sends the screen name, replaces both helpers and runs
	    // Init(), which clears bPlayAll and resets iKeyIndex to 1. Both are kept across it, so a
	    // "play all" run in progress goes on advancing.
	    super.onConfigurationChanged(newConfig);
	    
	    boolean bWasPlayAll = bPlayAll;
	    int iWasKeyIndex = iKeyIndex;
	    Start();
	    // sUriPath is not restored and stays empty after Start(); the completion listener rebuilds
	    // it from the restored iKeyIndex on the next advance.
	    bPlayAll = bWasPlayAll;
	    iKeyIndex = iWasKeyIndex;
	}
}
