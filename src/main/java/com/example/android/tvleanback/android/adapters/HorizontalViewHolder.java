package com.example.android.tvleanback.android.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import tv.trapemn.android.zapster.tv.R;

/**
 * Row holder for the horizontal list; premium and textoDestacado may be absent from the layout.
 */
class HorizontalViewHolder extends RecyclerView.ViewHolder {
  /**
   * Fields stay package-private because HorizontalViewHolder_ViewBinding assigns them directly
   * from the same package.
   */
  @BindView(R.id.txtTitle)
  TextView txtTitle;

  @BindView(R.id.ivThumb)
  ImageView imagen;

  @BindView(R.id.premium)
  ImageView premium;

  @BindView(R.id.texto_destacado)
  LinearLayout textoDestacado;

  /**
   * Passes a null item view, so this constructor cannot build a usable holder on its own.
   */
  protected HorizontalViewHolder() {
    super(null);
  }
}
