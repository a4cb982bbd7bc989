package org.ta.easy.utils.base;

import android.net.Uri;

/**
 * For {@link android.content.ContentProvider} implementation: the companies, in the layout of
 * {@link MessagesTable}.
 */

public class CompanyTable extends MessagesTable {

  protected static final String TABLE_NAME = "companies";

  public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

  /**
   * Creates new Company table provider.
   */
  CompanyTable() {
    super(TABLE_NAME);
  }

  @Override public Uri getBaseUri() {
    return CONTENT_URI;
  }
}
