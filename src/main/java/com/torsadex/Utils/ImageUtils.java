/*
 * Static image helpers that turn a Bitmap, a drawable resource or a downloaded URL body into PNG
 * or raw bytes, build an android.resource URI, ask the media scanner to index a file, and load
 * URLs into ImageViews with Glide. The methods share no state; the resource byte overload goes
 * through the Bitmap version, and the two-argument rounded loader calls the three-argument one.
 */
package com.torsadex.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torsadex.AppController;
import com.torsadex.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Contains the image utilities like converting to bytes, get the uri etc
 */
public class ImageUtils {

    // Preview height and width
    public static final int MAX_PREVIEW_WIDTH = 200;
    public static final int MAX_PREVIEW_HEIGHT = 200;

    private ImageUtils() {

    }

    // Default image quality value used in the {@link android.graphics.Bitmap#compress(Bitmap.CompressFormat, int, OutputStream)}
    //  method
    private static final int DEFAULT_IMAGE_QUALITY = 100;

    /**
     * Convert a bitmap to a byte array
     */
    public static byte[] getImageBytes(final Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality argument here.
        bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_IMAGE_QUALITY, baos);
        return baos.toByteArray();
    }

    /**
     * Get the resources uri
     */
    public static Uri getResourceUri(final Context context, final int resId) {

        final Resources res = context.getResources();
        return Uri.parse(String.format("%s://%s/%s/%s",
                ContentResolver.SCHEME_ANDROID_RESOURCE,
                res.getResourcePackageName(resId),
                res.getResourceTypeName(resId),
                res.getResourceEntryName(resId)
        ));
    }

    /**
     * Get the byte array from a resource
     *
     * @param resId id of the resource
     * @return returns a byte array
     */
    public static byte[] getImageBytes(final Context context, final int resId) {

        // BitmapFactory decodes at the size scaled for the screen density, so the bytes reflect
        // that size.
        return getImageBytes(BitmapFactory.decodeResource(context.getResources(), resId));
    }


    /**
     * method to get the byte array from the url
     *
     * @param url to get the byte array
     * @return byte array
     */
    public static byte[] getImageByteFromURL(String url) {
        // Stays empty rather than null when anything fails, so callers should check for length 0;
        // on the main thread Android's network check throws, and that exception ends up in the
        // catch below.
        byte[] buffer = new byte[0];
        try {
            URL imageUrl = new URL(url);
            URLConnection ucon = imageUrl.openConnection();
            ucon.connect();

            // Bytes are copied in 1 KB chunks and only bytesRead of each chunk is written, so a
            // 2500-byte body is written as 1024, 1024 and 452 bytes.
            try (InputStream is = new BufferedInputStream(imageUrl.openStream(), 8192)) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int bytesRead = 0;

                while ((bytesRead = is.read(data)) != -1) {
                    byteArrayOutputStream.write(data, 0, bytesRead);
                }

                buffer = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer;
    }

    public static void requestRegisterUriForGallery(File file) {
        // The broadcast is sent through AppController.get(), so no caller context is needed.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        AppController.get().sendBroadcast(mediaScanIntent);
    }

    // Util function for showing using glide
    public static void showGlideImage(ImageView view, String url, boolean mCache) {
        // Here mCache true keeps the decoded resource on disk, and false turns disk caching off.
        Glide.with(view.getContext())
                .load(url)
                .diskCacheStrategy(mCache ? DiskCacheStrategy.RESOURCE : DiskCacheStrategy.NONE)
                .into(view);
    }

    // Util function for showing using glide
    public static void showRoundedGlideImage(ImageView view, String url) {
        // Passing false turns caching on, because the three-argument overload reads the flag the
        // other way round.
        showRoundedGlideImage(view, url, false);
    }

    // Util function for showing using glide
    public static void showRoundedGlideImage(ImageView view, String url, boolean mCache) {
        if (view != null) {
            // A null view is skipped, and an IllegalArgumentException from Glide, such as a load
            // started for a destroyed activity, is swallowed, so the call does nothing.
            try {
                VectorDrawableCompat placeholder = VectorDrawableCompat.create(view.getResources(), R.drawable.drawable_vector_user_round_placeholder, null);

                if (TextUtils.isEmpty(url)) {
                    view.setImageDrawable(placeholder);
                } else {
                    // Unlike showGlideImage, mCache true disables both the disk and memory caches.
                    // The placeholder is also shown while loading and on error.
                    Glide.with(view.getContext()).load(url)
                            .placeholder(placeholder)
                            .centerCrop()
                            .error(placeholder)
                            .diskCacheStrategy(mCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(mCache)
                            .apply(RequestOptions.circleCropTransform())
                            .into(view);
                }
            } catch (IllegalArgumentException ignored) {
            }

        }
    }
}
