package com.example.android.tvleanback.principal;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import tv.trapemn.android.zapster.tv.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    target.frameLogin = c_2.e(source, R.id.frameLogin, "field 'frameLogin'", RelativeLayout.class);
    target.usuario = c_2.e(source, R.id.login_usr, "field 'usuario'", EditText.class);
    target.pass = c_2.e(source, R.id.login_pass, "field 'pass'", EditText.class);
    target.logo_login = c_2.e(source, R.id.logo_login, "field 'logo_login'", ImageView.class);
    target.rlSaveCredentials = c_2.e(source, R.id.rlSaveCredentials, "field 'rlSaveCredentials'", RelativeLayout.class);
    target.seleccion_save_credentials = c_2.e(source, R.id.seleccion_save_credentials, "field 'seleccion_save_credentials'", CheckBox.class);
    View view;
    view = c_2.d(source, R.id.login_btn, "field 'btnLogin' and method 'submit'");
    target.btnLogin = c_2.b(view, R.id.login_btn, "field 'btnLogin'", Button.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.submit(c_2.a(p0, "doClick", 0, "submit", 0, Button.class));
      }
    });
  }
}
