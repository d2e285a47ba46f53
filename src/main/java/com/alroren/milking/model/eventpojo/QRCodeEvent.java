/*
 * Marker event with no fields; only its type conveys anything.
 */
package com.alroren.milking.model.eventpojo;

public class QRCodeEvent {
	public QRCodeEvent() {
	}
}
