package cn.com.jalnorio.xlzx.ui.activity;

import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;

import java.util.List;

/**
 * 应用内网页：与 ZQGTWebViewActivity 相同（"link" 参数为绝对地址，带登录 cookie 加载）。
 * 它实现 MCAnalyzeBackBlock，可作为回调传入；结果无需处理。
 */
public class ZQWebViewActivity extends ZQGTWebViewActivity implements MCAnalyzeBackBlock {

	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
	}
}
