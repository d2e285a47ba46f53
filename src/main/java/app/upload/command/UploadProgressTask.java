/*
 * Runnable that gives an upload listener one progress value; sendPacket posts one per written
 * slice, and a null listener makes run do nothing.
 */
package app.upload.command;

import com.bmob.btp.callback.UploadListener;

final class UploadProgressTask implements Runnable
{
    private final UploadListener listener;
    private final int progress;

    UploadProgressTask(BaseCommand baseCommand, UploadListener listener
            , int progress)
    {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        if(null != listener)
        {
            listener.onProgress(progress);
        }
    }
}
