/*
 * Exposes five SQLite tables through one content provider authority and routes each URI to a table
 * object that runs the SQL. A URI is matched to a code, the code to a table name, and the name to
 * an entry in a shared static map. Query, insert, bulkInsert, update and delete all follow that
 * path, then call the table object with a database from a single open helper. A trailing numeric
 * path segment narrows reads, updates and deletes to one rowid. Schema creation and upgrades are
 * handed to each table inside one transaction.
 */
package org.ta.easy.utils.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("JavaDoc")
public class SQLiteContentProvider extends ContentProvider {

  public static final String AUTHORITY = "taxi.my955.provider";

  private static final String TAG = "SQLiteContentProvider";
  /**
   * Match codes. A table's collection path and its "/#" row path share the same code, so routing
   * treats them alike and only hasID tells them apart.
   */
  private static final int AUTH = 100;
  private static final int SERVICES = 101;
  private static final int USER = 102;
  private static final int MESSAGES = 103;
  private static final int SETTINGS = 104;
  private static final int COMPANIES = 105;

  private static final String DATABASE_NAME = "taxiadmin.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade, which runs every table's step once for
   * each version in between.
   */
  private static final int DATABASE_VERSION = 23;

  static final String GLOB_TABLES_ID = "_id";
  static final String GLOB_TABLES_ROWID = "rowid";

  public static final String SERVICES_MIME_TYPE =
          String.format("vnd.android.cursor.dir/vnd.%s.services", AUTHORITY);
  public static final String USERS_MIME_TYPE =
          String.format("vnd.android.cursor.dir/vnd.%s.user", AUTHORITY);
  public static final String MESSAGES_MIME_TYPE =
          String.format("vnd.android.cursor.dir/vnd.%s.msg", AUTHORITY);
  public static final String SETTINGS_MIME_TYPE =
          String.format("vnd.android.cursor.dir/vnd.%s.prefs", AUTHORITY);
  public static final String COMPANY_MIME_TYPE =
          String.format("vnd.android.cursor.dir/vnd.%s.company", AUTHORITY);

  /**
   * Keyed by table name. The name that getTableName returns for a URI must be a key here, or data
   * calls throw "No such table". The literals "messages" and "companies" appear in this map, the
   * matcher, getTableName and the helper, and must stay identical.
   */
  private static final Map<String, SQLiteTableProvider> SCHEMA = new ConcurrentHashMap<>();
  /**
   * Static and replaced on each provider onCreate. Every data call takes its database from it, so
   * onCreate must have run first.
   */
  private static SQLiteOpenHelper mHelper;
  private static final UriMatcher uriMatcher;

  static {
    SCHEMA.put(ServicesTable.getTableName(), new ServicesTable());
    SCHEMA.put(UserTable.getTableName(), new UserTable());
    SCHEMA.put("messages", new MessagesTable());
    SCHEMA.put(SettingsTable.getTableName(), new SettingsTable());
    SCHEMA.put("companies", new CompanyTable());

    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    uriMatcher.addURI(AUTHORITY, ServicesTable.getTableName(), SERVICES);
    uriMatcher.addURI(AUTHORITY, UserTable.getTableName(), USER);
    uriMatcher.addURI(AUTHORITY, "messages", MESSAGES);
    uriMatcher.addURI(AUTHORITY, SettingsTable.getTableName(), SETTINGS);
    uriMatcher.addURI(AUTHORITY, "companies", COMPANIES);
    // A row by its id, e.g. "services/5"; see hasID.
    uriMatcher.addURI(AUTHORITY, ServicesTable.getTableName() + "/#", SERVICES);
    uriMatcher.addURI(AUTHORITY, UserTable.getTableName() + "/#", USER);
    uriMatcher.addURI(AUTHORITY, "messages/#", MESSAGES);
    uriMatcher.addURI(AUTHORITY, SettingsTable.getTableName() + "/#", SETTINGS);
    uriMatcher.addURI(AUTHORITY, "companies/#", COMPANIES);
  }

  /**
   * Resolves a URI to its table name through the match code. Any unregistered path, including the
   * bare authority, throws SQLiteException instead of returning null.
   */
  private static String getTableName(Uri uri) {
    int uriCode = uriMatcher.match(uri);
    switch (uriCode) {
      case SERVICES:
        return ServicesTable.getTableName();
      case USER:
        return UserTable.getTableName();
      case MESSAGES:
        return "messages";
      case SETTINGS:
        return SettingsTable.getTableName();
      case COMPANIES:
        return "companies";
      default:
        throw new SQLiteException("Unknown URI " + uri + " with match " + uriCode);
    }
  }

  /**
   * True only for a two-segment path whose second segment is all digits. ".../services/5" gives
   * ["services", "5"] and true, while ".../services" has one segment and gives false.
   */
  private static boolean hasID(Uri uri) {
    if (uri.getPathSegments() == null || uri.getPathSegments().size() != 2) {
      return false;
    }
    return TextUtils.isDigitsOnly(uri.getPathSegments().get(1));
  }

  /**
   * Every code, with or without an id, maps to a directory MIME type. An unknown URI throws
   * IllegalStateException, unlike the SQLiteException from getTableName.
   */
  @Override public String getType(@NonNull Uri uri) {
    int uriCode = uriMatcher.match(uri);
    switch (uriCode) {
      case SERVICES:
        return SERVICES_MIME_TYPE;
      case USER:
        return USERS_MIME_TYPE;
      case MESSAGES:
        return MESSAGES_MIME_TYPE;
      case SETTINGS:
        return SETTINGS_MIME_TYPE;
      case COMPANIES:
        return COMPANY_MIME_TYPE;
      default:
        throw new IllegalStateException("Unknown URI " + uri + " with match " + uriCode);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override public boolean onCreate() {
    try {
      // The context supplies the content resolver used for notifications in every data method.
      // Building the helper does not open the database; that happens on the first
      // getReadableDatabase or getWritableDatabase call.
      mContext = getContext();
      mHelper = new SQLiteOpenHelperImpl(getContext());
    } catch (Exception e) {
      throw new SQLiteException(e.getMessage());
    }

    return true;
  }

  @Override
  public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    String tableName = getTableName(uri);
    SQLiteTableProvider tableProvider = SCHEMA.get(tableName);
    if (tableProvider == null) {
      throw new SQLiteException("No such table" + " " + tableName);
    }

    // An id in the path replaces the caller's selection and arguments entirely, limiting the query
    // to the row with that rowid.
    if (hasID(uri)) {
      selectionArgs = new String[] { uri.getLastPathSegment() };
      selection = GLOB_TABLES_ROWID + "=?";
    }

    Cursor cursor = tableProvider.query(mHelper.getReadableDatabase(), projection, selection, selectionArgs, sortOrder);
    // Registers the cursor on the requested URI, so its observers hear later notifyChange calls
    // for it.
    cursor.setNotificationUri(mContext.getContentResolver(), uri);
    return cursor;
  }

  private Context mContext;

  /**
   * {@inheritDoc}
   */
  @Override
  public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {

    String tableName = getTableName(uri);
    SQLiteTableProvider tableProvider = SCHEMA.get(tableName);

    if (tableProvider == null) {
      throw new SQLiteException("No such table" + " " + tableName);
    }

    if (!tableProvider.isTable()) {
      // if not table
      throw new SQLiteException("The action 'bulkInsert' is unacceptable on" + " " + tableName);
    }
    // Stays 0 when the table throws SQLException, which is only logged. Observers of the table's
    // base URI are notified only when at least one row was reported inserted.
    int result = 0;
    try {
      result = tableProvider.bulkInsert(mHelper.getWritableDatabase(), values);

      if (result > 0) {
        mContext.getContentResolver().notifyChange(tableProvider.getBaseUri(), null);
      }
    } catch (SQLException e) {
      Log.e(TAG, "" + e.getMessage());
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override public Uri insert(@NonNull Uri uri, ContentValues values) {
    String tableName = getTableName(uri);
    SQLiteTableProvider tableProvider = SCHEMA.get(tableName);

    if (tableProvider == null) {
      throw new SQLiteException("No such table" + " " + tableName);
    }

    if (!tableProvider.isTable()) {
      throw new SQLiteException("The action 'insert' is unacceptable on" + " " + tableName);
    }
    try {
      tableProvider.insert(mHelper.getWritableDatabase(), values);
    } catch (SQLException e) {
      Log.e(TAG, "" + e.getMessage());
    } finally {
      // Because this is in finally, the base URI is notified even when the insert failed with
      // SQLException.
      mContext.getContentResolver().notifyChange(tableProvider.getBaseUri(), null);
    }

    // The caller always gets back the URI it passed in, not a URI for the new row.
    return uri;
  }

  /**
   * {@inheritDoc}
   */
  @Override public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
    String tableName = getTableName(uri);
    SQLiteTableProvider tableProvider = SCHEMA.get(tableName);

    if (tableProvider == null) {
      throw new SQLiteException("No such table" + " " + tableName);
    }

    if (!tableProvider.isTable()) {
      throw new SQLiteException("The action 'delete' is unacceptable on" + " " + tableName);
    }

    // As in query, "delete(.../services/5, ...)" becomes "rowid=?" with ["5"], and any selection
    // passed in is discarded.
    if (hasID(uri)) {
      selectionArgs = new String[] { uri.getLastPathSegment() };
      selection = GLOB_TABLES_ROWID + "=?";
    }

    // The notification goes to the URI as given, so an id URI notifies ".../services/5" rather
    // than the base URI used by the insert paths. Nothing is sent when no row was removed.
    int result = tableProvider.delete(mHelper.getWritableDatabase(), selection, selectionArgs);
    if (result > 0) {
      mContext.getContentResolver().notifyChange(uri, null);
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    String tableName = getTableName(uri);
    SQLiteTableProvider tableProvider = SCHEMA.get(tableName);

    if (tableProvider == null) {
      throw new SQLiteException("No such table" + " " + tableName);
    }

    if (!tableProvider.isTable()) {
      throw new SQLiteException("The action 'update' is unacceptable on" + " " + tableName);
    }

    if (hasID(uri)) {
      selectionArgs = new String[] { uri.getLastPathSegment() };
      selection = GLOB_TABLES_ROWID + "=?";
    }

    // As in delete, the given URI is notified only when at least one row changed.
    int result = tableProvider.update(mHelper.getWritableDatabase(), values, selection, selectionArgs);
    if (result > 0) {
      mContext.getContentResolver().notifyChange(uri, null);
    }
    return result;
  }

  /**
   * Opens the database file named above at DATABASE_VERSION and hands creation and upgrades to the
   * table objects in SCHEMA.
   */
  private static final class SQLiteOpenHelperImpl extends SQLiteOpenHelper {

    SQLiteOpenHelperImpl(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override public void onCreate(SQLiteDatabase db) {
      // One transaction covers all five tables, so if any CREATE throws, none of them is kept.
      db.beginTransaction();

      try {
        doTableCreate(ServicesTable.getTableName(), db);
        doTableCreate(UserTable.getTableName(), db);
        doTableCreate("messages", db);
        doTableCreate(SettingsTable.getTableName(), db);
        doTableCreate("companies", db);

        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Log.i("TEST", "onUpgrade: ver:" + oldVersion + " to: " + newVersion);

      // All table upgrades share one transaction. An exception from any table rolls back every
      // table's changes and propagates out of onUpgrade.
      db.beginTransaction();
      try {
        doTableUpgrade(ServicesTable.getTableName(), db, oldVersion, newVersion);
        doTableUpgrade(UserTable.getTableName(), db, oldVersion, newVersion);
        doTableUpgrade("messages", db, oldVersion, newVersion);
        doTableUpgrade(SettingsTable.getTableName(), db, oldVersion, newVersion);
        doTableUpgrade("companies", db, oldVersion, newVersion);

        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }

    /**
     * Names missing from SCHEMA are skipped silently.
     */
    private void doTableCreate(String tableName, SQLiteDatabase db) {
      if (SCHEMA.containsKey(tableName)) {
        SQLiteTableProvider table = SCHEMA.get(tableName);
        if (table != null) {
          table.onCreate(db);
        }
      }
    }

    // Runs each table's upgrade step for every version after oldVersion up to newVersion
    private void doTableUpgrade(String tableName, SQLiteDatabase db, int oldVersion, int newVersion) {
      if (SCHEMA.containsKey(tableName)) {
        SQLiteTableProvider table = SCHEMA.get(tableName);
        if (table != null) {
          // The second argument is always oldVersion: from 21 to 23 each table gets
          // onUpgrade(db, 21, v) for v = 22, 23.
          for (int version = oldVersion + 1; version <= newVersion; version++) {
            table.onUpgrade(db, oldVersion, version);
          }
        }
      }
    }
  }
}
