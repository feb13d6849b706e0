/*
 * Base for callbacks on one request: start schedules a slow-request check, and response delivers
 * the first reply on the main thread to onResponse or onError. Both run through one static
 * main-looper Handler, so reading and setting response never race. Any later reply for the same
 * listener is logged and dropped.
 */
package reactive;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

abstract public class ResponseListener {
  private static final String tag = "ResponseListener";
  /**
   * Shared by every instance and bound to the main looper, so every callback runs on the main
   * thread.
   */
  private static Handler h = new Handler(Looper.getMainLooper());

  // used in logging
  private long start = System.currentTimeMillis();

  private Object response = null;

  protected Frame f;
  protected long timeout;
  
  /**
   * After 550 ms, if no reply has arrived, it logs and calls onSlowRequest, so f must be set
   * before then.
   */
  protected void start() {
    h.postDelayed(new Runnable() {
      public void run() {
        if(ResponseListener.this.response == null) {
          Log.d(tag, String.format("Slow request for frame %s after %sms", f.frameid, System.currentTimeMillis()-start));
          ResponseListener.this.onSlowRequest(f);
        }
      }
    }, 550);
  }

  public long getTimeout() {
    return timeout;
  }

  // interface for the client
  abstract public void onResponse(Event ev, Frame fr);
  abstract public void onError(Error err, Frame fr);
  public void onSlowRequest(Frame f) { }

  public void response(final Event ev, final Frame fr) {
    h.post(new Runnable() {
      public void run() {
        if(response != null) {
          Log.d(tag, String.format("Extra response typ %s for frame %s WILL NOT BE DELIVERED after %s", ev.getType(), fr == null ? f.frameid : fr.frameid, System.currentTimeMillis()-start));
          return;
        }
        // marks the request as answered, also when no frame came with the response
        response = fr != null ? fr : ev;

        boolean error = false;
        if (ev instanceof Error) {
          onError((Error) ev, fr);
          error = true;
        } else {
          onResponse(ev, fr);
        }

        Log.d(tag, String.format("%s response for frame %s after %sms", error ? "Error" : "Success", fr == null ? f.frameid : fr.frameid, System.currentTimeMillis()-start));
      }
    });
  }
  
}
