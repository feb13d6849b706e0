/*
 * Decodes a voice message payload and plays it with the platform MediaPlayer. read()
 * base64-decodes the message text and gunzips it when the type contains "gz". It writes the bytes
 * to the temp file made in the constructor, then prepares and starts playback from that file.
 * Playback completion, or a second toggle(), calls stop(), which releases the player and deletes
 * the file. The started flag and the mediaPlayer field are shared by read(), stop() and the
 * completion callback, and an optional Listener is told of start, detected format and stop.
 */
package com.belvenex.messenger;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Base64;

import com.belvenex.common.AppState;
import com.belvenex.common.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import reactive.MsgAudio;

/**
 * Read Simple Voice Message
 */
public class SVMReader {

    private final LogUtil log = LogUtil.tagOf(getClass());
    private final Context ctx;
    private final MsgAudio audio;
    private MediaPlayer mediaPlayer;
    private boolean started = false;
    private String audioFormat;
    /**
     * Created once per reader, with the message type as its suffix. If creation fails it stays
     * null and read() does nothing.
     */
    private File file = null;
    private Listener listener;
    /**
     * Length of the base64-decoded payload before any gunzip, kept only for the debug format
     * string.
     */
    private int size;

    public SVMReader(MsgAudio msg, Context ctx) {
        this.ctx = ctx;
        try {
            file = File.createTempFile("dt_axx", "." + msg.getTyp());
        } catch (IOException e) {
            log.e(e);
        }
        this.audio = msg;
    }

    public String getAudioFormat() {
        // Outside secure debug builds this returns an empty string. In debug builds, until
        // readStreamInfo sets a format, it falls back to the length of the encoded message text,
        // e.g. "[1200]".
        return AppState.SECURE_DEBUG ? "[" + (audioFormat == null ? audio.getMsg().length() : audioFormat) +"]" : "";
    }

    public boolean isStarted() {
        return started;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Chooses by the started flag. A failed read() leaves started false, so the next toggle tries
     * to read again.
     */
    public void toggle() {
        if (!started) {
            read();
        } else {
            stop();
        }
    }

    public void read() {
        if (file != null) {
            FileOutputStream fos = null;
            GZIPInputStream gis = null;
            try {
                AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setAuxEffectSendLevel(1.0f);
                mediaPlayer.setVolume(1.0f, 1.0f);

                // These decoding flags must match how the sender encoded the payload: URL-safe
                // alphabet, no line breaks, no padding.
                byte decoded[] = Base64.decode(audio.getMsg(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                size = decoded.length;

                //Write the decoded bytes to the file
                fos = new FileOutputStream(file);
                // Compressed payloads are inflated in 10 KB chunks straight into the file; other
                // payloads are written as decoded.
                if (audio.getTyp().contains("gz")) {
                    gis = new GZIPInputStream(new ByteArrayInputStream(decoded));
                    byte []buf = new byte[10240];
                    int read;
                    while ((read = gis.read(buf)) > 0) {
                        fos.write(buf, 0, read);
                    }
                } else {
                    fos.write(decoded);
                }
                fos.flush();
                fos.close();
                log.d("Wrote file %s of size %s", file.getAbsolutePath(), file.length());

                //Use MediaPlayer to play it
                try {
                    // prepare() is synchronous, so getDuration and start are valid as soon as it
                    // returns.
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    mediaPlayer.prepare();
                    log.d("Play media of duration %s", mediaPlayer.getDuration());
                    mediaPlayer.start();

                    if (listener != null) {
                        listener.start();
                    }
                    // Runs after listener.start, so a listener always sees start before the format
                    // callback.
                    readStreamInfo();

                    // Set only once playback has begun. The finally block relies on it to decide
                    // whether to release the player and delete the file.
                    started = true;
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stop();
                        }
                    });
                } catch (IOException e) {
                    log.e(e, "Error reading file");
                }

            } catch (IOException e) {
                // Failures while writing or inflating the payload end here with started still
                // false, so the cleanup below runs.
                log.e(e);
            } finally {
                // The streams are closed also when the payload could not be read.
                try {
                    if (gis != null) gis.close();
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    log.e(e);
                }
                // After a failed attempt, the player is released and the file is deleted. A later
                // read() then writes a new file at the same path.
                if (!started && mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (file != null && !started) {
                    file.delete();
                }
            }
        }
    }

    private void readStreamInfo() {
        // Track info needs API 19; on older devices audioFormat stays null and getAudioFormat
        // keeps showing the length.
        if (Build.VERSION.SDK_INT >= 19) {
            for (MediaPlayer.TrackInfo t : mediaPlayer.getTrackInfo()) {
                if (t.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    log.d("getTrack " + t.toString());
                    // Missing bit rate or sample rate keys show as null, e.g.
                    // "fmt=<mime>,size=1500, br=null, sl=8000". If a track has no format, the
                    // previous value is still logged and sent to the listener.
                    if (t.getFormat() != null)
                    audioFormat = String.format("fmt=%s,size=%s, br=%s, sl=%s",
                              t.getFormat().getString(MediaFormat.KEY_MIME)
                            , size
                            , t.getFormat().containsKey(MediaFormat.KEY_BIT_RATE) ? t.getFormat().getInteger(MediaFormat.KEY_BIT_RATE) : null
                            , t.getFormat().containsKey(MediaFormat.KEY_SAMPLE_RATE) ? t.getFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE) : null
                    );
                    log.d("audio format : " + audioFormat);
                    if (listener != null) {
                        listener.onAudioFormat(getAudioFormat());
                    }
                }
            }
        }
    }

    /**
     * Runs even when no player exists. In every case it notifies the listener, deletes the file
     * and clears started, so the next toggle reads again.
     */
    private void stop() {
        log.d("Done playing the media");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (listener != null) {
            listener.stop();
        }
        if (file != null) {
            file.delete();
        }
        started = false;
    }

    /**
     * onAudioFormat receives getAudioFormat(), so outside secure debug builds it gets an empty
     * string.
     */
    public interface Listener {
        void start();
        void onAudioFormat(String audioFormat);
        void stop();
    }

}
