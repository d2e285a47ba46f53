/*
 * Keeps one process-wide client channel and two flags that decide whether a caller can reuse it.
 * checkConnection clears the connected flag if the shared socket is missing or closed. It then
 * either reports success at once or reconnects through connectServer, using a ConnectListener for
 * a plain reconnect or a SecondHandshakeListener when configuration must also be reloaded. The
 * post methods wrap listener callbacks in small Runnables that run on the Android main thread.
 */
package app.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bmob.btp.callback.BaseListener;
import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.DownloadListener;
import com.bmob.btp.callback.LocalThumbnailListener;
import com.bmob.btp.callback.UploadListener;
import com.bmob.utils.BmobLog;

import app.callback.CloseCallback;

import app.transfer.PrefStore;

import java.util.concurrent.atomic.AtomicBoolean;

import app.net.ClientChannel;
import app.net.SocketClient;

/**
 * 建立socket连接客户端
 *
 */
public abstract class SocketManager {

    /**
     * 保持一个全局的socket客户端
     */
    public volatile static ClientChannel mSocket;

    /**
     * Set true by ConnectListener and SecondHandshakeListener on success, and set false by
     * CloseHandler or by checkConnection when the shared socket is gone or closed.
     */
    final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Set true by DataLoadListener once the post-handshake data load succeeds; a forced check
     * skips the reconnect only while both this flag and connected are true.
     */
    final AtomicBoolean configLoaded = new AtomicBoolean(false);

    /**
     * One close handler per manager, attached to every channel that passes the second handshake
     * stage.
     */
    CloseCallback closeCallback = new CloseHandler(this);

    /**
     * 使用保存的服务器ip和端口号连接服务器，没有保存则使用默认值
     * @param context
     * @param configCallback 握手结果回调
     */
    private void connectServer(Context context, CommandListener configCallback) {
        HandshakeListener handshakeHandler =
                new HandshakeListener(SocketManager.this, configCallback, context);
        // Example: with nothing saved, ip is the default host and port is the string "20007",
        // which parses to 20007 below; a saved non-numeric port would make parseInt throw
        // NumberFormatException.
        PrefStore store = new PrefStore(context);
        String ip = store.getValue("extra_ip", "files.example");
        String port = store.getValue("extra_port", String.valueOf(20007));
        SocketClient.getInstance()
                .connect(ip, Integer.parseInt(port), new RequestWriter(SocketManager.this, context, handshakeHandler));

    }

    /**
     * 检测与服务器建立的socket连接是否有失效的，有则重新建立，无则不重新建立
     * @param context
     * @param forceRetrieveD 是否必须要重新获取配置信息
     * @param listener
     */
    public void checkConnection(Context context, boolean forceRetrieveD, CommonListener listener) {
        //1.检查已记录的socket连接是否仍然打开
        //注意：connected这个标志只是多个请求之间检查是否已经连接，但连接突然关闭了，就检测出来了，只是用来感知连接断开了，所以这个变量并不能起到禁止多个socket连接的作用
        if (connected.get()) {
            // This test runs only while the flag is true; a false flag stays false and leads to a
            // reconnect below.
            if (mSocket != null && mSocket.isOpen()) {
                BmobLog.i("----socket\u8fde\u63a5\u5b58\u5728---");
                connected.set(true);
            } else {
                BmobLog.i("----socket\u8fde\u63a5\u672a\u5efa\u7acb---");
                connected.set(false);
            }
        }

        if (forceRetrieveD) {
            //2.需要时重新建立连接并获取配置信息
            if (connected.get() && configLoaded.get()) {
                BmobLog.i("---socket\u8fde\u63a5\u53ef\u7528\u4e14\u5df2\u7ecf\u83b7\u53d6\u8fc7\u57fa\u7840\u914d\u7f6e\u4fe1\u606f---");
                if (listener != null)
                    listener.onSuccess();
            } else {
                BmobLog.i("---\u672a\u5efa\u7acbsocket\u8fde\u63a5\u6216\u672a\u83b7\u53d6\u8fc7\u6700\u65b0\u7684\u57fa\u7840\u914d\u7f6e\u4fe1\u606f---");
                SecondHandshakeListener secondHandshakeListener=new SecondHandshakeListener(this,listener,context);
                connectServer(context, secondHandshakeListener);
            }
        }
        else {
            // Without a forced refresh only the connection matters, whatever the configLoaded
            // state is.
            if (connected.get()) {
                BmobLog.i("---socket\u8fde\u63a5\u53ef\u7528---");
                if (listener != null)
                    listener.onSuccess();
            } else {
                BmobLog.i("---socket\u8fde\u63a5\u4e0d\u53ef\u7528---");
                connectServer(context, new ConnectListener(this, listener, context));
            }
        }
    }

    /**
     * 在主线程执行回调
     *
     * @param runnable
     */
    public void postResponse(Runnable runnable) {
        // A new Handler bound to the main looper on every call, so callbacks run on the UI thread
        // whichever thread posts them.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void postError(final BaseListener callback, final int code, final String e) {
        postResponse(new ErrorTask(callback, code, e));
    }

    public void postUploadSuccess(final UploadListener callback, final String fileName, final String fileUrl) {
        postResponse(new UploadSuccessTask(callback, fileName, fileUrl));
    }

    public void postDownloadSuccess(final DownloadListener callback, final String localPath) {
        postResponse(new DownloadSuccessTask(callback, localPath));
    }

    public void postThumbnailSuccess(final LocalThumbnailListener callback, final String localPath) {
        postResponse(new ThumbnailSuccessTask(callback, localPath));
    }


}
