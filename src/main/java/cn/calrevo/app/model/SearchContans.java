package cn.calrevo.app.model;

import com.amap.api.services.core.LatLonPoint;

/**
 * 地点搜索结果
 */
public class SearchContans {

	public String name; // 名称
	public String info; // 地址
	public LatLonPoint latLonPoint; // 坐标
	public boolean isSel = false; // 是否选中
}
