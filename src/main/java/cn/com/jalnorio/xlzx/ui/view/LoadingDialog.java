/*
 * An AlertDialog that shows the given layout with a spinning indicator and a fixed message set in
 * the constructor. Views are found in onCreate only after setContentView, because before that they
 * are not there to find.
 */
package cn.com.jalnorio.xlzx.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.jalnorio.zqxh.R;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends AlertDialog {

    private int layoutResId;
    private TextView tips_loading_msg;
    private AVLoadingIndicatorView view;
    private String message=null;

    public LoadingDialog(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
        this.message="登录中...";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
        view = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // Starts the indicator's animation.
        view.show();
        tips_loading_msg.setText(message);
    }
}
