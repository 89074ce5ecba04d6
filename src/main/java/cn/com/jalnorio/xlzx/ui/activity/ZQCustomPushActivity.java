/*
 * Activity for custom push navigation; onCreate sets no layout and only reads an intent extra.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 自定义推送跳转
 */

public class ZQCustomPushActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("");
    }
}
