/*
 * Tests that a ResponseListener attached to a frame passes on only the first response and drops
 * later ones. An Error goes to onError as its code, and any other event goes to onResponse.
 */
package reactive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResponseListenerTest {

    /**
     * Collects, in order, what the listeners pass on: error codes for errors and event objects for
     * replies.
     */
    private final List<Object> delivered = new ArrayList<>();

    private ResponseListener listener() {
        ResponseListener rl = new ResponseListener() {
            @Override
            public void onResponse(Event ev, Frame fr) { delivered.add(ev); }
            @Override
            public void onError(Error err, Frame fr) { delivered.add(err.getCode()); }
        };
        // Each listener is attached to a new frame, as in use, and the frame is then dropped.
        new Frame(new CsmRefreshMap(), "orders/1").withResponseListener(rl);
        return rl;
    }

    @Test
    public void anErrorReachesOnErrorAndAReplyOnResponseOnceOnly() {
        ResponseListener failing = listener();
        Error err = (Error) Frame.readData("e[\"reactive.Error\",{\"code\":401,\"msg\":\"no\"}]");
        failing.response(err, null);
        failing.response(new SkfComplete(), null);

        ResponseListener answered = listener();
        SkfComplete ok = new SkfComplete();
        answered.response(ok, null);
        answered.response(new Error(408, "timeout"), null);
        // Idling the main looper lets deliveries posted to it run before the checks.
        ShadowLooper.idleMainLooper();

        // Four responses give two deliveries: the 401 error from the first listener and ok from
        // the second. Each second response was dropped.
        assertEquals(2, delivered.size());
        assertEquals(401, delivered.get(0));
        assertEquals(ok, delivered.get(1));
    }
}
