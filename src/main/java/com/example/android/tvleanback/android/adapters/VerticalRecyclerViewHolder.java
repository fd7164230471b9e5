/*
 * Holds the title, optional image and nested horizontal list of a vertical row; the fields are
 * filled by VerticalRecyclerViewHolder_ViewBinding.
 */
package com.example.android.tvleanback.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import tv.trapemn.android.zapster.tv.R;

class VerticalRecyclerViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.tvTitle)
  TextView tvTitle;

  @BindView(R.id.imagenSeccion)
  ImageView imagen;

  @BindView(R.id.rvHorizontal)
  RecyclerView rvHorizontal;

  protected VerticalRecyclerViewHolder() {
    super(null);
  }
}
