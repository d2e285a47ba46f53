/*
 * Runnable that reports a finished download's file path to the listener's success callback; with a
 * null listener, run does nothing.
 */
package app.upload.command;

import com.bmob.btp.callback.DownloadListener;

final class DownloadSuccessTask implements Runnable
{
    private final DownloadListener listener;
    private final String filePath;

    DownloadSuccessTask(BaseCommand baseCommand, DownloadListener listener
            , String filePath)
    {
        this.listener = listener;
        this.filePath = filePath;
    }

    @Override
    public final void run()
    {
        if(null != listener)
        {
            listener.onSuccess(filePath);
        }
    }
}
