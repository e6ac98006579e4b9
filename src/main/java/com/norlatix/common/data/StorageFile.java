/*
 * A File whose delete, lastModified and length run under one lock object shared by every
 * StorageFile with the same absolute path, so these calls made through different objects for one
 * file do not overlap.
 */
package com.norlatix.common.data;

import java.io.File;
import java.util.HashMap;

public class StorageFile extends File {

    /**
     * Maps an absolute path to its lock object and is guarded by synchronizing on the map itself,
     * since HashMap is not thread-safe; a lock is made on first use and kept.
     */
    private static HashMap lockMap = new HashMap();

    public StorageFile(File dir, String id) {
        super(dir, id);
    }

    public StorageFile(String dirPath, String fileName) {
        super(dirPath, fileName);
    }

    public StorageFile(String path) {
        super(path);
    }

    @Override
    public boolean delete() {
        synchronized (lockFor(this)) {
            return super.delete();
        }
    }

    @Override
    public long lastModified() {
        synchronized (lockFor(this)) {
            return super.lastModified();
        }
    }

    @Override
    public long length() {
        synchronized (lockFor(this)) {
            return super.length();
        }
    }

    /* package */static Object lockFor(File file) {
        synchronized (lockMap) {
            // Keying by absolute path gives a relative File and its absolute form the same lock.
            String path = file.getAbsolutePath();
            Object lock = lockMap.get(path);
            if (lock == null) {
                lock = new Object();
                lockMap.put(path, lock);
            }
            return lock;
        }
    }
}
