/*
 * Wraps Universal Image Loader behind a lazily created singleton. The first getInstance call
 * builds a global configuration from the constants below and the default display options, and
 * initialises the library's own singleton ImageLoader. Every displayImage overload funnels into
 * the four-argument version, which forwards to that shared loader. getInstance must run before any
 * display call, because the loader field stays null until then.
 */
package com.norlenix.android.androidcommonbaselibrary.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norlenix.android.androidcommonbaselibrary.R;

/**
 * Universal Image Loader
 */

public class ImageLoaderManager {

    /**
     * Four download and decode threads run in the pool.
     */
    private static final int THREAD_COUNT = 4;
    /**
     * Subtracted from Thread.NORM_PRIORITY (5), so loader threads run at priority 3, below normal
     * UI work.
     */
    private static final int PRIORITY = 2;
    /**
     * 100 * 1024 * 1024 gives 104,857,600 bytes of disk cache.
     */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * The connect timeout is 5,000 ms and the read timeout is 50,000 ms, passed to
     * BaseImageDownloader in that order.
     */
    private static final int CONNECTION_TIME_OUT = 5 * 1000;
    private static final int READ_TIME_OUT = 50 * 1000;

    // 设置单例
    private static ImageLoaderManager sImageLoaderManager;
    // 核心类ImageLoader
    private static com.nostra13.universalimageloader.core.ImageLoader mImageLoader = null;

    /**
     * 获取单例
     *
     * @param context
     * @return
     */
    public static ImageLoaderManager getInstance(Context context) {
        // 双重检查
        if (sImageLoaderManager == null) {
            // The second null check inside the lock stops two threads that both passed the outer
            // check from each building an instance. The Context is used only on that first
            // creation, and later calls ignore their argument.
            synchronized (ImageLoaderManager.class) {
                if (sImageLoaderManager == null) {
                    sImageLoaderManager = new ImageLoaderManager(context);
                }
            }
        }
        return sImageLoaderManager;
    }

    /**
     * 私有化构造方法
     * <p>
     * 一、 配置使用Universal-Image-Loader框架
     *
     * @param context
     */
    private ImageLoaderManager(Context context) {
        // LIFO ordering serves the most recently requested images first, such as rows just
        // scrolled into view. Weak references let the memory cache be cleared under GC pressure.
        // MD5 names keep disk file names valid for any URI.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(THREAD_COUNT)
                .threadPriority(Thread.NORM_PRIORITY - PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(DISK_CACHE_SIZE)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getDefultOptions())
                .imageDownloader(new BaseImageDownloader(context,
                        CONNECTION_TIME_OUT, READ_TIME_OUT))
                .writeDebugLogs()
                .build();

        // 二、 初始化ImageLoader
        ImageLoader.getInstance().init(configuration);
        // 单例就是为了该对象
        mImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    // 三、 常见的配置说明
    private DisplayImageOptions getDefultOptions() {
        // Used as the configuration default whenever displayImage receives null options. Images
        // are cached on disk only, and RGB_565 decodes at 2 bytes per pixel instead of 4. A
        // 1000x1000 image therefore takes about 2 MB rather than 4 MB.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 在图片URI是空时显示
                .showImageForEmptyUri(R.drawable.loading_err)
                // 设置下载失败显示的图片
                .showImageOnFail(R.drawable.loading_err)
                // 将下载的图片缓存在内存中
                .cacheInMemory(false)
                // 将下载的图片缓存到sd卡中
                .cacheOnDisk(true)
                // RGB_565表示使用16位来显示一张图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new android.graphics.BitmapFactory.Options())
                .build();
        return options;
    }

    /**
     * 当使用Universal-Image-Loader加载指定网络图片时，只须设置三个参数：
     *
     * @param imageView : ImageView控件
     * @param uri       : 网络图片url地址
     * @param options   : 配置上边我们配置的图片显示参数
     * @param listener  : 当图片显示完成后的监听事件
     */
    public void displayImage(ImageView imageView, String uri, DisplayImageOptions options,
                             ImageLoadingListener listener) {

        // A null options argument is passed on unchanged, and UIL then falls back to the default
        // options set in the configuration. Only the listener decides which library overload is
        // called.
        if (listener == null) {
            mImageLoader.displayImage(uri, imageView, options);
        } else {
            // 2、设置UIL框架显示方法
            mImageLoader.displayImage(uri, imageView, options, listener);
        }

    }


    /**
     * Delegates with null options and a null listener, so this load uses the configured defaults
     * and reports nothing back.
     */
    public void displayImage(ImageView imageView, String uri) {
        // 2、设置UIL框架显示方法
        displayImage(imageView, uri, null, null);
    }

    /**
     * Delegates with null options, so only the listener differs from the two-argument form.
     */
    public void displayImage(ImageView imageView, String uri, ImageLoadingListener listener) {
        // 2、设置UIL框架显示方法
        displayImage(imageView, uri, null, listener);
    }
}
