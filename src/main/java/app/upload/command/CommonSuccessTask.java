/*
 * Runnable that calls a common listener's success callback when run; a null listener makes it do
 * nothing.
 */
package app.upload.command;

import com.bmob.btp.callback.CommonListener;

final class CommonSuccessTask implements Runnable
{
    private final CommonListener listener;

    CommonSuccessTask(BaseCommand baseCommand, CommonListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        if(null != listener)
        {
            listener.onSuccess();
        }
    }
}
