/*
 * Shows an intro screen from the fragment_intro_vod layout. onCreateView inflates it and keeps
 * only the logo view. loadImage later fetches an image from a URL into that logo through
 * GlideLoader, taking the context from the logo view itself.
 */
package com.example.android.tvleanback.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.android.tvleanback.utils.glide.GlideLoader;

import tv.trapemn.android.zapster.tv.R;

public class IntroVodFragment extends Fragment {

    ImageView logoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_vod, container, false);
        TextView titulo = v.findViewById(R.id.titulo_intro);
        logoView = v.findViewById(R.id.logo_intro);
        return v;
    }

    /**
     * Needs onCreateView to have run first, since logoView is set only there.
     */
    public void loadImage (String url)
    {
        GlideLoader.with(logoView.getContext()).load(url).into(logoView);
    }
}
