/*
 * Handles the result of a plain reconnect, which checkConnection starts when no configuration
 * refresh is forced. On success it sets the manager's connected flag and then notifies the caller;
 * errors are passed on unchanged.
 */
package app.socket;

import android.content.Context;

import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.CommonListener;

final class ConnectListener implements CommandListener {
    private final CommonListener listener;
    private final Context context;
    private SocketManager client;

    ConnectListener(SocketManager client, CommonListener listener, Context ctx) {
        this.client = client;
        this.listener = listener;
        this.context = ctx;
    }

    @Override
    public final void onError(int code, String message) {
        if (listener != null)
            listener.onError(code, message);
    }

    @Override
    public final void onSuccess(Object object) {
        client.connected.set(true);
        // The caller's listener is optional; a null one just drops the notification.
        if (listener != null)
            listener.onSuccess();
    }
}
