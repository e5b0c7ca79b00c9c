/*
 * Inflates R.menu.menu_main into the options menu and turns taps on its items into actions,
 * starting SettingsActivity for the settings id and handing any other id to AppCompatActivity.
 */
package com.zenvodor.androidapps.pressureconverter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Gives the screens that extend it the toolbar menu, whose Settings item opens SettingsActivity.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                handled = true;
                break;
            default:
                // Ids not handled here keep the superclass's handling and its result.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
