package cn.com.jalnorio.xlzx.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.fragment.ZQCommunionFragment;
import cn.com.jalnorio.xlzx.ui.fragment.ZQCourseStudyFragment;
import cn.com.jalnorio.xlzx.ui.fragment.ZQDiscoverFragment;
import cn.com.jalnorio.xlzx.ui.fragment.ZQMyFragment;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.imooc.logic.manager.MCManager;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.permission.utils.JsPermission;

/**
 * 主页面：底部四个标签（学习、发现、交流、我的），切换时显示/隐藏对应的网页 Fragment
 */
public class ZQMainActivity extends MCBaseActivity implements View.OnClickListener {

	public static ZQMainActivity mainActivity;

	/** 头像图片的保存位置（与 ZQTuijianBookActivity 相同） */
	public static String HAND_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/jalnorio/handimage";
	public static String photoName = "/hand_photo.jpg";

	public static final int TAB_STUDY = 0;
	public static final int TAB_DISCOVER = 1;
	public static final int TAB_COMMUNION = 2;
	public static final int TAB_MY = 3;

	private static final String[] TAB_NAMES = { "学习", "发现", "交流", "我的" };
	private static final int[] TAB_IDS = { R.id.tab_main_study, R.id.tab_main_discover,
			R.id.tab_main_communion, R.id.tab_main_my };

	private final Fragment[] fragments = new Fragment[4];
	private final TextView[] tabNames = new TextView[4];
	private final TextView[] tabBadges = new TextView[4];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zq_main_layout);
		mainActivity = this;
		for (int i = 0; i < TAB_IDS.length; i++) {
			View tab = findViewById(TAB_IDS[i]);
			tab.setOnClickListener(this);
			tabNames[i] = (TextView) tab.findViewById(R.id.tv_tab_name);
			tabNames[i].setText(TAB_NAMES[i]);
			tabBadges[i] = (TextView) tab.findViewById(R.id.tv_tab_badge);
		}
		showTab(TAB_STUDY);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
			}
		}
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case TAB_DISCOVER:
			return new ZQDiscoverFragment();
		case TAB_COMMUNION:
			return new ZQCommunionFragment();
		case TAB_MY:
			return new ZQMyFragment();
		default:
			return new ZQCourseStudyFragment();
		}
	}

	/**
	 * 显示第 index 个标签，其余隐藏（隐藏的页面保留）
	 */
	public void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			ft.add(R.id.fl_main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabNames.length; i++) {
			tabNames[i].setTextColor(i == index ? 0xFF1E88E5 : 0xFF666666);
		}
		current = index;
	}

	/**
	 * 切换到学习标签
	 */
	public void setCheckToStudy() {
		showTab(TAB_STUDY);
	}

	/**
	 * 在第 index 个标签上显示数量 num（num 不大于 0 时隐藏）。网页在 JavaBridge 线程调用。
	 */
	public void setButtonMsgNum(final int index, final int num) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (index < 0 || index >= tabBadges.length) {
					return;
				}
				MCManager.mUnReadMsgNum.put(index, num);
				tabBadges[index].setText(num > 99 ? "99+" : String.valueOf(num));
				tabBadges[index].setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * 修改头像
	 */
	public void uploadHead(String loginId) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		JsPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		if (mainActivity == this) {
			mainActivity = null;
		}
		super.onDestroy();
	}
}
