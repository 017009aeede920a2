/*
 * Loads an image from a URL into an ImageView through Glide's 3.x request builder, using one
 * drawable resource both as the placeholder and as the error image. A listener sets the loaded
 * drawable on the view directly and returns false in both callbacks, so Glide's own target
 * handling still runs afterward.
 */
package com.norlenix.android.androidcommonbaselibrary.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class CommonGlideUtils {

    /**
     * Glide框架加载图片
     *
     * @param context
     * @param loadErr
     * @param url
     */
    public static void showImageView(Context context, final int loadErr, String url, final ImageView imageView) {
        // The builder calls only configure the request. Nothing is fetched until into(imageView)
        // runs at the end. That call binds the request to the view's lifecycle and cancels any
        // earlier load into the same view.
        Glide.with(context)
                .load(url)
                .error(loadErr)
                .crossFade()
                .placeholder(loadErr)
                .listener(new RequestListener<String, GlideDrawable>() {
                    /**
                     * 加载成功后执行
                     * @param resource
                     * @param model
                     * @param target
                     * @param isFromMemoryCache
                     * @param isFirstResource
                     * @return
                     */
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        imageView.setImageDrawable(resource);

                        // Returning false tells Glide the event was not consumed, so the target
                        // also receives the resource and applies the cross-fade.
                        return false;
                    }

                    /**
                     * 加载失败后执行
                     * @param e
                     * @param model
                     * @param target
                     * @param isFirstResource
                     * @return
                     */
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        // Returning false lets Glide go on to show the error drawable given to
                        // error(loadErr).
                        return false;
                    }
                })
                /*----设置缓存-----*/
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
}
