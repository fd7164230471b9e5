/*
 * Implements Glide's Target directly instead of extending a view target, so this class tracks no
 * request and reports no size. A PlayerView receives the drawable as default artwork. A
 * BackgroundManager receives it through setDrawable. Other matching views receive it as their
 * background.
 */
package app.tv.adapters;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Accepts any view-like object and applies a loaded drawable to it according to its runtime class;
 * every lifecycle callback except onResourceReady is a no-op.
 */
public class ViewBackgroundTarget implements Target<Drawable> {

    /**
     * Held as Object so that unrelated types can be passed; an object that matches none of the
     * checks is left unchanged.
     */
    private Object target;
    /**
     * Private and never reassigned, so ImageView targets always take the drawable as their
     * background.
     */
    private boolean useForeground = false;

    public ViewBackgroundTarget(Object target) {
        this.target = target;
    }

    /**
     * Always returns null, and setRequest discards its argument, so Glide gets back no request
     * from this target.
     */
    @Override
    public Request getRequest() { return null; }

    @Override
    public void onLoadStarted(Drawable drawable) {

    }

    @Override
    public void onLoadFailed(Drawable drawable) {

    }

    @Override
    public void onLoadCleared(Drawable drawable) { }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

        // PlayerView, the leanback BackgroundManager and LinearLayout match by exact class, so
        // subclasses of them are ignored; ViewGroup and ImageView also accept subclasses.
        if(target.getClass().equals(PlayerView.class)) {
            ((PlayerView) target).setUseArtwork(true);
            ((PlayerView) target).setDefaultArtwork(resource);
        }else{
            // The checks are not exclusive: a plain LinearLayout is also a ViewGroup, so it gets
            // the same drawable set as background twice.
            if(target instanceof ViewGroup)
                ((ViewGroup) target).setBackground(resource);
            if(target.getClass().equals(androidx.leanback.app.BackgroundManager.class))
                ((androidx.leanback.app.BackgroundManager) target).setDrawable(resource);
            if(target instanceof ImageView) {
                if(!useForeground)
                    ((ImageView) target).setBackground(resource);
                else ((ImageView) target).setForeground(resource);
            }
            if(target.getClass().equals(LinearLayout.class))
                ((LinearLayout) target).setBackground(resource);
        }
    }

    @Override
    public void setRequest(Request request) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Never calls the callback, so this target reports no size to Glide.
     */
    @Override
    public void getSize(SizeReadyCallback cb) {

    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }
}
