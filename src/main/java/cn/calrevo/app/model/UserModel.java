package cn.calrevo.app.model;

import java.io.File;
import java.io.Serializable;

/**
 * 注册用户
 */
public class UserModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name; // 昵称
	public String mobile; // 手机号
	public String password; // 密码
	public String sex; // 性别
	public File headImg; // 头像
	public String yzm; // 验证码
	public String yqm; // 邀请码
}
