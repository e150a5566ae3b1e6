/*
 * Toggles voice playback for one message row through static state shared by every instance:
 * isPlaying, the instance now playing and its message id. A tap first stops whatever is playing.
 * If that was this same message the tap ends there; otherwise it plays this message's local file
 * with a new MediaPlayer. Completion and stopPlayVoice clear the shared flags and refresh the chat
 * adapter so the rows redraw their icons.
 */
package com.melvitix.mc.im.demo.widget;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.constant.MsgDirection;
import com.melvitix.mc.im.demo.adapter.ChatAdapter;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.VoiceMessageBody;

import java.io.File;

/**
 * Tap on a voice message: plays its local file, or stops it when it is the one playing. Only one
 * voice plays at a time (isPlaying, currentPlayListener). A received voice is marked listened.
 */
public class VoicePlayer implements View.OnClickListener {
    /**
     * Set together with currentPlayListener in playVoice, so while this is true
     * currentPlayListener is not null.
     */
    public static boolean isPlaying = false;
    public static VoicePlayer currentPlayListener = null;
    private static String playMsgId;

    private MCMessage message;
    private ImageView voiceIconView;
    private ImageView readFlagView;
    private ChatAdapter adapter;
    private Activity activity;
    private MediaPlayer mediaPlayer;

    public VoicePlayer(MCMessage message, ImageView voiceIconView, ImageView readFlagView, ChatAdapter adapter, Activity activity) {
        this.message = message;
        this.voiceIconView = voiceIconView;
        this.readFlagView = readFlagView;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // Compared before stopping, because stopPlayVoice clears playMsgId.
            boolean same = message.getMsgId().equals(playMsgId);
            currentPlayListener.stopPlayVoice();
            if (same) {
                return;
            }
        }
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        String path = body.getLocalUrl();
        // A voice whose local file is missing is not played, and a toast tells the user.
        if (path == null || !new File(path).exists()) {
            Toast.makeText(activity, "语音文件尚未下载", Toast.LENGTH_SHORT).show();
            return;
        }
        playVoice(path);
    }

    private void playVoice(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so a bad or unreadable file throws here and ends in the
            // catch block.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // The shared flags are set before start, so a tap on another row during playback finds
            // this instance to stop.
            isPlaying = true;
            currentPlayListener = this;
            playMsgId = message.getMsgId();
            voiceIconView.setSelected(true);
            mediaPlayer.start();
            // Only a received voice that is not yet listened is marked, and its unread mark is
            // hidden. readFlagView may be null.
            if (message.getDirection() == MsgDirection.RECEIVE && !message.isListened()) {
                if (readFlagView != null) {
                    readFlagView.setVisibility(View.INVISIBLE);
                }
                MC_IM.getInstance().getChatManager().setMessageListened(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            // The shared flags are reset only when this instance already owns them.
            if (currentPlayListener == this) {
                isPlaying = false;
                playMsgId = null;
                voiceIconView.setSelected(false);
            }
            Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopPlayVoice() {
        voiceIconView.setSelected(false);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        playMsgId = null;
        // Redraws the chat rows so each voice icon matches the cleared flags.
        adapter.notifyDataSetChanged();
    }
}
