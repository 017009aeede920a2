/*
 * Delivers brand icon bitmaps by image name to an ImageLoaderCallback. downloadImage first looks
 * in this instance's map and then in IndoorCache. A hit is reported at once on the caller's
 * thread. A miss is decoded from the URL on a pool thread and reported from that thread, possibly
 * as null. Downloaded bitmaps are not put in the map; only addBitmapToMemoryCache stores them.
 * cancelTask shuts down the lazily built pool and empties the map.
 */
package com.autonavi.indoor2d.sdk.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.autonavi.indoor2d.sdk.util.IndoorCache;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <p>
 * 1.下载图片数据类
 * <p>
 * 2.返回请求的品牌图标
 *
 */
public class ImageDownLoader {

	private LruCache<String, Bitmap> mMemoryCache = null;
	// 延迟创建的线程池
	private ExecutorService mImageThreadPool = null;

	// 交互接口
	private ImageLoaderCallback mImageCallback = null;
	/**
	 * Maps image name to bitmap; this is the store read by getBitmapFromMemCache and emptied by
	 * cancelTask.
	 */
	private Map<String, Bitmap> mBrandBitmaps = null;

	public ImageDownLoader(ImageLoaderCallback callback) {
		// 接口回调
		mBrandBitmaps = new HashMap<String, Bitmap>();
		mImageCallback = callback;
	}

	public interface ImageLoaderCallback {
		void onImageLoadingEnded(String imageName, Bitmap bitmap);
	}

	// 获取线程池
	public ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			// Double-checked creation locks on the ExecutorService class object, so pool creation
			// is serialized across every instance; the pool has two worker threads.
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors.newFixedThreadPool(2);
				}
			}
		}
		return mImageThreadPool;
	}

	/**
	 * 存入内存
	 * 
	 * @param key
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (mBrandBitmaps != null) {
			// The first bitmap stored for a key is kept: putting "a" twice leaves the first
			// bitmap, and a null bitmap is never stored.
			if (getBitmapFromMemCache(key) == null) {
				if (bitmap != null) {
					mBrandBitmaps.put(key, bitmap);
				}
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mBrandBitmaps.get(key);
	}

	public Bitmap getCacheBitmap(String name) {
		if (null != getBitmapFromMemCache(name)) {
			// The map takes priority over IndoorCache, which is consulted only when the map has no
			// entry for the name.
			return getBitmapFromMemCache(name);
		}
		return IndoorCache.getBrandIconFromCache(name);
	}

	/**
	 * 下载显示图片
	 * 
	 * @param url
	 */
	public void downloadImage(final String url, final String imageName) {
		Bitmap bitmap = getCacheBitmap(imageName);
		if (null != bitmap) {
			// 内存中获取到, 或者存在缓存
			mImageCallback.onImageLoadingEnded(imageName, bitmap);
		} else {
			// 内存中无法获取, 下载,回调显示图片
			ExecutorService pool = ThreadPoolUtils.getThreadPool();
			// The decoded bitmap is not added to the map, so each later miss for the same name
			// downloads again.
			pool.execute(new Runnable() {
				@Override
				public void run() {
					// bp is null when the URL is empty or the request or decoding fails, and the
					// callback still receives it.
					Bitmap bp = getBitmapFromUrl(url);
					mImageCallback.onImageLoadingEnded(imageName, bp);
				}
			});
		}
	}

	/**
	 * 从网络获取图片
	 * 
	 * @param brandLogoUrl
	 * @return
	 */
	private Bitmap getBitmapFromUrl(String brandLogoUrl) {
		Bitmap bitmap = null;
		try {
			// An empty URL is routed to the catch below, so the method returns null.
			if (TextUtils.isEmpty(brandLogoUrl)) {
				throw new Exception("The given URL cannot be null or empty");
			}
			HttpGet request = new HttpGet(brandLogoUrl);// 建立请求
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParameters = new BasicHttpParams();
			// Connection setup and each socket read may each wait up to 20,000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20 * 1000);

			/* 设置请求和传输超时时间 */
			HttpConnectionParams
					.setSoTimeout(httpParameters, 20 * 1000);
			request.setParams(httpParameters);
			HttpResponse myHttpResponse = client.execute(request);
			HttpEntity httpEntity = myHttpResponse.getEntity();

			// The whole response body is buffered in memory before BitmapFactory decodes it.
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
					httpEntity);
			InputStream in = bufferedHttpEntity.getContent();

			// 实例化数据
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 退出或者暂停时, 需要调用这个方法
	public synchronized void cancelTask() {
		if (mImageThreadPool != null) {
			mImageThreadPool.shutdownNow();
			// Clearing the field lets getThreadPool build a fresh pool on its next call.
			mImageThreadPool = null;
		}

		if (mBrandBitmaps != null) {
			mBrandBitmaps.clear();
		}

		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
	}
}
