package cn.calrevo.app.model;

/**
 * 省
 */
public class Countries {

	public String provinceCode; // 省编码
	public String provinceName; // 省名称
}
