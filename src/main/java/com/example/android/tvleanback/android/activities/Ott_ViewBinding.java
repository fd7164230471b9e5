/*
 * Fills each view field of an Ott from a root view, looking each one up by id and casting it to
 * the field's type. Every lookup is required, so a view that is missing or of another type fails
 * binding with a message that names the field. unbind leaves the fields set.
 */
package com.example.android.tvleanback.android.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cachapa.expandablelayout.ExpandableLayout;

import tv.trapemn.android.zapster.tv.R;

public class Ott_ViewBinding implements Unbinder {
  /**
   * The lookups do not depend on one another, so their order is free; the quoted string is used
   * only in the failure message.
   */
  public Ott_ViewBinding(Ott target, View source) {
    target.nombrePlaylist = Utils.findRequiredViewAsType(source, R.id.nombre_playlist, "field 'nombrePlaylist'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.grid, "field 'rv'", RecyclerView.class);
    target.titulo_seccion = Utils.findRequiredViewAsType(source, R.id.titulo_seccion, "field 'titulo_seccion'", TextView.class);
    target.programas = Utils.findRequiredViewAsType(source, R.id.ott_programas, "field 'programas'", GridView.class);
    target.ott_gd = Utils.findRequiredViewAsType(source, R.id.ott_gd, "field 'ott_gd'", GridView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.ottActividad, "field 'rootLayout'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.logoOtt = Utils.findRequiredViewAsType(source, R.id.logoOtt, "field 'logoOtt'", ImageView.class);
    target.expandableImagen = Utils.findRequiredViewAsType(source, R.id.expandable_Imagen, "field 'expandableImagen'", ExpandableLayout.class);
    target.seg_layout_ott = Utils.findRequiredViewAsType(source, R.id.seg_layout_ott, "field 'seg_layout_ott'", ExpandableLayout.class);
  }

  @Override
  public void unbind() {
  }
}
