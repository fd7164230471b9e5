/*
 * Shows a channel preview panel with the program's time slot, its name and today's date.
 * onCreateView binds the three views with placeholder text ("Cargando..." and empty), and callers
 * later fill them through updateNow and setProgramInfo.
 */
package com.example.android.tvleanback.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.trapemn.android.zapster.tv.R;

public class PreviewCanalFragment extends Fragment {

    TextView horarioView;
    TextView nombreView;
    TextView ahoraView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_canal, container, false);

        horarioView = view.findViewById(R.id.horario_programa);
        horarioView.setText("Cargando...");

        nombreView = view.findViewById(R.id.nombre_programa);
        nombreView.setText("");

        ahoraView = view.findViewById(R.id.ahora);
        return view;
    }

    /**
     * Formats today as full weekday name, two-digit day, full month name and four-digit year in
     * the default locale; like setProgramInfo it needs onCreateView to have run, since ahoraView
     * is null before then.
     */
    public void updateNow()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
        Log.d("actualizarAhora",dateFormat.toString());
        Log.d("actualizarAhora2",dateFormat.toString());
        Log.d("actualizarAhora3",new Date().toString());
        String currentDate = dateFormat.format(new Date());

        ahoraView.setText(currentDate);
    }

    /**
     * Must be called after onCreateView, because the views are null before then.
     */
    public void setProgramInfo(String horario, String nombre) {
        horarioView.setText(horario);
        nombreView.setText(nombre);
    }
}
