package com.example.android.tvleanback.ui;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.support.AppState;

import androidx.fragment.app.DialogFragment;

import tv.trapemn.android.zapster.tv.R;

public class ParentalDialog extends DialogFragment {

    EditText pinInput;
    Button continueButton;
    MainFragment mainFragment;
    /**
     * Before a new view is inflated, the old one is taken out of its parent.
     */
    private View cachedView;
    private AppState appState;

    /**
     * Verifica el PIN ingresado contra la configuración almacenada.
     * Muestra un mensaje de error si es incorrecto o cierra el diálogo si es correcto.
     *
     * @param view La vista pulsada.
     */
    private void checkPin(View view){
        String pin = pinInput.getText().toString();
        // A wrong PIN keeps the dialog open; only a match closes it.
        if(!AppState.getInstance().checkPin(pin)){
            Toast.makeText(getActivity(),"PIN INCORRECTO", Toast.LENGTH_SHORT).show();
        }else{
            Log.d("ParentalDialog","parental:"+appState.getFavoriteIds());
            dismiss();
        }
    }

    /**
     * Crea una nueva instancia del diálogo de configuración parental.
     *
     * @param mainFragment Referencia al fragmento principal.
     * @param id Parámetro adicional (no utilizado en el cuerpo actual).
     * @return Instancia del diálogo parental.
     */
    public static ParentalDialog newInstance(MainFragment mainFragment, long id){
        ParentalDialog parentalDialog = new ParentalDialog();
        parentalDialog.mainFragment = mainFragment;
        return parentalDialog;
    }

    /**
     * Crea el diálogo, que se cierra con el botón atrás.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new Dialog(getActivity(),getTheme()){
            @Override
            public void onBackPressed(){ // close when back is pressed
                Log.d("onBackPressed","botonatras: ");
                  dismiss();
                // Notifies the main fragment after the dialog is dismissed.
                mainFragment.closeParentalDialog();
            }


        };
    }

    /**
     * Registra un listener de teclas para detectar el botón "←" y cerrar el diálogo.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The window's key listener is set here, once the dialog exists.
        requireDialog().setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {


                MainFragment frag =  (MainFragment) getFragmentManager().findFragmentById(R.id.main_frame);
                // Only ACTION_DOWN of the left D-pad key acts, so one press closes the dialog
                // once.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    if (event.getAction() == KeyEvent.ACTION_DOWN){ //pressing left arrow
                        Log.d("onresume","teclaizquierda: ");
                        dismiss();
                        mainFragment.closeParentalDialog();

                    }
                }
                // Returning false leaves the key to normal handling.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cachedView != null) {
            ViewGroup parentViewGroup = (ViewGroup) cachedView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(cachedView);
            }
        }
        // If inflation fails, the caught InflateException leaves cachedView at its previous value,
        // possibly null.
        try {
            // The transparent window background lets the layout's own shape be seen.
            requireDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
            cachedView = inflater.inflate(R.layout.dialog_parental, container, false); // Inflate the layout
            pinInput =  cachedView.findViewById(R.id.input_code);
            continueButton = cachedView.findViewById(R.id.btn_continuar);

            appState = AppState.getInstance();

            continueButton.setOnClickListener(this::checkPin);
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
        mainFragment.closeParentalDialog();
    }

}
