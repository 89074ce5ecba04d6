/*
 * Reads and writes address rows, a hierarchy of country, province, city and district entries
 * linked through pid, at one content URI through the app's ContentResolver. Query methods map each
 * cursor row to an MCAddressModel column by column; the single-row lookups return the first match
 * or null, and the list lookups return a list that may be empty. Save methods copy a model into
 * ContentValues, set the type column from the method itself rather than from the model, and pass
 * the values to the inherited insert or multiInsert. Four of the five query methods print and
 * swallow exceptions, so callers get empty, partial or null results instead of a thrown error.
 */
package com.zaldevo.imooc.logic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaldevo.imooc.logic.model.MCAddressModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装地址表及字段
 */
public class AddressDBHandle extends DBHandle {
	/**
	 * Column names of the address table. The methods below use string literals with the same
	 * values rather than these fields, so a column rename has to be changed in both places.
	 */
	public static String _ID = "_id";
	public static String ID = "id";
	public static String NAME = "name";
	public static String SUBNAME = "subname";
	public static String PID = "pid";
	public static String TYPE = "type";
	public static String PINYIN = "pinyin";
	public static String AREANO = "areano";
	public static String OD = "od";

	public AddressDBHandle(Context context) {
		super(context);
	}

	/**
	 * A null selection and null arguments match every row, so this empties the whole address
	 * table. It uses the Context passed in, not mContext.
	 */
	public void deleteAddress(Context context) {
		context.getContentResolver().delete(DBCommon.AddressColumns.CONTENT_URI_ADDRESS,
				null, null);
	}

	/**
	 * 获取type类型且pid的列表
	 * 
	 * @param type
	 *            类型 country：国家 province：省级 city:市 district：县区
	 * @param pid
	 *            对应父节点的id
	 * @return
	 */
	public List<MCAddressModel> getAddress(String type, Integer pid) {
		// Declared outside the try so that the finally block can close the cursor even if mapping
		// fails partway through.
		Cursor cursor = null;
		List<MCAddressModel> addressList = new ArrayList<MCAddressModel>();
		try {
			// Both values are bound to the ? placeholders as strings. For example,
			// getAddress("city", 5) returns rows whose type is city and whose pid is 5. A null pid
			// throws inside the try, so the method returns an empty list.
			cursor = mContext.getContentResolver().query(
					DBCommon.AddressColumns.CONTENT_URI_ADDRESS, DBCommon.AddressColumns.projects,
					"type=? and pid=?",
					new String[] { type, pid.toString() }, null);
			// moveToNext starts from before the first row and visits each row once; an empty
			// cursor leaves the list empty.
			while (cursor.moveToNext()) {
				MCAddressModel model = new MCAddressModel();
				// getColumnIndexOrThrow throws if the projection lacks the column. The catch below
				// then keeps the rows already added to the list.
				model.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				model.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				model.setSubname(cursor.getString(cursor.getColumnIndexOrThrow("subname")));
				model.setPid(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
				model.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
				model.setPinyin(cursor.getString(cursor.getColumnIndexOrThrow("pinyin")));
				model.setAreano(cursor.getInt(cursor.getColumnIndexOrThrow("areano")));
				model.setOd(cursor.getInt(cursor.getColumnIndexOrThrow("od")));
				addressList.add(model);
			}
		} catch (Exception e) {
			// Errors are only logged, and the caller receives whatever list was built before the
			// failure.
			e.printStackTrace();
		} finally {
			// The cursor is still null if query returned null or threw before assignment.
			if (cursor != null) {
				cursor.close();
			}
		}
		return addressList;
	}

	/**
	 * 获取type类型的
	 * @param type
	 * @param name 
	 * @return
	 */
	public MCAddressModel getAddressName(String type, String name) {
		Cursor cursor = null;
		MCAddressModel model = null;
		try {
			// The name must match exactly, and only within the given type.
			cursor = mContext.getContentResolver().query(
					DBCommon.AddressColumns.CONTENT_URI_ADDRESS, DBCommon.AddressColumns.projects,
					"type=? and name=?",
					new String[] { type, name}, null);
			// Only the first row is read, so if several rows share this type and name, the others
			// are ignored.
			cursor.moveToFirst();
			// A count of zero means there is no match; model stays null and null is returned.
			if (cursor != null && cursor.getCount() > 0) {
				model = new MCAddressModel();
				model.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				model.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				model.setSubname(cursor.getString(cursor.getColumnIndexOrThrow("subname")));
				model.setPid(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
				model.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
				model.setPinyin(cursor.getString(cursor.getColumnIndexOrThrow("pinyin")));
				model.setAreano(cursor.getInt(cursor.getColumnIndexOrThrow("areano")));
				model.setOd(cursor.getInt(cursor.getColumnIndexOrThrow("od")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null either when nothing matched or when an exception was caught.
		return model;
	}
	
	/**
	 * 获取type类型通过subname的
	 * @param type
	 * @param subname 
	 * @return
	 */
	public MCAddressModel getAddressSubName(String type, String subname) {
		Cursor cursor = null;
		MCAddressModel model = null;
		try {
			// Same lookup as getAddressName, but it matches against the subname column instead of
			// name.
			cursor = mContext.getContentResolver().query(
					DBCommon.AddressColumns.CONTENT_URI_ADDRESS, DBCommon.AddressColumns.projects,
					"type=? and subname=?",
					new String[] { type, subname}, null);
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				model = new MCAddressModel();
				model.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				model.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				model.setSubname(cursor.getString(cursor.getColumnIndexOrThrow("subname")));
				model.setPid(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
				model.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
				model.setPinyin(cursor.getString(cursor.getColumnIndexOrThrow("pinyin")));
				model.setAreano(cursor.getInt(cursor.getColumnIndexOrThrow("areano")));
				model.setOd(cursor.getInt(cursor.getColumnIndexOrThrow("od")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null when no row matched or when the query or mapping threw.
		return model;
	}
	/**
	 * 获取所有对象信息
	 * @return
	 */
	public List<MCAddressModel> getMsgAddress() {
		Cursor cursor = null;
		List<MCAddressModel> addressList = new ArrayList<MCAddressModel>();
		try {
			// No selection and no sort order, so every row comes back in whatever order the
			// provider uses.
			cursor = mContext.getContentResolver().query(
					DBCommon.AddressColumns.CONTENT_URI_ADDRESS, DBCommon.AddressColumns.projects,
					null,
					null, null);
			while (cursor.moveToNext()) {
				MCAddressModel model = new MCAddressModel();
				model.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				model.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				model.setSubname(cursor.getString(cursor.getColumnIndexOrThrow("subname")));
				model.setPid(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
				model.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
				model.setPinyin(cursor.getString(cursor.getColumnIndexOrThrow("pinyin")));
				model.setAreano(cursor.getInt(cursor.getColumnIndexOrThrow("areano")));
				model.setOd(cursor.getInt(cursor.getColumnIndexOrThrow("od")));
				addressList.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return addressList;
	}

	public List<MCAddressModel> isAddressData(Context context) {
		// A null projection asks for all columns. There is no try block here, so exceptions reach
		// the caller, unlike in the methods above.
		Cursor cur = context.getContentResolver().query(
				DBCommon.AddressColumns.CONTENT_URI_ADDRESS, null, null, null, null);
		List<MCAddressModel> list = new ArrayList<MCAddressModel>();
		if (cur.moveToFirst()) {
			// moveToFirst returns false on an empty cursor, which gives an empty list. Otherwise
			// positions 0 to count-1 are read one by one through moveToPosition.
			for (int i = 0; i < cur.getCount(); i++) {
				MCAddressModel model = new MCAddressModel();
				cur.moveToPosition(i);
				// getColumnIndex returns -1 for a missing column rather than throwing as
				// getColumnIndexOrThrow does.
				model.setId(cur.getInt(cur.getColumnIndex("id")));
				model.setName(cur.getString(cur.getColumnIndex("name")));
				model.setSubname(cur.getString(cur.getColumnIndex("subname")));
				model.setPid(cur.getInt(cur.getColumnIndex("pid")));
				model.setType(cur.getString(cur.getColumnIndex("type")));
				model.setPinyin(cur.getString(cur.getColumnIndex("pinyin")));
				model.setAreano(cur.getInt(cur.getColumnIndex("areano")));
				model.setOd(cur.getInt(cur.getColumnIndex("od")));
				list.add(model);
			}
		}
		cur.close();
		return list;
	}

	/**
	 * A null model is skipped with no insert and no error. The type is always written as city,
	 * whatever the model holds.
	 */
	public void saveCity(MCAddressModel mcAddressModel) {
		if (mcAddressModel != null) {
			ContentValues values = new ContentValues();
			values.put("id", mcAddressModel.getId());
			values.put("name", mcAddressModel.getName());
			values.put("subname", mcAddressModel.getSubname());
			values.put("pid", mcAddressModel.getPid());
			values.put("type", "city");
			values.put("pinyin", mcAddressModel.getPinyin());
			values.put("areano", mcAddressModel.getAreano());
			values.put("od", mcAddressModel.getOd());
			insert(DBCommon.AddressColumns.CONTENT_URI_ADDRESS, values);
		}
	}

	/**
	 * Same as saveCity, but the row is stored with type country.
	 */
	public void saveCountry(MCAddressModel mcAddressModel) {
		if (mcAddressModel != null) {
			ContentValues values = new ContentValues();
			values.put("id", mcAddressModel.getId());
			values.put("name", mcAddressModel.getName());
			values.put("subname", mcAddressModel.getSubname());
			values.put("pid", mcAddressModel.getPid());
			values.put("type", "country");
			values.put("pinyin", mcAddressModel.getPinyin());
			values.put("areano", mcAddressModel.getAreano());
			values.put("od", mcAddressModel.getOd());
			insert(DBCommon.AddressColumns.CONTENT_URI_ADDRESS, values);
		}
	}

	/**
	 * Same as saveCity, but the row is stored with type district.
	 */
	public void saveDistrict(MCAddressModel mcAddressModel) {
		if (mcAddressModel != null) {
			ContentValues values = new ContentValues();
			values.put("id", mcAddressModel.getId());
			values.put("name", mcAddressModel.getName());
			values.put("subname", mcAddressModel.getSubname());
			values.put("pid", mcAddressModel.getPid());
			values.put("type", "district");
			values.put("pinyin", mcAddressModel.getPinyin());
			values.put("areano", mcAddressModel.getAreano());
			values.put("od", mcAddressModel.getOd());
			insert(DBCommon.AddressColumns.CONTENT_URI_ADDRESS, values);
		}
	}

	/**
	 * Builds one ContentValues per element and hands the whole array to multiInsert in a single
	 * call. Every row is tagged country. An empty list passes a zero-length array.
	 */
	public void saveMultiAddress(List item) {
		ContentValues[] valueArray = new ContentValues[item.size()];
		for (int i = 0; i < item.size(); i++) {
			ContentValues values = new ContentValues();
			// The list is raw, so an element that is not an MCAddressModel throws
			// ClassCastException before anything is inserted.
			MCAddressModel mcAddressModel = (MCAddressModel) item.get(i);

			values.put("id", mcAddressModel.getId());
			values.put("name", mcAddressModel.getName());
			values.put("subname", mcAddressModel.getSubname());
			values.put("pid", mcAddressModel.getPid());
			values.put("type", "country");
			values.put("pinyin", mcAddressModel.getPinyin());
			values.put("areano", mcAddressModel.getAreano());
			values.put("od", mcAddressModel.getOd());
			valueArray[i] = values;
		}
		multiInsert(DBCommon.AddressColumns.CONTENT_URI_ADDRESS, valueArray);
	}

	/**
	 * Same batch build as saveMultiAddress, but every row is tagged city.
	 */
	public void saveMultiCity(List item) {
		ContentValues[] valueArray = new ContentValues[item.size()];
		for (int i = 0; i < item.size(); i++) {
			ContentValues values = new ContentValues();
			MCAddressModel mcAddressModel = (MCAddressModel) item.get(i);

			values.put("id", mcAddressModel.getId());
			values.put("name", mcAddressModel.getName());
			values.put("subname", mcAddressModel.getSubname());
			values.put("pid", mcAddressModel.getPid());
			values.put("type", "city");
			values.put("pinyin", mcAddressModel.getPinyin());
			values.put("areano", mcAddressModel.getAreano());
			values.put("od", mcAddressModel.getOd());
			valueArray[i] = values;
		}
		multiInsert(DBCommon.AddressColumns.CONTENT_URI_ADDRESS, valueArray);
	}

	/**
	 * Same batch build as saveMultiAddress, but every row is tagged district.
	 */
	public void saveMultiDistrict(List item) {
		ContentValues[] valueArray = new ContentValues[item.size()];
		for (int i = 0; i < item.size(); i++) {
			ContentValues values = new ContentValues();
			MCAddressModel mcAddressModel = (MCAddressModel) item.get(i);

			values.put("id", mcAddressModel.getId());
			values.put("name", mcAddressModel.getName());
			values.put("subname", mcAddressModel.getSubname());
			values.put("pid", mcAddressModel.getPid());
			values.put("type", "district");
			values.put("pinyin", mcAddressModel.getPinyin());
			values.put("areano", mcAddressModel.getAreano());
			values.put("od", mcAddressModel.getOd());
			valueArray[i] = values;
		}
		multiInsert(DBCommon.AddressColumns.CONTENT_URI_ADDRESS, valueArray);
	}

	/**
	 * Same batch build as saveMultiAddress, but every row is tagged province.
	 */
	public void saveMultiProvince(List item) {
		ContentValues[] valueArray = new ContentValues[item.size()];
		for (int i = 0; i < item.size(); i++) {
			ContentValues values = new ContentValues();
			MCAddressModel mcAddressModel = (MCAddressModel) item.get(i);
			values.put("id", mcAddressModel.getId());
			values.put("name", mcAddressModel.getName());
			values.put("subname", mcAddressModel.getSubname());
			values.put("pid", mcAddressModel.getPid());
			values.put("type", "province");
			values.put("pinyin", mcAddressModel.getPinyin());
			values.put("areano", mcAddressModel.getAreano());
			values.put("od", mcAddressModel.getOd());
			valueArray[i] = values;
		}
		multiInsert(DBCommon.AddressColumns.CONTENT_URI_ADDRESS, valueArray);
	}

	/**
	 * Single-row counterpart of saveMultiProvince. A null model is skipped, and the type is fixed
	 * to province.
	 */
	public void saveProvince(MCAddressModel mcAddressModel) {
		if (mcAddressModel != null) {
			ContentValues values = new ContentValues();
			values.put("id", mcAddressModel.getId());
			values.put("name", mcAddressModel.getName());
			values.put("subname", mcAddressModel.getSubname());
			values.put("pid", mcAddressModel.getPid());
			values.put("type", "province");
			values.put("pinyin", mcAddressModel.getPinyin());
			values.put("areano", mcAddressModel.getAreano());
			values.put("od", mcAddressModel.getOd());
			insert(DBCommon.AddressColumns.CONTENT_URI_ADDRESS, values);
		}
	}
}
