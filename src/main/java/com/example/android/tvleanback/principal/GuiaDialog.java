/*
 * Hosts a program guide dialog built from child fragments for categories, channels, programming
 * and a channel preview, and passes calls and remote-control keys on to them. Each public method
 * looks up its target child by layout id on every call, so the children must exist in the inflated
 * layout before any of these methods runs. When the view is created, the dialog asks the category
 * pane to request the guide and the preview pane to refresh. showChannelGuide then gives the same
 * guide JSON to both the channel list and the programming pane. While the dialog is resumed, D-pad
 * keys drive channel navigation.
 */
package com.example.android.tvleanback.principal;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.tvleanback.ui.CanalesGuiaFragment;
import com.example.android.tvleanback.ui.CategoriasGuiaFragment;
import com.example.android.tvleanback.ui.PreviewCanalFragment;
import com.example.android.tvleanback.ui.ProgGuiaFragment;

import androidx.fragment.app.DialogFragment;

import org.json.JSONArray;
import org.json.JSONException;

import tv.trapemn.android.zapster.tv.R;

public class GuiaDialog extends DialogFragment {

  /**
   * Inflated layout kept across onCreateView calls, so a failed inflation can fall back to the
   * view from the previous call.
   */
  private View guiaView;

  @Override
  public void onResume() {
    super.onResume();
    // The key listener is attached in onResume because requireDialog needs the dialog to exist;
    // each resume installs a new listener.
    requireDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        CanalesGuiaFragment menu_canales_fragment= (CanalesGuiaFragment) getChildFragmentManager().findFragmentById
            (R.id.menu_canales);
        ProgGuiaFragment menu_prog_fragment = (ProgGuiaFragment) getChildFragmentManager().findFragmentById(R.id.programacion);
        // Only ACTION_DOWN moves the selection, so the key-up of the same press does not navigate
        // a second time.
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
              menu_canales_fragment.navigateForward();
            }
            break;
          case KeyEvent.KEYCODE_DPAD_LEFT:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
              // Left is consumed only while the programming pane is not at its start; at the start
              // it falls through to return false and the dialog's default handling runs.
              if (!menu_prog_fragment.isAtStart()){
                menu_canales_fragment.navigateBack();
                return true;
              }
            }
            break;
          case KeyEvent.KEYCODE_DPAD_UP:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
              menu_canales_fragment.requestPreviousSection();
            }
            break;
          case KeyEvent.KEYCODE_DPAD_DOWN:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
              menu_canales_fragment.requestNextSection();
            }
            break;
        }
        // Right, up and down are not consumed, so default focus handling still sees them after the
        // channel pane has moved.
        return false;
      }
    });
  }

  public void setCategorySelected(int position, Boolean isFocused) {
    CategoriasGuiaFragment menu_categorias_fragment= (CategoriasGuiaFragment) getChildFragmentManager().findFragmentById
        (R.id.menu_categorias);
    menu_categorias_fragment.selectCategory(position,isFocused);
  }
  public void showChannelPreview(String program, String preview) {
    PreviewCanalFragment menu_preview_fragment= (PreviewCanalFragment) getChildFragmentManager().findFragmentById
        (R.id.preview_canal);
    menu_preview_fragment.setProgramInfo(program,preview);
  }

  /**
   * Loads the channel list and the programming pane from one guide JSON string, then selects a
   * program in the programming pane.
   */
  public void showChannelGuide(int position, String jsonGuide, Boolean play) {
    CanalesGuiaFragment menu_canales_fragment= (CanalesGuiaFragment) getChildFragmentManager().findFragmentById
        (R.id.menu_canales);
    Log.d("GuiaDialog", "entro");
    menu_canales_fragment.loadChannels(position,jsonGuide,play);

    ProgGuiaFragment menu_prog_fragment= (ProgGuiaFragment) getChildFragmentManager().findFragmentById
        (R.id.programacion);
    menu_prog_fragment.setGuide(jsonGuide);
    // Index 0 selects the first program; when play is true the last entry of the guide array is
    // chosen instead, e.g. a guide of 5 programs gives index 4.
    int lastProgram=0;
    if (play) {
      JSONArray guia = null;
      try {
        guia = new JSONArray(jsonGuide);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      lastProgram=guia.length() -1 ;
    }
    menu_prog_fragment.selectProgram("seleccion",lastProgram);
  }

  public void selectProgram(String canal,int position) {
    ProgGuiaFragment menu_prog_fragment= (ProgGuiaFragment) getChildFragmentManager().findFragmentById
        (R.id.programacion);
    menu_prog_fragment.selectProgram(canal,position);
  }

  public void filterPrograms(String id) {
    ProgGuiaFragment menu_prog_fragment= (ProgGuiaFragment) getChildFragmentManager().findFragmentById
        (R.id.programacion);
    menu_prog_fragment.filterPrograms(id);
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
    // A view reused from an earlier call may still be attached to an old parent, and Android
    // refuses to add a view that already has a parent, so it is detached first.
    if (guiaView != null) {
      ViewGroup parent = (ViewGroup) guiaView.getParent();
      if (parent != null)
        parent.removeView(guiaView);
    }
    try {
      // The dialog window's background is made transparent so only the layout's own drawing shows
      // around the guide.
      requireDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
      guiaView = getLayoutInflater(savedInstanceState).inflate(R.layout.dialog_guia, container, false);
    } catch (InflateException e) {
      // keep the previously inflated view
    }

    // The child fragments are looked up only after inflation has run.
    CategoriasGuiaFragment menu_categorias_fragment= (CategoriasGuiaFragment) getChildFragmentManager().findFragmentById
        (R.id.menu_categorias);
    menu_categorias_fragment.requestGuide();


    PreviewCanalFragment menu_preview_fragment= (PreviewCanalFragment) getChildFragmentManager().findFragmentById
        (R.id.preview_canal);
    menu_preview_fragment.updateNow();

    return guiaView;
  }
}
