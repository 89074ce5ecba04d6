/*
 * Parses a course's id and name from JSON into a serializable model whose getId returns the parsed
 * id.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Course built from a server JSON object. Serializable: it travels as the "course" extra.
 */
public class MCCourseModel extends MCDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;// 课程名称

	@Override
	public MCCourseModel modelWithData(Object json) {
		MCCourseModel model = new MCCourseModel();
		// Bad or null input is caught here and still yields a model, with null id and name, never
		// null.
		try {
			JSONObject object = new JSONObject(json.toString());
			model.id = object.optString("id");
			model.name = object.optString("name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
