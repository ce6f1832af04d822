/*
 * Holds one address entry as six strings. code, phone, province and city can be read and written,
 * but name and address have setters only, so this class offers no way to read them back.
 */
package cn.calrevo.app.model;

/**
 * 信息项：姓名、编码、电话、地址、省、市
 */
public class AddressInfoModel {

	private String name;
	private String code;
	private String phone;
	private String address;
	private String province;
	private String city;

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
