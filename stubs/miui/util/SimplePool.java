// Stands in for the vendor platform's object pool.
package miui.util;

import java.util.ArrayDeque;

public class SimplePool {

    public abstract static class Manager<T> {
        public abstract T createInstance();

        /** Called when an element goes back into the pool, to clear it. */
        public void onRelease(T element) {
        }
    }

    public static class PoolInstance<T> {
        private final Manager<T> mManager;
        private final int mSize;
        private final ArrayDeque<T> mFree = new ArrayDeque<T>();

        PoolInstance(Manager<T> manager, int size) {
            mManager = manager;
            mSize = size;
        }

        public synchronized T acquire() {
            T element = mFree.poll();
            return element != null ? element : mManager.createInstance();
        }

        /** Clears the element; keeps it for reuse while the pool has room. */
        public synchronized void release(T element) {
            mManager.onRelease(element);
            if (mFree.size() < mSize) {
                mFree.push(element);
            }
        }
    }

    public static <T> PoolInstance<T> newInsance(Manager<T> manager, int size) {
        return new PoolInstance<T>(manager, size);
    }
}
