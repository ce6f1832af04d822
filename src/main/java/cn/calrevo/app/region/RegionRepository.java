/*
 * Serves province, city and district lists from a bundled JSON array that is parsed once and kept
 * in a static field for the life of the process. Each query calls load, walks the tree (provinces
 * with code, name and cities; cities with code, name and areas; areas with code and name) and
 * copies matching entries into new model objects. A JSON error stops the walk and returns what was
 * collected so far, so callers get a possibly partial or empty list rather than an exception.
 */
package cn.calrevo.app.region;

import cn.calrevo.app.R;
import cn.calrevo.app.model.Area;
import cn.calrevo.app.model.City;
import cn.calrevo.app.model.Countries;
import cn.calrevo.app.util.AppHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区数据，读自 res/raw/region.json
 */
public class RegionRepository {

	/**
	 * Parsed region tree, null until the first successful load and shared by every query.
	 */
	private static JSONArray provinces;

	/**
	 * 全部省
	 */
	public static List<Countries> getProvinces() {
		List<Countries> list = new ArrayList<Countries>();
		try {
			JSONArray array = load();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Countries item = new Countries();
				item.provinceCode = obj.getString("code");
				item.provinceName = obj.getString("name");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 省下的市
	 */
	public static List<City> getCities(String provinceCode) {
		List<City> list = new ArrayList<City>();
		try {
			JSONArray array = load();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// Every province whose code matches contributes its cities; an unknown code yields
				// an empty list.
				if (obj.getString("code").equals(provinceCode)) {
					JSONArray cities = obj.getJSONArray("cities");
					for (int j = 0; j < cities.length(); j++) {
						City item = new City();
						item.cityCode = cities.getJSONObject(j).getString("code");
						item.cityName = cities.getJSONObject(j).getString("name");
						list.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 市下的区县
	 */
	public static List<Area> getAreas(String cityCode) {
		List<Area> list = new ArrayList<Area>();
		try {
			JSONArray array = load();
			for (int i = 0; i < array.length(); i++) {
				JSONArray cities = array.getJSONObject(i).getJSONArray("cities");
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					// Cities are searched across all provinces, since only the city code is given.
					if (city.getString("code").equals(cityCode)) {
						JSONArray areas = city.getJSONArray("areas");
						for (int k = 0; k < areas.length(); k++) {
							JSONObject area = areas.getJSONObject(k);
							list.add(new Area(area.getString("code"), area.getString("name")));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static JSONArray load() throws JSONException {
		if (provinces == null) {
			// Resources come from AppHelper.appContext, which must be set before the first query.
			InputStream in = AppHelper.appContext.getResources().openRawResource(R.raw.region);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				provinces = new JSONArray(out.toString("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure returns an empty array without caching it, so the next call tries
				// to read the file again.
				return new JSONArray();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return provinces;
	}
}
