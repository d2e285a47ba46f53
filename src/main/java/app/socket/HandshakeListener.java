/*
 * Turns handshake stage results into calls on a CommandListener. A first-stage failure goes
 * straight to onError. At the second stage, a success code stores the channel as the shared global
 * socket before the listener sees it; any other code removes the saved server ip and port entries
 * and reports the error.
 */
package app.socket;

import android.content.Context;

import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.ShakeHandListener;

import app.transfer.PrefStore;

import app.net.ClientChannel;

import app.result.ResultCode;

final class HandshakeListener implements ShakeHandListener {

    private final CommandListener listener;
    private final Context context;
    private SocketManager client;

    HandshakeListener(SocketManager client, CommandListener listener, Context context) {
        this.client = client;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void onOneHands(int code, String message) {
        listener.onError(code, message);
    }

    @Override
    public final void onTwoHands(ClientChannel channel, int code, String message) {
        if (code == ResultCode.Success.getValue()) {
            //握手成功，保存连接并监听连接关闭
            SocketManager.mSocket = channel;
            // The manager's close handler on this channel is what resets the connected flag if the
            // channel later closes.
            channel.setCloseCallback(client.closeCallback);
            listener.onSuccess(channel);


        } else {
            //握手失败，清除保存的服务器ip和端口号
            PrefStore store = new PrefStore(context);
            store.remove("extra_ip");
            store.remove("extra_port");
            listener.onError(code, message);
        }
    }
}
