/*
 * Records a short voice message from the microphone after a countdown and hands it out as base64
 * text. start() counts down from 3 on the main looper, with one step every 600 ms. The recorder is
 * prepared on the last step and started when the count reaches zero. stop() ends recording and
 * opens a dialog; accepting it calls the adapter's sendVoice with this recorder, whose getBase64
 * and getType expose the recording. cancel() discards the recording. Screen orientation is locked
 * from construction until a stop() path unlocks it, and subclasses get countdown, start and stop
 * events through the abstract hooks.
 */
package com.belvenex.messenger;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belvenex.common.AppState;
import com.belvenex.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public abstract class SVMRecorder {

    /**
     * Gap between countdown steps. Starting from 3, the recorder starts about 1800 ms after
     * start().
     */
    private static final long COUNT_DOWN_DELAY_MS = 600L;
    private LogUtil log = LogUtil.tagOf(SVMRecorder.class);
    private MediaRecorder myRecorder;
    private UUID uid = UUID.randomUUID();
    private String outputFile;
    private boolean speaking = false;
    /**
     * Set by stop() or cancel(). It ends a pending countdown, and after it is set a later stop()
     * only restores orientation.
     */
    private boolean cancelled = false;

    // settings
    private final int maxDurationSec;

    /**
     * 12288 bit/s for the AAC encoder, reported by getType as 12 kb.
     */
    private int bitrate = 48 * 256;
    private int sampling = 8000;
    /**
     * Contains "gz", so getBase64 compresses. It does not contain "amr", so countDown picks the
     * AAC encoder.
     */
    private String type = "gz.aac";
    private final Activity ctx;
    private final MessengerAdapter adapter;
    private final AppState state;
    private final Handler handler;

    private long start;
    private long duration;

    public SVMRecorder(Activity ctx, MessengerAdapter adapter, int maxDurationSec) {
        this.ctx = ctx;
        this.adapter = adapter;
        this.maxDurationSec = maxDurationSec;
        try {
            // The .amr suffix is used whatever the encoder. If creation fails, outputFile stays
            // null.
            outputFile = File.createTempFile("dt_rec", ".amr").getAbsolutePath();
            log.i("Create temp file at " + outputFile);
        } catch (IOException e) {
            log.e(e, "Error creating temp record file");
        }
        // Orientation stays locked until one of the stop() paths sets it back to
        // SCREEN_ORIENTATION_SENSOR; cancel() alone does not unlock it.
        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        this.state = AppState.getInstance();
        // Bound to the main looper, so every countdown step and the recorder start run on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Life cycle
     */

    public void start() {
        countDown(3);
    }

    /**
     * Getters
     */

    public Long getDuration() {
        // Milliseconds from recorder start to stop(). It stays 0 unless stop() ended a running
        // recording.
        return duration;
    }

    /**
     * Reads the whole recording into memory, gzipping it when type contains "gz", then
     * base64-encodes it with the same flags SVMReader decodes with. Any exception is logged and
     * null is returned.
     */
    public String getBase64() {
        File file = new File(outputFile);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte buf[] = new byte[10240];
        FileInputStream fis = null;

        try {
            GZIPOutputStream gzos = null;
            if (type.contains("gz")) {
                gzos = new GZIPOutputStream(baos);
            }
            fis = new FileInputStream(file);
            read(fis, buf, gzos, baos);
            if (gzos != null) {
                // finish() writes the remaining compressed data and the gzip trailer into baos;
                // without it toByteArray would hold a truncated stream.
                gzos.finish();
            }
            byte[] byteArray = baos.toByteArray();
            String s = Base64.encodeToString(byteArray, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            // The logged rate is encoded characters per second, e.g. 2000 characters over 4000 ms
            // gives 500. When duration is 0 the long division throws, and the method returns null.
            log.d("encoded to String(%s) of size %s : %s b/s", getType(), s.length(), (s.length() * 1000) / duration);
            return s;

        } catch (Exception e) {
            log.e(e, "Error reading audio to string");
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException e) { log.e(e); }
            }
        }

        return null;
    }



    /**
     * Control record
     */

    public void cancel() {
        // Set first so that any pending countdown step stops.
        cancelled = true;
        if (myRecorder != null) {
            // MediaRecorder.stop is only valid after start, so it is called only when recording
            // had begun.
            if (speaking) {
                myRecorder.stop();
            }
            myRecorder.release();
            myRecorder = null;
            speaking = false;
            new File(outputFile).delete();
        }
        // When a recorder existed, speaking has just been cleared, so the hook receives false.
        onStopRecording(speaking);
    }

    public void stop() {
        if (cancelled) {
            ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            cancelled = true;
            // Null when stop() comes before the last countdown step, or when prepare failed.
            if (myRecorder != null) {
                if (speaking) {
                    boolean error = false;
                    // MediaRecorder.stop throws if no valid data was recorded, for example after a
                    // very short press. In that case no send dialog is shown: the file is deleted and
                    // orientation restored at once.
                    try { myRecorder.stop(); } catch (RuntimeException ex) { log.e(ex, "Stop error"); error = true; }
                    myRecorder.release();
                    duration = System.currentTimeMillis() - start;
                    long size = new File(outputFile).length();
                    // br is file bytes per second, e.g. 6000 bytes over 4000 ms gives 1500.
                    log.d("Stop recording after %sms, fsize = %s br=%s", duration, size, (size * 1000f/duration));
                    if (!error) {
                        new MaterialDialog.Builder(ctx)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        log.d("Send voice message");
                                        adapter.sendVoice(SVMRecorder.this);
                                    }
                                })
                                .positiveText(R.string.dialog_accept)
                                .positiveColor(0xFFFF6D00)
                                .negativeText(R.string.dialog_cancel)
                                .negativeColorRes(R.color.secondary_text_default_material_light)
                                .dismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Dismissal covers both accept and cancel, so orientation
                                        // is always restored after the dialog. An accepted file was
                                        // already read by sendVoice in onPositive.
                                        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                        new File(outputFile).delete();
                                    }
                                })
                                .content(R.string.voice_message__send_confirmation)
                                .show();
                    } else {
                        new File(outputFile).delete();
                        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }

                } else {
                    // The recorder was prepared during the countdown but never started, so it is
                    // only released.
                    myRecorder.release();
                    ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                myRecorder = null;
            } else {
                ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            // Passes true whenever recording had started, even when MediaRecorder.stop failed.
            onStopRecording(speaking);
            speaking = false;
        }
    }

    // ==========================================================================
    //  RECORD STEP
    // ==========================================================================

    public void countDown(final int c) {
        // Each call with c > 0 schedules the next step with c-1 and reports c through onCountDown.
        // The chain ends as soon as cancelled is set.
        if (!cancelled) {
            if(c > 0) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        countDown(c-1);
                    }
                }, COUNT_DOWN_DELAY_MS);

                // Built one step before the end so that prepare has finished when the count
                // reaches zero. The local variable shadows the field, which is assigned only after
                // prepare succeeds, so step zero sees null on failure.
                if (c == 1) {
                    MediaRecorder myRecorder = new MediaRecorder();
                    myRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                        @Override
                        public void onError(MediaRecorder mr, int what, int extra) {
                            log.i("audio {},{}", what, extra);
                        }
                    });
                    myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    myRecorder.setAudioChannels(1);
                    myRecorder.setOutputFile(outputFile);

                    // Only the AAC path applies the sampling and bitrate fields.
                    if (type.contains("amr")) {
                        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    } else {
                        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        myRecorder.setAudioSamplingRate(sampling);
                        myRecorder.setAudioEncodingBitRate(bitrate);
                    }
                    try {
                        myRecorder.prepare();
                        this.myRecorder = myRecorder;
                    } catch (IOException e) {
                        log.e(e);
                        this.myRecorder = null;
                    }
                }
                onCountDown(c);
            } else {
                // Null here means prepare failed or did not run. A toast is shown and
                // onStartRecording is not called.
                if (this.myRecorder != null) {
                    speaking = true;
                    this.myRecorder.start();
                    start = System.currentTimeMillis();
                    onStartRecording();
                } else {
                    AppState.toast("An error happen while preparing recording.");
                }
            }
        }
    }

    /**
     * Listener handler
     */
    protected abstract void onCountDown(int c);
    protected abstract void onStartRecording();
    /**
     * ok carries the speaking flag at the moment the recording is stopped or cancelled.
     */
    protected abstract void onStopRecording(boolean ok);

    /**
     * Utilities
     */

    private int read(FileInputStream fis, byte[] buf, GZIPOutputStream gzos, ByteArrayOutputStream baos) throws Exception {
        // Each call reads at most one 10240-byte buffer and recurses while the buffer comes back
        // full. For example, a 25000-byte file reads 10240, 10240 and then 4520 bytes, and stops
        // after the third call.
        int read = fis.read(buf, 0, buf.length);
        log.d("read %s bit from file", read);
        // at end of stream read is -1 and there is nothing left to write
        if (read > 0) {
            if (gzos != null ) {
                gzos.write(buf, 0, read);
            } else {
                baos.write(buf, 0, read);
            }
        }
        if (read == buf.length) {
            return read + read(fis, buf, gzos, baos);
        } else {
            return read;
        }
    }

    /**
     * Getter
     */

    public String getType() {
        // With sampling 8000 and bitrate 12288 this gives "8k.12kb.gz.aac".
        return String.format("%sk.%skb.%s", sampling / 1000, bitrate / 1024, type);
    }
}
