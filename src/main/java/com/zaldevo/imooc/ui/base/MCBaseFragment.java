package com.zaldevo.imooc.ui.base;

import android.app.Fragment;

/**
 * Base of the platform (android.app) fragments.
 */
public class MCBaseFragment extends Fragment {
}
