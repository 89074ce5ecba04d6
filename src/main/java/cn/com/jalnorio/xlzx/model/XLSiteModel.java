package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class XLSiteModel extends MCDataModel implements Serializable {
	public String name;
	public String code;
	public String domain;

	public String learnspaceaddress;

	public String learnspaceCode;

	@Override
	public MCDataModel modelWithData(Object json) {
		// Empty input returns null instead of a model; json must not be null, because toString is
		// called on it.
		XLSiteModel model = null;
		String info = json.toString();
		if (info != null && info.length() > 0) {
			model = new XLSiteModel();

			try {
				JSONObject jsonObj = new JSONObject(info);
				model.name = jsonObj.optString("name");
				model.domain = jsonObj.optString("domain");
				if(!StringUtils.isNetUrl(model.domain)){
					model.domain = "https://"+model.domain;
				}
				model.code = jsonObj.optString("code");
				// The JSON key is "learnspaceAddress", with a capital A, while the field name is
				// all lower case.
				model.learnspaceaddress = jsonObj.optString("learnspaceAddress");

				if(!StringUtils.isNetUrl(model.learnspaceaddress)){
					model.learnspaceaddress = "https://"+model.learnspaceaddress;
				}
				model.learnspaceCode = jsonObj.optString("learnspaceCode");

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
}
