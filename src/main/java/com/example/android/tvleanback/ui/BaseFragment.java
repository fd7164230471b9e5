package com.example.android.tvleanback.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * An empty base for activities that extend FragmentActivity.
 */
public abstract class BaseFragment extends FragmentActivity {
}
