/*
 * Main-thread runnable that hands the local thumbnail path to onSuccess; unlike the download task
 * it reports no progress, and a null listener makes it do nothing.
 */
package app.socket;

import com.bmob.btp.callback.LocalThumbnailListener;

final class ThumbnailSuccessTask implements Runnable {
    private final LocalThumbnailListener listener;
    private final String path;

    ThumbnailSuccessTask(LocalThumbnailListener callback, String path) {
        this.listener = callback;
        this.path = path;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onSuccess(path);
        }
    }
}
