/*
 * Serializing a section writes the list too, so its List implementation must be Serializable.
 */
package com.zaldevo.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * 三分屏课件小节：其下的课件条目（MCSFPListActivity 的 "itemModel"）
 */
public class SFPSectionModel implements Serializable {

	public List<SFPItemModel> itemModel;
}
