/*
 * Plain holder for the fields that describe one BLE device.
 */
package com.alroren.milking.ble;

/*IMDev只是一组属性而已,因此采用public基本类型*/
public class IMDev {
	public String name;
	public String adress;
	public String sn;
	public String machineAlias;
	public int rssi;
	public String mcuId;
	public boolean binded;
	public int isForever;
}
