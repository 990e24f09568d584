/*
 * Holds one slide's url, title and ImageView, each set in the constructor and returned unchanged
 * by its getter.
 */
package com.normevik.elink.activity.main.bean;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class SlideshowBean {
    private String url;
    private String title;
    private ImageView imageView;

    public SlideshowBean(String url, String title, ImageView imageView) {
        this.url = url;
        this.title = title;
        // get() is called straight away, so the field ends up with the same view that was passed
        // in, held by an ordinary field reference.
        WeakReference<ImageView> imageViewWeakReference = new WeakReference<>(imageView);
        this.imageView = imageViewWeakReference.get();
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
