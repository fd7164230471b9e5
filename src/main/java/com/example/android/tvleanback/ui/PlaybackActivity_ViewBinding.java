/*
 * Fills each @BindView field of PlaybackActivity by finding its view id inside the given root view
 * and casting it to the field's type. Utils.findRequiredViewAsType throws when a view is missing
 * or of the wrong type, using the quoted field text in its message.
 */
package com.example.android.tvleanback.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cachapa.expandablelayout.ExpandableLayout;

import tv.trapemn.android.zapster.tv.R;

/**
 * The constructor does all the binding; unbind leaves every field in place.
 */
public class PlaybackActivity_ViewBinding implements Unbinder {
    /**
     * view must be the root holding all eleven ids, so activity_playback has to be inflated first.
     */
    public PlaybackActivity_ViewBinding(PlaybackActivity activity, View view) {
        activity.epCanales = Utils.findRequiredViewAsType(view, R.id.canales_playback, "field 'epCanales'", ExpandableLayout.class);
        activity.epCanalInfo = Utils.findRequiredViewAsType(view, R.id.canal_info, "field 'epCanalInfo'", ExpandableLayout.class);
        activity.imagenCanal = Utils.findRequiredViewAsType(view, R.id.logoCanal, "field 'imagenCanal'", ImageView.class);
        activity.nombreCanal = Utils.findRequiredViewAsType(view, R.id.nombre_Canal, "field 'nombreCanal'", TextView.class);
        activity.numeroCanal = Utils.findRequiredViewAsType(view, R.id.numero_Canal, "field 'numeroCanal'", TextView.class);
        activity.ahora = Utils.findRequiredViewAsType(view, R.id.ahora, "field 'ahora'", TextView.class);
        activity.fecha_ini = Utils.findRequiredViewAsType(view, R.id.fecha_ini, "field 'fecha_ini'", TextView.class);
        activity.fecha_fin = Utils.findRequiredViewAsType(view, R.id.fecha_fin, "field 'fecha_fin'", TextView.class);
        activity.agua = Utils.findRequiredViewAsType(view, R.id.ExoAgua, "field 'agua'", TextView.class);
        activity.siguiente = Utils.findRequiredViewAsType(view, R.id.siguiente, "field 'siguiente'", TextView.class);
        activity.progreso = Utils.findRequiredViewAsType(view, R.id.progreso, "field 'progreso'", ProgressBar.class);
    }

    /**
     * Does nothing, so the activity's fields keep their view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
