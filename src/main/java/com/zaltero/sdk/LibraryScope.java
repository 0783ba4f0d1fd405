/*
 * Process-wide fair reentrant lock that tasks hold around document library work; each acquire
 * needs a release on the same thread, done in a finally block.
 */
package com.zaltero.sdk;

import java.util.concurrent.locks.ReentrantLock;

class LibraryScope {
    private static class Holder {
        private static final LibraryScope INSTANCE = new LibraryScope();
    }

    public static LibraryScope getInstance() {
        return LibraryScope.Holder.INSTANCE;
    }

    public void acquire() {
        lock.lock();
    }

    public void release() {
        lock.unlock();
    }

    private LibraryScope() {}

    private ReentrantLock lock = new ReentrantLock(true);
}
