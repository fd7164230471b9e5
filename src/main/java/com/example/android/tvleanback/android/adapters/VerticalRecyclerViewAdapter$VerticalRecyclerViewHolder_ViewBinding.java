package com.example.android.tvleanback.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import tv.trapemn.android.zapster.tv.R;

public class VerticalRecyclerViewAdapter$VerticalRecyclerViewHolder_ViewBinding implements Unbinder {
  public VerticalRecyclerViewAdapter$VerticalRecyclerViewHolder_ViewBinding(VerticalRecyclerViewAdapter$VerticalRecyclerViewHolder target,
      View source) {
    target.tvTitle = c_2.e(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // imagen is bound as optional and may be null; tvTitle and rvHorizontal are required.
    target.imagen = c_2.c(source, R.id.imagenSeccion, "field 'imagen'", ImageView.class);
    target.rvHorizontal = c_2.e(source, R.id.rvHorizontal, "field 'rvHorizontal'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
