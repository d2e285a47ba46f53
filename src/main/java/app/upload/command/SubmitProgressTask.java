/*
 * Runnable that gives a submit listener a progress value, as GetDataCommand posts for slice-task
 * status 9; with a null listener it does nothing.
 */
package app.upload.command;

import com.bmob.btp.callback.SubmitListener;

final class SubmitProgressTask implements Runnable
{
    private final SubmitListener listener;
    private final int progress;

    SubmitProgressTask(BaseCommand baseCommand, SubmitListener listener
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
