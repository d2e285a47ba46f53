/*
 * Models this device's record in the _Installation table and sends its pending channel changes to
 * the server. subscribe and unsubscribe append to the instance's channel list and set a static
 * add-or-remove flag. save then looks up the server record by this device's installation ID and
 * hands the list and flag to ChannelUpdateCallback, which updates the record or creates one. save
 * depends on getCurrentInstallation having been called first, because it reads the static context
 * stored there.
 */
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import app.transfer.DeviceInfoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class BmobInstallation extends BmobObject {
	
	private static final long serialVersionUID = 371823543247670010L;
	private String installationId;
	private String deviceType = "android";
	private String timeZone;
	private String deviceToken;
	private List<String> channels = new ArrayList<String>();
	// true: pending channels are added on save, false: they are removed
	private static boolean subscribing = true;
	/**
	 * Set only by getCurrentInstallation and shared by all instances; save logs an error and does
	 * nothing while it is null.
	 */
	private static Context context;
	
	/**
	 * Each new instance starts with an empty channel list, this device's installation ID and the
	 * default time zone ID.
	 */
	public BmobInstallation(Context context) {
		setChannels(new ArrayList<String>());
		setInstallationId(DeviceInfoProvider.getInstallationId(context));
		setTimeZone(TimeZone.getDefault().getID());
	}

	public static BmobInstallation getCurrentInstallation(Context context) {
		BmobInstallation.context = context;
		return new BmobInstallation(context);
	}
	
	public static String getInstallationId(Context paramContext) {
		return DeviceInfoProvider.getInstallationId(paramContext);
	}
	
	public static <T> ChunkEncoder<T> getQuery() {
		return new ChunkEncoder<T>();
	}

	public List<String> getChannels() {
		return channels;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getInstallationId() {
		return installationId;
	}

	@Override
	public String getTableName() {
		return "_Installation";
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void save() {
		Context context = BmobInstallation.context;
		// The flag is read once here, so a later subscribe or unsubscribe does not change this
		// request's mode, but the list is passed by reference.
		boolean subscribing = BmobInstallation.subscribing;
		List<String> channels1 = channels;
		if (context == null) {
			Log.e(BmobInstallation.class.getName(), "9012-context is null.");
		} else {
			ChunkEncoder<BmobInstallation> query = getQuery();
			query.addWhereEqualTo("installationId", DeviceInfoProvider.getInstallationId(context));
			query.findObjects(context, new ChannelUpdateCallback(this, channels1, subscribing, context));
		}
	}

	public void setChannels(List<String> channels) {
		this.channels = channels;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setInstallationId(String installationId) {
		this.installationId = installationId;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void subscribe(String channel) {
		channels.add(channel);
		subscribing = true;
	}

	/**
	 * Puts the channel on the pending list. The flag is static, so until subscribe is called the
	 * next save by any instance removes all pending channels.
	 */
	public void unsubscribe(String channel) {
		channels.add(channel);
		subscribing = false;
	}
}
