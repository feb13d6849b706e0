/*
 * Wraps one serialized event with a timestamp, route, optional sequence number and frame id, and
 * turns it into or out of a colon-separated text line. Building a Frame from an Event stamps the
 * current time, takes the next id from a counter shared by all frames, and stores the event's
 * type-prefixed JSON. Building one from a string parses such a line back, and readData rebuilds
 * the Event from the stored payload. A response listener can be attached; it is given a deadline
 * and a reference to this frame before start is called on it.
 */
package reactive;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Frame {

    private static final String tag = "reactive.Frame";

    public final String data;
    public final Long sequenceNr;
    public final String route;
    public final Long timestamp;
    public final Integer frameid;
    
    private static final Gson g = Event.gson;
    
    public static final JsonParser jp = new JsonParser();
    
    /**
     * getAndIncrement is atomic, so frames built concurrently get distinct ids; the first frame
     * gets 100 and the next gets 101.
     */
    public static final AtomicInteger _frame_id = new AtomicInteger(100);
    public Frame(Event e) {
        this(e, "");
    }
    public Frame(Event e, String route) {
        timestamp = System.currentTimeMillis();
        sequenceNr = null;
        frameid = _frame_id.getAndIncrement();
        this.route = route;
        data = e.toString();
        this.websocketSource = wssource;
    }
    
    // Wire format: timestamp:route:sequenceNr:frameid:data
    public Frame(String s) throws IllegalArgumentException {
        // The limit of 5 keeps any colons in the JSON payload inside the last piece. For example,
        // "1000:r::101:m[...]" yields timestamp 1000, route r, no sequence number, frame id 101
        // and data m[...].
        String[] sa = s.split(":", 5);
        if (sa.length < 5) throw new IllegalArgumentException("Bad frame, less than 5 element");
        this.timestamp = Long.parseLong(sa[0]);
        this.route = sa[1];
        // An empty sequence or id field becomes null instead of failing to parse.
        this.sequenceNr = TextUtils.isEmpty(sa[2]) ? null : Long.parseLong(sa[2]);
        this.frameid = TextUtils.isEmpty(sa[3]) ? null : Integer.parseInt(sa[3]);
        this.data = sa[4];
        this.websocketSource = wssource;
    }
    
    private ResponseListener _responseListener;
    public Frame withResponseListener(ResponseListener rl) {
        return withResponseListener(rl, 5000);
    }
    /**
     * The timeout is in milliseconds and becomes an absolute deadline. The deadline and the back
     * reference are set before start is called.
     */
    public Frame withResponseListener(ResponseListener rl, long timeout) {
        this._responseListener = rl;
        rl.timeout = System.currentTimeMillis() + timeout;
        rl.f = this;
        rl.start();
        return this;
    }
    public ResponseListener getResponseListener() {
        return _responseListener;
    }
    
    
    /**
     * The sequence field is always written empty, and so is a null frame id, so parsing the line
     * back gives null for them.
     */
    public String writeData() {
        return String.format(Locale.US, "%s:%s:%s:%s:%s", timestamp, route, "", frameid == null ? "" : frameid, data);
    }
    
    public static Event readData(String s) {
        // Skip the one-character event type prefix.
        JsonArray ja = jp.parse(s.substring(1)).getAsJsonArray();
        
        
        // Element 0 is the class name written by Event.pickled, and element 1 is the object
        // holding its fields.
        String className = ja.get(0).getAsString();
        // Only event classes of the reactive package are instantiated; any other class name
        // returns null.
        if (className.startsWith("reactive.")) {
            try {
                // The class is loaded without running its static initialisers; a class outside the
                // Event hierarchy falls through to return null.
                Class<?> c = Class.forName(className, false, Event.class.getClassLoader());
                if (Event.class.isAssignableFrom(c))
                    return (Event) g.fromJson(ja.get(1), c);
            } catch (ClassNotFoundException e) {
                Log.e(tag, "Error reading frame", e);
            }
        }
        return null;
    }
    
    public Event readData() {
        return readData(data);
    }
    
    /**
     * Each constructor copies this value into websocketSource, so changing it affects only frames
     * built afterwards.
     */
    public static int wssource = -1;
    
    public final int websocketSource;
}
