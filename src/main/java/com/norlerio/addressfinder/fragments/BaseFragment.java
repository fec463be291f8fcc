package com.norlerio.addressfinder.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages of the main Pager
 */
public abstract class BaseFragment extends Fragment {
}
