/*
 * Binds a HorizontalViewHolder's views from a row view by id, casting each one to its field's
 * type. A missing title or thumbnail fails the binding with the quoted field name in the message.
 * unbind leaves every field set.
 */
package com.example.android.tvleanback.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.trapemn.android.zapster.tv.R;

public class HorizontalViewHolder_ViewBinding implements Unbinder {
  /**
   * target is filled in place; nothing is returned or kept by this binding object.
   */
  public HorizontalViewHolder_ViewBinding(HorizontalViewHolder target,
      View source) {
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.imagen = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'imagen'", ImageView.class);
    // premium and textoDestacado are bound as optional and may stay null; txtTitle and imagen are
    // required.
    target.premium = Utils.findOptionalViewAsType(source, R.id.premium, "field 'premium'", ImageView.class);
    target.textoDestacado = Utils.findOptionalViewAsType(source, R.id.texto_destacado, "field 'textoDestacado'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
