/*
 * Runnable that SocketManager.postError queues to deliver an error code and message on the main
 * thread; a null listener skips delivery.
 */
package app.socket;

import com.bmob.btp.callback.BaseListener;

final class ErrorTask implements Runnable {
    private final BaseListener listener;
    private final int code;
    private final String message;

    ErrorTask(BaseListener listener, int code, String message) {
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (listener != null)
            listener.onError(code, message);
    }
}
