/*
 * Fills the two unit settings from PressureUnit: a multi-select list of units to show and a list
 * for the default unit. onCreate builds matching arrays of display names and enum names in
 * PressureUnit.all() order, and both setup methods use them as entries and stored values. Each
 * summary lists the display names of the current value and is refreshed by a change listener. The
 * multi-select refuses fewer than two units and shows an alert. MainActivity reads the saved
 * values and reacts to them through its preference listener.
 */
package com.zenvodor.androidapps.pressureconverter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;

import java.util.Collection;
import java.util.Iterator;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Joins display names with ", " in the collection's own iteration order, so a HashSet such as
     * supportedUnits may list units in a different order than the table. Each element's toString
     * must be a unit enum name.
     */
    private StringBuilder summarize(Collection selection) {
        StringBuilder summary = new StringBuilder();
        Iterator iterator = selection.iterator();
        while (iterator.hasNext()) {
            summary.append(PressureUnit.fromName(iterator.next().toString()).getDisplayName());
            if (iterator.hasNext())
                summary.append(", ");
        }
        return summary;
    }

    /**
     * Only informs the user; the change listener returning false is what rejects the change.
     */
    private void showSelectionError() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(R.string.alert_message);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing to do, just default preference behavior
            }
        });

        alert.create().show();
    }

    /**
     * entries and unitIdentifiers are parallel arrays, so entry i is shown for stored value i.
     */
    private void setupDefaultUnitPreference(String[] entries, String[] unitIdentifiers) {
        // get the default preference
        ListPreference preference = (ListPreference) findPreference(getString(R.string.default_pressure_unit));
        // populate the dropdown with the entries retrieved by the app
        preference.setEntries(entries);
        preference.setEntryValues(unitIdentifiers);
        preference.setDefaultValue(PressureUnit.Unit.Pa);
        preference.setTitle(R.string.default_unit);
        preference.setDialogTitle(R.string.select_default_unit);

        // default to whatever was selected
        String selected = preference.getValue();
        // With no stored value, the summary and the saved value both fall back to the default
        // unit, Pa.
        if (null != selected && !selected.trim().isEmpty()) {
            preference.setSummary(PressureUnit.fromName(selected).getDisplayName());
        } else {
            preference.setSummary(PressureUnit.fromName(PressureUnit.defaultUnit.toString()).getDisplayName());
            preference.setValue(PressureUnit.defaultUnit.toString());
        }
        // Returning true lets the new value be saved, and MainActivity then focuses that unit's
        // field if it is visible.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (preference instanceof ListPreference) {
                    preference.setSummary(PressureUnit.fromName((String) newValue).getDisplayName());
                    return true;
                }
                return false;
            }
        });
    }

    private void setupUnitsPreference(String[] entries, String[] unitIdentifiers) {
        // setup the pressure units preference
        MultiSelectListPreference preference = (MultiSelectListPreference) findPreference(getString(R.string.pref_pressure_units));
        preference.setEntries(entries);
        preference.setEntryValues(unitIdentifiers);
        preference.setTitle(R.string.select_units);
        preference.setDialogTitle(R.string.select_units_for_input);

        // our default summary
        StringBuilder summary;
        // let the previously selected value define the summary
        if (null == preference.getValues() || preference.getValues().isEmpty()) {
            // use our default if nothing previously selected
            summary = summarize(PressureUnit.supportedUnits);
            // and save the default selection
            preference.setValues(PressureUnit.supportedUnits);
        } else {
            // we have previous values rely on those instead
            summary = summarize(preference.getValues());
        }
        // The summary lists the display names of the units currently selected.
        preference.setSummary(summary.toString());
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (preference instanceof MultiSelectListPreference) {
                    Collection selectedValues = (Collection) newValue;
                    // show an alert dialog and ignore the newValue selection if fewer than 2
                    if (selectedValues.size() < 2) {
                        // Fewer than two units are refused, e.g. selecting only psi gives a size
                        // of 1. The alert shows and the code falls through to return false, so the
                        // stored selection stays as it was.
                        showSelectionError();
                    } else {
                        StringBuilder summary = summarize(selectedValues);
                        preference.setSummary(summary.toString());
                        // Accepting saves the set, and MainActivity then shows or hides rows to
                        // match.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // ensure the available units are available in the prefs activity in precisely the same order
        Collection<PressureUnit> units = PressureUnit.all();
        // Both arrays are sized from the unit collection and filled in one pass, so index i in
        // each refers to the same unit.
        String[] entries = new String[units.size()]; // pretty display names
        String[] unitIdentifiers = new String[units.size()]; // the unit keys
        int index = 0;
        for (PressureUnit unit : units) {
            entries[index] = unit.getDisplayName();
            unitIdentifiers[index] = unit.getUnit().toString();
            index++;
        }

        // Each setup method finds its preference by key, so the XML loaded above must define both
        // keys.
        setupUnitsPreference(entries, unitIdentifiers);
        setupDefaultUnitPreference(entries, unitIdentifiers);
    }
}
