/*
 * One tracking step of an order, holding a time string and its message text. It is Serializable
 * with a fixed serialVersionUID, so it can be written into a Bundle.
 */
package cn.calrevo.app.model;

import java.io.Serializable;

/**
 * 订单物流
 */
public class PersonalOrderLogisticsModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String time; // 时间
	private String context; // 物流信息

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
