package app.tv.adapters;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import c.c.a.s.c_2;
import c.c.a.s.j.g_2;
import c.c.a.s.j.h_2;
import c.c.a.s.k.b_2;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Accepts any view-like object and applies a loaded drawable to it according to its runtime class;
 * every lifecycle callback except c is a no-op.
 */
public class ViewBackgroundTarget implements h_2<Drawable> {

    private Object target;
    private boolean useForeground = false;

    public ViewBackgroundTarget(Object target) {
        this.target = target;
    }

    @Override
    public c_2 g() { return null; }

    @Override
    public void h(Drawable drawable) {

    }

    @Override
    public void d(Drawable drawable) {

    }

    @Override
    public void f(Drawable drawable) { }

    @Override
    public void a() {

    }

    @Override
    public void e() {

    }

    @Override
    public void c(Drawable resource, b_2<? super Drawable> transition) {

        // PlayerView, ViewGroup, the leanback b_2 and LinearLayout match by exact class, so
        // subclasses of them are ignored; only ImageView also accepts subclasses.
        if(target.getClass().equals(PlayerView.class)) {
            ((PlayerView) target).setUseArtwork(true);
            ((PlayerView) target).setDefaultArtwork(resource);
        }else{
            if(target.getClass().equals(ViewGroup.class))
                ((ViewGroup) target).setBackground(resource);
            if(target.getClass().equals(androidx.leanback.app.b_2.class))
                ((androidx.leanback.app.b_2) target).t(resource);
            if(target instanceof ImageView) {
                // useForeground is never set to true here, so ImageView targets always get the
                // drawable as background.
                if(!useForeground)
                    ((ImageView) target).setBackground(resource);
                else ((ImageView) target).setForeground(resource);
            }
            if(target.getClass().equals(LinearLayout.class))
                ((LinearLayout) target).setBackground(resource);
        }
    }

    @Override
    public void j(c_2 request) {

    }

    @Override
    public void k() {

    }

    @Override
    public void i(g_2 cb) {

    }

    @Override
    public void b(g_2 cb) {

    }
}
