/*
 * Holds one table name and passes it to SQLiteDatabase for each query, insert, update and delete.
 * Subclasses supply the CREATE and upgrade SQL and the content URI that names the table.
 * bulkInsert runs the inserts of insert inside one transaction.
 */
package org.ta.easy.utils.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.sql.SQLException;

/**
 * Base of the table classes that {@link SQLiteContentProvider} routes its calls to.
 */
public abstract class SQLiteTableProvider {

  private final String mName;
  private final boolean mIsTable;

  SQLiteTableProvider(String name, boolean isTable) {
    mName = name;
    mIsTable = isTable;
  }

  public boolean isTable() {
    return mIsTable;
  }

  public abstract void onCreate(SQLiteDatabase db);

  public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

  public abstract Uri getBaseUri();

  public Cursor query(SQLiteDatabase db, String[] columns, String where, String[] whereArgs, String orderBy) {
    return db.query(mName, columns, where, whereArgs, null, null, orderBy);
  }

  /**
   * Each row goes through insert, so a row that fails throws. endTransaction then runs without
   * setTransactionSuccessful and every row of the batch is rolled back. On success the count
   * returned is the array length, 0 for an empty array.
   */
  public int bulkInsert(SQLiteDatabase db, ContentValues[] values) throws SQLException {
    db.beginTransaction();
    try {
      for (ContentValues value : values) {
        insert(db, value);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return values.length;
  }

  public long insert(SQLiteDatabase db, ContentValues values) throws SQLException {
    long rowId = db.insert(mName, null, values);
    // SQLiteDatabase.insert returns -1 when the row was not written. Turning that into an
    // exception is what lets bulkInsert abort the whole batch.
    if (rowId < 0) {
      throw new SQLException("Row not inserted into " + mName);
    }
    return rowId;
  }

  public int delete(SQLiteDatabase db, String where, String[] whereArgs) {
    return db.delete(mName, where, whereArgs);
  }

  public int update(SQLiteDatabase db, ContentValues values, String where, String[] whereArgs) {
    return db.update(mName, values, where, whereArgs);
  }
}
