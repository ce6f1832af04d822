// Stand-in for the AMap search SDK's PoiResult (com.amap.api.services.poisearch): the places found for a query,
// or the cities it suggests.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
	private final PoiSearch.Query query;
	private final PoiSearch.SearchBound bound;
	private final ArrayList<PoiItem> pois;
	private final List<SuggestionCity> suggestionCities;

	public PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois,
			List<SuggestionCity> suggestionCities) {
		this.query = query;
		this.bound = bound;
		this.pois = pois;
		this.suggestionCities = suggestionCities;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public PoiSearch.SearchBound getBound() {
		return bound;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return suggestionCities;
	}
}
