package com.zalvara.android.ui.base;

import androidx.fragment.app.Fragment;

/** Base of the app's settings screens that are fragments. */
public abstract class BaseFragment extends Fragment {
}
