// Stand-in for the AMap search SDK's Tip (com.amap.api.services.help): a place name suggested for typed words.
package com.amap.api.services.help;

public class Tip {
	private final String name;
	private final String district;

	public Tip(String name, String district) {
		this.name = name;
		this.district = district;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}
}
