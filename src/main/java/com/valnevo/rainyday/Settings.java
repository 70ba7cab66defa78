/*
 * Preference screen that keeps the wallpaper's options in static fields that other classes read
 * directly; Sound, for one, checks mSound. Each change on the screen arrives in
 * onSharedPreferenceChanged and is parsed into its field. onPause writes every field back to the
 * same preferences file under separate "s"-prefixed keys, then calls set() on the SceneButtons and
 * Leaf singletons. onCreate must name the preferences file before loading the XML. The ad helper's
 * hooks wrap each lifecycle callback, and the GDPR entry is shown only to EU users.
 */
package com.valnevo.rainyday;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.google.ads.consent.ConsentStatus;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Taken from LiveWallpaper.CURRENT_VERSION in onCreate and stored as "sCurAppVersion" in
	 * onPause.
	 */
	static int mCurAppVersion;

	// initialize settings
	private static final float AD_DELAY = 15.0f;
	/**
	 * These start values differ from the fallbacks in onSharedPreferenceChanged, for example 7
	 * here against "8" there. The fallbacks apply only when a changed key has no stored value.
	 */
	static int mLeavesQuantity = 7;
	static int mLeavesSpeed = 200;
	static int mLeavesSize = 2;
	static boolean mLeaves = true;
	static boolean mMulticolor = false;
	static boolean mTouchable = true;
	static boolean mSettingsShortcut = true;

	static boolean mTouch = true;
	static boolean mSound = true;
	static float mButtonPlacement = 0.075f;
	static int mFps = 0;
	
	/**
	 * onCreate only reads these flags, so they must already hold their values when the screen is
	 * created for the consent entry to be kept.
	 */
	public static boolean userIsLocatedInEuropeUnion = false;
	public static ConsentStatus userConsentStatus = ConsentStatus.UNKNOWN; // unknown by default

	/**
	 * Replaced by the shared singletons in onCreate, so onPause acts on the same objects the scene
	 * uses.
	 */
	private SceneButtons mSceneButtons = new SceneButtons();
	private Leaf mLeaf = new Leaf();

	private GDPR gdpr;
	private AdHelper adHelper;

	@Override
	protected void onCreate(Bundle icicle)
	{
		// The theme has to be set before super.onCreate, or it does not apply to the window.
		setTheme(android.R.style.Theme_Black);
		super.onCreate(icicle);
		// The file name must be set before addPreferencesFromResource, so the XML preferences read
		// and write the same file that onPause later writes to.
		LiveWallpaper.PREFS_NAME = getString(R.string.pref_file);
		getPreferenceManager().setSharedPreferencesName(LiveWallpaper.PREFS_NAME);
		addPreferencesFromResource(R.xml.wallpaper_settings);

		gdpr = new GDPR(this);
		adHelper = new AdHelper(this);

		setContentView(R.layout.main);
		// Without this registration onSharedPreferenceChanged would never fire. onDestroy removes
		// it again.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		adHelper.initAdMob();
		
		final Preference prefGDPR = findPreference("ps_gdpr");
		if (userIsLocatedInEuropeUnion)
		{
			prefGDPR.setOnPreferenceClickListener(
					new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference)
						{
							gdpr.loadForm();
							return true;
						}
					});
		}
		else // not need consent form for GDPR
		{
			// Any exception from the removal is swallowed, so the rest of the screen still gets
			// built.
			try
			{
				getPreferenceScreen().removePreference(prefGDPR);
			}
			catch (Exception e)
			{
			}
		}

		mSceneButtons = SceneButtons.getInstance();
		mLeaf = Leaf.getInstance();
		mCurAppVersion = LiveWallpaper.CURRENT_VERSION;
		Preference prefShare = findPreference("cbp_share");

		prefShare.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				shareIt();
				return true;
			}
		});

		Preference prefSettingsInfo = findPreference("checkBoxSettingsInfo");
		prefSettingsInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				final Dialog dialog = new Dialog(Settings.this);
				dialog.setContentView(R.layout.layout_settings_shortcut);
				dialog.setTitle("Info about settings shortcut");
				dialog.setCancelable(true);

				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = WindowManager.LayoutParams.FILL_PARENT;
				dialog.getWindow().setAttributes(lp);

				// The checkbox writes mSettingsShortcut directly instead of going through
				// SharedPreferences, so the value is saved only when onPause runs.
				final CheckBox checkBoxShortcut = dialog.findViewById(R.id.checkbox012);
				checkBoxShortcut.setChecked(mSettingsShortcut);
				checkBoxShortcut.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if (checkBoxShortcut.isChecked())
						{
							mSettingsShortcut = true;
						}
						else
						{
							mSettingsShortcut = false;
						}
					}
				});
				dialog.show();
				return true;
			}
		});
	}

	@Override
	protected void onPause()
	{
		// The ad helper is paused before super.onPause, resumed after super.onResume and destroyed
		// before super.onDestroy.
		adHelper.onPauseBefore();
		super.onPause();
		// Mode 0 is MODE_PRIVATE. The "s" keys are kept apart from the XML preference keys that
		// the listener below reacts to.
		SharedPreferences settings = getSharedPreferences(LiveWallpaper.PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean("sLeaves", mLeaves);
		editor.putInt("sLeavesQuantity", mLeavesQuantity);
		editor.putInt("sLeavesSpeed", mLeavesSpeed);
		editor.putInt("sLeavesSize", mLeavesSize);
		editor.putBoolean("sMulticolor", mMulticolor);
		
		editor.putBoolean("sTouchable", mTouchable);
		editor.putBoolean("sTouch", mTouch);
		editor.putBoolean("sSound", mSound);
		
		editor.putBoolean("sSettingsShortcut", mSettingsShortcut);
		editor.putInt("sCurAppVersion", mCurAppVersion);
		editor.putFloat("sButtonPlacement", mButtonPlacement);
		editor.putInt("sFps", mFps);
		// commit writes synchronously, so the values are on disk before the scene objects are
		// updated.
		editor.commit();
		
		// scene objects are only updated once the buttons have been created
		if (mSceneButtons.mSpriteSettingsButton != null)
		{
			mSceneButtons.set();
			mLeaf.set();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		adHelper.onResumeAfter();
	}

	@Override
	protected void onDestroy()
	{
		adHelper.onDestroyBefore();
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back opens AppRedirection, shows an interstitial ad, and then lets the default handling
		// close this screen.
		Intent nextActivity = new Intent(Settings.this, AppRedirection.class);
		startActivity(nextActivity);
		adHelper.showInterstitial();
		super.onBackPressed();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Each key is checked on its own, and only the field for the changed key is updated. List
		// preferences store strings, so numeric ones are parsed; a "12" for list_leaves_quantity
		// becomes 12, and a non-numeric string would throw NumberFormatException.
		if (key.equals("cbp_leaves"))
			mLeaves = sharedPreferences.getBoolean("cbp_leaves", true);

		if (key.equals("list_leaves_quantity"))
			mLeavesQuantity = Integer.parseInt(sharedPreferences.getString("list_leaves_quantity", "8"));

		if (key.equals("list_leaves_speed"))
			mLeavesSpeed = Integer.parseInt(sharedPreferences.getString("list_leaves_speed", "200"));

		if (key.equals("list_leaves_size"))
			mLeavesSize = Integer.parseInt(sharedPreferences.getString("list_leaves_size", "1"));

		if (key.equals("cbp_multicolor"))
			mMulticolor = sharedPreferences.getBoolean("cbp_multicolor", true);

		if (key.equals("cbp_touchable"))
			mTouchable = sharedPreferences.getBoolean("cbp_touchable", true);

		if (key.equals("cb_touch"))
			mTouch = sharedPreferences.getBoolean("cb_touch", true);

		if (key.equals("cb_sound"))
			mSound = sharedPreferences.getBoolean("cb_sound", true);

		if (key.equals("lp_buttons"))
			mButtonPlacement = Float.parseFloat(sharedPreferences.getString("lp_buttons", "0.125"));

		if (key.equals("lp_fps"))
			mFps = Integer.parseInt(sharedPreferences.getString("lp_fps", "29"));
	}

	private void shareIt()
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The shared text is a store link built from the app_package string resource.
		String shareBody = "https://play.google.com/store/apps/details?id=" + getString(R.string.app_package);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out my new live wallpaper <3");
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}


}
