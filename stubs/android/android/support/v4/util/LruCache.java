package android.support.v4.util;

/** 替代 support-v4 的 LruCache：即 framework 的 android.util.LruCache */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
