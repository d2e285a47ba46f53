/*
 * Receives the result of the data load that runs over the channel after the second handshake. On
 * success it reaches the manager through the parent listener's client field, marks configuration
 * as loaded, and then tells the caller. On error it only forwards the code and message, so
 * configLoaded keeps its old value.
 */
package app.socket;

import android.content.Context;

import com.bmob.btp.callback.CommonListener;
import com.bmob.utils.BmobLog;

final class DataLoadListener implements CommonListener {
    private final CommonListener listener;
    private final Context context;
    private SecondHandshakeListener parent;

    DataLoadListener(SecondHandshakeListener parent, CommonListener listener, Context context) {
        this.parent = parent;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void onError(int code, String message) {
        if (listener != null)
            listener.onError(code, message);
    }

    @Override
    public final void onSuccess() {
        BmobLog.i("---getdata0\u6210\u529f---");
        parent.client.configLoaded.set(true);
        if (listener != null)
            listener.onSuccess();
    }
}
