package org.ta.easy.activity;

import android.app.Activity;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.instances.Settings;
import org.ta.easy.instances.TaxiServiceInfo;
import org.ta.easy.utils.base.SettingsTable;

/**
 * Base of the app's screens: the saved settings and the current service's info, read from the
 * settings table.
 */
public class BaseActivity extends Activity {
    public static final String SETTINGS = "settings";
    public static final String INFO = "info";

    public Settings getCurrentSettings() {
        return new Settings(readSaved(SETTINGS));
    }

    public TaxiServiceInfo getCurrentInfo() {
        return new TaxiServiceInfo(readSaved(INFO));
    }

    /**
     * The JSON saved in the settings row whose val is {@code type}; empty with no row.
     */
    private JSONObject readSaved(String type) {
        try (Cursor cursor = getContentResolver().query(SettingsTable.CONTENT_URI, SettingsTable.getProjection(),
                SettingsTable.Columns.TYPE + "=?", new String[] { type }, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new JSONObject(cursor.getString(0));
            }
        } catch (JSONException e) {
            // An unreadable row counts as none.
        }
        return new JSONObject();
    }
}
