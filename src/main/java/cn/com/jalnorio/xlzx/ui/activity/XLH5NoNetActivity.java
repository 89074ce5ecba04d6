/*
 * Shows a static no-network page; any behaviour beyond setting the layout comes from
 * MCBaseActivity.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.os.Bundle;

import cn.com.jalnorio.zqxh.R;

import com.zaldevo.imooc.ui.base.MCBaseActivity;

/**
 * 无网络提示页面
 */
public class XLH5NoNetActivity extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_no_net_activity);
    }

}
