/*
 * Directory form of StorageFile that creates its path when constructed and lists its children
 * under the same per-path lock its other operations use.
 */
package com.norlatix.common.data;

import java.io.File;

public class StorageDir extends StorageFile {

    public StorageDir(File storageDir, String id) {
        super(storageDir, id);
        mkdirs();
    }

    public StorageDir(String dirPath, String id) {
        super(dirPath, id);
        mkdirs();
    }

    public StorageDir(String dirPath) {
        super(dirPath);
        mkdirs();
    }

    @Override
    public StorageFile[] listFiles() {
        // list() takes the same lock again, which is allowed because Java monitors are reentrant;
        // a null from list(), as for a missing directory, is passed on.
        synchronized (StorageFile.lockFor(this)) {
            String[] names = list();
            if (names == null) {
                return null;
            }

            int size = names.length;
            StorageFile[] result = new StorageFile[size];
            for (int i = 0; i < size; i++) {
                // Children are plain StorageFile objects, so their delete and length calls lock on
                // their own paths, not on this directory's path.
                result[i] = new StorageFile(this, names[i]);
            }
            return result;
        }
    }

    @Override
    public String[] list() {
        synchronized (StorageFile.lockFor(this)) {
            return super.list();
        }
    }
}
