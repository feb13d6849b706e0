/*
 * Renders an audio message row in a chat list and plays it through an SVMReader when the card is
 * clicked. The payload is decoded once and cached on the Messenger, and the row shows duration and
 * format. The bubble sits on the right for the logged-in user and on the left for others. Volume
 * handling is shared by all instances through static fields: each click that starts playback
 * records the music stream volume, and the reader's stop callback sets it back. When the target
 * volume is below half the stream maximum, a dialog is shown before playback starts.
 */
package com.belvenex.messenger.renderer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belvenex.common.AppState;
import com.belvenex.common.dao.Messenger;
import com.belvenex.messenger.R;
import com.belvenex.messenger.SVMReader;

import reactive.Frame;
import reactive.MsgAudio;
import reactive.Role;

public class MsgAudioRenderer extends AbstractMsgRenderer {
    private final TextView text;
    private final TextView author;
    private final CardView card;
    private final TextView time;
    private final ImageView playable;
    private final static int LAYOUT = R.layout.vh_messenger_msg_audio;
    /**
     * Static, so shared by every instance and every bound row; targetVolume is the level a click
     * raises the stream to, and it changes only when the low-volume dialog is accepted.
     */
    private static int currentVolume;
    private static int targetVolume;
    private static AudioManager audioManager;

    public MsgAudioRenderer(View parent, int layout) {
        super(parent, layout == 0 ? LAYOUT : layout);
        text = (TextView) itemView.findViewById(R.id.text);
        author = (TextView) itemView.findViewById(R.id.author);
        card = (CardView) itemView.findViewById(R.id.card);
        time = (TextView) itemView.findViewById(R.id.time);
        playable = (ImageView) itemView.findViewById(R.id.icon_playable);
        // Only the first constructed instance reads the stream volume; currentVolume is read again
        // at each click that starts playback, and is what stop() restores.
        if (audioManager == null) {
            audioManager = (AudioManager) parent.getContext().getSystemService(Context.AUDIO_SERVICE);
            targetVolume = currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void render(final Activity activity, final Messenger messenger) {
        // The decoded frame is stored on the Messenger, so later binds of the same item skip
        // decoding; if decoding yields null, nothing in the row is updated.
        if (messenger.msg == null)
            messenger.msg = Frame.readData(messenger.getData());
        if (messenger.msg != null) {
            final MsgAudio audio = (MsgAudio) messenger.msg;
            author.setVisibility(View.GONE);
            // Without sender meta, the message counts as the user's own and is shown on the right
            // with a flat card.
            boolean you = true;
            card.setCardElevation(0f);
            playable.setImageResource(R.drawable.ic_speaker);
            if (audio.getMeta() != null) {
                // Compares the sender id with the logged-in user's id; this sets the side and
                // whether the author line shows.
                you = (audio.getMeta().getSender().getId().longValue() == AppState.getInstance().getLogin().getId());
                author.setText(audio.getMeta().getSender().getName());
                if (!you) {
                    author.setVisibility(View.VISIBLE);
                    if (audio.getMeta().getSender().getRole().equals(Role.manager.toString()))
                        author.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_chat_role_y, 0, 0, 0);
                    else if (audio.getMeta().getSender().getRole().equals(Role.driver.toString()))
                        author.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_chat_role_r, 0, 0, 0);
                    else if (audio.getMeta().getSender().getRole().equals(Role.customer.toString()))
                        author.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_chat_role_b, 0, 0, 0);
                }
                card.setCardElevation(AppState.dpToPx(4f, activity.getResources()));
            }

            // Accent-tinted icon shown while playing; stop() puts back the plain speaker icon set
            // above.
            final Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_speaker_w);
            drawable.setColorFilter(AppState.fetchAccentColor(activity), PorterDuff.Mode.MULTIPLY);
            // A new reader is made on each render, and the listener and click handler below
            // capture it, so playback state belongs to the message bound at that time.
            final SVMReader reader = new SVMReader(audio, activity);
            reader.setListener(new SVMReader.Listener() {
                @Override
                public void start() {
                    playable.setImageDrawable(drawable);
                }

                @Override
                public void stop() {
                    playable.setImageResource(R.drawable.ic_speaker);
                    // After playback ends the music stream goes back to the volume the user had when
                    // playback was started, undoing any raise made on click.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                }

                @Override
                public void onAudioFormat(String audioFormat) {
                    text.setText(activity.getString(R.string.audio_message_duration, audio.getDurationSec(), audioFormat));
                }
            });
            // Initial text uses the format the reader gives now; onAudioFormat rewrites the same
            // text whenever the reader reports a format.
            text.setText(activity.getString(R.string.audio_message_duration, audio.getDurationSec(), reader.getAudioFormat()));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pre-playback volume is captured only when starting; a click that stops
                    // playback keeps the earlier value, so stop() restores the right level.
                    if (!reader.isStarted())
                        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Example: max 15 gives threshold 7; a target of 6 opens the dialog, and
                    // accepting sets both the stream and targetVolume to 15*2/3 = 10, so later
                    // clicks skip the dialog.
                    if (targetVolume < (max / 2)) {
                        new MaterialDialog.Builder(activity)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume = ((max * 2) / 3), 0);
                                    }
                                })
                                .title(R.string.audio_message_low_volume_title)
                                .content(R.string.audio_message_low_volume_message)
                                .positiveText(R.string.dialog_accept)
                                .positiveColor(0xffff6d00)
                                .negativeText(R.string.dialog_cancel)
                                .negativeColorRes(R.color.secondary_text_default_material_light)
                                .dismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Runs on any dismissal, accept or cancel, so playback
                                        // starts either way; on cancel the volume is left as it
                                        // was.
                                        play();
                                    }
                                })
                                .show();
                    } else {
                        // Raises the stream only when it is below the target; a louder setting
                        // chosen by the user is left alone.
                        if (targetVolume > currentVolume)
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
                        play();
                    }
                }

                private void play() {
                    reader.toggle();
                }
            });
            // Time label comes from the message timestamp; own messages are then pushed right with
            // a 68dp left and 16dp right margin, and other messages are mirrored.
            time.setText(getTime(audio.getTs().longValue()));
            ((LinearLayout.LayoutParams) card.getLayoutParams()).gravity = you ? Gravity.RIGHT : Gravity.LEFT;
            ((LinearLayout.LayoutParams) card.getLayoutParams()).leftMargin = AppState.dpToPx(you ? 68 : 16, activity.getResources());
            ((LinearLayout.LayoutParams) card.getLayoutParams()).rightMargin = AppState.dpToPx(!you ? 68 : 16, activity.getResources());
            text.setGravity(you ? Gravity.RIGHT : Gravity.LEFT);
        }
    }
}
