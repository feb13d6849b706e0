/*
 * Renders a text message row. The payload is decoded once into the Messenger, and the text colour
 * depends on the message status. The card is laid out on the right for the logged-in user's
 * messages and on the left for others, and other senders' messages also show the sender's name and
 * a role icon. If the payload decodes to null, the row is blanked.
 */
package com.belvenex.messenger.renderer;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.dao.Messenger;
import com.belvenex.messenger.R;

import reactive.Frame;
import reactive.MsgString;
import reactive.Role;

public class MsgStringRenderer extends AbstractMsgRenderer {
    private final TextView text;
    private final TextView time;
    private final TextView author;
    private final CardView card;
    private final static int LAYOUT = R.layout.vh_messenger_msg_str;

    public MsgStringRenderer(View parent, int layout) {
        super(parent, layout == 0 ? LAYOUT : layout);
        text = (TextView) itemView.findViewById(R.id.text);
        time = (TextView) itemView.findViewById(R.id.time);
        author = (TextView) itemView.findViewById(R.id.author);
        card = (CardView) itemView.findViewById(R.id.card);
    }

    @Override
    public void render(final Activity activity, Messenger messenger) {
        if (messenger.msg == null)
            messenger.msg = Frame.readData(messenger.getData());
        // Clears any click handler that a previous binding left on the recycled row.
        itemView.setOnClickListener(null);
        // Status 3 shows the text in a translucent red (alpha 0x44); every other status uses
        // black.
        if (messenger.getStatus().intValue() == 3)
            text.setTextColor(0x44aa1111);
        else
            text.setTextColor(activity.getResources().getColor(android.R.color.black));

        // When the payload cannot be decoded the row is emptied, so a recycled row shows nothing
        // of the message it showed before.
        if (messenger.msg != null) {
            final MsgString message = (MsgString) messenger.msg;
            author.setVisibility(View.GONE);
            boolean you = true;
            // With meta, the sender decides the side and an elevated card is used; without it, the
            // message is shown as the user's own on a flat card.
            if (message.getMeta() != null) {
                you = (message.getMeta().getSender().getId().longValue() == AppState.getInstance().getLogin().getId());
                text.setText(message.getMsg());
                author.setText(message.getMeta().getSender().getName());
                if (!you) {
                    author.setVisibility(View.VISIBLE);
                    if (message.getMeta().getSender().getRole().equals(Role.manager.toString()))
                        author.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_chat_role_y, 0, 0, 0);
                    else if (message.getMeta().getSender().getRole().equals(Role.driver.toString()))
                        author.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_chat_role_r, 0, 0, 0);
                    else
                        author.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                card.setCardElevation(AppState.dpToPx(4f, activity.getResources()));
            } else {
                text.setText(message.getMsg());
                card.setCardElevation(0f);
            }
            // Margins mirror by side: 68dp on the far side and 16dp toward the edge the card sits
            // on.
            time.setText(getTime(message.getTs().longValue()));
            ((LinearLayout.LayoutParams) card.getLayoutParams()).gravity = you ? Gravity.RIGHT : Gravity.LEFT;
            ((LinearLayout.LayoutParams) card.getLayoutParams()).leftMargin = AppState.dpToPx(you ? 68 : 16, activity.getResources());
            ((LinearLayout.LayoutParams) card.getLayoutParams()).rightMargin = AppState.dpToPx(you ? 16 : 68, activity.getResources());
            text.setGravity(you ? Gravity.RIGHT : Gravity.LEFT);
        } else {
            text.setText(null);
            time.setText(null);
            author.setVisibility(View.GONE);
        }
    }
}
