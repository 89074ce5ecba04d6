/*
 * Hosts four tab pages in one container. showTab creates each fragment on first use and afterwards
 * only hides and shows it, so pages keep their state. Other code reaches the activity through the
 * static mainActivity to set tab badges or to start a head-picture change. That change runs camera
 * or album, then crop, then upload through onActivityResult and ZQUserInfoService. Its steps share
 * headLoginId and the files under HAND_IMAGE_PATH, so they must run in that order.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.ZQUploadHeadModel;
import cn.com.jalnorio.xlzx.service.ZQUserInfoService;
import cn.com.jalnorio.xlzx.ui.fragment.ZQCommunionFragment;
import cn.com.jalnorio.xlzx.ui.fragment.ZQCourseStudyFragment;
import cn.com.jalnorio.xlzx.ui.fragment.ZQDiscoverFragment;
import cn.com.jalnorio.xlzx.ui.fragment.ZQMyFragment;
import cn.com.jalnorio.xlzx.util.FileProviderUtils;
import cn.com.jalnorio.xlzx.util.ImageUtils;
import cn.com.jalnorio.xlzx.util.SystemProgramUtils;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.imooc.logic.manager.MCManager;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.permission.listener.JsPermissionListener;
import com.zaldevo.permission.utils.JsPermission;
import com.zaldevo.uikit.toast.MCToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 主页面：底部四个标签（学习、发现、交流、我的），切换时显示/隐藏对应的网页 Fragment
 */
public class ZQMainActivity extends MCBaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only when it still points to this instance, so a
	 * newer activity's reference survives an older one's destruction.
	 */
	public static ZQMainActivity mainActivity;

	/** 头像图片的保存位置（与 ZQTuijianBookActivity 相同） */
	public static String HAND_IMAGE_PATH = ZQTuijianBookActivity.HAND_IMAGE_PATH;
	public static String photoName = ZQTuijianBookActivity.photoName;

	public static final int TAB_STUDY = 0;
	public static final int TAB_DISCOVER = 1;
	public static final int TAB_COMMUNION = 2;
	public static final int TAB_MY = 3;

	private static final String[] TAB_NAMES = { "学习", "发现", "交流", "我的" };
	private static final int[] TAB_IDS = { R.id.tab_main_study, R.id.tab_main_discover,
			R.id.tab_main_communion, R.id.tab_main_my };

	/**
	 * Indexed by the TAB_ constants, whose order must match TAB_NAMES and TAB_IDS. A null slot
	 * means that tab has not been opened yet.
	 */
	private final Fragment[] fragments = new Fragment[4];
	private final TextView[] tabNames = new TextView[4];
	private final TextView[] tabBadges = new TextView[4];
	/**
	 * -1 means no tab is shown yet, so the first showTab call in onCreate is not skipped.
	 */
	private int current = -1;
	/** 修改头像：拍照和裁剪的临时文件（在 HAND_IMAGE_PATH 下），以及要修改头像的用户 */
	private static final String HEAD_CAMERA_NAME = "head_camera.jpg";
	private static final String HEAD_CROP_NAME = "head_crop.jpg";
	/**
	 * Set when the source dialog opens and read when the crop result is uploaded.
	 */
	private String headLoginId;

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
		// Only ids in TAB_IDS switch tabs; any other click does nothing.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
			}
		}
	}

	/**
	 * Any index other than DISCOVER, COMMUNION or MY, TAB_STUDY included, yields the study page.
	 */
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
		// Tapping the current tab again does nothing, so no transaction is made.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		// The first visit adds the fragment to fl_main_content, and later visits only show it.
		// index must lie in 0..3, or fragments[index] throws.
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			ft.add(R.id.fl_main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		// commitAllowingStateLoss does not throw when called after the activity state has been
		// saved.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabNames.length; i++) {
			// The selected tab's name is blue and the rest are grey.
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
		// The work is posted to the UI thread because callers may run on another thread, and views
		// may only be touched there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Out-of-range indexes are dropped without any effect.
				if (index < 0 || index >= tabBadges.length) {
					return;
				}
				// The count is also kept in MCManager.mUnReadMsgNum under the tab index, zero
				// included.
				MCManager.mUnReadMsgNum.put(index, num);
				// Example: 150 shows "99+" and 7 shows "7". Zero or a negative count still sets
				// the text but hides the badge.
				tabBadges[index].setText(num > 99 ? "99+" : String.valueOf(num));
				tabBadges[index].setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * 修改头像：相机或相册 → 裁剪 → 上传，成功后刷新“我的”页面。网页在 JavaBridge 线程调用。
	 */
	public void uploadHead(final String loginId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				headLoginId = loginId;
				new AlertDialog.Builder(ZQMainActivity.this)
						.setTitle(ZQTuijianBookActivity.HAND_TITLE)
						.setItems(new String[] { ZQTuijianBookActivity.HAND_CAMERA, ZQTuijianBookActivity.HAND_IMAGE },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Item 0 is the camera and item 1 is the album.
										pickHead(which == 0);
									}
								})
						.show();
			}
		});
	}

	private void pickHead(final boolean camera) {
		// Camera needs CAMERA and album needs WRITE_EXTERNAL_STORAGE. The answer comes back
		// through onRequestPermissionsResult to JsPermission, which calls onPermit or onCancel.
		JsPermission.with(this).requestCode(camera ? 0x23 : 0x24)
				.permission(camera ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.callBack(new JsPermissionListener() {
					@Override
					public void onPermit(int requestCode, String... permission) {
						if (camera) {
							// The folder is created before the camera is told to write
							// head_camera.jpg into it.
							new File(HAND_IMAGE_PATH).mkdirs();
							SystemProgramUtils.paizhao(ZQMainActivity.this, new File(HAND_IMAGE_PATH, HEAD_CAMERA_NAME));
						} else {
							SystemProgramUtils.zhaopian(ZQMainActivity.this);
						}
					}

					@Override
					public void onCancel(int requestCode, String... permission) {
						MCToast.show(ZQMainActivity.this, "您已取消权限");
					}
				}).send();
	}

	/**
	 * 1 相机、2 相册：裁剪；3 裁剪结果：上传
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step ends the flow silently, and nothing is uploaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		File crop = new File(HAND_IMAGE_PATH, HEAD_CROP_NAME);
		// The codes come from SystemProgramUtils: 1 camera, 2 album, 3 crop. The camera picture is
		// read from the file the camera was told to write.
		if (requestCode == 1) {
			SystemProgramUtils.Caiqie(this, FileProviderUtils.uriFromFile(this, new File(HAND_IMAGE_PATH, HEAD_CAMERA_NAME)), crop);
		} else if (requestCode == 2 && data != null && data.getData() != null) {
			SystemProgramUtils.Caiqie(this, data.getData(), crop);
		} else if (requestCode == 3) {
			// The crop screen hands the picture back in the "data" extra. If that is missing,
			// head_crop.jpg is decoded instead, and having no picture at all ends with a failure
			// toast.
			Bitmap photo = data == null ? null : data.getParcelableExtra("data");
			if (photo == null) {
				photo = BitmapFactory.decodeFile(crop.getPath());
			}
			if (photo == null) {
				MCToast.show(this, "上传失败");
				return;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// compressBitmap shrinks the picture against a 100 KB limit. It is then encoded as
			// JPEG at quality 100 and sent as Base64 with no line breaks.
			ImageUtils.compressBitmap(photo, 100).compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			ZQUserInfoService.getInstance().saveHandImage(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP), "",
					headLoginId, this, new MCAnalyzeBackBlock() {
						@Override
						public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
							// A null or empty reply counts as failure; otherwise the server's info
							// is shown.
							if (resultList == null || resultList.isEmpty()) {
								MCToast.show(ZQMainActivity.this, "上传失败");
								return;
							}
							ZQUploadHeadModel model = (ZQUploadHeadModel) resultList.get(0);
							MCToast.show(ZQMainActivity.this, model.getInfo() + "");
							// The My page reloads only when the server reports state true and that
							// page has already been created.
							if (model.isState() && fragments[TAB_MY] != null) {
								((ZQMyFragment) fragments[TAB_MY]).refreshUrl();
							}
						}
					});
		}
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
