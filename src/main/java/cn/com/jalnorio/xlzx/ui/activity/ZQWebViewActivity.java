/*
 * Same web page screen as ZQGTWebViewActivity, with a do-nothing result callback and permission
 * results passed on to JsPermission.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.permission.utils.JsPermission;

import java.util.List;

/**
 * 应用内网页：与 ZQGTWebViewActivity 相同（"link" 参数为绝对地址，带登录 cookie 加载）。
 * 它实现 MCAnalyzeBackBlock，可作为回调传入；结果无需处理。
 * 网页客户端下载文档时申请的权限结果交给 JsPermission。
 */
public class ZQWebViewActivity extends ZQGTWebViewActivity implements MCAnalyzeBackBlock {

	/**
	 * Ignores every result, success or failure, so null lists do no harm.
	 */
	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// super runs first, then JsPermission gets the same codes, so a pending request made
		// through it receives its answer.
		JsPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}
