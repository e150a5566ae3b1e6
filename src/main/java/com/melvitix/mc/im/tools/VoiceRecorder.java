package com.melvitix.mc.im.tools;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.melvitix.mc.im.util.FileUtils;

import java.io.File;

/**
 * Records a voice message with the microphone (AMR) into the user's voice directory. While
 * recording, the volume level (0..13) is sent to the handler as msg.what ten times a second.
 */
public class VoiceRecorder {
    private MediaRecorder recorder;
    private Handler handler;
    private volatile boolean isRecording = false;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording; the file is named after the chat partner and the start time.
     */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        file = null;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        voiceFileName = toChatUsername + System.currentTimeMillis() + ".amr";
        file = new File(FileUtils.getInstance().getVoicePath(), voiceFileName);
        file.getParentFile().mkdirs();
        voiceFilePath = file.getAbsolutePath();
        recorder.setOutputFile(voiceFilePath);
        try {
            recorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            throw new IllegalStateException(e);
        }
        isRecording = true;
        recorder.start();
        startTime = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRecording) {
                        handler.sendEmptyMessage(recorder.getMaxAmplitude() * 13 / 0x7FFF);
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return voiceFilePath;
    }

    /**
     * Stops and deletes the recording.
     */
    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
            isRecording = false;
        }
    }

    /**
     * Stops recording and returns its length in seconds, or -1 when nothing was recorded (no
     * microphone permission).
     */
    public int stopRecoding() {
        if (recorder != null) {
            isRecording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                return -1;
            }
            recorder.release();
            recorder = null;
            if (file == null || !file.exists() || file.length() == 0) {
                return -1;
            }
            return (int) (SystemClock.elapsedRealtime() - startTime) / 1000;
        }
        return 0;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    /**
     * The file name of the last recording (the chat partner's name, uid, plus the start time).
     */
    public String getVoiceFileName(String uid) {
        return voiceFileName;
    }
}
