package cn.calrevo.app.model;

/**
 * 市
 */
public class City {

	public String cityCode; // 市编码
	public String cityName; // 市名称
}
