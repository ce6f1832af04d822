/*
 * A plain holder for a message item's name, code, type, remark and status. All five are strings
 * with getters and setters and no checks, so any value, including null, is stored as given.
 */
package cn.calrevo.app.model;

/**
 * 消息项
 */
public class ItemInfoModel {

	private String name;
	private String code;
	private String type;
	private String remark;
	private String status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
