/*
 * Shows the first-run guide as a swipeable pager of full-screen images, then sends the user to the
 * login screen. On creation it records the push setting as enabled and initializes the push SDK
 * with GTService and GTZQIntentService before building the pager. The inner adapter inflates one
 * page per entry in imgRes. It shows the enter button only on the last page, and that button opens
 * ZQLoginActivity and finishes this activity.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.service.GTService;
import cn.com.jalnorio.xlzx.service.GTZQIntentService;
import cn.com.jalnorio.zqxh.R;

import com.igexin.sdk.PushManager;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;

/**
 * 应用引导页
 */
public class ZQGuideActivity extends Activity implements View.OnClickListener {

    private ViewPager vp_guide;
    private Button bt_guide_enter;
    private LinearLayout ll_guide_info;
    private CheckBox cb_guide_already_read;
    private TextView tv_guide_xieyi;
    /**
     * The array order sets the page order and its length sets the page count, so adding an image
     * adds a page and moves the enter button onto it.
     */
    private int[] imgRes = {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three};
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        mContext = this;
        // Stored under the Contants.PUSH store before the SDK is initialized, so the saved push
        // switch starts as on.
        MCUserDefaults.getUserDefaults(this, Contants.PUSH).putBoolean(Contants.PUSH_SETTING, true);
        // 推送已开启：把推送服务和接收消息的服务交给推送SDK
        PushManager.getInstance().initialize(getApplicationContext(), GTService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GTZQIntentService.class);
        initView();
        // Set after initView because vp_guide is only found there.
        vp_guide.setAdapter(new ViewPagerPagerAdapter());
    }

    private void initView() {
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        bt_guide_enter = (Button) findViewById(R.id.bt_guide_enter);
        ll_guide_info = (LinearLayout) findViewById(R.id.ll_guide_info);
        cb_guide_already_read = (CheckBox) findViewById(R.id.cb_guide_already_read);
        tv_guide_xieyi = (TextView) findViewById(R.id.tv_guide_xieyi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_guide_enter:
                break;
        }
    }

    private class ViewPagerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgRes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so it can be added to the container exactly once, below.
            // The button found next is the page's own, not the activity's bt_guide_enter field.
            View itemLayout = getLayoutInflater().inflate(R.layout.item_guide_content, container, false);
            RelativeLayout rl_guide_bg = (RelativeLayout) itemLayout.findViewById(R.id.rl_guide_bg);
            Button bt_guide_enter = (Button) itemLayout.findViewById(R.id.bt_guide_enter);
            rl_guide_bg.setBackgroundResource(imgRes[position]);
            // With three images, only position 2 shows the button.
            if (position == getCount() - 1) {
                bt_guide_enter.setVisibility(View.VISIBLE);
                bt_guide_enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, ZQLoginActivity.class));
                        // Finishing keeps the back button from returning to the guide.
                        finish();
                    }
                });
            } else {
                bt_guide_enter.setVisibility(View.GONE);
            }
            container.addView(itemLayout);
            return itemLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
