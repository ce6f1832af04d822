// Stand-in for the AMap search SDK's AMapException (com.amap.api.services.core): a search request that can't be made.
package com.amap.api.services.core;

public class AMapException extends Exception {

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
