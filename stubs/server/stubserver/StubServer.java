// Stand-in for the ride service's backend: REST over https (port 443) and the customer websocket
// over wss (port 5000), on loopback, written from what the app's code expects
// (shared/catalog/protocol.md). Data comes from stubs/server/seed.json and is kept in memory; the
// SMS gateway is stood in for by printing each check code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import reactive.Ack;
import reactive.AuthCustomer;
import reactive.Auth;
import reactive.Authenticated;
import reactive.CloseStream;
import reactive.CsmCancelPickup;
import reactive.CsmCustomerMeta;
import reactive.CsmRefreshMap;
import reactive.CsmRequestPickup;
import reactive.CustomerMeta;
import reactive.DrvLocation;
import reactive.Event;
import reactive.Identity;
import reactive.LatLng;
import reactive.MsgAudio;
import reactive.MsgFeed;
import reactive.MsgMeta;
import reactive.MsgString;
import reactive.OpenStream;
import reactive.OrdUpdate;
import reactive.Order;
import reactive.SkfComplete;
import reactive.SkfCompleteAck;
import reactive.SkfSync;
import reactive.StreamEOF;
import reactive.StreamNext;
import reactive.StreamNextF;
import reactive.StreamStarted;
import reactive.Vehicle;

public class StubServer {

    static final String DIR = "stubs/server/";
    public static final int HTTPS_PORT = 443, WSS_PORT = 5000;
    /** Check-code timing: a new code no sooner than codeInterval after the last, valid for codeTtl. */
    public long codeInterval = 30000, codeTtl = 300000;

    private final JsonObject seed;
    /** Authenticated payload; tests may change the minimum version under "a.com.belvenex.customer". */
    public final Map<String, String> appAuth = new HashMap<>();
    private final Map<String, JsonObject> customers = new HashMap<>();     // "+<dial_code><phone>"
    private final Map<Long, JsonObject> products = new HashMap<>(), suppliers = new HashMap<>();
    private final Map<Long, Order> orders = new TreeMap<>();
    private final Map<Long, Long> orderSeq = new HashMap<>(), seqs = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<Long, float[]> locations = new HashMap<>();          // vehicle id -> lat, lng
    private final Map<Long, JsonObject> feedback = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();            // session id -> token
    private final Map<String, Long> sessions = new HashMap<>();            // session id -> customer
    private final Map<String, String> sms = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, Long> smsTime = new HashMap<>();
    private final Map<Long, WebSocket> conns = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private final JsonParser jp = new JsonParser();
    private int nextMsgId = 1, nextSid = 5000;

    private HttpsServer https;
    private ExecutorService pool;
    private Ws ws;

    static class Msg {
        int id;
        long seq;
        String topic;
        Event ev;
    }

    static class Conn {
        final long customer;
        boolean authed;
        final Map<String, Str> streams = new HashMap<>();

        Conn(long customer) {
            this.customer = customer;
        }
    }

    static class Str {
        int fid, pos, head;
        String route;
        OpenStream q;
        List<JsonElement> items;
    }

    private StubServer() throws IOException {
        seed = jp.parse(new InputStreamReader(new FileInputStream(DIR + "seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("appAuth").entrySet()) appAuth.put(e.getKey(), e.getValue().getAsString());
        for (JsonElement e : seed.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            customers.put("+" + c.get("dial_code").getAsString() + c.get("phone").getAsString(), c);
            if (c.has("session_id")) {
                tokens.put(c.get("session_id").getAsString(), c.get("auth_token").getAsString());
                sessions.put(c.get("session_id").getAsString(), c.get("id").getAsLong());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("products")) products.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("suppliers")) suppliers.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        long hour = System.currentTimeMillis() / 3600000 * 3600000;
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            Order o = Event.gson.fromJson(e, Order.class);
            o.setStartDate(hour + e.getAsJsonObject().get("start_in_hours").getAsLong() * 3600000);
            orders.put(o.getId(), o);
            orderSeq.put(o.getId(), nextSeq(owner(o)));
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            addMsg(orders.get(m.get("order").getAsLong()), Event.gson.fromJson(m.get("sender"), Identity.class),
                    new MsgString(System.currentTimeMillis() - 600000 + messages.size() * 60000, m.get("msg").getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("locations").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            locations.put(Long.parseLong(e.getKey()), new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat()});
        }
    }

    /** Loads a fresh copy of the seed and serves it on localhost:443 (https) and localhost:5000 (wss). */
    public static StubServer start() throws Exception {
        StubServer s = new StubServer();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(DIR + "localhost.p12"), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.https = HttpsServer.create(new InetSocketAddress("localhost", HTTPS_PORT), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.https.createContext("/", s::rest);
        s.pool = Executors.newCachedThreadPool();
        s.https.setExecutor(s.pool);
        s.https.start();
        s.ws = s.new Ws();
        s.ws.setReuseAddr(true);
        s.ws.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        s.ws.start();
        if (!s.ws.started.await(10, TimeUnit.SECONDS)) throw new IOException("wss did not start");
        System.out.println("stub server: https://localhost:" + HTTPS_PORT + " wss://localhost:" + WSS_PORT);
        return s;
    }

    public void stop() throws InterruptedException {
        ws.stop(1000);
        https.stop(0);
        pool.shutdownNow();
    }

    // ---- control calls: the dispatcher and the driver

    /** Dispatcher: sets the order's status and pushes the OrdUpdate to its customer. */
    public synchronized void setOrderStatus(long orderId, String status) {
        changed(orders.get(orderId).setStatus(status));
    }

    /** Driver: the vehicle's new location, pushed as DrvLocation to the customer of its order. */
    public synchronized void driverLocation(long vehicleId, float lat, float lng) {
        locations.put(vehicleId, new float[]{lat, lng});
        for (Order o : orders.values())
            for (Vehicle v : o.getVehicles())
                if (v.getId() == vehicleId) send(conns.get(owner(o)), "orders/" + o.getId(), null, location(v));
    }

    /** Driver: a text message from the order's (first) driver on topic order-N, pushed to the customer. */
    public synchronized void driverMessage(long orderId, String text) {
        Order o = orders.get(orderId);
        Vehicle v = o.getVehicles()[0];
        Msg m = addMsg(o, new Identity(v.getDriverId(), v.getDriverName(), "driver"), new MsgString(System.currentTimeMillis(), text));
        send(conns.get(owner(o)), "orders/" + orderId, null, m.seq, m.ev);
    }

    /** The last check code sent by SMS to a number in the form "+<dial_code><phone>", e.g. "+886912345678". */
    public synchronized String lastSmsCode(String number) {
        return sms.get(number);
    }

    /** The feedback body last posted for an order, or null. */
    public synchronized JsonObject getFeedback(long orderId) {
        return feedback.get(orderId);
    }

    // ---- REST

    private void rest(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String[] p = path.split("/");
        Map<String, String> q = new HashMap<>();
        if (x.getRequestURI().getRawQuery() != null)
            for (String kv : x.getRequestURI().getRawQuery().split("&"))
                q.put(kv.split("=", 2)[0], kv.contains("=") ? URLDecoder.decode(kv.split("=", 2)[1], "UTF-8") : "");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = x.getRequestBody().read(buf)) > 0; ) bo.write(buf, 0, n);
        String body = new String(bo.toByteArray(), StandardCharsets.UTF_8);
        int code = 200;
        JsonElement out = new JsonObject();
        byte[] b = null;
        String type = "application/json; charset=utf-8";
        System.out.println("https " + x.getRequestMethod() + " " + x.getRequestURI());
        synchronized (this) {
            long now = System.currentTimeMillis();
            String num = "+" + q.get("dial_code") + q.get("phone");
            JsonObject c = customers.get(num);
            if (path.startsWith("/img/")) {
                BufferedImage img = new BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 240; y++)
                    for (int i = 0; i < 400; i++)
                        img.setRGB(i, y, Color.HSBtoRGB((path.hashCode() % 360) / 360f, 0.5f, 0.5f + y / 480f));
                bo.reset();
                ImageIO.write(img, "png", bo);
                out = null;
                type = "image/png";
                b = bo.toByteArray();
            } else if (path.equals("/api/v1/clients/check_code")) {
                if (c == null) code = 404;
                else if (smsTime.containsKey(num) && now - smsTime.get(num) < codeInterval) code = 423;
                else {
                    String s = String.format("%04d", rnd.nextInt(10000));
                    sms.put(num, s);
                    codes.put(num, s);
                    smsTime.put(num, now);
                    System.out.println(num + ": Your Belvenex login code: " + s);
                }
            } else if (path.equals("/api/v1/clients/login")) {
                if (c == null) code = 404;
                else if (codes.get(num) == null || !codes.get(num).equals(q.get("check_code"))) code = 401;
                else if (now - smsTime.get(num) > codeTtl) code = 498;
                else {
                    codes.remove(num);
                    String sid = Integer.toString(nextSid++);
                    tokens.put(sid, new BigInteger(160, rnd).toString(36));
                    sessions.put(sid, c.get("id").getAsLong());
                    JsonObject t = c.deepCopy();
                    t.addProperty("auth_token", tokens.get(sid));
                    t.addProperty("session_id", Integer.parseInt(sid));
                    out = t;
                }
            } else if (p.length == 5 && (p[3].equals("products") || p[3].equals("suppliers"))) {
                out = (p[3].equals("products") ? products : suppliers).get(number(p[4]));
                if (out == null) code = 404;
            } else if (p.length == 6 && p[3].equals("orders") && p[5].equals("feedback") && x.getRequestMethod().equals("POST")) {
                String sid = q.get("sid");
                Order o = orders.get(number(p[4]));
                if (tokens.get(sid) == null || q.get("auth_token") == null || !q.get("auth_token").equals(sign(tokens.get(sid), q.get("timestamp"), sid, q.get("api_key")))) code = 401;
                else if (o == null || owner(o) != sessions.get(sid)) code = 404;
                else {
                    JsonObject f = jp.parse(body).getAsJsonObject().getAsJsonObject("feedback");
                    feedback.put(o.getId(), f);
                    CustomerMeta m = o.getCustomerMeta() == null ? new CustomerMeta() : o.getCustomerMeta();
                    o.setCustomerMeta(m.setRating(f.get("overall_rating").getAsDouble()));
                    changed(o);
                }
            } else code = 404;
            if (code != 200) out = new JsonObject();
            if (out != null) b = Event.gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /** AuthV1: base64url(HMAC(HMAC(HMAC(token, reverse(ts)), sid), api_key)), no padding. */
    static String sign(String token, String ts, String sid, String apiKey) {
        try {
            byte[] h = token.getBytes(StandardCharsets.US_ASCII);
            for (String v : new String[]{new StringBuilder(ts).reverse().toString(), sid, apiKey}) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(h, "HmacSHA256"));
                h = mac.doFinal(v.getBytes(StandardCharsets.US_ASCII));
            }
            return Base64.getUrlEncoder().withoutPadding().encodeToString(h);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- websocket

    class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Ws() {
            super(new InetSocketAddress("localhost", WSS_PORT));
        }

        @Override
        public void onOpen(WebSocket w, ClientHandshake h) {
            String[] p = h.getResourceDescriptor().split("\\?")[0].split("/");
            if (p.length != 4 || !p[1].equals("customer") || !p[3].equals("ws") || number(p[2]) == null) w.close(1008, "unknown path");
            else w.setAttachment(new Conn(number(p[2])));
        }

        @Override
        public void onMessage(WebSocket w, String s) {
            try {
                frame(w, s);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose(WebSocket w, int code, String reason, boolean remote) {
            Conn c = w.getAttachment();
            synchronized (StubServer.this) {
                if (c != null) conns.remove(c.customer, w);
            }
        }

        @Override
        public void onError(WebSocket w, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    private synchronized void frame(WebSocket w, String s) {
        Conn c = w.getAttachment();
        String[] f = s.split(":", 5);
        String route = f[1];
        Integer fid = f[3].isEmpty() ? null : Integer.valueOf(f[3]);
        Event e = Event.unpickle(jp.parse(f[4].substring(1)));
        System.out.println("wss " + c.customer + " < " + (s.length() > 300 ? s.substring(0, 300) + "..." : s));
        if (e instanceof AuthCustomer) {
            Auth a = ((AuthCustomer) e).getAuthentication();
            if (a == null || ((AuthCustomer) e).getCustomerId() != c.customer || !Long.valueOf(c.customer).equals(sessions.get(a.getSid()))
                    || !tokens.get(a.getSid()).equals(a.getAuthToken())) {
                send(w, route, fid, new reactive.Error(401, "unauthorized"));
                return;
            }
            c.authed = true;
            conns.put(c.customer, w);
            send(w, route, fid, new Authenticated(seed.get("env_code").getAsString(), seed.get("version").getAsInt(), new HashMap<>(appAuth)));
            send(w, "", null, new SkfSync(seq(c.customer)));
            return;
        }
        if (!c.authed) {
            send(w, route, fid, new reactive.Error(401, "not authenticated"));
            return;
        }
        Order o = route.startsWith("orders/") ? orders.get(number(route.substring(7))) : null;
        if (o != null && owner(o) != c.customer) o = null;
        if (e instanceof SkfSync) {
            long last = ((SkfSync) e).getLast();
            List<Object[]> l = new ArrayList<>();
            for (Order x : orders.values())
                if (owner(x) == c.customer && orderSeq.get(x.getId()) > last) l.add(new Object[]{orderSeq.get(x.getId()), new OrdUpdate(x)});
            for (Msg m : messages)
                if (m.seq > last && owner(orders.get(number(m.topic.substring(6)))) == c.customer) l.add(new Object[]{m.seq, m.ev});
            l.sort(Comparator.comparing(a -> (Long) a[0]));
            for (Object[] a : l) send(w, "", null, (Long) a[0], (Event) a[1]);
            send(w, "", null, new SkfComplete(seq(c.customer)));
        } else if (e instanceof SkfCompleteAck) {
            send(w, route, fid, e);
        } else if (e instanceof OpenStream) {
            Str st = new Str();
            st.fid = fid;
            st.route = route;
            st.q = (OpenStream) e;
            st.items = collection(c.customer, route.substring(7), st.q);
            if (st.items == null) {
                send(w, route, fid, new reactive.Error(404, "no such stream"));
                return;
            }
            c.streams.put(st.q.getName(), st);
            send(w, route, fid, new StreamStarted(st.items.size()));
        } else if (e instanceof StreamNext) {
            Str st = c.streams.get(((StreamNext) e).getName());
            if (st != null) {
                int end = Math.min(st.items.size(), st.pos + ((StreamNext) e).getSize());
                int max = st.q.getMaxBatch() == null || st.q.getMaxBatch() < 1 ? end : st.q.getMaxBatch();
                for (; st.pos < end; st.pos = Math.min(end, st.pos + max))
                    sendX(w, st.route, st.fid, st.items.subList(st.pos, Math.min(end, st.pos + max)));
            }
        } else if (e instanceof StreamNextF) {
            Str st = c.streams.get(((StreamNextF) e).getName());
            if (st != null) st.head += ((StreamNextF) e).getSize();
        } else if (e instanceof CloseStream) {
            Str st = c.streams.remove(((CloseStream) e).getName());
            if (st != null) send(w, st.route, st.fid, new StreamEOF());
        } else if (e instanceof CsmRequestPickup || e instanceof CsmCancelPickup) {
            boolean req = e instanceof CsmRequestPickup;
            Order x = orders.get(req ? ((CsmRequestPickup) e).getOrderId() : ((CsmCancelPickup) e).getOrderId());
            if (x == null || owner(x) != c.customer) {
                send(w, route, fid, new reactive.Error(404, "no such order"));
                return;
            }
            CsmRequestPickup r = req ? (CsmRequestPickup) e : null;
            x.setStatus(req ? "req_pu" : "started").setLocation(req ? new LatLng(r.getTime(), r.getLat(), r.getLng()) : null);
            send(w, route, fid, new Ack());
            changed(x);
        } else if (o == null) {
            send(w, route, fid, new reactive.Error(404, "no such order"));
        } else if (e instanceof CsmCustomerMeta) {
            CustomerMeta m = ((CsmCustomerMeta) e).getMeta();
            if (m.getRating() == null && o.getCustomerMeta() != null) m.setRating(o.getCustomerMeta().getRating());
            o.setCustomerMeta(m);
            send(w, route, fid, new Ack());
            changed(o);
        } else if (e instanceof CsmRefreshMap) {
            for (Vehicle v : o.getVehicles())
                if (locations.containsKey(v.getId())) send(w, route, fid, location(v));
        } else if (e instanceof MsgString || e instanceof MsgAudio) {
            JsonObject cu = customer(c.customer);
            Msg m = addMsg(o, new Identity(c.customer, cu.get("first_name").getAsString() + " " + cu.get("last_name").getAsString(), "customer"), e);
            send(w, route, fid, m.seq, m.ev);
        } else if (e instanceof MsgFeed) {
            MsgFeed q = (MsgFeed) e;
            List<Msg> l = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0 && l.size() < q.getSize(); i--) {
                Msg m = messages.get(i);
                if (m.topic.equals("order-" + o.getId()) && (m.id < q.getMin() || m.id > q.getMax())) l.add(0, m);
            }
            for (Msg m : l) send(w, route, fid, m.seq, m.ev);
        } else {
            send(w, route, fid, new reactive.Error(400, "not supported"));
        }
    }

    private List<JsonElement> collection(long customer, String path, OpenStream q) {
        List<JsonElement> l = new ArrayList<>();
        if (path.equals("orders")) {
            for (Order o : orders.values()) if (owner(o) == customer) l.add(Event.gson.toJsonTree(o));
        } else if (path.equals("products")) l.addAll(products.values());
        else if (path.equals("suppliers")) l.addAll(suppliers.values());
        else return null;
        l.removeIf(x -> !matches(x, q));
        return l;
    }

    /** An item matches when all (or, with "or", any) params equal its field or an element of it. */
    private static boolean matches(JsonElement x, OpenStream q) {
        if (q.getParams() == null || q.getParams().isEmpty()) return true;
        boolean or = Boolean.TRUE.equals(q.getOr());
        for (Map.Entry<String, String> p : q.getParams().entrySet()) {
            JsonElement v = x.getAsJsonObject().get(p.getKey());
            boolean m = v != null && (v.isJsonArray() ? v.getAsJsonArray().toString().contains(Event.gson.toJson(p.getValue()))
                    : v.isJsonPrimitive() && v.getAsString().equals(p.getValue()));
            if (m == or) return or;
        }
        return !or;
    }

    // ---- state

    private long owner(Order o) {
        return o.getCustomerContact().getId();
    }

    private JsonObject customer(long id) {
        for (JsonObject c : customers.values()) if (c.get("id").getAsLong() == id) return c;
        return null;
    }

    private long seq(long customer) {
        return seqs.getOrDefault(customer, 0L);
    }

    private long nextSeq(long customer) {
        return seqs.merge(customer, 1L, Long::sum);
    }

    private Msg addMsg(Order o, Identity sender, Event e) {
        Msg m = new Msg();
        m.id = nextMsgId++;
        m.topic = "order-" + o.getId();
        m.seq = nextSeq(owner(o));
        MsgMeta meta = new MsgMeta(sender, m.topic, m.id);
        m.ev = e instanceof MsgString ? ((MsgString) e).setMeta(meta) : ((MsgAudio) e).setMeta(meta);
        messages.add(m);
        return m;
    }

    /** Records a change of the order and pushes it to its customer (and to following order streams). */
    private void changed(Order o) {
        long seq = nextSeq(owner(o));
        orderSeq.put(o.getId(), seq);
        WebSocket w = conns.get(owner(o));
        send(w, "orders/" + o.getId(), null, seq, new OrdUpdate(o));
        if (w == null) return;
        for (Str st : ((Conn) w.getAttachment()).streams.values())
            if (st.route.equals("stream/orders") && Boolean.TRUE.equals(st.q.getFollow()) && st.head > 0 && matches(Event.gson.toJsonTree(o), st.q)) {
                st.head--;
                sendX(w, st.route + "/h", st.fid, Collections.singletonList(Event.gson.toJsonTree(o)));
            }
    }

    private DrvLocation location(Vehicle v) {
        float[] l = locations.get(v.getId());
        return new DrvLocation(v.getId(), System.currentTimeMillis(), l[1], l[0]);
    }

    private void send(WebSocket w, String route, Integer fid, Event e) {
        send(w, route, fid, w == null ? 0 : seq(((Conn) w.getAttachment()).customer), e);
    }

    /** Writes timestamp:route:sequenceNr:frameid:data to an open, authenticated connection. */
    private void send(WebSocket w, String route, Integer fid, long seq, Object data) {
        if (w == null || !w.isOpen()) return;
        String s = System.currentTimeMillis() + ":" + route + ":" + seq + ":" + (fid == null ? "" : fid) + ":" + data;
        System.out.println("wss " + ((Conn) w.getAttachment()).customer + " > " + (s.length() > 300 ? s.substring(0, 300) + "..." : s));
        w.send(s);
    }

    private void sendX(WebSocket w, String route, int fid, List<JsonElement> batch) {
        send(w, route, fid, seq(((Conn) w.getAttachment()).customer), "x" + Event.gson.toJson(batch));
    }

    private static Long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Runs the stub alone. Commands on stdin act as the dispatcher and the driver:
     * status ORDER STATUS | location VEHICLE LAT LNG | message ORDER TEXT | code +NUMBER | quit
     */
    public static void main(String[] args) throws Exception {
        StubServer s = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String l;
        while ((l = in.readLine()) != null && !l.trim().equals("quit")) {
            String[] a = l.trim().split("\\s+", 3);
            try {
                if (a[0].equals("status")) s.setOrderStatus(Long.parseLong(a[1]), a[2]);
                else if (a[0].equals("location")) s.driverLocation(Long.parseLong(a[1]), Float.parseFloat(a[2].split(" ")[0]), Float.parseFloat(a[2].split(" ")[1]));
                else if (a[0].equals("message")) s.driverMessage(Long.parseLong(a[1]), a[2]);
                else if (a[0].equals("code")) System.out.println(s.lastSmsCode(a[1]));
                else if (!a[0].isEmpty()) System.out.println("status ORDER STATUS | location VEHICLE LAT LNG | message ORDER TEXT | code +NUMBER | quit");
            } catch (RuntimeException e) {
                System.out.println(e);
            }
        }
        // Without a console (end of input) the server keeps running; "quit" stops it.
        if (l != null) s.stop();
    }
}
