/*
 * Marks the owning SocketManager as disconnected when a channel reports that it closed, so the
 * next checkConnection call reconnects instead of reusing that channel.
 */
package app.socket;

import com.bmob.utils.BmobLog;

import app.callback.CloseCallback;

final class CloseHandler implements CloseCallback {
    private SocketManager client;

    CloseHandler(SocketManager client) {
        this.client = client;
    }

    @Override
    public final void onClose() {
        BmobLog.i("----socket\u8fde\u63a5\u5df2\u5173\u95ed------");
        client.connected.set(false);
    }
}
