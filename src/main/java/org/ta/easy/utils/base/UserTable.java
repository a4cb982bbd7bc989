/*
 * Defines the user table, with name, email, phone, code, picture and token columns, plus its URI,
 * default projection and column names. Upgrading through version 20 or 21 drops and recreates the
 * table, so stored rows are lost.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * For {@link android.content.ContentProvider} implementation.
 */

public class UserTable extends SQLiteTableProvider {

  public static final String AUTHORITY = "taxi.my955.provider";
  protected static final String TABLE_NAME = "user";
  private static final String TRIGGER = "prevent_duplicate_keys";
  private static String TAG = "UserTable";

  public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

  /**
   * Creates new User table provider.
   */
  UserTable() {
    super(TABLE_NAME, true);
  }

  /**
   * For column names.
   *
   * @return string array with the user data columns
   */
  public static String[] getProjection() {
    // Omits srv_id and the ava blob, so cursors built from this projection carry neither the id
    // nor the picture.
    return new String[] { Columns.PHONE, Columns.CODE, Columns.TOKEN, Columns.FNAME, Columns.LNAME, Columns.MNAME, Columns.EMAIL };
  }

  @Override public void onCreate(SQLiteDatabase db) {
    // srv_id is an INTEGER PRIMARY KEY and so an alias of rowid. phone is NOT NULL, so inserts
    // without it fail.
    db.execSQL("CREATE TABLE IF NOT EXISTS [user] ("
            + "[srv_id]      INTEGER  NOT NULL PRIMARY KEY UNIQUE,"
            + "[fname]       TEXT,"
            + "[lname]       TEXT,"
            + "[mname]       TEXT,"
            + "[email]       TEXT,"
            + "[phone]       TEXT     NOT NULL,"
            + "[code]        CHAR(8),"
            + "[ava]         BLOB,"
            + "[token]       TEXT);");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Trace from 19 to 23: steps 20 and 21 each drop and recreate the table, and steps 22 and 23
    // match no case. Starting from 21 or later, nothing changes.
    switch (newVersion) {
      case 21:
      case 20:
        db.execSQL("DROP TABLE IF EXISTS user;");
        // Same schema as onCreate but without IF NOT EXISTS, which cannot clash because the
        // previous line dropped the table.
        db.execSQL("CREATE TABLE [user] ("
                + "[srv_id]      INTEGER  NOT NULL PRIMARY KEY UNIQUE,"
                + "[fname]       TEXT,"
                + "[lname]       TEXT,"
                + "[mname]       TEXT,"
                + "[email]       TEXT,"
                + "[phone]       TEXT     NOT NULL,"
                + "[code]        CHAR(8),"
                + "[ava]         BLOB,"
                + "[token]       TEXT);");
        break;
      // These cases only log and leave the table as it is.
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
     * Same column as ID, through the rowid alias.
     */
    String ROWID = "rowid";

    String ID = "srv_id";
    String FNAME = "fname";
    String LNAME = "lname";
    String MNAME = "mname";
    String EMAIL = "email";
    String PHONE = "phone";
    String CODE = "code";
    String PICTURE = "ava";
    String TOKEN = "token";
  }
}
