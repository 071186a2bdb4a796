package com.zennora.data.open;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * A lock between processes on a file, held on PATH.lock.
 */
class FileLock {

    private final String path;
    private RandomAccessFile file;
    private java.nio.channels.FileLock lock;

    FileLock(String path) {
        this.path = path + ".lock";
    }

    void lock() {
        try {
            file = new RandomAccessFile(path, "rw");
            FileChannel channel = file.getChannel();
            lock = channel.lock();
        } catch (Exception e) {
            Logger2.error(e, "lock " + path);
        }
    }

    void release() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (file != null) {
                file.close();
            }
        } catch (Exception e) {
            Logger2.error(e, "release " + path);
        }
    }
}
