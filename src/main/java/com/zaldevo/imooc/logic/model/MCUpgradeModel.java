package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.define.MCBaseDefine.MCUpgradeType;
import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 版本升级的数据模型: the site's current version, whether it must be installed, the text shown in
 * the update dialog and the APK address. type is set by the caller after comparing versions.
 */
public class MCUpgradeModel extends MCDataModel implements Serializable {

	private String appVersion;// 服务器上的版本名
	private int enforeUpdate;// 1 强制升级
	private String content;// 更新说明
	private String url;// 安装包地址
	private MCUpgradeType type;

	@Override
	public MCDataModel modelWithData(Object data) {
		MCUpgradeModel model = null;
		String info = data.toString();
		if (info != null && info.length() > 0) {
			try {
				JSONObject json = new JSONObject(info);
				model = new MCUpgradeModel();
				model.appVersion = json.optString("appVersion");
				model.enforeUpdate = json.optInt("enforeUpdate");
				model.content = json.optString("content");
				model.url = json.optString("url");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	@Override
	public String getId() {
		return null;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public int getEnforeUpdate() {
		return enforeUpdate;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public MCUpgradeType getType() {
		return type;
	}

	public void setType(MCUpgradeType type) {
		this.type = type;
	}
}
