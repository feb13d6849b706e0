/*
 * Manages server-side data streams over the event bus. Each Stream is opened by posting a Frame,
 * moves from CLOSED to OPEN when a StreamStarted with its frame id arrives, and returns to CLOSED
 * through CLOSING on the matching StreamEOF. Two static maps, shared by every protocol instance,
 * find the current stream for a key and route incoming frames by frame id. openStream uses a
 * per-stream openid counter so that only the latest open request for a key proceeds. It first
 * closes any open predecessor and retries once that predecessor reports closed.
 */
package com.belvenex.common.protocol.stream;

import android.content.Context;

import com.belvenex.common.AppState;
import com.belvenex.common.api.CustomEvent;
import com.belvenex.common.protocol.BaseProtocol;
import com.belvenex.common.utils.LogUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import reactive.CloseStream;
import reactive.Event;
import reactive.Frame;
import reactive.OpenStream;
import reactive.ResponseListener;
import reactive.StreamEOF;
import reactive.StreamNext;
import reactive.StreamNextF;
import reactive.StreamStarted;

public class StreamProtocol extends BaseProtocol {

    /**
     * Subclasses supply the data callbacks; observers are notified on each state change, and
     * openStream relies on this to wait for a close.
     */
    public abstract static class Stream<X> extends StreamBehavior<X> {
        public final static int OPEN = 1;
        public final static int CLOSED = 2;
        public final static int CLOSING = 3;

        /**
         * Requests are made in batches of this size; preload caps the total number of tail items
         * asked for.
         */
        protected int batchSize = 50;
        protected int preload = 200;

        protected LogUtil log = LogUtil.tagOf(getClass());

        /**
         * Asked and received counts for the tail side; the f-suffixed pair counts the head side,
         * fed by frames whose route ends in /h.
         */
        private int _received;
        private int _asked;
        private int _receivedf;
        private int _askedf;

        private int state = CLOSED;

        private final String key;
        private final String path;
        private final TypeReference<List<X>> tref;

        /**
         * Null until open and after disable; posting is skipped while it is null, but counters and
         * state still change.
         */
        protected EventBus eb = null;

        /**
         * Incremented on every open, so a higher value marks a newer open of this stream.
         */
        public int openid = 1;

        private Frame frame;

        public Stream(String key, String path, TypeReference<List<X>> tref) {
            this.key = key;
            this.path = path;
            this.tref = tref;
        }

        public void with(StreamBehavior <X>b) {

        }

        public TypeReference<List<X>> getClazz() {
            return tref;
        }

        public String getPath() {
            return path;
        }

        /**
         * A stream that is CLOSING or still waiting for StreamStarted counts as not open.
         */
        public boolean isOpen() {
            return frame != null && state == OPEN;
        }

        @Override
        public String toString() {
            // Example output for a never-opened subclass Feed with key k: Feed@-1(k,2,disabled,
            // openid=1).
            return new StringBuilder()
                    .append(this.getClass().getSimpleName())
                    .append("@")
                    .append(frame == null ? -1 : frame.frameid)
                    .append("(")
                    .append(key)
                    .append(",")
                    .append(state)
                    .append(",")
                    .append(eb == null ? "disabled" : "enabled")
                    .append(", openid=")
                    .append(openid)
                    .append(")")
                    .toString();
        }

        public void disable() {
            log.d("Stream Disabled %s", this);
            eb = null;
        }

        /**
         * Leaves state unchanged; the stream becomes OPEN only when the server's StreamStarted for
         * this frame arrives.
         */
        private void open(OpenStream os, EventBus x) {
            openid++;
            frame = new Frame(os.setName(key), _getPath());
            eb = x;
            if (eb != null) eb.post(frame);

        }

        public abstract void onNext(List<X> data, boolean head);
        public abstract void onOpen();
        public abstract void onEOF();

        /**
         * The returned frame lets the caller attach a response listener; observers see CLOSING
         * before the request is posted.
         */
        public Frame close() {
            this.state = CLOSING;
            setChanged();
            notifyObservers();
            final Frame f = new Frame(new CloseStream(key), _getPath());
            if (eb != null) eb.post(f);
            return f;
        }

        public Stream nextF(int x) {
            log.d("Ask for more following %s", x);
            _askedf += x;
            if (eb != null) eb.post(new Frame(new StreamNextF(key, x), _getPath()));
            return this;
        }

        public Stream next(int x) {
            log.d("Ask for more next %s", x);
            _asked += x;
            if (eb != null) eb.post(new Frame(new StreamNext(key, x), _getPath()));
            return this;
        }

        /**
         * Tops up each side when less than half a batch is outstanding. With batchSize 50 and
         * preload 200, asked 100 and received 80 leaves 20 outstanding, below 25, so 50 more are
         * requested; once 200 have been asked the tail stops. The head side has no preload cap.
         */
        public Stream ask() {
            if (_asked < preload && (_asked - _received) < (batchSize / 2)) {
                next(batchSize);
            }
            if ((_askedf - _receivedf) < (batchSize / 2)) {
                nextF(batchSize);
            }
            return this;
        }

        private String _getPath() {
            return "stream/" + getPath();
        }

        private void _onOpen(Frame f) {
            log.d("%s OPEN", this);
            // Frame ids must match, so a StreamStarted for an older frame of the same stream is
            // ignored; the counters restart at zero on each open.
            if (state != OPEN && frame != null && f.frameid.equals(frame.frameid)) {
                state = OPEN;
                setChanged();
                notifyObservers();
                _receivedf = 0;
                _received = 0;
                _askedf = 0;
                _asked = 0;
                onOpen();
            }
        }

        private void _onEOF(Frame f) {
            log.d("%s EOF (%s <> %s)", this, f.frameid, frame == null ? null : frame.frameid);
            // Only a stream that asked to close accepts EOF; onEOF runs while the frame is still
            // set, and then observers see CLOSED.
            if (state == CLOSING && frame != null && f.frameid.equals(frame.frameid)) {
                onEOF();
                state = CLOSED;
                frame = null;
                setChanged();
                notifyObservers();

            }
        }

        private void _onNext(Frame f, String data, boolean head) {
            // Data for a stale frame or a stream not yet OPEN is dropped; a parse error is logged
            // and the batch skipped.
            if (state == OPEN && frame != null && f.frameid.equals(frame.frameid)) {
                try {
                    List<X> list = mapper.readValue(data, this.getClazz());
                    if (head) {
                        _receivedf += list.size();
                    } else {
                        _received += list.size();
                    }
                    onNext(list, head);
                } catch (IOException e) {
                    log.e(e, "Unable to read stream next data");
                }
            }
        }
    }

    /**
     * Shared by all streams; accepting single values makes a lone JSON object parse as a
     * one-element list.
     */
    private final static ObjectMapper mapper = new ObjectMapper();
    static {
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    public StreamProtocol(Context ctx) {
        super(ctx);
    }

    /**
     * Static, so every StreamProtocol instance shares them; streams holds the latest stream per
     * key, and streamsById maps frame ids to streams for routing.
     */
    private static HashMap<String, Stream> streams = new HashMap<>();
    private static HashMap<Integer, Stream> streamsById = new HashMap<>();


    public static void openStream(final Stream s, final OpenStream query) {
        openStream(s, query, 0);
    }

    /**
     * An openid above zero comes from a retry and pins the request to that open generation.
     */
    public static void openStream(final Stream s, final OpenStream query, final int _openid) {
        s.log.d("Open stream %s", s);
        // A different stream already open for the same key stays as ps so that it is closed first;
        // otherwise s itself is the stream to check.
        Stream ps = streams.get(s.key);
        if (ps != null && ps != s
                &&ps.isOpen()) {
            // keep this one
        } else {
            ps = s;
        }
        // Example: a first call with s.openid 1 computes 1, opens s and raises its openid to 2; a
        // later retry still carrying 1 then stops at the check below.
        final int openid = _openid > 0 ? _openid : Math.max((ps == null ? 0 : ps.openid), s.openid);
        ResponseListener onClose = new ResponseListener() {
            @Override
            public void onError(reactive.Error ev, Frame f) {
                // closing failed. retry ? to see...
                StreamProtocol.openStream(s, query, openid);
            }

            @Override
            public void onResponse(Event ev, Frame f) {
                // closed may retry to open stream
                StreamProtocol.openStream(s, query, openid);
            }
        };

        if (ps.openid > openid) {
            /**
             * it means that we have multiple streams accepted concurrently!
             * cease further processing
             */
            s.log.d("PS id %s is greater than %s", ps, openid);
        } else {
            if (ps.isOpen()) {
                s.log.d("PS stream %s is open", ps);
                // explicitly close it
                ps.close()
                        .withResponseListener(onClose);
                // Captured for the observer, which removes itself once the old stream reaches
                // CLOSED and reopens only if no newer open has raised that stream's openid.
                final Stream fs = ps;
                // wait for eventual close to happen
                ps.addObserver(new Observer() {
                                   @Override
                                   public void update(Observable observable, Object data) {
                                       fs.log.d("Observer notified for state %s", fs);
                                       if (fs.state == Stream.CLOSED) {
                                           fs.deleteObserver(this);
                                           if (fs.openid == openid) {
                                               // current openid is still the same
                                               StreamProtocol.openStream(s, query, s.openid);
                                           }
                                       }
                                   }
                               }
                );
            } else {
                s.log.d("PS stream %s is closed, open stream %s", ps, s);
                // open the new stream
                streams.put(s.key, s);
                // Registering by frame id must follow open, because the frame and its id are
                // created there.
                s.open(query, AppState.bus());
                streamsById.put(s.frame.frameid, s);
            }
        }
    }

    /**
     * Besides silencing this protocol, disables every known stream and forgets them all, so frames
     * arriving afterwards find no stream.
     */
    @Override
    public void disable() {
        super.disable();
        for(Stream s : streamsById.values()) {
            s.disable();
        }
        streamsById.clear();
        for(Stream s : streams.values()) {
            s.disable();
        }
        streams.clear();
    }

    public void onEventBackgroundThread(StreamStarted started) {
        log.d("Stream started");
        Frame f = started.getFrame();
        // Only routes under stream/ are handled; other frames of the same event type are ignored
        // here.
        if (f.route.startsWith("stream/")) {
            Stream s = streamsById.get(f.frameid);
            log.d("Found stream by fid %s : %s", f.frameid, s);
            if (s != null) {
                try {
                    // Exceptions from the subclass's onOpen are logged so they do not escape the
                    // bus handler.
                    s._onOpen(f);
                } catch (Exception e) {
                    log.e(e);
                }
            }
        }
    }

    public void onEventBackgroundThread(StreamEOF eof) {
        Frame f = eof.getFrame();
        if (f.route.startsWith("stream/")) {
            Stream s = streamsById.get(f.frameid);
            if (s != null) {
                s._onEOF(f);
            }
        }
    }

    public void onEventBackgroundThread(CustomEvent next) {
        Frame f = next.getFrame();
        if (f.route.startsWith("stream/")) {
            Stream s = streamsById.get(f.frameid);
            if (s != null) {
                // The payload loses its first character before parsing, and a route ending in /h
                // marks head data.
                s._onNext(f, f.data.substring(1), f.route.endsWith("/h"));
            }
        }
    }
}
