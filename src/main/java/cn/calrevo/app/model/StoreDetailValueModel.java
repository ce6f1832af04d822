/*
 * Serializable single choice of a product attribute: id, display text and a selection flag that
 * stays false until setSelected is called.
 */
package cn.calrevo.app.model;

import java.io.Serializable;

/**
 * 商品属性值
 */
public class StoreDetailValueModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int valueId;
	private String valueStr;
	private boolean selected; // 是否选中

	public void setValueId(int valueId) {
		this.valueId = valueId;
	}

	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
