/*
 * Binds MainActivity's logo, icon, grid, pager and session views to their layout ids and attaches
 * click handlers that call busqueda and expandir. Each required lookup fails with an error naming
 * the field when the id is missing or the view has the wrong type. Clicks go through the
 * debouncing listener, so rapid repeats are ignored.
 */
package com.example.android.tvleanback.principal;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.trapemn.android.zapster.tv.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    target.logoPrincipal = Utils.findRequiredViewAsType(source, R.id.logoPrincipal, "field 'logoPrincipal'", ImageView.class);
    target.btn_wifi = Utils.findRequiredViewAsType(source, R.id.wifi_icono, "field 'btn_wifi'", ImageView.class);
    target.btn_aps = Utils.findRequiredViewAsType(source, R.id.apps_icono, "field 'btn_aps'", ImageView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.grid, "field 'rv'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.enVivo = Utils.findRequiredViewAsType(source, R.id.enVivo, "field 'enVivo'", ImageView.class);
    View view;
    // The busqueda view serves as both the btn_busqueda field and the click source that calls
    // busqueda.
    view = Utils.findRequiredView(source, R.id.busqueda, "field 'btn_busqueda' and method 'busqueda'");
    target.btn_busqueda = Utils.castView(view, R.id.busqueda, "field 'btn_busqueda'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.busqueda();
      }
    });
    // The same pattern applies to icn_eng: it is bound to the field btn_eng, and its clicks call
    // expandir.
    view = Utils.findRequiredView(source, R.id.icn_eng, "field 'btn_eng' and method 'expandir'");
    target.btn_eng = Utils.castView(view, R.id.icn_eng, "field 'btn_eng'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandir();
      }
    });
    // cerrarSession is bound only as a field; no click handler is attached here.
    target.cerrarSession = Utils.findRequiredViewAsType(source, R.id.cerrarSession, "field 'cerrarSession'", ImageView.class);
  }

  /**
   * unbind leaves the fields and listeners in place.
   */
  @Override
  public void unbind() {
  }
}
