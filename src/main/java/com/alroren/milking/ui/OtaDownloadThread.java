/*
 * Worker thread that fetches firmware for a device code through the activity's getOtaFromServer.
 * When data arrives, it passes the data with the instruction length and OTA address to
 * BleCommandSender.otareq. An exception or a null result sends empty message 1 to the activity's
 * handler instead.
 */
package com.alroren.milking.ui;

import com.alroren.milking.ble.BleCommandSender;

class OtaDownloadThread extends Thread {
    
    final MilkingSettingActivity activity;
    final String deviceCode;
    final int instructLength;
    final String otaAddress;

    OtaDownloadThread(MilkingSettingActivity activity, String deviceCode, int instructLength, String otaAddress) {
        this.activity = activity;
        this.deviceCode = deviceCode;
        this.instructLength = instructLength;
        this.otaAddress = otaAddress;
    }

    @Override
    public void run() {
        try {
            // The result is kept in the activity's firmwareData field, so it stays reachable after
            // this thread ends.
            activity.firmwareData =activity.getOtaFromServer(deviceCode);
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(1);
            // Returning here ensures otareq is never called after a failed fetch.
            return;
        }
        if(activity.firmwareData == null){
            activity.handler.sendEmptyMessage(1);
        }else{
            BleCommandSender.getInstance().otareq(activity.firmwareData, instructLength, otaAddress);
        }
    }
}
