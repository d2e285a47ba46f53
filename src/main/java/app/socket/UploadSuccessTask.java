/*
 * Main-thread runnable for a finished upload: it reports progress 100 first and then onSuccess
 * with the file name and URL, the reverse of the download task's order. A null listener skips
 * both.
 */
package app.socket;

import com.bmob.btp.callback.UploadListener;

final class UploadSuccessTask implements Runnable {
    private final UploadListener listener;
    private final String name;
    private final String url;

    UploadSuccessTask(UploadListener listener, String name, String url) {
        this.listener = listener;
        this.name = name;
        this.url = url;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onProgress(100);
            listener.onSuccess(name, url);
        }
    }
}
