/*
 * Base for chat message row holders, adding the time-stamp formatting the message renderers share.
 * getTime picks one of three patterns from the message's age and its weekday compared with the
 * device clock.
 */
package com.belvenex.messenger.renderer;

import android.view.View;

import com.belvenex.common.dao.Messenger;
import com.belvenex.common.utils.renderer.RendererVH;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AbstractMsgRenderer extends RendererVH<Messenger> {
    private static final long SIX_DAYS_MS = 1000 * 60 * 60 * 24 * 6;
    SimpleDateFormat sho = new SimpleDateFormat("HH:mm", Locale.getDefault());
    SimpleDateFormat med = new SimpleDateFormat("EEE, HH:mm", Locale.getDefault());
    SimpleDateFormat lng = new SimpleDateFormat("MM/dd, HH:mm", Locale.getDefault());

    public AbstractMsgRenderer(View parent, int layout) {
        super(parent, layout);
    }

    public String getTime(long time) {
        Date t = new Date(time);
        String now = med.format(new Date());
        String tim = med.format(t);
        // Older messages get the full date, same-weekday ones only the time
        if ((System.currentTimeMillis() - time) > SIX_DAYS_MS) {
            tim = lng.format(t);
        } else if (tim.startsWith(now.substring(0, 3))) {
            tim = sho.format(t);
        }
        return tim;
    }
}
