/*
 * Holds the four FeedbackEditView rating rows and the comment box of the order feedback layout.
 * getFeedback turns their current state into a FeedbackApi.Feedback each time it is called.
 */
package com.belvenex.customer.activity.order_detail;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvenex.common.dao.OrderState;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.customer.R;
import com.belvenex.customer.api.FeedbackApi;

public class OrderDetailFeedback extends RendererVH<OrderState> {

    private final FeedbackEditView safety;
    private final FeedbackEditView helpfulness;
    private final FeedbackEditView tidyness;
    private final FeedbackEditView manner;
    private final EditText comment;


    private static final int _layout = R.layout.vh_order_detail_feedback;

    public OrderDetailFeedback(View parent, int layout) {
        super(parent, layout == 0 ? R.layout.vh_order_detail_feedback : layout);

        safety = (FeedbackEditView) itemView.findViewById(R.id.service_driving_safety);
        helpfulness = (FeedbackEditView) itemView.findViewById(R.id.service_helpfulness);
        tidyness = (FeedbackEditView) itemView.findViewById(R.id.service_tidyness);
        manner = (FeedbackEditView) itemView.findViewById(R.id.service_manner);
        comment = (EditText) itemView.findViewById(R.id.service_comment);
    }

    @Override
    public void render(Activity activity, OrderState orderState) {
        orderState.getOrder();
    }

    private String orUndefined(String text, Activity activity) {
        return TextUtils.isEmpty(text) ? activity.getString(R.string.undefined) : text;
    }

    @NonNull
    public FeedbackApi.Feedback getFeedback() {
        FeedbackApi.Feedback f = new FeedbackApi.Feedback();
        // The field names differ from the view names: helpfulness feeds guide_rating and tidyness
        // feeds vehicle_rating.
        f.safety_rating = safety.getRank();
        f.guide_rating = helpfulness.getRank();
        f.manner_rating = manner.getRank();
        f.vehicle_rating = tidyness.getRank();
        // A plain mean of the four ranks: 5, 4, 3 and 4 give 4.0, and dividing by 4.0f keeps the
        // fraction, so 5, 4, 4 and 4 give 4.25. A row that was never tapped still holds the -1 its
        // init set.
        f.overall_rating = (f.safety_rating + f.manner_rating + f.guide_rating + f.vehicle_rating) / 4.0f;
        f.comment = comment.getText().toString();
        return f;
    }
}
