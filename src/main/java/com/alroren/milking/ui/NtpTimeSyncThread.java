/*
 * Background thread that asks an NTP server for the current time and starts
 * WriteData2BLEDevService to write it to the device. The time goes in the intent as epoch
 * milliseconds under "date", with the timeStamp type code under "writeDataType". Lookup and
 * network errors are only printed, so no write starts and the user sees nothing.
 */
package com.alroren.milking.ui;

import android.content.Intent;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.service.WriteData2BLEDevService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;

class NtpTimeSyncThread extends Thread
{
    final ConfirmSyncTimeListener parent;
    
    NtpTimeSyncThread(ConfirmSyncTimeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        NTPUDPClient timeClient = new NTPUDPClient();
        
        InetAddress inetAddress;
        try
        {
            // Name resolution and the UDP exchange both block, which is why this runs on its own
            // thread rather than the UI thread.
            inetAddress = InetAddress.getByName("time-a.nist.gov");

            TimeInfo timeInfo = timeClient.getTime(inetAddress);
            TimeStamp currentTimeStamp = timeInfo.getMessage().getTransmitTimeStamp();
            Intent intent = new Intent();
            intent.putExtra("date", currentTimeStamp.getDate().getTime());
            intent.putExtra("writeDataType",WriteData2BLEDevService.WriteBleDevDataType.timeStamp.code);
            intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
            MilkingApplication.getInstance().startService(intent);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the UDP socket after a success and after either failure.
            timeClient.close();
        }

    }

}
