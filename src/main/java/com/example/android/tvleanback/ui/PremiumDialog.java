package com.example.android.tvleanback.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.AppState;

import com.example.android.tvleanback.utils.glide.GlideLoader;

import androidx.fragment.app.DialogFragment;

import tv.trapemn.android.zapster.tv.R;

public class PremiumDialog extends DialogFragment {
    MainFragment mainFragment;
    TextView titleView;
    TextView detailView;
    private String title="hola prueba";
    private String imageUrl="";
    ImageView imageView;
    private AppState appState;
    /**
     * One per dialog, as in ParentalDialog.
     */
    private View cachedView;

    /**
     * Title and image URL are set before the dialog is shown; onCreateView reads them.
     */
    public static PremiumDialog newInstance(MainFragment mainFragment, String title, String imageUrl){
        PremiumDialog premiumDialog = new PremiumDialog();
        premiumDialog.mainFragment = mainFragment;
        premiumDialog.title = title;
        premiumDialog.imageUrl = imageUrl;
        return premiumDialog;
    }

    /**
     * Crea el diálogo con el tema getTheme(), que se cierra con el botón atrás.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new Dialog(getActivity(),getTheme()){
            @Override
            public void onBackPressed(){ //cerrar el diálogo con botón atrás
                Log.d("onBackPressed","botonatras: ");
                  dismiss();
                // Tells the main fragment after the dialog is dismissed.
                mainFragment.closePremiumDialog();
            }


        };
    }

    /**
     * Agrega un listener de teclas para cerrar el diálogo con la flecha izquierda (KEYCODE_DPAD_LEFT).
     */
    @Override
    public void onResume() {
        super.onResume();
        requireDialog().setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {


                MainFragment frag =  (MainFragment) getFragmentManager().findFragmentById(R.id.main_frame);
                // Only ACTION_DOWN of the left D-pad key closes, and false is returned so other
                // handling goes on.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    if (event.getAction() == KeyEvent.ACTION_DOWN){ //pressing left arrow
                        Log.d("onresume","teclaizquierda: ");
                        dismiss();
                        mainFragment.closePremiumDialog();

                    }
                }
                return false;
            }
        });
    }

    /**
     * Carga el layout, muestra texto y usa Glide para cargar imagen.
     * También pone un fondo transparente a la ventana del diálogo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view from an earlier instance is taken out of its old parent before the new
        // view is inflated.
        if (cachedView != null) {
            ViewGroup parentViewGroup = (ViewGroup) cachedView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(cachedView);
            }
        }
        try {
            requireDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
            cachedView = inflater.inflate(R.layout.dialog_premium, container, false); // Inflate the layout
            titleView =  cachedView.findViewById(R.id.titulo_pack);
            imageView = cachedView.findViewById(R.id.imagen_pack);
            detailView = cachedView.findViewById(R.id.detalle_pack);

            appState = AppState.getInstance();

            String premiumLegend = appState.getPremiumLegend();

            // The premium legend is shown as HTML.
            detailView.setText( Html.fromHtml(premiumLegend) );
            titleView.setText( title );
            GlideLoader.with(getContext())
                            .load( imageUrl )
                            .into( imageView );

        } catch (InflateException ignored) {

        }


        return cachedView;
    }
    /**
     * Acción al cancelar el diálogo: lo cierra y avisa al fragmento principal.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
        mainFragment.closePremiumDialog();
    }

}
