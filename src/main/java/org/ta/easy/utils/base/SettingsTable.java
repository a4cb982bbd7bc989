/*
 * Defines the settings table, whose rows pair a unique type key with a text value, along with its
 * URI, projection and column names. Upgrades rebuild the table at certain versions and drop its
 * data.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * For {@link android.content.ContentProvider} implementation.
 */

public class SettingsTable extends SQLiteTableProvider {

  public static final String AUTHORITY = "taxi.my955.provider";
  protected static final String TABLE_NAME = "settings";
  private static final String TRIGGER = "prevent_duplicate_keys";
  private static String TAG = "SettingsTable";


  public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

  /**
   * Creates new Settings table provider.
   */
  SettingsTable() {
    super(TABLE_NAME, true);
  }

  /**
   * For column names.
   *
   * @return string array with the JSON column
   */
  public static String[] getProjection() {
    // Returns only the title column, which Columns names JSON.
    return new String[] { Columns.JSON };
  }

  @Override public void onCreate(SQLiteDatabase db) {
    // With no INTEGER PRIMARY KEY, rows are addressed by SQLite's implicit rowid. val must be
    // unique, so inserting a duplicate key fails.
    db.execSQL("CREATE TABLE IF NOT EXISTS [settings] ("
            + "[val] CHAR (10) NOT NULL UNIQUE," + "[title]   TEXT);");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Cases 1 and 9 have no break and run on into the next case. Trace from 8 to 11: step 9 drops
    // the table, creates the srv_id layout and falls into 11, which drops it and creates the
    // val/title layout. Step 10 does nothing, and step 11 drops and recreates the table again, so
    // stored settings are lost.
    switch (newVersion) {
      case 0:
      case 1:
        Log.i(TAG, "Database version 1 or less is not updatable.");
      // Because of IF NOT EXISTS, this leaves an existing table untouched.
      case 7:
        //table only recreate ID and JSON no have RowID
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS [settings] (" + "[srv_id]  INTEGER PRIMARY KEY NOT NULL UNIQUE,"
                        + "[title]   TEXT"
                        + ");");
        break;
      case 9:
        // A plain DROP TABLE throws if the table is absent, which aborts the helper's shared
        // upgrade transaction.
        db.execSQL("DROP TABLE settings;");
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS [settings] (" + "[srv_id]  INTEGER PRIMARY KEY NOT NULL UNIQUE,"
                        + "[val] CHAR (10) NOT NULL ," + "[title]   TEXT"
                        + ");");
      case 11:
        db.execSQL("DROP TABLE IF EXISTS settings;");
        db.execSQL("CREATE TABLE IF NOT EXISTS [settings] ("
                + "[val] CHAR (10) NOT NULL UNIQUE," + "[title]   TEXT);");
        break;
    }
  }

  @Override public Uri getBaseUri() {
    return CONTENT_URI;
  }

  /**
   * For table name.
   *
   * @return table name
   */
  public static String getTableName() {
    return TABLE_NAME;
  }

  /**
   * Provide column names.
   */
  public interface Columns {
    /**
     * The schemas built by onCreate and case 11 have no srv_id column.
     */
    @Deprecated
    String ID = "srv_id";
    String ROWID = "rowid";

    String TYPE = "val";
    String JSON = "title";
  }
}
