/*
 * Builds one input row per pressure unit and keeps the values in all rows in step: typing into one
 * field converts the number through pascals into every other field. Each field has its own text
 * watcher, and writes to other fields go through setTextSilently, whose view tag tells the
 * receiving watcher to skip its own conversion so updates don't cascade. Row order comes from
 * PressureUnit.all(), and the index-based hint update relies on the table's children following
 * that order. Preference changes to the visible units, the default unit and the short hints apply
 * at once through the registered listener, which onDestroy removes.
 */
package com.zenvodor.androidapps.pressureconverter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private TableLayout tableLayout;
    private SharedPreferences preferences;
    /**
     * Filled in onCreate in unit order; focusDefaultUnit, clearInputs and the watchers all find
     * fields through this map.
     */
    private Map<PressureUnit.Unit, EditText> inputViews = new LinkedHashMap<>();

    /**
     * The long form is the symbol plus the display name, e.g. "psi (Pounds per square inch)"; the
     * short form is the symbol alone.
     */
    private String buildHint(boolean useShortHint, PressureUnit unit) {
        String hintText;
        if (!useShortHint) {
            hintText = unit.getSymbol().concat(" (" + unit.getDisplayName() + ")");
        } else {
            hintText = unit.getSymbol();
        }
        return hintText;
    }

    /**
     * Focuses the default unit's field only when that unit is among the selected units. With
     * nothing stored, the default unit falls back to Pa and the selection to all supported units.
     */
    private void focusDefaultUnit(SharedPreferences preferences) {
        String defaultUnit = preferences.getString(getString(R.string.default_pressure_unit), PressureUnit.defaultUnit.toString());
        Set<String> selectedUnits = preferences.getStringSet(getString(R.string.pref_pressure_units), PressureUnit.supportedUnits);
        if (selectedUnits.contains(defaultUnit)) {
            inputViews.get(PressureUnit.Unit.valueOf(defaultUnit)).requestFocus();
        }
    }

    /**
     * The true tag marks the change as programmatic, so the field's ConverterTextWatcher skips
     * converting. The watcher runs synchronously inside setText, which is why the tag can be reset
     * to false right afterwards so the user's next edit converts again.
     */
    private void setTextSilently(TextView view, String text) {
        view.setTag(true);
        view.setText(text);
        view.setTag(false);
    }

    /**
     * Assumes child i of the table is the row for the i-th unit of PressureUnit.all(). This holds
     * as long as the table contains only the rows onCreate adds, in that order.
     */
    private void updateHints(Boolean useShortHint) {
        int i = 0;
        for (PressureUnit unit : PressureUnit.all()) {
            TextInputLayout layout = tableLayout.getChildAt(i).findViewById(R.id.text_input_layout);
            layout.setHint(buildHint(useShortHint, unit));
            i++;
        }
    }

    /**
     * Each row's tag is its unit name, so membership in the selected-unit set (all supported units
     * when unset) decides whether the row shows. Children that aren't TableRows are skipped.
     */
    private void updateRowVisibility() {
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            View v = tableLayout.getChildAt(i);
            if (v instanceof TableRow) {
                TableRow row = (TableRow) v;
                String tag = (String) row.getTag();
                Set<String> units = PreferenceManager.getDefaultSharedPreferences(this).getStringSet(getString(R.string.pref_pressure_units), PressureUnit.supportedUnits);
                if (!units.contains(tag)) {
                    row.setVisibility(View.GONE);
                } else {
                    // be nice and make sure it's showing as well
                    row.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Passing null empties each field, and the silent write stops every watcher from reacting to
     * the cleared text.
     */
    private void clearInputs() {
        for (Map.Entry<PressureUnit.Unit, EditText> entry : inputViews.entrySet()) {
            setTextSilently(entry.getValue(), null);
        }
    }

    /**
     * The listener fades the banner in once loading finishes.
     */
    private void setupAds() {
        MobileAds.initialize(this, getString(R.string.app_id));
        AdView adView = findViewById(R.id.adView);
        adView.setAdListener(new FadeInAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setupAds();

        // Registered before any preference is read here; the matching unregister is in onDestroy.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);

        // When enabled, the soft keyboard starts hidden even though a field is focused further
        // down.
        if (preferences.getBoolean(getString(R.string.pref_keyboard_hide), false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        boolean useShortHint = preferences.getBoolean(getString(R.string.pref_short_hint), false);
        tableLayout = findViewById(R.id.table_layout);

        for (PressureUnit unit : PressureUnit.all()) {
            // Inflated with a null parent because the row is added to the table explicitly at the
            // end of the loop.
            final TableRow row = (TableRow) getLayoutInflater().inflate(
                    R.layout.table_row_pressure,
                    null);

            // ensure we can manage the visibility
            row.setTag(unit.getUnit().toString());

            // set the label text
            TextView unitLabel = row.findViewById(R.id.unit_label);
            unitLabel.setText(unit.getSymbol());

            // Uses the same hint format that updateHints applies later when the short-hint
            // preference changes.
            String hintText = buildHint(useShortHint, unit);

            // set the hint -> wrap the edit text with a TILayout to display hints
            TextInputLayout input = row.findViewById(R.id.text_input_layout);
            input.setHint(hintText);

            // get a handle to the EditText
            EditText unitValue = row.findViewById(R.id.unit_value);

            // set text change and focus listeners
            unitValue.addTextChangedListener(new ConverterTextWatcher(unit.getUnit()));
            unitValue.setOnFocusChangeListener(new HintFocusListener(input));

            // save a reference so we can iterate and assign values
            inputViews.put(unit.getUnit(), unitValue);

            // add the table row to the table
            tableLayout.addView(row);
        }

        // Runs only after every row and field exists, because both calls look up the views created
        // in the loop.
        updateRowVisibility();
        focusDefaultUnit(preferences);

        final Button clearButton = (Button) findViewById(R.id.reset_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               clearInputs();
                                           }
                                       }
        );
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Keys are compared with the same string resources the settings screen uses, so changes
        // made there take effect here without a restart. The keyboard setting is only read in
        // onCreate.
        if (key.equals(getString(R.string.pref_pressure_units))) {
            // update row visibility
            updateRowVisibility();
        } else if (key.equals(getString(R.string.default_pressure_unit))) {
            focusDefaultUnit(preferences);
        } else if (key.equals(getString(R.string.pref_short_hint))) {
            updateHints(preferences.getBoolean(getString(R.string.pref_short_hint), false));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops preference changes from reaching this destroyed activity and its
        // views.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private class HintFocusListener implements View.OnFocusChangeListener {
        TextInputLayout hintLayout;

        public HintFocusListener(TextInputLayout hintLayout) {
            this.hintLayout = hintLayout;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    }

    /**
     * One watcher per unit field; all of the conversion work happens in onTextChanged.
     */
    private class ConverterTextWatcher implements TextWatcher {
        private PressureUnit.Unit unit;

        public ConverterTextWatcher(PressureUnit.Unit unit) {
            this.unit = unit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s,
                                  int start,
                                  int before,
                                  int count) {
            // avoid calling on text changed on all other views
            // basically, if this was not modified by one of the other text views we need to convert
            EditText changed = inputViews.get(unit);
            // A null tag means the field was never written silently. A true tag means another
            // field's conversion is writing here, so nothing is recalculated.
            if (changed.getTag() == null || ((Boolean) changed.getTag()).equals(false)) {

                // if nothing -> clear all inputViews -> nothing to convert :)
                if (s == null || s.toString().trim().isEmpty()) {
                    // An empty field empties all fields, the edited one included, which is already
                    // blank.
                    clearInputs();
                }
                // else if '.' or just '-' -> clear all but this one -> i.e. only numeric
                else if (s.toString().trim().equals(".") ||
                        s.toString().trim().equals("-") ||
                        s.toString().trim().equals("-.")) {
                    // These partial entries can't be parsed as numbers yet, so the other fields
                    // are emptied while the edited one keeps what the user typed.
                    for (Map.Entry<PressureUnit.Unit, EditText> entry : inputViews.entrySet()) {
                        if (!unit.equals(entry.getKey())) {
                            setTextSilently(entry.getValue(), null);
                        }
                    }
                }
                // else convert this value to other values
                else {
                    for (Map.Entry<PressureUnit.Unit, EditText> entry : inputViews.entrySet()) {
                        // unless this is the edit text being modified
                        if (!unit.equals(entry.getKey())) {
                            // truncate trailing zeros
                            PressureUnit inUnit = new PressureUnit(unit);
                            // The value is rebuilt for each target field. Example: 1 in bar gives
                            // 1 × 100000 = 100000 Pa, which becomes 14.50377 for psi and 750.06
                            // for Torr.
                            inUnit.setValue(new BigDecimal(s.toString().trim()));
                            BigDecimal newValue = PressureUnit.toBasePascals(inUnit);
                            newValue = PressureUnit.fromPascals(newValue, entry.getKey());
                            // Stripping can leave an exponent: 100000 becomes 1E+5. toPlainString
                            // then writes it back as "100000" rather than in scientific notation.
                            newValue = newValue.stripTrailingZeros();
                            String newValueText = newValue.toPlainString();
                            setTextSilently(entry.getValue(), newValueText);
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
