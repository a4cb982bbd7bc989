/*
 * Drives the app's content provider only through the application's ContentResolver under
 * Robolectric, as another component would. The service helper builds a full services row, and ips
 * reads the IP column back ordered by id as one space-separated string, so each assertion compares
 * a whole table or row at once. The upgrade tests first write a database file at an older schema
 * version under the provider's file name, then query, so the result shows what the provider kept
 * or dropped.
 */
package org.ta.easy.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteContentProviderTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = context.getContentResolver();

  private static ContentValues service(int id, String ip) {
    ContentValues values = new ContentValues();
    values.put(ServicesTable.Columns.ID, id);
    values.put(ServicesTable.Columns.PROTOCOL, "https");
    values.put(ServicesTable.Columns.IP, ip);
    values.put(ServicesTable.Columns.FORMAT, "json");
    values.put(ServicesTable.Columns.DETAIL, "info");
    return values;
  }

  private String ips(Uri uri) {
    StringBuilder out = new StringBuilder();
    try (Cursor c = resolver.query(uri, new String[] {ServicesTable.Columns.IP}, null, null,
            ServicesTable.Columns.ID)) {
      while (c.moveToNext()) {
        out.append(c.getString(0)).append(' ');
      }
    }
    // No rows give an empty string; trim drops the trailing space, so three rows read "a b c".
    return out.toString().trim();
  }

  @Test public void rowsInAndOutAndById() {
    Uri uri = ServicesTable.CONTENT_URI;
    resolver.insert(uri, service(1, "a"));
    // bulkInsert returns the number of rows added, here 2.
    assertEquals(2, resolver.bulkInsert(uri, new ContentValues[] {service(2, "b"), service(3, "c")}));
    // A duplicate key is only logged.
    resolver.insert(uri, service(1, "dup"));
    // Row 1 still reads "a", so the duplicate neither replaced it nor added a row.
    assertEquals("a b c", ips(uri));

    // An id appended to the table URI narrows each call to that one row.
    Uri second = ContentUris.withAppendedId(uri, 2);
    assertEquals("b", ips(second));
    ContentValues changed = new ContentValues();
    changed.put(ServicesTable.Columns.IP, "B");
    assertEquals(1, resolver.update(second, changed, null, null));
    assertEquals(1, resolver.delete(ContentUris.withAppendedId(uri, 3), null, null));
    assertEquals(1, resolver.delete(uri, ServicesTable.Columns.IP + "=?", new String[] {"a"}));
    // Rows 1 and 3 are gone, leaving row 2 with its changed IP.
    assertEquals("B", ips(uri));

    ContentValues settings = new ContentValues();
    settings.put(SettingsTable.Columns.TYPE, "map");
    settings.put(SettingsTable.Columns.JSON, "{}");
    resolver.insert(SettingsTable.CONTENT_URI, settings);
    try (Cursor c = resolver.query(ContentUris.withAppendedId(SettingsTable.CONTENT_URI, 1),
            SettingsTable.getProjection(), null, null, null)) {
      c.moveToFirst();
      // The test expects the first column of the settings projection to hold the JSON text.
      assertEquals("{}", c.getString(0));
    }
    // Each of these tables starts empty in this test, so its first insert gets id 1.
    for (Uri table : new Uri[] {MessagesTable.CONTENT_URI, CompanyTable.CONTENT_URI}) {
      ContentValues row = new ContentValues();
      row.put(MessagesTable.Columns.JSON, "x");
      resolver.insert(table, row);
      assertEquals(1, resolver.delete(ContentUris.withAppendedId(table, 1), null, null));
    }
  }

  @Test public void mimeTypesAndUnknownUri() {
    assertEquals(SQLiteContentProvider.USERS_MIME_TYPE, resolver.getType(UserTable.CONTENT_URI));
    // A row-id path gets its table's type, here for id 4, which was never inserted.
    assertEquals(SQLiteContentProvider.COMPANY_MIME_TYPE,
            resolver.getType(Uri.withAppendedPath(CompanyTable.CONTENT_URI, "4")));
    Uri unknown = Uri.parse("content://" + SQLiteContentProvider.AUTHORITY + "/orders");
    // Any RuntimeException subclass passes, so the exact type thrown is not pinned.
    assertThrows(RuntimeException.class, () -> resolver.query(unknown, null, null, null, null));
  }

  /** Leaves a version-{@code version} database with one user row where the provider opens it. */
  private void oldDatabase(int version) {
    // The file takes the name the provider uses, so this must happen before the test's first query
    // through the resolver.
    try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("taxiadmin.db"), null)) {
      new ServicesTable().onCreate(db);
      new UserTable().onCreate(db);
      new SettingsTable().onCreate(db);
      db.execSQL("INSERT INTO user (phone) VALUES ('555')");
      // The stored version decides which upgrade steps the provider runs when it opens the file.
      db.setVersion(version);
    }
  }

  private int users() {
    try (Cursor c = resolver.query(UserTable.CONTENT_URI, UserTable.getProjection(), null, null, null)) {
      return c.getCount();
    }
  }

  @Test public void upgradeFrom21KeepsUsers() {
    oldDatabase(21);
    assertEquals(1, users());
    // The company table was not created above, so this empty result shows the upgrade from 21 adds
    // it.
    assertEquals(0, resolver.query(CompanyTable.CONTENT_URI, null, null, null, null).getCount());
  }

  @Test public void upgradeFrom19DropsUsers() {
    oldDatabase(19);
    // The row written at version 19 is gone, so the user table is not kept from that version.
    assertEquals(0, users());
  }
}
