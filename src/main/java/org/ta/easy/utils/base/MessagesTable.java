package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * For {@link android.content.ContentProvider} implementation.
 */

public class MessagesTable extends SQLiteTableProvider {

  public static final String AUTHORITY = "taxi.my955.provider";
  protected static final String TABLE_NAME = "messages";

  public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

  private final String mTableName;

  /**
   * Creates new Messages table provider.
   */
  MessagesTable() {
    this(TABLE_NAME);
  }

  /**
   * A table of the same layout under another name.
   */
  MessagesTable(String tableName) {
    super(tableName, true);
    mTableName = tableName;
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS [" + mTableName + "] ("
            + "[srv_id]    INTEGER  NOT NULL PRIMARY KEY UNIQUE,"
            + "[title]     TEXT);");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // A database from before this table gets it; existing rows stay.
    onCreate(db);
  }

  @Override public Uri getBaseUri() {
    return CONTENT_URI;
  }

  /**
   * Provide column names.
   */
  public interface Columns {
    String ROWID = "rowid";

    String ID = "srv_id";
    String JSON = "title";
  }
}
