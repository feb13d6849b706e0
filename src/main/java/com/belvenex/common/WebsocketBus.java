/*
 * Runs one websocket connection to the messaging server on its own looper thread, wired to the
 * app-wide EventBus. Frame events from the bus are handed to the looper and sent, and each
 * incoming payload is decoded into an event and reposted on the bus. A frame with a
 * ResponseListener is matched by frame id to its reply, and a 250 ms checker gives it a timeout
 * error if no reply arrives in time. When the socket closes or fails to open, a reconnect is
 * scheduled with growing delays. getInstance keeps one live bus, destroying the previous one, and
 * a static counter stamped into Frame lets frames left over from an earlier bus be dropped.
 */
package com.belvenex.common;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;

import com.belvenex.common.api.CustomEvent;
import com.belvenex.common.protocol.BaseProtocol;
import com.belvenex.common.utils.LogUtil;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.util.ArrayList;

import reactive.Authenticated;
import reactive.Event;
import reactive.Frame;
import reactive.ResponseListener;

/**
 * Thread whose run() creates the looper and handler, so handler stays null until run starts and
 * becomes null again in destroyBus; every post checks it first.
 */
public class WebsocketBus extends Thread {
    public static final int ERROR_CLIENT_TIMEOUT = 408;
    public static final int ERROR_NOT_CONNECTED = 407;
    public static final int ERROR_NOT_CONNECTION = 405;
    private final String role;
    private final Long id;
    private final String wsuri;
    public final String android_id;
    private static final String port = "5000";
    /**
     * The octal hashCode in the tag tells log lines of successive bus instances apart.
     */
    private final LogUtil log = LogUtil.tagOf(WebsocketBus.class,"dtws_"+Integer.toOctalString(hashCode()));
    /**
     * Static, so close handling and destroyBus of an old and a new bus serialize on the same lock.
     */
    private static final Object wslock = new Object();

    private WebSocket mConnection;
    private EventBus eb = AppState.bus();
    private final Long start = System.currentTimeMillis();
    private boolean debugServer = false;
    final String host;
    final private AppState state;
    /**
     * Counts reconnects that are scheduled but not yet run; the close callback schedules one only
     * while this is zero or less, so repeated close callbacks produce one reconnect.
     */
    private int connectPending = 0;
    private boolean authenticated = false;
    /**
     * Keyed by frame id and read or written only from tasks on the bus looper (send, payload
     * handling, expiration check).
     */
    private SparseArray<ResponseListener> responseListeners = new SparseArray<>();
    /**
     * Keys are gathered here and removed after the loop, because removing from a SparseArray while
     * walking it by index would shift the later entries.
     */
    private ArrayList<Integer> toRemove = new ArrayList<>();
    private BaseProtocol[] highPriority;
    private BaseProtocol[] lowPriority;
    private boolean scheduled = false;
    private static WebsocketBus wsb = null;
    /**
     * Incremented on each construction and copied into Frame.wssource; send drops any frame whose
     * websocketSource is not the current value.
     */
    private static int ccounter =0;
    /**
     * Runs on the bus looper every 250 ms while listeners are pending. Each expired listener
     * receives a 408 timeout error and is removed by its frame id, and the check then reschedules
     * itself.
     */
    private Runnable expirationChecker = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            final long now = System.currentTimeMillis();
            ResponseListener c;
            for (int i = 0; i < responseListeners.size(); i++) {
                c = responseListeners.get(responseListeners.keyAt(i));
                // getTimeout() is compared with the current wall-clock time in milliseconds, so it
                // holds an absolute deadline.
                if (c.getTimeout() < now) {
                    log.d("%s, /!\\ timeout on frame %s", delta(), responseListeners.keyAt(i));
                    c.response(new reactive.Error().setCode(ERROR_CLIENT_TIMEOUT).setMsg("timeout"), null);
                    toRemove.add(responseListeners.keyAt(i));
                }
            }
            for (Integer i : toRemove) {
                responseListeners.remove(i);
            }
            toRemove.clear();
            // Reposts itself only while listeners remain, so the check stops once the map is
            // empty.
            checkExpiration();
        }
    };


    /**
     * Starting the thread here means the handler is assigned on the new thread shortly afterwards;
     * events arriving before that find handler null and are skipped.
     */
    private WebsocketBus(Context ctx, String role, Long id, BaseProtocol[] highPriority, BaseProtocol[] lowPriority) {
        ccounter++;
        Frame.wssource = ccounter;
        setName("ws_"+ccounter+"_"+id);
        this.role = role;
        this.id = id;
        this.highPriority = highPriority;
        this.lowPriority = lowPriority;
        state = AppState.getInstance();
        // The system property api.host overrides the host; otherwise AppState.isTest() picks the
        // test or the production host.
        host = System.getProperty("api.host") != null ? System.getProperty("api.host") : AppState.getInstance().isTest() ? "messenger-test.service.example" : "messenger.service.example";
        android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The four %s slots are filled in connect with host, port, role and id; the device id is
        // appended to the query directly.
        wsuri = "wss://%s:%s/%s/%s/ws?udid="+android_id;
        start();
    }



    /**
     * Destroys the previous bus directly if its looper never started; otherwise destruction is
     * posted to that bus's looper so it runs after the work already queued there.
     */
    public static WebsocketBus getInstance(Context ctx, String role, Long id, BaseProtocol[] highPriority, BaseProtocol[] lowPriority) {
        if (wsb != null){
            if (wsb.handler == null){
                wsb.destroyBus();
            }
            else {
                final WebsocketBus old = wsb;
                wsb.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        old.destroyBus();
                    }
                });
            }
            wsb = null;
        }
        wsb = new WebsocketBus(ctx,  role, id, highPriority, lowPriority);
        // Resets the shared frame id counter once the new bus exists; send accepts only frames
        // whose id is below the counter's current value, so with the counter at 100 a frame with
        // id 120 is cancelled.
        Frame._frame_id.set(100);
        return wsb;
    }


    private Handler handler;

    /**
     * Looper.loop() blocks until destroyBus quits the looper; connect() only starts the
     * asynchronous attempt, so the "Connected" log does not mean the socket is open.
     */
    @Override
    public void run() {
        log.i("Running");
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        checkExpiration();
        connect();
        log.i("Connected");
        Looper.loop();
    }

    private long delta(){
        return System.currentTimeMillis()-start;
    }

    /**
     * Delivered on the main thread; isConnected needs this flag as well as an open socket.
     */
    public void onEventMainThread(Authenticated f){
        log.d("WebSocket authenticated");
        authenticated = true;
    }


    /**
     * Called on an EventBus background thread; the frame is sent on the looper, and the captured
     * handler is compared at run time so frames queued before destroyBus cleared the handler are
     * dropped.
     */
    public void onEventAsync(final Frame f){
        if (handler != null) {
            final Handler h = handler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // prevent obsolete frames
                    if (h == handler) {
                        send(f);
                    }
                }
            });
        }
    }

    public void onEventAsync(final NetworkInfo f){
        // Reconnects only when the bus is not connected and the new network state is connected,
        // on the bus looper like every other connect.
        final Handler h = handler;
        // Acts only on a transition to a connected network while the bus itself is not connected.
        if (h != null && !isConnected() && f.isConnected()){
            h.post(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            });
        }
    }


    private void checkExpiration(){
        // Called after every send and after each check, and schedules nothing while no listener is
        // waiting or the looper has not started.
        if (responseListeners.size() > 0 && !scheduled  && handler != null){
            handler.postDelayed(expirationChecker, 250);
        }
    }

    /**
     * Posted on the bus each time a lost or failed connection leads to a scheduled reconnect.
     */
    static final public class NetworkDisconnected{
    }
    /**
     * Static index into retryDelays, raised on each scheduled reconnect and set back to 0 when any
     * payload arrives.
     */
    static int retry = 0;

    public boolean isConnected(){
        log.d("IsConnected(%s,%s)", mConnection, authenticated);
        return (mConnection != null && mConnection.isOpen() && authenticated);
    }

    InetAddress[] ipAddress = null;
    int ipPointer = -1;

    /**
     * Runs on the looper. With no connection object, the listener gets ERROR_NOT_CONNECTION; with
     * a closed socket it gets ERROR_NOT_CONNECTED; otherwise the listener is stored under the
     * frame id before the data is written.
     */
    private void send(final Frame f){
        if (f.websocketSource == ccounter && f.frameid < Frame._frame_id.get()){
            final ResponseListener rl = f.getResponseListener();
            if (mConnection == null){
                log.d("mConnection null, %d:not allowed", ERROR_NOT_CONNECTION);
                if (rl != null){
                    rl.response(new reactive.Error(ERROR_NOT_CONNECTION,"not allowed:no connection"), f);
                }
            }
            else if (!mConnection.isOpen()){
                log.d("mConnection not open, %d:not connected", ERROR_NOT_CONNECTED);
                if (rl != null){
                    rl.response(new reactive.Error(ERROR_NOT_CONNECTED,"not connected"), f);
                }
                return;
            }
            else {
                if (AppState.SECURE_DEBUG) {
                    log.d("+%s, (%5d:%5d) ~~~> %s", delta(), f.websocketSource, f.frameid, f.writeData());
                }
                if (rl != null) {
                    // Stored under the frame id so that the incoming payload carrying the same id
                    // is routed back to this listener.
                    responseListeners.put(f.frameid, rl);
                }
                mConnection.send(f.writeData());
                checkExpiration();
            }
        }
        else {
            log.d("(%s) Cancel frame (%5d:%5d):%.23s",ccounter, f.websocketSource, f.frameid, f.data);
        }
    }


    /**
     * Posted when the socket opens; as an inner class, its authenticated() sets this bus's flag.
     */
    public class Open {
        public void authenticated(){
            authenticated = true;
        }
    }


    private AsyncHttpClient client;
    /**
     * Delay for the nth reconnect is retryDelays[min(4, retry)], so retry 0 waits 5000 ms, retry 2
     * waits 20000 ms and retry 7 waits 80000 ms.
     */
    long[] retryDelays = new long[]{5000, 10000, 20000, 40000, 80000};




    /**
     * Returns null when already connected. The bus and its protocols are registered once,
     * high-priority ones at 10 and low-priority ones at -10, so the EventBus delivers to
     * high-priority ones first.
     */
    public Future<WebSocket> connect(){
        Future<WebSocket> ret = null;
        if (!isConnected()) {
            if (!AppState.bus().isRegistered(this)) {
                AppState.bus().register(this, 10);
                for (final BaseProtocol hp : highPriority) {
                    hp.enable();
                    AppState.bus().register(hp, 10);
                }
                for (final BaseProtocol lp : lowPriority) {
                    lp.enable();
                    AppState.bus().register(lp, -10);
                }
            }

            final String uri = String.format(wsuri, host, port, role, id);
            log.i("Connect device %s", android_id);
            log.d("%s, /!!\\ Attempt to connect ws %s", delta(), uri);
            // The previous client's server is stopped before a fresh AsyncHttpClient with its own
            // AsyncServer replaces it.
            if (client != null) {
                client.getServer().stop();
            }
            client = new AsyncHttpClient(new AsyncServer());

            ret = client.websocket(uri , null, new AsyncHttpClient.WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    // Shared by failed connects and closed sockets: it clears authentication,
                    // persists the sequence number, and tears down the socket and client.
                    final CompletedCallback onClosed = new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            synchronized (wslock) {
                                authenticated = false;
                                state.persistLastSequenceNumber(state.lastSequenceNumber);
                                log.d("+%s, /!\\ Connection lost. : %s", delta(), ex);
                                if (mConnection != null) {
                                    // The closed callback is detached before end() and close() so
                                    // that closing here does not call this handler again.
                                    mConnection.setClosedCallback(null);
                                    mConnection.end();
                                    mConnection.close();
                                }
                                if (client != null) {
                                    client.getServer().stop();
                                }
                                client = null;
                                if (connectPending <= 0) {
                                    mConnection = null;
                                    connectPending++;
                                    eb.post(new NetworkDisconnected());
                                    if (handler != null) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Decremented before connect() so a failure inside
                                                // that attempt can schedule the next reconnect.
                                                connectPending--;
                                                log.d("+%s, /!\\ Reconnect.", delta());
                                                connect();
                                            }
                                        }, retryDelays[Math.min(retryDelays.length - 1, retry++)]);
                                    }
                                }
                            }
                        }
                    };

                    // A failed connect goes through the same close path, so it also schedules a
                    // retry.
                    if (ex != null) {
                        log.e(ex, "Could not connect");
                        onClosed.onCompleted(ex);
                        return;
                    }

                    log.d("+%s, /!!\\ Status: Connected to %s", delta(), uri);
                    mConnection = webSocket;
                    eb.post(new Open());
                    mConnection.setStringCallback(new WebSocket.StringCallback() {
                        @Override
                        public void onStringAvailable(final String payload) {
                            // Payloads are handled on the looper, keeping the listener map
                            // single-threaded.
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        retry = 0;
                                        try {
                                            final Frame f = new Frame(payload);
                                            if (AppState.SECURE_DEBUG) {
                                                log.d("+%s, (%5d) <~~~ %s", delta(), f.frameid, payload);
                                            }
                                            ResponseListener rl = null;
                                            // Listeners are removed on their first reply, so each
                                            // gets at most one response.
                                            if (f.frameid != null) {
                                                rl = responseListeners.get(f.frameid);
                                                responseListeners.remove(f.frameid);
                                            }
                                            // Data starting with "x" is posted as a CustomEvent
                                            // without decoding or calling the listener; empty data
                                            // throws here and is logged by the catch below.
                                            if (f.data.substring(0, 1).equals("x")) {
                                                eb.post(new CustomEvent().withFrame(f));
                                            }
                                            else {
                                                final Event e = f.readData();
                                                if (e != null) {
                                                    if (rl != null) {
                                                        rl.response(e, f);
                                                    }
                                                    eb.post(e.withFrame(f));
                                                }
                                            }
                                            // Keeps the highest sequence number seen, which is
                                            // persisted on close and in destroyBus.
                                            state.lastSequenceNumber = Math.max(state.lastSequenceNumber, f.sequenceNr);
                                        } catch (Exception e) {
                                            log.e(e, "%s, /!\\ Error reading frame %s", delta(), payload);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    mConnection.setClosedCallback(onClosed);
                }
            });
        }
        return ret;
    }

    /**
     * Quitting the looper ends run(), and the handler is cleared so queued frame tasks drop out.
     * eb is swapped for a fresh EventBus so later callbacks of this bus post where no subscriber
     * listens.
     */
    public void destroyBus(){
        synchronized (wslock) {
            log.w("Destroy WebSocket!");
            state.persistLastSequenceNumber(state.lastSequenceNumber);
            if (handler != null) {
                handler.getLooper().quit();
            }
            handler = null;
            eb.unregister(this);
            eb = EventBus.builder().build();
            AppState.bus().unregister(this);
            for (final BaseProtocol h : highPriority) {
                h.disable();
            }
            for (final BaseProtocol l : lowPriority) {
                l.disable();
            }
            // If the closed callback fires from this close, it waits on wslock and then finds
            // handler null, so no reconnect is scheduled.
            if (mConnection != null) {
                mConnection.close();
            }
            mConnection = null;
            if (client != null) {
                client.getServer().stop();
            }
            client = null;
        }
    }


    /**
     * Posts the object on the bus after the delay using the looper; without a handler it is posted
     * at once, ignoring the delay.
     */
    public void postDelayed(final Object o, long delay){
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    eb.post(o);
                }
            }, delay);
        }
        else {
            log.d("Could not delay due to no handler");
            eb.post(o);
        }
    }


}
