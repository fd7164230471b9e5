package com.example.android.tvleanback.ui;

import androidx.fragment.app.d_2;

/**
 * An empty base for fragments that extend d_2.
 */
public abstract class BaseFragment extends d_2 {
}
