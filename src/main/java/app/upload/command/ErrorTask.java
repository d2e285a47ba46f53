/*
 * Runnable that delivers an error code and message to any BaseListener's onError;
 * BaseCommand.postError builds one for each error it posts to the main thread.
 */
package app.upload.command;

import com.bmob.btp.callback.BaseListener;

final class ErrorTask implements Runnable
{
    private final BaseListener listener;
    private final int code;
    private final String message;

    ErrorTask(BaseCommand baseCommand, BaseListener listener, int code
            , String message)
    {
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run()
    {
        if(null != listener)
        {
            listener.onError(code, message);
        }
    }
}
