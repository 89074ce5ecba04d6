/*
 * Shows a content page whose header text is the title extra from the launching intent.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.jalnorio.zqxh.R;

/**
 * 带有标题的内容页面
 */
public class XLMoreContentActivity extends Activity {

    private TextView tv_head_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xlmore_content);

        tv_head_title= (TextView) findViewById(R.id.tv_head_title);

        //获取传递的标题
        String title=getIntent().getStringExtra("title");
        // A missing title extra yields null, which TextView shows as an empty header.
        tv_head_title.setText(title);


    }
}
