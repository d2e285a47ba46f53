/*
 * Lists a user's asked questions, one row per question showing clinic name, title, creation time
 * and status text. Tapping a row opens the conversation screen for that question and passes its id
 * as "problemId", but only when the network is available. Otherwise a toast reports the network
 * error.
 */
package com.alroren.milking.AboutChunyu;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alroren.milking.R;
import com.alroren.milking.utils.Network;

import java.util.List;

public class ChunYuQuestionAdapter extends BaseAdapter {

    private static final String TAG = ChunYuQuestionAdapter.class.getSimpleName();

    public interface IChunyuQestionType {
        int nomal_question = 0;
    }

    private List<ChunYuQuestion> chunYuQuestionList;
    private Context ctx;

    private LayoutInflater mInflater;
    private MediaPlayer mMediaPlayer;

    public ChunYuQuestionAdapter(Context context, List<ChunYuQuestion> chunYuQuestionList) {
        ctx = context;
        this.chunYuQuestionList = chunYuQuestionList;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return chunYuQuestionList.size();
    }

    public Object getItem(int position) {
        return chunYuQuestionList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses the same layout, so this always returns nomal_question (0); getViewTypeCount
     * allows 2, but only type 0 is produced.
     */
    public int getItemViewType(int position) {
        ChunYuQuestion entity = chunYuQuestionList.get(position);
        return IChunyuQestionType.nomal_question;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ChunYuQuestion entity = chunYuQuestionList.get(position);
        ViewHolder viewHolder;
        // Views are looked up only when a row is inflated; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chunyu_ask_question_item, null);
            viewHolder = new ViewHolder();

            viewHolder.clinicType = (TextView) convertView.findViewById(R.id.question_clinic_name);
            viewHolder.quetionTitle = (TextView) convertView.findViewById(R.id.chunyun_history_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.chunyun_history_question_time);
            viewHolder.status = (TextView) convertView.findViewById(R.id.chunyun_history_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind rather than at inflation. This way a recycled row
        // opens the question it now shows instead of the one it first held.
        View layout = convertView.findViewById(R.id.ask_question_item_block);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Network.isNetworkAvailable(ctx)){
                    Toast.makeText(ctx,ctx.getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
                }else {
                    Intent in1 = new Intent();
                    // entity.id is an int, so the receiving screen must read problemId as an int
                    // extra.
                    in1.putExtra("problemId", entity.id);
                    in1.setClass(ctx, ChunyuSickTalkActivityMilking.class);
                    ctx.startActivity(in1);
                }

            }
        });


        viewHolder.clinicType.setText(entity.clinicName);
        viewHolder.quetionTitle.setText(entity.title);
        viewHolder.time.setText(entity.createTime);
        // getStatus maps the raw code to display text, with "---" for unknown codes.
        viewHolder.status.setText(entity.getStatus());
        return convertView;
    }

    /**
     * Unlike the chat adapter, preparation here is synchronous: prepare() blocks the calling
     * thread until the source is ready, and then playback starts. Any failure is printed and
     * nothing plays.
     */
    private void playMusic(String name) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();// 重置为初始状态
            mMediaPlayer.setDataSource(name);
            mMediaPlayer.prepare();// 缓冲
            mMediaPlayer.start();// 开始或恢复播放
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stop() {
    }

    /**
     * Caches the four text views of one row and is kept in the row view's tag.
     */
    static class ViewHolder {
        public TextView clinicType;
        public TextView quetionTitle;
        public TextView time;
        public TextView status;
    }

}
