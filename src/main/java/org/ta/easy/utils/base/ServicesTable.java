/*
 * Defines the services table: its schema, the content URI that the provider notifies after
 * inserts, and the column names callers use. Upgrades only log for versions 0 to 2, so the table
 * keeps its created layout.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * For {@link android.content.ContentProvider} implementation.
 */

@SuppressWarnings("unused")
public final class ServicesTable extends SQLiteTableProvider {

  public static final String AUTHORITY = "taxi.my955.provider";
  protected static final String TABLE_NAME = "services";
  private static final String TRIGGER = "prevent_duplicate_keys";
  private static String TAG = "ServicesTable";

  public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

  /**
   * Creates new Services table provider.
   */
  ServicesTable() {
    super(TABLE_NAME, true);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    // srv_id is an INTEGER PRIMARY KEY, so SQLite makes it an alias of rowid, and the provider's
    // "rowid=?" id lookups select by srv_id.
    db.execSQL("CREATE TABLE IF NOT EXISTS [services] ("
            + "[srv_id]    INTEGER    NOT NULL PRIMARY KEY UNIQUE,"
            + "[web]       CHAR (8)   NOT NULL,"
            + "[srv_ip]    TEXT       NOT NULL,"
            + "[srv_f]     CHAR(5)    NOT NULL,"
            + "[srv_info]  CHAR(6)    NOT NULL);"
    );
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any newVersion above 2 matches no case and leaves the table unchanged.
    switch (newVersion) {
      case 0:
      case 1:
        Log.i(TAG, "Database version 1 or less is not updatable.");
        break;
      case 2:
        Log.i(TAG, "Database version 2 or less is not updatable.");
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
     * Same column as srv_id, through the rowid alias.
     */
    String ROWID = "rowid";

    String ID = "srv_id";
    String PROTOCOL = "web";
    String IP = "srv_ip";
    String FORMAT = "srv_f";
    String DETAIL = "srv_info";
  }
}
