package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult: a plain replacement so the app's code runs; not the real SDK.
 */
public class ReverseGeoCodeResult extends SearchResult {
	private final String address;
	private final LatLng location;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(String address, LatLng location, AddressComponent addressDetail) {
		error = ERRORNO.NO_ERROR;
		this.address = address;
		this.location = location;
		this.addressDetail = addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public String city;

		AddressComponent(String city) {
			this.city = city;
		}
	}
}
