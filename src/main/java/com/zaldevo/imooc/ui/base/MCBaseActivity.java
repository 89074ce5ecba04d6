package com.zaldevo.imooc.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities. A FragmentActivity, so a subclass can host support fragments
 * as well as platform ones.
 */
public class MCBaseActivity extends FragmentActivity {
}
