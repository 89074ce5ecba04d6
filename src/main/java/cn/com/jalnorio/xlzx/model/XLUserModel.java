/*
 * Parses a user JSON object into login id, nickname, photo, login type, tokens, VIP, student id, a
 * label array and a nested XLSiteModel taken from the "site" key. It returns null for empty input,
 * and a parse failure keeps whatever fields were set so far. Unlike the other models here, getId
 * returns loginId.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class XLUserModel extends MCDataModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String loginId;
	public String nickName;
	public String photo;
	public XLSiteModel siteModel;
	public String loginType;
	public String loginToken;
	public String stuId;

	public String[] lableList;

	public String VIP;

	public String unTyxlLoginToken;

	@Override
	public MCDataModel modelWithData(Object json) {
		// Stays null when the input string is empty.
		XLUserModel userModel = null;
		String info = json.toString();
		if (info != null && info.length() > 0) {
			userModel = new XLUserModel();
			try {
				JSONObject jsonObj = new JSONObject(info);
				userModel.loginId = jsonObj.optString("loginId");
				// A blank or whitespace-only nickName falls back to loginId, which is why loginId
				// is read first. A non-blank nickName is stored untrimmed.
				userModel.nickName = jsonObj.optString("nickName").trim().equals("") ? userModel.loginId : jsonObj.optString("nickName");
				userModel.photo = jsonObj.optString("photo");
				userModel.loginType = jsonObj.optString("loginType");
				userModel.loginToken = jsonObj.optString("loginToken");
				userModel.VIP = jsonObj.optString("VIP");
				userModel.unTyxlLoginToken = jsonObj.optString("unTyxlLoginToken");
				userModel.stuId = jsonObj.optString("stuId");

				// A missing lableList reads as an empty list.
				JSONArray array = new JSONArray(jsonObj.optString("lableList", "[]"));

				// If "lableList" holds text that is not a JSON array, the JSONArray constructor
				// above throws and parsing stops, so lableList and siteModel both stay null.
				userModel.lableList = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					// A non-string element is kept as its text.
					userModel.lableList[i] = array.getString(i);
				}

				XLSiteModel site = new XLSiteModel();
				// optString yields "" when "site" is absent, and XLSiteModel.modelWithData returns
				// null for "", so siteModel is null in that case; an object value is passed on as
				// its JSON text.
				site = (XLSiteModel)site.modelWithData(jsonObj.optString("site"));

				userModel.siteModel = site;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return userModel;
	}

	@Override
	public String getId() {
		// Uses loginId as the identity, so two models with the same loginId share an id.
		return this.loginId;
	}
}
