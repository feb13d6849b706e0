/*
 * Builds an authenticated POST that sends a customer's ratings and comment for one order, wrapped
 * under a feedback key in the JSON body.
 */
package com.belvenex.customer.api;

import com.android.volley.Request;
import com.belvenex.common.api.AbstractApi;
import com.belvenex.common.api.GsonRequest;

public class FeedbackApi extends AbstractApi {

    public static class FeedbackContainer {
        public Feedback feedback;
    }

    public static class Feedback {
        public float safety_rating;
        public float manner_rating;
        public float guide_rating;
        public float vehicle_rating;
        public float overall_rating;
        public String comment;

        /**
         * Requires all four category ratings to be positive and overall_rating to equal their
         * exact float mean. For example, ratings 4, 5, 3 and 4 require an overall of 4.0.
         */
        public boolean valid() {
            return safety_rating > 0 &&
                    manner_rating > 0 &&
                    guide_rating > 0 &&
                    vehicle_rating > 0 &&
                    overall_rating == (safety_rating + manner_rating + guide_rating + vehicle_rating) / 4f;
        }
    }

    public static GsonRequest.Builder<Object> postFeedback(long orderId, Feedback f) {
        // The wrapper makes Gson emit {"feedback": {...}}.
        FeedbackContainer fc = new FeedbackContainer();
        fc.feedback = f;
        return new AuthBuilder<>(Object.class)
                .withMethod(Request.Method.POST)
                .withHost(DRORHOST())
                .withJsonBody(fc)
                .withUrl(String.format("/api/v1/orders/%s/feedback", orderId));
    }

}
