/*
 * Robolectric tests drive MainActivity through its views and the default SharedPreferences. The
 * helpers find a unit's row by its tag inside table_layout and write preference keys with commit.
 * Some keys are written before the activity starts and others while it runs, so the tests cover
 * both the first layout and live updates. Other tests check conversion, reset, the ad fade and the
 * settings menu item.
 */
package com.zenvodor.androidapps.pressureconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the test application's default preferences, and the tests expect the activity to
     * read these keys.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out and focus can settle.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View row(MainActivity activity, String unit) {
        // Rows are matched by a tag equal to the unit's text, such as "bar", which the reset test
        // takes from PressureUnit.toString().
        return activity.findViewById(R.id.table_layout).findViewWithTag(unit);
    }

    private EditText field(MainActivity activity, String unit) {
        return row(activity, unit).findViewById(R.id.unit_value);
    }

    private String text(MainActivity activity, String unit) {
        return field(activity, unit).getText().toString();
    }

    /**
     * Picks the setter by runtime type: Boolean and String are stored directly, and anything else
     * is cast to String[] and stored as a set, so other types throw ClassCastException.
     */
    private void edit(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putStringSet(key, new HashSet<>(Arrays.asList((String[]) value)));
        }
        // commit() finishes the write before returning, so the next assertion already sees the
        // stored value.
        editor.commit();
    }

    @Test
    public void typingConvertsIntoEveryOtherRow() {
        MainActivity activity = start();
        // Setting the text fires the conversion: 2 bar is 200000 Pa, and the psi row is expected
        // to five decimals while the edited row keeps its own text.
        field(activity, "bar").setText("2");
        assertEquals("200000", text(activity, "Pa"));
        assertEquals("29.00754", text(activity, "psi"));
        assertEquals("2", text(activity, "bar"));

        // A lone minus sign is not a number, so the other rows must be emptied rather than left
        // with stale values.
        field(activity, "bar").setText("-");
        assertEquals("", text(activity, "Pa"));
        assertEquals("", text(activity, "psi"));

        field(activity, "bar").setText("5");
        // Entering 5 first fills the other rows, so emptying the field is shown to clear them.
        field(activity, "bar").setText("");
        assertEquals("", text(activity, "Pa"));
    }

    @Test
    public void resetButtonEmptiesEveryField() {
        MainActivity activity = start();
        field(activity, "atm").setText("1");
        activity.findViewById(R.id.reset_button).performClick();
        // Every unit is checked, not only the one that was edited.
        for (PressureUnit unit : PressureUnit.all()) {
            assertEquals("", text(activity, unit.toString()));
        }
    }

    @Test
    public void onlySelectedUnitsAreShown() {
        // Stored before start, so the first layout already hides the unselected rows.
        edit("pref_pressure_units", new String[]{"Pa", "bar", "psi"});
        MainActivity activity = start();
        assertEquals(View.VISIBLE, row(activity, "bar").getVisibility());
        assertEquals(View.GONE, row(activity, "atm").getVisibility());

        // Changed after start: the running activity must update row visibility without a restart.
        edit("pref_pressure_units", new String[]{"Pa", "atm"});
        assertEquals(View.GONE, row(activity, "bar").getVisibility());
        assertEquals(View.VISIBLE, row(activity, "atm").getVisibility());
    }

    @Test
    public void defaultUnitRowHasFocus() {
        edit("default_pressure_unit", "bar");
        MainActivity activity = start();
        assertTrue(field(activity, "bar").isFocused());

        // The focus must move to the new default unit while the activity is still running.
        edit("default_pressure_unit", "psi");
        assertTrue(field(activity, "psi").isFocused());
    }

    @Test
    public void shortHintSwitchChangesHints() {
        // Kept as a controller so the activity can later be taken down through its lifecycle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextInputLayout layout = row(controller.get(), "Pa").findViewById(R.id.text_input_layout);
        assertEquals("Pa (Pascal)", layout.getHint().toString());

        edit("pref_short_hint", true);
        assertEquals("Pa", layout.getHint().toString());

        // a destroyed screen no longer follows the preferences
        controller.pause().stop().destroy();
        edit("pref_short_hint", false);
        assertEquals("Pa", layout.getHint().toString());
    }

    @Test
    public void keyboardHideStartsWithKeyboardHidden() {
        edit("pref_keyboard_hide", true);
        MainActivity activity = start();
        // Only the state bits of softInputMode are compared, because the mask drops any adjust
        // bits that may also be set.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
                activity.getWindow().getAttributes().softInputMode
                        & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    @Test
    public void adBannerFadesIn() {
        // Only create() runs, so the view exists before it is shown and its alpha must still be 0.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        View adView = controller.get().findViewById(R.id.adView);
        assertEquals(0f, adView.getAlpha(), 0f);

        controller.start().resume().visible();
        // Advancing the main looper by 400 ms runs the queued animation frames, so the fade must
        // finish within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, adView.getAlpha(), 0f);
    }

    @Test
    public void settingsMenuItemOpensSettings() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        // Invokes the settings item through the toolbar's menu, as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Robolectric records the started intent instead of launching the activity, so only its
        // target class is checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
