package cn.com.jalnorio.xlzx.ui.activity;

import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;

import java.util.List;

/**
 * 应用内网页：与 ZQGTWebViewActivity 相同（"link" 参数为绝对地址，带登录 cookie 加载）。
 * 网页客户端把它的 Context 当作 MCAnalyzeBackBlock 使用。
 */
public class ZQWebViewActivity extends ZQGTWebViewActivity implements MCAnalyzeBackBlock {

	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
	}
}
