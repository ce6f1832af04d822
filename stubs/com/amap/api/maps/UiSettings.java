// Stand-in for the AMap SDK's UiSettings (com.amap.api.maps): holds which map controls are shown.
package com.amap.api.maps;

public final class UiSettings {
	private boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
