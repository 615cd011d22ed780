/*
 * Robolectric tests of the screens behind the menu: settings, units and calibration, the
 * thermometer screen with its sensor and battery sources, the column drawing of ThermometerView,
 * and the back key on every screen. Preferences are read from the file named after the package,
 * the same name One and ThermometerView pass. Ads are counted through OneTest.shownAds. Timed
 * behaviour is stepped with wait, which moves the main looper's clock on instead of sleeping.
 */
package us.RensaLor.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.RensaLor.Thermometer.OneTest.shownAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The screens behind the menu and the back key. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("us.RensaLor.Thermometer", Context.MODE_PRIVATE);

    /**
     * Both down and up are sent, since the back action fires on the key's release.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void wait(int millis) {
        // Runs, in order, every task posted to the main looper that falls due within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void settingsRestoreAndStoreBothBoxes() {
        // Stored before the screen is built, so the check below proves it is restored; "amount" is
        // absent and so shows unchecked.
        prefs.edit().putBoolean("faster", true).commit();
        TwoOptions options = Robolectric.buildActivity(TwoOptions.class).setup().get();
        CheckBox amount = options.findViewById(R.id.csfge);
        CheckBox faster = options.findViewById(R.id.hyyhyhj);
        assertFalse(amount.isChecked());
        assertTrue(faster.isChecked());
        assertTrue(shownAds().isEmpty());

        // Each click flips its box, stores the new value and tries one ad: two clicks, two ads.
        amount.performClick();
        faster.performClick();
        assertTrue(prefs.getBoolean("amount", false));
        assertFalse(prefs.getBoolean("faster", true));
        assertEquals(2, shownAds().size());

        options.findViewById(R.id.jgujguju).performClick();
        assertTrue(options.isFinishing());
    }

    @Test
    public void unitsRestoreCelsiusAndStoreTheChoice() {
        ThreeUnits units = Robolectric.buildActivity(ThreeUnits.class).setup().get();
        RadioButton celsius = units.findViewById(R.id.sefrfrd);
        RadioButton fahrenheit = units.findViewById(R.id.dsefsfrs);
        RadioButton kelvin = units.findViewById(R.id.gdrtgt);
        // With no "degrees" stored, Celsius is the default.
        assertTrue(celsius.isChecked());

        kelvin.performClick();
        assertEquals("k", prefs.getString("degrees", null));
        assertFalse(celsius.isChecked());
        assertEquals(1, shownAds().size());

        fahrenheit.performClick();
        assertEquals("f", prefs.getString("degrees", null));
        assertEquals(List.of(false, true, false), List.of(celsius.isChecked(), fahrenheit.isChecked(), kelvin.isChecked()));

        ((CheckBox) units.findViewById(R.id.hyfyhyhyhj)).performClick();
        assertEquals("f", prefs.getString("degrees", null));
        assertEquals(3, shownAds().size());

        units.findViewById(R.id.awewae).performClick();
        assertEquals(FourCalibration.class.getName(), shadowOf(units).getNextStartedActivity().getComponent().getClassName());

        // A new instance reads "f" back and checks Fahrenheit.
        ThreeUnits again = Robolectric.buildActivity(ThreeUnits.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.dsefsfrs)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.sefrfrd)).isChecked());
    }

    @Test
    public void calibrationStepsThroughUnitsThenOpensThermometer() {
        FourCalibration calibration = Robolectric.buildActivity(FourCalibration.class).setup().get();
        TextView button = calibration.findViewById(R.id.awewae);
        RadioButton celsius = calibration.findViewById(R.id.sefrfrd);
        RadioButton fahrenheit = calibration.findViewById(R.id.dsefsfrs);
        RadioButton kelvin = calibration.findViewById(R.id.gdrtgt);

        // The first click starts a timed run. Counted from the click, Celsius is checked by 500
        // ms, Fahrenheit by 1500 ms and Kelvin by 2500 ms.
        button.performClick();
        assertEquals("CALIBRATING...", button.getText().toString());
        assertEquals("Calibrating...", ShadowToast.getTextOfLatestToast());
        wait(500);
        assertTrue(celsius.isChecked());
        wait(1000);
        assertTrue(fahrenheit.isChecked());
        assertFalse(celsius.isChecked());

        // A click during the run only toasts and tries an ad; it starts nothing.
        button.performClick();
        assertEquals("Calibrating, please wait!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shownAds().size());
        assertNull(shadowOf(calibration).getNextStartedActivity());

        // Finishing the run tries a second ad and relabels the button, so the next click opens the
        // thermometer.
        wait(1000);
        assertTrue(kelvin.isChecked());
        assertEquals("OPEN THERMOMETER", button.getText().toString());
        assertEquals(2, shownAds().size());

        button.performClick();
        assertEquals(FiveThermo.class.getName(), shadowOf(calibration).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thermometerReadsAmbientSensorWhileResumed() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The sensor is added before the activity is set up, so it already exists whenever the
        // screen looks for it during setup.
        Sensor ambient = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowSensors.addSensor(ambient);
        ActivityController<FiveThermo> controller = Robolectric.buildActivity(FiveThermo.class).setup();
        FiveThermo thermo = controller.get();
        assertTrue((thermo.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The Fahrenheit text follows from the shown Celsius value: 22*1.8 + 32 = 71.6, cut to 71.
        // The view receives the same 22.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(ambient, new float[]{23.7f}).build());
        assertEquals("22\u00B0C", ((TextView) thermo.findViewById(R.id.gvsxfr)).getText().toString());
        assertEquals("71\u00B0F", ((TextView) thermo.findViewById(R.id.eawwrf)).getText().toString());
        assertEquals(22, ((ThermometerView) thermo.findViewById(R.id.opko)).actualTemp);

        // Pausing unregisters the listener, so no readings arrive while the screen is in the
        // background.
        controller.pause();
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    @Test
    public void thermometerFallsBackToBatteryWithoutSensor() {
        FiveThermo thermo = Robolectric.buildActivity(FiveThermo.class).setup().get();
        // The battery extra is in tenths of a degree Celsius, so 305 means 30.5 °C.
        thermo.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305));
        // Idling delivers the broadcast to the screen's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = ((ThermometerView) thermo.findViewById(R.id.opko)).actualTemp;
        assertTrue("25 to 27, was " + shown, shown >= 25 && shown <= 27);
        assertEquals(shown + "\u00B0C", ((TextView) thermo.findViewById(R.id.gvsxfr)).getText().toString());
        // Fahrenheit is cut to an int in the same way: 26 gives 46.8 + 32 = 78.8, shown as 78.
        assertEquals((int) (shown * 1.8 + 32) + "\u00B0F", ((TextView) thermo.findViewById(R.id.eawwrf)).getText().toString());
    }

    /**
     * Draws the view at one reading into a display-sized bitmap and counts rows in the centre
     * column that are strongly red (red above 150, green below 50), so a taller column gives more
     * rows. The corner check confirms the background was drawn.
     */
    private static int redRows(ThermometerView view, int temperature) {
        view.setTemp(temperature);
        // view.width and view.height are the display size taken in the constructor, not the layout
        // size.
        Bitmap screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(Color.rgb(230, 230, 230), screen.getPixel(1, 1));
        int red = 0;
        for (int y = 0; y < screen.getHeight(); y++) {
            if (Color.red(screen.getPixel(view.width / 2, y)) > 150 && Color.green(screen.getPixel(view.width / 2, y)) < 50) red++;
        }
        return red;
    }

    /**
     * Native graphics mode is needed so that drawing produces real pixels to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void warmerReadingDrawsTallerColumn() {
        ThermometerView view = Robolectric.buildActivity(FiveThermo.class).setup().get().findViewById(R.id.opko);
        int cold = redRows(view, 0);
        int warm = redRows(view, 30);
        assertTrue(cold > 0);
        assertTrue(cold + " < " + warm, warm > cold);
        // -20 is the bottom of the scale and -25 clamps to it, so both give the same count, fewer
        // than at 0.
        int coldest = redRows(view, -20);
        assertTrue(coldest + " < " + cold, coldest < cold);
        assertEquals(coldest, redRows(view, -25));
    }

    @Test
    public void backOnEachScreenShowsAnAdAndLeavesWhenItCloses() {
        // The log is cleared after setup so that only the ad shown by the back press counts. That
        // ad closes at once, and the screen is then expected to be finishing.
        for (Class<? extends Activity> screen : List.of(One.class, TwoOptions.class, ThreeUnits.class, FourCalibration.class, FiveThermo.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ShadowLog.reset();
            pressBack(activity);
            assertEquals(screen.getSimpleName(), 1, shownAds().size());
            assertTrue(screen.getSimpleName(), shownAds().get(0).startsWith("shown: "));
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void backWithNoAdReadyRunsStartAppHookAndCloses() {
        One one = Robolectric.buildActivity(One.class).setup().get();
        // Four presses on one screen. Each of the three interstitials is shown once and then stays
        // used, so the fourth press falls through to the StartApp back hook.
        for (int i = 0; i < 4; i++) pressBack(one);
        assertEquals(List.of("shown: " + One.admobAdsID5Dollars, "shown: " + One.admobAdsID3Dollars,
                "shown: " + One.admobAdsID, "onBackPressed"), shownAds());
    }
}
