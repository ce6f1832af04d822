package cn.calrevo.app.model;

/**
 * 选中图片的参数
 */
public class ParamsModel {

	public String imageName; // 图片文件名
	public String imageDuration; // 显示时长
}
