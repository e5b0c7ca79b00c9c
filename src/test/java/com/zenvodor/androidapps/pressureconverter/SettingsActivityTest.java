/*
 * Robolectric tests drive SettingsActivity through the PreferenceFragment in my_container. A fresh
 * activity is built before each test. tap opens a preference by its list position, and choose
 * works the dialog that opens. The tests then check the stored preferences and the summaries. The
 * positions tie the tests to the screen's order: 0 is the unit set, 1 the default unit, 2 the
 * short-hint switch and 3 the keyboard switch.
 */
package com.zenvodor.androidapps.pressureconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private SettingsActivity activity;
    private PreferenceFragment fragment;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The cast expects the framework PreferenceFragment, not a support-library one.
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.my_container);
    }

    /**
     * Taps the preference at the given position of the settings list, as a user would.
     */
    private void tap(int position) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The position is passed as the id too, and the preference list resolves the item by
        // position, so no child view is needed.
        list.performItemClick(null, position, position);
        // Runs the posted work, such as showing the preference's dialog, before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the given items of the list dialog that is showing, then its OK button where it has one.
     */
    private void choose(int... positions) {
        // The latest dialog is the one that the preceding tap opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int position : positions) {
            // In the multi-choice unit list each click toggles a tick, and in the single-choice
            // list a click selects the item.
            dialog.getListView().performItemClick(null, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A single-choice dialog can close on its own click, so OK is pressed only while the
        // dialog is still showing.
        if (dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Set<String> storedUnits() {
        // Returns null when the key has never been stored.
        return preferences.getStringSet("pref_pressure_units", null);
    }

    @Test
    public void allUnitsSavedWhenNothingStored() {
        // Opening settings with nothing stored must save every supported unit, and the summary
        // lists their display names in any order, split on ", ".
        assertEquals(PressureUnit.supportedUnits, storedUnits());
        Preference units = fragment.findPreference("pref_pressure_units");
        assertEquals(new HashSet<>(Arrays.asList("Pascal", "Bar", "Technical atmosphere",
                        "Standard atmosphere", "Torr", "Pounds per square inch")),
                new HashSet<>(Arrays.asList(units.getSummary().toString().split(", "))));
    }

    @Test
    public void fewerThanTwoUnitsAreRefused() {
        // All six units start ticked, so clicking 1 to 5 leaves only Pascal.
        tap(0);
        // untick all but Pascal
        choose(1, 2, 3, 4, 5);

        // The refusal is a support-library AlertDialog, not the framework dialog that choose works
        // with.
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.alert_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The refused selection leaves the stored set as it was.
        assertEquals(PressureUnit.supportedUnits, storedUnits());

        tap(0);
        // untick all but Pascal and Bar
        choose(2, 3, 4, 5);
        // Two units are accepted, and the summary lists them as "Pascal, Bar".
        assertEquals(new HashSet<>(Arrays.asList("Pa", "bar")), storedUnits());
        assertEquals("Pascal, Bar", fragment.findPreference("pref_pressure_units").getSummary());
    }

    @Test
    public void defaultUnitFallsBackToPascal() {
        Preference defaultUnit = fragment.findPreference("default_pressure_unit");
        // With no default chosen, Pa is stored and its display name is shown as the summary.
        assertEquals("Pa", preferences.getString("default_pressure_unit", null));
        assertEquals("Pascal", defaultUnit.getSummary());

        tap(1);
        // Item 1 of the default-unit choices must map to bar.
        choose(1);
        assertEquals("bar", preferences.getString("default_pressure_unit", null));
        assertEquals("Bar", defaultUnit.getSummary());
    }

    @Test
    public void switchesStoreTheirKeys() {
        // Each tap turns a switch from off to on.
        tap(2);
        tap(3);
        assertTrue(preferences.getBoolean("pref_short_hint", false));
        assertTrue(preferences.getBoolean("pref_keyboard_hide", false));
    }

    @Test
    public void homeButtonClosesSettings() {
        Toolbar toolbar = activity.findViewById(R.id.settings_toolbar);
        // Clicks every ImageButton child of the toolbar, which covers the home button, and the
        // activity must then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
