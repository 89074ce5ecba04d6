/*
 * Builds a user profile from one JSON object and holds it as plain fields behind getters and
 * setters. modelWithData is called on any existing instance and returns a separate new instance;
 * the receiver itself is not filled. Each JSON key is copied only when present, so absent keys
 * leave the field at its Java default. A few keys get substitutions: for the literal text "null",
 * for blank nicknames, and for the user type. Parse errors are printed, not thrown.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.define.MCBaseDefine.MCGender;
import com.zaldevo.base.define.MCBaseDefine.MCUserType;
import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户的数据模型
 * 
 * 
 */
public class MCUserModel extends MCDataModel implements Serializable {
	/**
	 * Stays 0 when the JSON has no "company_id" key.
	 */
	private int companyId;

	private String desc;

	private MCGender gender;

	private String id;

	private String imageUrl;

	private String nickname;

	private String loginType;

	private String emile;

	private String sex;

	private String loginToken;

	private String qq;

	private String mobile;

	private MCUserType type;
	
	private String trueName;

	private String sign;
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmile() {
		return emile;
	}

	public void setEmile(String emile) {
		this.emile = emile;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	/**
	 * 将数字转义为性别
	 * 
	 * @param sex
	 * @return
	 */
	MCGender convertIntToGender(int sex) {
		MCGender gender;
		// Only 1 and 2 give a known gender; 0, 3 and every other value, negatives included, map to
		// unknown.
		if (sex == 0) {
			gender = MCGender.MC_GENDER_UNKNOWN;
		} else if (sex == 1) {
			gender = MCGender.MC_GENDER_MALE;
		} else if (sex == 2) {
			gender = MCGender.MC_GENDER_FEMALE;
		} else if (sex == 3) {
			gender = MCGender.MC_GENDER_UNKNOWN;
		} else {
			gender = MCGender.MC_GENDER_UNKNOWN;
		}

		return gender;

	}

	/**
	 * 将数字转义为用户类型
	 * 
	 * @param is_v
	 * @return
	 */
	MCUserType convertIntToType(int is_v) {
		MCUserType userType;
		// Only 1 means teacher; 0 and any other number fall back to normal, so an unexpected code
		// never leaves the type null.
		if (is_v == 0) {
			userType = MCUserType.MC_USER_TYPE_NORMAL;
		} else if (is_v == 1) {
			userType = MCUserType.MC_USER_TYPE_TEACHER;
		} else {
			userType = MCUserType.MC_USER_TYPE_NORMAL;
		}

		return userType;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}


	public int getCompanyId() {
		return companyId;
	}

	public String getDesc() {
		return desc;
	}

	public MCGender getGender() {
		return gender;
	}


	@Override
	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public MCUserType getType() {
		return type;
	}

	@Override
	public MCUserModel modelWithData(Object data) {
		MCUserModel model = null;
		// data must be non-null, since toString is called on it before any check.
		String info = data.toString();
		if (info != null && info.length() > 0) {
			model = new MCUserModel();
			// The new model already exists when parsing starts, so a failure part way returns a
			// partly filled model rather than null. For example, "company_id":"abc" makes getInt
			// throw at that step, so sex and type stay unset.
			try {
				JSONObject jsonObj = new JSONObject(info);
				if (jsonObj.has("sign"))
				{
					model.setSign(jsonObj.optString("sign"));
				}				
				if(jsonObj.has("loginId"))
				{
					// The id must be set before the nickname, because a blank nickname falls back
					// to getId().
					model.setId(jsonObj.getString("loginId"));
				}
				if(jsonObj.has("trueName"))
				{
					model.setTrueName(jsonObj.getString("trueName"));
				}
				if(jsonObj.has("mobile"))
				{
					// The literal text "null" is stored as an empty string; for example,
					// "mobile":"null" gives "".
					model.setMobile((jsonObj.getString("mobile").equals("null")?"":jsonObj.getString("mobile")));
				}
				if(jsonObj.has("qq"))
				{
					model.setQq(jsonObj.getString("qq"));
				}
				if(jsonObj.has("nickName"))
				{
					// A nickname that is empty or only spaces, such as "  ", is replaced by the
					// loginId; if no loginId came first, it becomes null.
					model.setNickname(jsonObj.getString("nickName").trim().equals("")?model.getId():jsonObj.getString("nickName"));
				}
				if(jsonObj.has("email"))
				{					
					// The trim is only for the comparison; any other value is stored untrimmed,
					// and the text "null" becomes a fixed placeholder message.
					model.setEmile(jsonObj.getString("email").trim().equals("null")?"未绑定邮箱":jsonObj.getString("email"));
				}
				// Read without a has check: optString returns an empty string when "photo" is
				// missing, so imageUrl is not left null.
				model.setImageUrl(jsonObj.optString("photo"));
				
				if (jsonObj.has("company_id")) {
					model.setCompanyId(jsonObj.getInt("company_id"));
				}
				if(jsonObj.has("gender"))
				{					
					// The JSON "gender" text goes into the sex string, not the gender enum; the
					// text "null" becomes a fixed default value.
					model.setSex(jsonObj.getString("gender").trim().equals("null")?"男":jsonObj.getString("gender"));
				}

				// A missing "is_v" key counts as a normal user, the same as 0.
				if (jsonObj.has("is_v")) {
					model.setType(this.convertIntToType(jsonObj.getInt("is_v")));
				} else {
					model.setType(MCUserType.MC_USER_TYPE_NORMAL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return model;
	}

	@Override
	public String toString() {
		return "MCUserModel [companyId=" + companyId + ", desc=" + desc
				+ ", gender=" + gender + ", id=" + id + ", imageUrl="
				+ imageUrl + ", nickname=" + nickname + ", loginType="
				+ loginType + ", emile=" + emile + ", sex=" + sex
				+ ", loginToken=" + loginToken + ", type=" + type + "]";
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGender(MCGender gender) {
		this.gender = gender;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setType(MCUserType type) {
		this.type = type;
	}
	
}
