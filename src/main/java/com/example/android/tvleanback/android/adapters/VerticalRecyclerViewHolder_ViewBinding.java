/*
 * Binds a VerticalRecyclerViewHolder's views by id from a row view. The title and the horizontal
 * RecyclerView are required, and the section image is optional and may stay null. unbind leaves
 * the fields set.
 */
package com.example.android.tvleanback.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.trapemn.android.zapster.tv.R;

public class VerticalRecyclerViewHolder_ViewBinding implements Unbinder {
  public VerticalRecyclerViewHolder_ViewBinding(VerticalRecyclerViewHolder target,
      View source) {
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imagen = Utils.findOptionalViewAsType(source, R.id.imagenSeccion, "field 'imagen'", ImageView.class);
    target.rvHorizontal = Utils.findRequiredViewAsType(source, R.id.rvHorizontal, "field 'rvHorizontal'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
