/*
 * Shows an about screen whose button reads "Version:" plus the string stored under the VERSION
 * meta-data key of the app's manifest entry. obtainVersionName must run before version_Text is
 * read; if the lookup fails, the button keeps its layout text.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import cn.com.jalnorio.zqxh.R;

/**
 * 关于
 *
 */
public class XLAboutActivity extends Activity {

    private Button mButton;
    /**
     * Stays null when the meta-data is absent or VERSION is not held as a string, since
     * Bundle.getString returns null in both cases.
     */
    private String version_Text;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_about_layout);

        obtainVersionName(this);

        mButton= (Button) findViewById(R.id.bt_version);

        if (!TextUtils.isEmpty(version_Text)) {
            // A VERSION value of "v2" gives the label "Version:v2".
            mButton.setText("Version:"+version_Text);
        }

    }

    /**
     * 从 meta-data 的 VERSION 读取当前应用版本
     * @param context
     */

    private void obtainVersionName(Context context){

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = info.metaData;
            version_Text = metaData.getString("VERSION");
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
