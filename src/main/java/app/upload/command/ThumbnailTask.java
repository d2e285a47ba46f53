/*
 * Runnable that reports a thumbnail's file name and full URL to the listener's success callback;
 * GetDataCommand posts it for status 1, and a null listener is skipped.
 */
package app.upload.command;

import com.bmob.btp.callback.ThumbnailListener;

final class ThumbnailTask implements Runnable
{
    private final ThumbnailListener listener;
    private final String fileName;
    private final String url;

    ThumbnailTask(BaseCommand baseCommand, ThumbnailListener listener
            , String fileName, String url)
    {
        this.listener = listener;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public final void run()
    {
        if(null != listener)
        {
            listener.onSuccess(fileName, url);
        }
    }
}
