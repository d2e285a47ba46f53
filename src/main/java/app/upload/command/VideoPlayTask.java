/*
 * Runnable that passes a play-address response to the listener's onSuccess with a fixed false
 * first argument. postVideoPlayResult posts it, and a null listener makes run do nothing.
 */
package app.upload.command;

import com.bmob.btp.callback.VideoPlayListener;

import app.response.VideoPlayResponse;

final class VideoPlayTask implements Runnable
{
    private final VideoPlayListener listener;
    private final VideoPlayResponse result;

    VideoPlayTask(BaseCommand baseCommand, VideoPlayListener listener
            , VideoPlayResponse result)
    {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run()
    {
        if(null != listener)
        {
            listener.onSuccess(false, result);
        }
    }
}
