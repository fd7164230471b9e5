package com.example.android.tvleanback.utils.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's one entry to Glide: every screen loads its images through here.
 */
public class GlideLoader {

    /**
     * Glide ties requests made here to the lifecycle of the given context or view.
     */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
