/*
 * Collects click strings into a five-character code and, when the fifth character arrives less
 * than five seconds after the first, looks the code up in a map of string resources. A match is
 * shown as a custom toast and sent as an analytics event. Callers construct it with a context and
 * a toast layout, call Init once, and then pass each click to AddClickToCodeString. The code
 * string, the start and end times and the map are instance state shared by the click, timing and
 * lookup methods.
 */
package com.fenvonix.utilities;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvonix.megilatester.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BackDoorHelper {

	/**
	 * Only stores the context and layout. Init must still run before any click is added, because
	 * the map, both Time objects and the analytics helper are created there.
	 */
	public BackDoorHelper(Context _ctx, View mToastLayout) {
		super();
		this.ctx = _ctx;
		mVToastLayout = mToastLayout;
	}

	static private String TAG = BackDoorHelper.class.getSimpleName();
	/**
	 * Upper bound, in whole seconds, on the time from the first character to the fifth. The
	 * comparison is strict, so an elapsed count of exactly 5 is rejected.
	 */
	static private long DELTA_TIME = 5; // seconds
	/**
	 * Characters entered since the last reset. It starts empty and is cleared after each
	 * five-character check and after any match.
	 */
	private String mCodeString = "";
	/**
	 * Maps each five-digit code to the text of a string resource, filled by LoadCodeMap during
	 * Init.
	 */
	private Map<String, String> myCodeMap;
	private Context ctx = null;
	private Time mStartTime;
	private Time mEndTime;
	/**
	 * Layout reused as the view of every toast; when it is null, ShowToast does nothing.
	 */
	private View mVToastLayout;
	private GoogleAnalyticsHelper mGoogleHelper;

	/**
	 * @return the mCodeString
	 */
	public String getCodeString() {
		return mCodeString;
	}

	/**
	 * @param mCodeString
	 *            the mCodeString to set
	 */
	public void setCodeString(String mCodeString) {
		this.mCodeString = mCodeString;
	}

	/**
	 * The map must exist before LoadCodeMap fills it. Calling Init again clears the code and
	 * recreates the map, the analytics helper and both times.
	 */
	public void Init() {
		ReseatCodeString();
		myCodeMap = new HashMap<String, String>();
		LoadCodeMap();
		InitGoogleAnalytics();
		mStartTime = new Time();
		mEndTime = new Time();
	}

	@SuppressWarnings("deprecation")
	private void LoadCodeMap() {
		myCodeMap.put("11111", ctx.getString(R.string.back_door_1));
		myCodeMap.put("22222", ctx.getString(R.string.back_door_2));
		myCodeMap.put("33333", ctx.getString(R.string.back_door_3));
		myCodeMap.put("44444", ctx.getString(R.string.back_door_4));
		myCodeMap.put("55555", ctx.getString(R.string.back_door_5));
		myCodeMap.put("66666", ctx.getString(R.string.back_door_6));
		myCodeMap.put("77777", ctx.getString(R.string.back_door_7));
		myCodeMap.put("88888", ctx.getString(R.string.back_door_8));
		myCodeMap.put("99999", ctx.getString(R.string.back_door_9));
		myCodeMap.put("12345", ctx.getString(R.string.back_door_10));
		myCodeMap.put("23456", ctx.getString(R.string.back_door_11));
		myCodeMap.put("34567", ctx.getString(R.string.back_door_12));
		myCodeMap.put("45678", ctx.getString(R.string.back_door_13));
		myCodeMap.put("56789", ctx.getString(R.string.back_door_14));
		myCodeMap.put("98765", ctx.getString(R.string.back_door_15));
		myCodeMap.put("87654", ctx.getString(R.string.back_door_16));
		myCodeMap.put("76543", ctx.getString(R.string.back_door_17));
		myCodeMap.put("65432", ctx.getString(R.string.back_door_18));
		myCodeMap.put("54321", ctx.getString(R.string.back_door_19));
		myCodeMap.put("12121", ctx.getString(R.string.back_door_20));
		myCodeMap.put("13131", ctx.getString(R.string.back_door_21));
		myCodeMap.put("14141", ctx.getString(R.string.back_door_22));
		myCodeMap.put("15151", ctx.getString(R.string.back_door_23));
		myCodeMap.put("16161", ctx.getString(R.string.back_door_24));
		myCodeMap.put("17171", ctx.getString(R.string.back_door_25));
		myCodeMap.put("18181", ctx.getString(R.string.back_door_26));
		myCodeMap.put("19191", ctx.getString(R.string.back_door_27));
		myCodeMap.put("21212", ctx.getString(R.string.back_door_28));
		myCodeMap.put("23232", ctx.getString(R.string.back_door_29));
		myCodeMap.put("24242", ctx.getString(R.string.back_door_30));
		myCodeMap.put("25252", ctx.getString(R.string.back_door_31));
		myCodeMap.put("26262", ctx.getString(R.string.back_door_32));
		myCodeMap.put("27272", ctx.getString(R.string.back_door_33));
		myCodeMap.put("28282", ctx.getString(R.string.back_door_34));
		myCodeMap.put("29292", ctx.getString(R.string.back_door_35));
		myCodeMap.put("31313", ctx.getString(R.string.back_door_36));
		myCodeMap.put("32323", ctx.getString(R.string.back_door_37));
		myCodeMap.put("34343", ctx.getString(R.string.back_door_38));
		myCodeMap.put("35353", ctx.getString(R.string.back_door_39));
		myCodeMap.put("36363", ctx.getString(R.string.back_door_40));
		myCodeMap.put("37373", ctx.getString(R.string.back_door_41));
		myCodeMap.put("38383", ctx.getString(R.string.back_door_42));
		myCodeMap.put("39393", ctx.getString(R.string.back_door_43));
		myCodeMap.put("41414", ctx.getString(R.string.back_door_44));
		myCodeMap.put("42424", ctx.getString(R.string.back_door_45));
		myCodeMap.put("43434", ctx.getString(R.string.back_door_46));
		myCodeMap.put("45454", ctx.getString(R.string.back_door_47));
		myCodeMap.put("46464", ctx.getString(R.string.back_door_48));
		myCodeMap.put("47474", ctx.getString(R.string.back_door_49));
		myCodeMap.put("48484", ctx.getString(R.string.back_door_50));
		myCodeMap.put("49494", ctx.getString(R.string.back_door_51));
		myCodeMap.put("51515", ctx.getString(R.string.back_door_52));
		myCodeMap.put("52525", ctx.getString(R.string.back_door_53));
		myCodeMap.put("53535", ctx.getString(R.string.back_door_54));
		myCodeMap.put("54545", ctx.getString(R.string.back_door_55));
		myCodeMap.put("56565", ctx.getString(R.string.back_door_56));
		myCodeMap.put("57575", ctx.getString(R.string.back_door_57));
		myCodeMap.put("58585", ctx.getString(R.string.back_door_58));
		myCodeMap.put("59595", ctx.getString(R.string.back_door_59));
		myCodeMap.put("61616", ctx.getString(R.string.back_door_60));
		myCodeMap.put("62626", ctx.getString(R.string.back_door_61));
		myCodeMap.put("63636", ctx.getString(R.string.back_door_62));
		myCodeMap.put("64646", ctx.getString(R.string.back_door_63));
		myCodeMap.put("65656", ctx.getString(R.string.back_door_64));
		myCodeMap.put("67676", ctx.getString(R.string.back_door_65));
		myCodeMap.put("68686", ctx.getString(R.string.back_door_66));
		myCodeMap.put("69696", ctx.getString(R.string.back_door_67));
		myCodeMap.put("71717", ctx.getString(R.string.back_door_68));
		myCodeMap.put("72727", ctx.getString(R.string.back_door_69));
		myCodeMap.put("73737", ctx.getString(R.string.back_door_70));
		myCodeMap.put("74747", ctx.getString(R.string.back_door_71));
		myCodeMap.put("75757", ctx.getString(R.string.back_door_72));
		myCodeMap.put("76767", ctx.getString(R.string.back_door_73));
		myCodeMap.put("65656", ctx.getString(R.string.back_door_74));
		myCodeMap.put("67676", ctx.getString(R.string.back_door_75));
		myCodeMap.put("68686", ctx.getString(R.string.back_door_76));
		myCodeMap.put("69696", ctx.getString(R.string.back_door_77));
		myCodeMap.put("71717", ctx.getString(R.string.back_door_78));
		myCodeMap.put("72727", ctx.getString(R.string.back_door_79));
		myCodeMap.put("73737", ctx.getString(R.string.back_door_80));
		myCodeMap.put("74747", ctx.getString(R.string.back_door_81));
		myCodeMap.put("75757", ctx.getString(R.string.back_door_82));
		myCodeMap.put("76767", ctx.getString(R.string.back_door_83));
		myCodeMap.put("78787", ctx.getString(R.string.back_door_84));
		myCodeMap.put("79797", ctx.getString(R.string.back_door_85));
		myCodeMap.put("81818", ctx.getString(R.string.back_door_86));
		myCodeMap.put("82828", ctx.getString(R.string.back_door_87));
		myCodeMap.put("83838", ctx.getString(R.string.back_door_88));
		myCodeMap.put("84848", ctx.getString(R.string.back_door_89));
		myCodeMap.put("85858", ctx.getString(R.string.back_door_90));
		myCodeMap.put("86868", ctx.getString(R.string.back_door_91));
		myCodeMap.put("87878", ctx.getString(R.string.back_door_92));
		myCodeMap.put("89898", ctx.getString(R.string.back_door_93));
		myCodeMap.put("91919", ctx.getString(R.string.back_door_94));
		myCodeMap.put("92929", ctx.getString(R.string.back_door_95));
		myCodeMap.put("93939", ctx.getString(R.string.back_door_96));
		myCodeMap.put("94949", ctx.getString(R.string.back_door_97));
		myCodeMap.put("95959", ctx.getString(R.string.back_door_98));
		myCodeMap.put("96969", ctx.getString(R.string.back_door_99));
		myCodeMap.put("97979", ctx.getString(R.string.back_door_100));
		myCodeMap.put("98989", ctx.getString(R.string.back_door_101));
		myCodeMap.put("12321", ctx.getString(R.string.back_door_102));
		myCodeMap.put("23432", ctx.getString(R.string.back_door_103));
		myCodeMap.put("34543", ctx.getString(R.string.back_door_104));
		myCodeMap.put("45654", ctx.getString(R.string.back_door_105));
		myCodeMap.put("56765", ctx.getString(R.string.back_door_106));
		myCodeMap.put("67876", ctx.getString(R.string.back_door_107));
		myCodeMap.put("78987", ctx.getString(R.string.back_door_108));
		myCodeMap.put("98789", ctx.getString(R.string.back_door_109));
		myCodeMap.put("87678", ctx.getString(R.string.back_door_110));
		myCodeMap.put("76567", ctx.getString(R.string.back_door_111));
		myCodeMap.put("65456", ctx.getString(R.string.back_door_112));
		myCodeMap.put("54345", ctx.getString(R.string.back_door_113));
		myCodeMap.put("43234", ctx.getString(R.string.back_door_114));
		myCodeMap.put("32123", ctx.getString(R.string.back_door_115));
		myCodeMap.put("11112", ctx.getString(R.string.back_door_116));
		myCodeMap.put("11113", ctx.getString(R.string.back_door_117));
		myCodeMap.put("11114", ctx.getString(R.string.back_door_118));
		myCodeMap.put("11115", ctx.getString(R.string.back_door_119));
		myCodeMap.put("11116", ctx.getString(R.string.back_door_120));
		myCodeMap.put("11117", ctx.getString(R.string.back_door_121));
		myCodeMap.put("11118", ctx.getString(R.string.back_door_122));
		myCodeMap.put("11119", ctx.getString(R.string.back_door_123));
		myCodeMap.put("22221", ctx.getString(R.string.back_door_124));
		myCodeMap.put("22223", ctx.getString(R.string.back_door_125));

	}

	/**
	 * Called after every five-character check and after any match, so the next click starts a new
	 * code at length one.
	 */
	public void ReseatCodeString() {
		mCodeString = "";
	}

	/**
	 * Null or empty clicks are ignored, so they neither start the timer nor add to the length. The
	 * string is cleared after every fifth click, matched or not, so the next click starts a new
	 * entry.
	 */
	public void AddClickToCodeString(String iClick) {
		if ((iClick == null) || (iClick.length() <= 0))
			return;

		String code = getCodeString();
		Log.d(TAG, "AddClickToCodeString,1 code=" + code);
		// Clicks are appended whole, while the length checks below test for exactly 1 and exactly
		// 5. They expect one character per click; a click of several characters can step past
		// those values.
		code += iClick;
		Log.d(TAG, "AddClickToCodeString,2 code=" + code);
		setCodeString(code);

		// The first character starts the timer. The fifth triggers the time and code check and
		// starts a new entry. Lengths in between only accumulate.
		if ((getCodeString() != null) && (getCodeString().length() == 1)) {
			if (mStartTime != null) {
				Log.d(TAG, "mStartTime=" + mStartTime);
				// setToNow overwrites the same Time object, so only the most recent first
				// character counts as the start.
				mStartTime.setToNow();
			}
		} else if ((getCodeString() != null)
				&& (getCodeString().length() == 5)) {
			CheckValidity();
			ReseatCodeString();
		}

	}

	private void CheckValidity() {
		// The end time is taken when the fifth character arrives, just before the elapsed time is
		// compared.
		mEndTime.setToNow();
		Log.d(TAG, "mEndTime=" + mEndTime);
		if (mStartTime != null && mEndTime != null) {
			// Elapsed milliseconds are truncated to whole seconds. A fifth click 4,900 ms after
			// the first gives 4 and passes; 5,200 ms gives 5 and fails, since 5 is not below 5.
			// Passing true makes both conversions ignore the daylight-saving flag alike.
			long diff = TimeUnit.MILLISECONDS.toSeconds(mEndTime
					.toMillis(true) - mStartTime.toMillis(true));
			Log.d(TAG, "diff=" + diff);
			if (diff < DELTA_TIME) {
				CheckCode();
			}
		}

	}

	/**
	 * It is public, so it can also be called directly. It looks up the current string as a whole.
	 * A string with no entry produces no event, no toast and no reset here.
	 */
	public void CheckCode() {
		Log.d(TAG, "CheckCode, mCodeString=" + getCodeString());
		String text = myCodeMap.get(getCodeString());
		if (text != null) {
			/* Record Event */
			String CATEGORY_CHECK_CODE = "BackDoorHelper";
			String ACTION_SHOW_TOAST = "ShowToast";
			// The matched text is used as the event label, so analytics records which message was
			// shown.
			SendEventGoogleAnalytics(CATEGORY_CHECK_CODE, ACTION_SHOW_TOAST,
					text);
			ShowToast(text);
			// Clears the code on a match. When reached through AddClickToCodeString, the caller
			// clears it again, which has no further effect.
			ReseatCodeString();
		}

	}

	/**
	 * Writes the text into the layout's R.id.text view and attaches that same layout to a new long
	 * toast. The toast sits at the bottom centre, offset 300 pixels up from the bottom edge.
	 */
	public void ShowToast(String iText) {
		Log.d(TAG, "ShowToast, iText=" + iText);
		if (mVToastLayout != null) {
			TextView text = (TextView) mVToastLayout.findViewById(R.id.text);
			text.setText(iText);

			Toast toast = new Toast(ctx);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 300);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(mVToastLayout);
			toast.show();
		}
	}

	/**
	 * Creates the helper used by SendEventGoogleAnalytics. Init calls it, so events can only be
	 * sent after Init.
	 */
	private void InitGoogleAnalytics() {
		mGoogleHelper = new GoogleAnalyticsHelper();
		mGoogleHelper.init(ctx);
	}

	private void SendEventGoogleAnalytics(String iCategoryId, String iActionId, String iLabelId) {
		mGoogleHelper.SendEventGoogleAnalytics(ctx, iCategoryId, iActionId, iLabelId);
	}

}
