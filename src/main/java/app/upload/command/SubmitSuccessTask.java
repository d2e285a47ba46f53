/*
 * Runnable that delivers a finished slice task's result string to the submit listener's success
 * callback; with a null listener it does nothing.
 */
package app.upload.command;

import com.bmob.btp.callback.SubmitListener;

final class SubmitSuccessTask implements Runnable
{
    private final SubmitListener listener;
    private final String result;

    SubmitSuccessTask(BaseCommand baseCommand, SubmitListener listener
            , String result)
    {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run()
    {
        if(null != listener)
        {
            listener.onSuccess(result);
        }
    }
}
