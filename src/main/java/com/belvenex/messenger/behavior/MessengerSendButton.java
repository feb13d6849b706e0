package com.belvenex.messenger.behavior;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvenex.messenger.MessengerAdapter;
import com.belvenex.messenger.SVMRecorder;

/**
 * One button for text and voice: a tap with text in the field sends the text; pressing it with
 * an empty field records a voice message until it is released.
 */
public abstract class MessengerSendButton {

    /**
     * The recording of the current press; null while the button is not held for voice.
     */
    private SVMRecorder recorder;

    /**
     * A new recorder for each voice message.
     */
    public abstract SVMRecorder getRecorder();

    public void sendTextAndVoiceBehavior(ImageView send, final EditText message, final MessengerAdapter adapter) {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = message.getText().toString();
                if (s.length() > 0) {
                    adapter.sendText(s);
                    message.setText(null);
                }
            }
        });
        send.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // With text the touch is left to the click listener.
                        if (message.getText().length() == 0) {
                            recorder = getRecorder();
                            recorder.start();
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // stop() asks whether to send what was recorded, and sends it through
                        // the adapter.
                        if (recorder != null) {
                            recorder.stop();
                            recorder = null;
                            return true;
                        }
                        break;
                }
                return recorder != null;
            }
        });
    }
}
