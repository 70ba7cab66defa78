/*
 * Drives the settings screen under Robolectric and checks what its preferences, rows, shortcut
 * dialog, back key, ads and consent form do. Settings and LiveWallpaper keep their state in static
 * fields that outlive one activity, so every test first resets them and the captured log. Ad and
 * consent behaviour is checked only through log messages, counted by substring. The consent test
 * uses reflection to reach the form's listener and play the user's choice.
 */
package com.valnevo.rainyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshProcess() {
        // Robolectric runs these tests in one process, so a static value left by one test would
        // reach the next one; clearing PREFS_NAME gives the state in which the wallpaper has not
        // run, which the saving test relies on.
        LiveWallpaper.PREFS_NAME = null;
        Settings.userConsentStatus = ConsentStatus.UNKNOWN;
        Settings.userIsLocatedInEuropeUnion = false;
        ShadowLog.clear();
    }

    /** Clicks the preference's row in the screen's list, as a finger would. */
    static void click(Settings settings, String key) {
        // The adapter's rows are the screen's preferences in list order; the index found is passed
        // as both position and id, which is how a list hands a row tap to its preference.
        ListAdapter rows = settings.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((Preference) rows.getItem(i)).getKey())) {
                settings.getListView().performItemClick(null, i, i);
                return;
            }
        }
        // A key with no row fails the test, so a renamed preference cannot pass silently.
        throw new AssertionError("no row " + key);
    }

    /**
     * Counts messages from any tag that contain the text; because this is a substring match,
     * counting "npa" catches the flag in any request.
     */
    static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) count++;
        }
        return count;
    }

    @Test
    public void preferenceChangesReachTheStaticFieldsAndLeavingSavesThem() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        ((ListPreference) settings.findPreference("list_leaves_quantity")).setValue("12");
        ((ListPreference) settings.findPreference("lp_buttons")).setValue("0.45");
        ((CheckBoxPreference) settings.findPreference("cb_touch")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("cbp_multicolor")).setChecked(true);
        // Each change must reach its static field at once, before the screen is left.
        assertEquals(12, Settings.mLeavesQuantity);
        assertEquals(0.45f, Settings.mButtonPlacement, 0);
        assertFalse(Settings.mTouch);
        assertTrue(Settings.mMulticolor);

        // Pausing the screen is when the test expects the values to be written, under keys with an
        // "s" prefix, to the file named by R.string.pref_file.
        controller.pause();
        // the wallpaper never ran, yet the "s" keys land in the file that it reads
        SharedPreferences saved = settings.getSharedPreferences(settings.getString(R.string.pref_file), 0);
        // Every default is the opposite of the expected value, so a key that was never written
        // fails.
        assertEquals(12, saved.getInt("sLeavesQuantity", -1));
        assertEquals(0.45f, saved.getFloat("sButtonPlacement", -1), 0);
        assertFalse(saved.getBoolean("sTouch", true));
        assertTrue(saved.getBoolean("sMulticolor", false));
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        click(settings, "cbp_share");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.valnevo.rainyday",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shortcutDialogCheckboxTurnsTheShortcutOffAndOn() {
        // With the shortcut on at the start, the dialog's checkbox must open checked, and each
        // click must flip the static field.
        Settings.mSettingsShortcut = true;
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        click(settings, "checkBoxSettingsInfo");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CheckBox box = dialog.findViewById(R.id.checkbox012);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(Settings.mSettingsShortcut);
        box.performClick();
        assertTrue(Settings.mSettingsShortcut);
    }

    @Test
    public void backOpensTheLauncherScreenAndShowsTheInterstitial() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.onBackPressed();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppRedirection.class.getName(), next.getComponent().getClassName());
        // Exactly one interstitial is shown on the way out, before the screen finishes.
        assertEquals(1, logged("interstitial shown"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void adsAskForNonPersonalizedAdsOnlyWhenConsentIsNonPersonalized() {
        // The consent status is read when the screen is built. NON_PERSONALIZED must add npa=1 to
        // both the banner request and the interstitial request.
        Settings.userConsentStatus = ConsentStatus.NON_PERSONALIZED;
        Robolectric.buildActivity(Settings.class).setup();
        assertEquals(1, logged("banner loads AdRequestBundle[{npa=1}]"));
        assertEquals(1, logged("interstitial loads AdRequestBundle[{npa=1}]"));

        ShadowLog.clear();
        Settings.userConsentStatus = ConsentStatus.PERSONALIZED;
        Robolectric.buildActivity(Settings.class).setup();
        assertEquals(1, logged("banner loads AdRequestBundle[{}]"));
        // No request in the personalized run may carry the flag.
        assertEquals(0, logged("npa"));
    }

    @Test
    public void inOrNearTheEeaTheFormShowsOnFirstOpenItsChoiceHoldsAndTheItemShowsItAgain() throws Exception {
        // ConsentInformation's update stores the location as in or near the EEA and answers
        // UNKNOWN; by the end of setup the screen must have taken both answers, overwriting
        // PERSONALIZED, and shown the form once.
        Settings.userConsentStatus = ConsentStatus.PERSONALIZED;
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(Settings.userIsLocatedInEuropeUnion);
        assertEquals(ConsentStatus.UNKNOWN, Settings.userConsentStatus);
        assertEquals(1, logged("consent form shown"));

        // the user picks non-personalized ads in the form
        Field gdpr = Settings.class.getDeclaredField("gdpr");
        Field form = GDPR.class.getDeclaredField("consentFormListener");
        gdpr.setAccessible(true);
        form.setAccessible(true);
        ((ConsentFormListener) form.get(gdpr.get(settings))).onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
        assertEquals(ConsentStatus.NON_PERSONALIZED, Settings.userConsentStatus);
        settings.onBackPressed();
        // The choice must reach the next interstitial request as npa=1.
        assertEquals(1, logged("interstitial loads AdRequestBundle[{npa=1}]"));

        settings = Robolectric.buildActivity(Settings.class).setup().get();
        // On a new open, the location stored by the update makes the "ps_gdpr" row present.
        assertNotNull(settings.findPreference("ps_gdpr"));
        click(settings, "ps_gdpr");
        // The log was not cleared, so this total covers the form shown on both opens and after the
        // row click.
        assertEquals(3, logged("consent form shown"));
    }
}
