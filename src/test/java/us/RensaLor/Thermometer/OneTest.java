/*
 * Robolectric tests of the launch menu, One. Each test gets a freshly set-up activity from
 * launch(), clicks its views, and checks the permission request, the dialogs, the stored
 * preferences and the intents it starts. Ads are counted by shownAds, which reads the log lines
 * the ad classes write, so a count is the number of ads shown so far in the test. nextScreen pops
 * the started-intent queue, so tests call it once per start to discard intents they do not check.
 */
package us.RensaLor.Thermometer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The launch menu. */
@RunWith(RobolectricTestRunner.class)
public class OneTest {
    /**
     * Order matters: the request is compared through List.of, which is ordered.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

    private One one;
    private SharedPreferences prefs;

    @Before
    public void launch() {
        one = Robolectric.buildActivity(One.class).setup().get();
        prefs = one.getSharedPreferences(one.getPackageName(), 0);
    }

    /**
     * Static so that ScreensTest can reuse it. InterstitialAd logs "shown: " plus its unit id;
     * StartAppAd logs its method name.
     */
    static List<String> shownAds() {
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("InterstitialAd") || item.tag.equals("StartAppAd")) shown.add(item.msg);
        }
        return shown;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted, such as dismissing the dialog, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapStart() {
        one.findViewById(R.id.jgujguju).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next one. This
     * helper suits only intents naming a component, so action-only intents are popped directly
     * first, as in the denied-permission test.
     */
    private String nextScreen() {
        Intent next = shadowOf(one).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void opensFullScreenMenuWithoutTitle() {
        assertNull(one.getActionBar());
        assertTrue((one.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("START", ((TextView) one.findViewById(R.id.jgujguju)).getText().toString());
        for (int id : new int[]{R.id.gsertghh, R.id.aedsfr, R.id.rterytrg, R.id.uytthyhf}) {
            assertEquals(View.VISIBLE, one.findViewById(id).getVisibility());
        }
    }

    @Test
    public void firstStartAsksForLocationAndOpensUnitsWhenGranted() {
        // On a first start the tap asks for both permissions with request code 1 and shows no
        // rating dialog.
        tapStart();
        ShadowActivity.PermissionsRequest request = shadowOf(one).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(List.of(LOCATION), List.of(request.requestedPermissions));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Grants are set before the result is delivered by hand, so that a later permission check
        // agrees with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        one.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ThreeUnits.class.getName(), nextScreen());
    }

    @Test
    public void deniedLocationTriesAnAdInsteadOfUnits() {
        tapStart();
        one.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After denial the permission-request intent is the only one queued; no screen follows,
        // and the one ad tried is the first unit.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(one).getNextStartedActivity().getAction());
        assertNull(nextScreen());
        assertEquals(List.of("shown: " + One.admobAdsID5Dollars), shownAds());
    }

    @Test
    public void heldPermissionsOpenUnitsAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        tapStart();
        assertNull(shadowOf(one).getLastRequestedPermission());
        assertEquals(ThreeUnits.class.getName(), nextScreen());
    }

    @Test
    public void laterStartsAskForRatingUntilRated() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The first start is spent here and its intent discarded; only the second start asks for a
        // rating.
        tapStart();
        nextScreen();

        tapStart();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rating", shadowOf(rating).getTitle().toString());
        // While the dialog is up, no screen has been started.
        assertNull(nextScreen());
        press(rating, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=us.RensaLor.Thermometer", store.getDataString());
        // The rating is remembered under "rate", which stops further dialogs.
        assertTrue(prefs.getBoolean("rate", false));

        // reset clears the latest-dialog record, so the null check below sees only dialogs from
        // the next tap.
        ShadowAlertDialog.reset();
        tapStart();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ThreeUnits.class.getName(), nextScreen());
    }

    @Test
    public void declinedRatingGoesOnAndAsksAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        tapStart();
        nextScreen();

        tapStart();
        // Declining goes on to the units screen without storing "rate", so the next start asks
        // again.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ThreeUnits.class.getName(), nextScreen());
        assertFalse(prefs.getBoolean("rate", false));

        ShadowAlertDialog.reset();
        tapStart();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aboutClosesOnlyByOkThenTriesAnAd() {
        one.findViewById(R.id.aedsfr).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ABOUT", shadowOf(about).getTitle().toString());
        assertTrue(shadowOf(about).getMessage().toString().startsWith("We are a group of independent developers"));
        // Back leaves the dialog showing and shows no ad; only OK closes it and then tries the
        // first unit.
        about.onBackPressed();
        assertTrue(about.isShowing());
        assertTrue(shownAds().isEmpty());

        press(about, DialogInterface.BUTTON_POSITIVE);
        assertFalse(about.isShowing());
        assertEquals(List.of("shown: " + One.admobAdsID5Dollars), shownAds());
    }

    @Test
    public void shareOffersStoreAddressThroughChooser() {
        one.findViewById(R.id.rterytrg).performClick();
        Intent chooser = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // This typed getParcelableExtra overload needs API 33 or later on the runtime Robolectric
        // emulates.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=us.RensaLor.Thermometer", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(one.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void otherAppsShowsOneAdFirstInOrder() {
        // The first click shows the first unit; a second click shows a second ad, so the units are
        // taken in turn.
        one.findViewById(R.id.uytthyhf).performClick();
        assertEquals(List.of("shown: " + One.admobAdsID5Dollars), shownAds());
        one.findViewById(R.id.uytthyhf).performClick();
        assertEquals(2, shownAds().size());
    }
}
