// Part of the AMap search stand-in: there is no search service here, so the searches answer from this small list of
// places it holds (name, province, district, street address and point), matching the typed words or a point's nearness.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
	// a point's address is that of the nearest place within this many metres (about a city)
	private static final double ADDRESS_RANGE = 30000;

	private static final String[][] PLACES = {
			{ "天安门广场", "北京市", "北京市东城区", "东长安街", "39.9055", "116.3976" },
			{ "故宫博物院", "北京市", "北京市东城区", "景山前街4号", "39.9163", "116.3972" },
			{ "王府井步行街", "北京市", "北京市东城区", "王府井大街", "39.9140", "116.4108" },
			{ "北京站", "北京市", "北京市东城区", "毛家湾胡同甲13号", "39.9025", "116.4270" },
			{ "国贸商城", "北京市", "北京市朝阳区", "建国门外大街1号", "39.9097", "116.4594" },
			{ "三里屯太古里", "北京市", "北京市朝阳区", "三里屯路19号", "39.9343", "116.4548" },
			{ "外滩", "上海市", "上海市黄浦区", "中山东一路", "31.2400", "121.4905" },
			{ "南京路步行街", "上海市", "上海市黄浦区", "南京东路", "31.2381", "121.4800" },
			{ "东方明珠", "上海市", "上海市浦东新区", "世纪大道1号", "31.2397", "121.4998" },
			{ "广州塔", "广东省", "广东省广州市海珠区", "阅江西路222号", "23.1066", "113.3245" } };

	public static final int NAME = 0, PROVINCE = 1, DISTRICT = 2, ADDRESS = 3;

	/** The places whose name, district or address holds the words ("" matches all), in the city if one is given. */
	public static List<String[]> matching(String words, String city) {
		List<String[]> found = new ArrayList<String[]>();
		String w = words == null ? "" : words.trim();
		for (String[] place : PLACES) {
			boolean inCity = city == null || city.length() == 0 || place[PROVINCE].contains(city) || place[DISTRICT].contains(city);
			if (inCity && (place[NAME].contains(w) || place[DISTRICT].contains(w) || place[ADDRESS].contains(w))) {
				found.add(place);
			}
		}
		return found;
	}

	/** The places within range metres of the point, nearest first. */
	public static List<String[]> near(final LatLonPoint point, double range) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] place : PLACES) {
			if (distance(point, point(place)) <= range) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return Double.compare(distance(point, point(a)), distance(point, point(b)));
			}
		});
		return found;
	}

	/** The nearest place within a city's reach of the point, or null. */
	public static String[] nearest(LatLonPoint point) {
		List<String[]> found = near(point, ADDRESS_RANGE);
		return found.isEmpty() ? null : found.get(0);
	}

	public static LatLonPoint point(String[] place) {
		return new LatLonPoint(Double.parseDouble(place[4]), Double.parseDouble(place[5]));
	}

	public static PoiItem poiItem(String[] place) {
		return new PoiItem(place[NAME], point(place), place[NAME], place[ADDRESS]);
	}

	// metres between two points (haversine)
	static double distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
