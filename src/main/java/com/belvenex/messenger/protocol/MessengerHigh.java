/*
 * Stores incoming text and audio messages that carry a frame in the local messenger table. Both
 * handlers build a Messenger row the same way, with status 2 and type 1 for text or 2 for audio,
 * and insert or replace it. When the frame has a frame id, each handler also deletes the row keyed
 * by the message timestamp. Messages without a frame are only logged.
 */
package com.belvenex.messenger.protocol;

import android.content.Context;

import com.belvenex.common.AppState;
import com.belvenex.common.dao.Messenger;
import com.belvenex.common.dao.MessengerDao;
import com.belvenex.common.protocol.BaseProtocol;

import reactive.Frame;
import reactive.MsgAudio;
import reactive.MsgString;

/**
 * Messenger stuff : localise high level processing
 *
 */
public class MessengerHigh extends BaseProtocol {

    public MessengerHigh(Context ctx) {
        super(ctx);
    }

    public void onEventBackgroundThread(MsgString msg) {
        log.i("Get MsgString %s", msg.process_status);
        Frame frame = msg.getFrame();
        if (frame != null) {
            MessengerDao messengerDao = AppState.daos().daoSession.getMessengerDao();

            Messenger messenger = new Messenger();
            // The message id is narrowed through intValue and then widened to long.
            // insertOrReplace replaces any row that already has this id.
            messenger.setId((long) msg.getMeta().getMsgid().intValue());
            messenger.setStatus(2);
            messenger.setType(1);
            messenger.setTopic(msg.getMeta().getTopicId());
            messenger.setTimestamp(msg.getTs());
            messenger.setData(frame.data);

            messengerDao.insertOrReplace(messenger);
            // The key passed is the message timestamp, not the id just written, so this removes
            // whichever row has that timestamp as its key.
            if (frame.frameid != null) {
                messengerDao.deleteByKey(msg.getTs());
            }
        } else {
            log.d("Message with no frame, ignoring '%s'", msg);
        }
    }

    public void onEventBackgroundThread(MsgAudio msg) {
        log.i("Get MsgAudio %s", msg.process_status);
        Frame frame = msg.getFrame();
        if (frame != null) {
            MessengerDao messengerDao = AppState.daos().daoSession.getMessengerDao();
            Messenger messenger = new Messenger();
            messenger.setId((long) msg.getMeta().getMsgid().intValue());
            messenger.setStatus(2);
            // Same steps as the text handler; only the type value differs.
            messenger.setType(2);
            messenger.setTopic(msg.getMeta().getTopicId());
            messenger.setTimestamp(msg.getTs());
            messenger.setData(frame.data);
            messengerDao.insertOrReplace(messenger);
            if (frame.frameid != null) {
                messengerDao.deleteByKey(msg.getTs());
            }
        } else {
            log.d("Message with no frame, ignoring '%s'", msg);
        }
    }


}
