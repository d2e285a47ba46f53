/*
 * Main-thread runnable that reports a finished download: first onSuccess with the local path, then
 * onProgress at 100 for the same path. A null listener makes it do nothing.
 */
package app.socket;

import com.bmob.btp.callback.DownloadListener;

final class DownloadSuccessTask implements Runnable {
    private final DownloadListener listener;
    private final String path;

    DownloadSuccessTask(DownloadListener callback, String path) {
        this.listener = callback;
        this.path = path;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onSuccess(path);
            listener.onProgress(path, 100);
        }
    }
}
