/*
 * Runnable that, on a single run, reports progress 100 and then success with the file name and
 * URL, in that order; a null listener skips both calls.
 */
package app.upload.command;

import com.bmob.btp.callback.UploadListener;

final class UploadSuccessTask implements Runnable
{
    private final UploadListener listener;
    private final String fileName;
    private final String url;

    UploadSuccessTask(BaseCommand baseCommand, UploadListener listener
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
            listener.onProgress(100);
            listener.onSuccess(fileName, url);
        }
    }
}
