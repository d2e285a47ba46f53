/*
 * Continues a forced configuration refresh. After the handshake succeeds it marks the manager
 * connected and asks CommandManager to load data over the new channel. A DataLoadListener then
 * sets configLoaded and notifies the caller. Handshake errors go straight to the caller's
 * listener.
 */
package app.socket;

import android.content.Context;

import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.CommonListener;
import com.bmob.utils.BmobLog;

import app.command.CommandManager;

import app.net.ClientChannel;

final class SecondHandshakeListener implements CommandListener {
    private final CommonListener listener;
    private final Context context;
    /**
     * Left package-visible so DataLoadListener can reach the manager's flags.
     */
    SocketManager client;

    SecondHandshakeListener(SocketManager client, CommonListener combineListener, Context ctx) {
        this.client = client;
        this.listener = combineListener;
        this.context = ctx;
    }

    @Override
    public final void onError(int code, String message) {
        if (listener != null)
            listener.onError(code, message);
    }

    @Override
    public final void onSuccess(Object object) {
        BmobLog.i("---\u4e8c\u6b21\u63e1\u624b\u6210\u529f--");
        client.connected.set(true);
        CommandManager.getInstance(context).
                loadData((ClientChannel) object, new DataLoadListener(this, listener, context));
    }
}
