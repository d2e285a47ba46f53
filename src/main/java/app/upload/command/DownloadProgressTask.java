/*
 * Runnable that passes a file path and a progress value to a download listener's progress
 * callback. A null listener makes run do nothing, and the value is passed on unchecked.
 */
package app.upload.command;

import com.bmob.btp.callback.DownloadListener;

final class DownloadProgressTask implements Runnable
{
    private final DownloadListener listener;
    private final String filePath;
    private final int progress;

    DownloadProgressTask(BaseCommand baseCommand, DownloadListener listener
            , String filePath, int progress)
    {
        this.listener = listener;
        this.filePath = filePath;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        if(null != listener)
        {
            listener.onProgress(filePath, progress);
        }
    }
}
