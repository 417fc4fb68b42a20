package com.zalvara.android.ui.matches;

import androidx.fragment.app.Fragment;

/** Base of the app's screens that are fragments. */
public abstract class BaseFragment extends Fragment {
}
