/* Stand-in for Google Maps' Marker: its position and whether its info window is open. */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final LatLng position;
	private View infoWindow;

	public Marker(GoogleMap map, LatLng position) {
		this.map = map;
		this.position = position;
	}

	public void showInfoWindow() {
		infoWindow = map.infoWindowFor(this);
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}
}
