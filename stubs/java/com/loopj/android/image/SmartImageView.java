/*
 * Stand-in for the ImageView of the android-smart-image-view library (com.loopj.android.image), which
 * this host's package registry does not serve. setImageUrl loads the image over HTTP on a worker
 * thread and sets it on the main thread; a failed load leaves the view as it is, and only the URL
 * asked for last is shown (list rows reuse their views).
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmartImageView extends ImageView {

    private String url;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every call fetches the URL anew on its own thread; the library's view serves repeats from
     * memory and disk caches and loads through a shared thread pool.
     */
    public void setImageUrl(final String url) {
        this.url = url;
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(SmartImageView.this.url)) setImageBitmap(bitmap);
                    }
                });
            }
        });
        loader.setDaemon(true);
        loader.start();
    }

    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
