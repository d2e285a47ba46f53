/*
 * Runs when a socket connect attempt ends. On success it writes an encoded handshake record to the
 * channel and attaches a ClientSession to handle the server's reply. On failure it reports a
 * socket-connect error to the handshake listener as a first-stage handshake failure.
 */
package app.socket;

import android.content.Context;

import com.bmob.btp.callback.ShakeHandListener;

import app.callback.ConnectCallback;

import app.session.ClientSession;

import app.command.CommandManager;
import app.command.DataRecord;

import app.net.Channel;
import app.net.ClientChannel;

import app.result.ResultCode;

final class RequestWriter implements ConnectCallback {

    private final ShakeHandListener listener;
    private final Context context;

    RequestWriter(SocketManager manager, Context context, ShakeHandListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onConnect(Exception ex, Channel channel) {
        // On a connection error nothing is written and the handshake listener gets the failure.
        if (ex == null) {
            // 连接建立后发送握手数据，并由会话处理服务器的回应
            DataRecord cmdDataRecord = CommandManager.getInstance(context).load();
            // A record from load is reused when there is one; otherwise a new record is created
            // that carries the handshake listener.
            cmdDataRecord = cmdDataRecord == null
                    ? CommandManager.getInstance(context).createRecord(listener)
                    : cmdDataRecord;
            byte[] data = cmdDataRecord.encode();
            channel.write(data);
            channel.setHandler(new ClientSession(context, (ClientChannel) channel));
        } else {
            listener.onOneHands(ResultCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), ResultCode.describe(ResultCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
        }
    }
}
