/*
 * Serializable shipping address belonging to a user: consignee and phone, province, city and
 * district as separate strings, and two address strings, plus a default flag and a creation time.
 * Fields are stored exactly as set; nothing here builds address from prov, city, area and
 * oldAddress, so callers must keep them consistent.
 */
package cn.calrevo.app.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class StoreAddressModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;
	private String consignee; // 收货人
	private String phone; // 电话
	private String prov; // 省
	private String city; // 市
	private String area; // 区县
	private String address; // 完整地址
	private String oldAddress; // 详细地址
	/**
	 * Held as an int rather than a boolean; the code here gives the number no meaning beyond
	 * storing it.
	 */
	private int isDefault; // 是否默认
	private String created; // 创建时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOldAddress() {
		return oldAddress;
	}

	public void setOldAddress(String oldAddress) {
		this.oldAddress = oldAddress;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
