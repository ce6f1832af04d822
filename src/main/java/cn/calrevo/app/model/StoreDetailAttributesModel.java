/*
 * Serializable product attribute: numeric id, code, display name and the list of its possible
 * values. The list is stored as passed in, not copied.
 */
package cn.calrevo.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品属性
 */
public class StoreDetailAttributesModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int attributeId;
	private String attributeCode;
	private String attributeName;
	private List<StoreDetailValueModel> values; // 属性值

	public void setAttributeId(int attributeId) {
		this.attributeId = attributeId;
	}

	public void setAttributeCode(String attributeCode) {
		this.attributeCode = attributeCode;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setValues(List<StoreDetailValueModel> values) {
		this.values = values;
	}
}
