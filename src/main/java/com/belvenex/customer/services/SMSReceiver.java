/*
 * Pulls four-digit codes out of incoming SMS messages and posts them on the app bus. onReceive
 * decodes the broadcast's "pdus" extra through getMessagesFromIntent and matches each message body
 * against CODE_REGEX. Each match posts an SMSEvent with the digits, and bodies that do not match
 * are only logged.
 */
package com.belvenex.customer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.belvenex.common.AppState;
import com.belvenex.common.utils.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {

    private final static LogUtil log = LogUtil.tagOf(SMSReceiver.class);


    /**
     * matches() needs the whole body to fit, so the digits must close the message right after
     * "code: ". For example, "Your code: 1234" gives "1234", but "code: 1234." fails. Because "."
     * does not cross line breaks by default, a line break before "code:" also fails.
     */
    private static final String CODE_REGEX = ".*code: (\\d\\d\\d\\d)";

    @Override
    public void onReceive(Context context, Intent intent) {
        log.d("SMS received.");

        Bundle b = intent.getExtras();
        if (b != null) {
            SmsMessage[] msgs = getMessagesFromIntent(intent);

            for (SmsMessage currentMessage : msgs) {
                Pattern pattern = Pattern.compile(CODE_REGEX);
                Matcher matcher = pattern.matcher(currentMessage.getDisplayMessageBody());
                if (matcher.matches()) {
                    log.d("[SMSApp] got code::" + matcher.group(1));
                    AppState.appbus().post(new SMSEvent(matcher.group(1)));
                } else {
                    log.d("[SMSApp] unmatched sms " + currentMessage.getDisplayMessageBody());
                }

            }
        }
    }

    /**
     * Each entry of the "pdus" extra is cast to a byte array and decoded in order, so the result
     * holds one message per PDU.
     */
    public static SmsMessage[] getMessagesFromIntent(Intent intent) {
        // get the SMS messages passed in
        SmsMessage[] msgs;
        Object[] pdus;
        pdus = (Object[]) intent.getSerializableExtra("pdus");
        int pduCount = pdus.length;
        msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            byte[] pdu = (byte[]) pdus[i];
            msgs[i] = SmsMessage.createFromPdu(pdu);
        }
        return msgs;
    }

    /**
     * Carries the matched digits; toString gives, for example, "SMS:1234".
     */
    public class SMSEvent {
        public final String code;

        public SMSEvent(String code) {
            this.code = code;
        }

        public String toString() {
            return "SMS:" + code;
        }

    }
}
