/*
 * A per-user storage handle whose directory is users/<userId> under the app's files directory,
 * built through create. It keeps the application context, not the caller's.
 */
package com.norlatix.common.data;

import android.content.Context;

import java.io.File;

public class UserStorage {
  private Context mContext;
  private StorageDir storageDir;
  private String userId;

  private UserStorage(Context context, String userId) {
    mContext = context.getApplicationContext();
    this.userId = userId;
    this.storageDir = new StorageDir(context.getFilesDir(), "users" + File.separator + userId);
  }

  public static UserStorage create(Context context, String userId) {
    return new UserStorage(context, userId);
  }

}
