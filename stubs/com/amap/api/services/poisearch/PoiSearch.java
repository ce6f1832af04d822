// Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch): there is no search service here,
// so each search is answered, on the main thread, with the held places (Places) holding the words: within the bound
// (nearest first) when one is set, else in the query's city; one page of them.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public final class PoiSearch implements Handler.Callback {
	private final Handler handler;
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		handler = new Handler(context.getMainLooper(), this);
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		List<String[]> places = Places.matching(query.getQueryString(), bound == null ? query.getCity() : null);
		if (bound != null) {
			List<String[]> near = Places.near(bound.getCenter(), bound.getRange());
			near.retainAll(places);
			places = near;
		}
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		int first = Math.max(0, query.getPageNum() - 1) * query.getPageSize();
		for (int i = first; i < places.size() && i < first + query.getPageSize(); i++) {
			pois.add(Places.poiItem(places.get(i)));
		}
		handler.obtainMessage(0, new PoiResult(query, bound, pois, new ArrayList<SuggestionCity>())).sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (listener != null) {
			listener.onPoiSearched((PoiResult) msg.obj, 0);
		}
		return true;
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	// words, category and city ("" for the whole country) to search, one page at a time
	public static class Query {
		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public String getQueryString() {
			return queryString;
		}

		public String getCategory() {
			return category;
		}

		public String getCity() {
			return city;
		}

		public int getPageSize() {
			return pageSize;
		}

		public int getPageNum() {
			return pageNum;
		}
	}

	// a circle, in metres around a point
	public static class SearchBound {
		private final LatLonPoint center;
		private final int range;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
			this.center = center;
			this.range = range;
			this.distanceSort = distanceSort;
		}

		public LatLonPoint getCenter() {
			return center;
		}

		public int getRange() {
			return range;
		}

		public boolean isDistanceSort() {
			return distanceSort;
		}
	}
}
