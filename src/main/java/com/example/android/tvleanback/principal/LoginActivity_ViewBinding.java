/*
 * Binds LoginActivity's view fields to the views in its layout and sends clicks on the login
 * button to submit. Each lookup fails with an error naming the field when the id is missing or the
 * view has the wrong type.
 */
package com.example.android.tvleanback.principal;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.trapemn.android.zapster.tv.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    target.frameLogin = Utils.findRequiredViewAsType(source, R.id.frameLogin, "field 'frameLogin'", RelativeLayout.class);
    target.usuario = Utils.findRequiredViewAsType(source, R.id.login_usr, "field 'usuario'", EditText.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.login_pass, "field 'pass'", EditText.class);
    target.logo_login = Utils.findRequiredViewAsType(source, R.id.logo_login, "field 'logo_login'", ImageView.class);
    target.rlSaveCredentials = Utils.findRequiredViewAsType(source, R.id.rlSaveCredentials, "field 'rlSaveCredentials'", RelativeLayout.class);
    target.seleccion_save_credentials = Utils.findRequiredViewAsType(source, R.id.seleccion_save_credentials, "field 'seleccion_save_credentials'", CheckBox.class);
    View view;
    // The login button is looked up once and used both as the btnLogin field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'btnLogin' and method 'submit'");
    target.btnLogin = Utils.castView(view, R.id.login_btn, "field 'btnLogin'", Button.class);
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double press does not call
    // submit twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(Utils.castParam(p0, "doClick", 0, "submit", 0, Button.class));
      }
    });
  }

  /**
   * Nothing is released here; the fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
