/*
 * Event carrying a place name plus boxed longitude and latitude, which may be null.
 */
package com.alroren.milking.model.eventpojo;

public class AddrEvent {
	public String poi;
	public Double longitude;
	public Double latitude;

	public AddrEvent(String poi, Double longitude, Double latitude) {
		this.poi = poi;
		this.longitude = longitude;
		this.latitude = latitude;
	}
}
