/*
 * An immutable pair of county code and name, set once in the constructor and only read afterward.
 */
package cn.calrevo.app.model;

/**
 * 区县
 */
public class Area {

	private String areaCode; // 区县编码
	private String areaName; // 区县名称

	public Area(String areaCode, String areaName) {
		this.areaCode = areaCode;
		this.areaName = areaName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}
}
