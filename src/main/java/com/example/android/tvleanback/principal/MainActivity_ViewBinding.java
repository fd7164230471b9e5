package com.example.android.tvleanback.principal;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import tv.trapemn.android.zapster.tv.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    target.logoPrincipal = c_2.e(source, R.id.logoPrincipal, "field 'logoPrincipal'", ImageView.class);
    target.btn_wifi = c_2.e(source, R.id.wifi_icono, "field 'btn_wifi'", ImageView.class);
    target.btn_aps = c_2.e(source, R.id.apps_icono, "field 'btn_aps'", ImageView.class);
    target.rv = c_2.e(source, R.id.grid, "field 'rv'", RecyclerView.class);
    target.viewPager = c_2.e(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.enVivo = c_2.e(source, R.id.enVivo, "field 'enVivo'", ImageView.class);
    View view;
    view = c_2.d(source, R.id.busqueda, "field 'btn_busqueda' and method 'busqueda'");
    target.btn_busqueda = c_2.b(view, R.id.busqueda, "field 'btn_busqueda'", ImageView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.busqueda();
      }
    });
    view = c_2.d(source, R.id.icn_eng, "field 'btn_eng' and method 'expandir'");
    target.btn_eng = c_2.b(view, R.id.icn_eng, "field 'btn_eng'", ImageView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.expandir();
      }
    });
    target.cerrarSession = c_2.e(source, R.id.cerrarSession, "field 'cerrarSession'", ImageView.class);
  }
}
