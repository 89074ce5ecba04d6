package com.zaldevo.imooc.ui.base;

import android.support.v4.app.Fragment;

/**
 * Base of the support-library fragments.
 */
public class MCBaseV4Fragment extends Fragment {
}
