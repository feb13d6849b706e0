/*
 * Unit tests of the Frame wire format. A client frame is written as timestamp, route, an empty
 * sequence field, frame id and the message, and a server string in the same layout parses back.
 * The tests also cover empty id fields and a payload that names a class which is not an Event.
 */
package reactive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Test
    public void readsServerFrameAndRoundTripsClientFrame() {
        MsgString sent = new MsgString(1700L, "at 10:30, gate: 4", new MsgMeta().setTopicId("order-12").setMsgid(7));
        Frame out = new Frame(sent, "orders/12");
        String wire = out.writeData();
        // A client frame leaves the sequence field empty, hence the double colon after the route.
        assertEquals(out.timestamp + ":orders/12::" + out.frameid + ":" + sent, wire);

        // A server frame carries its sequence number; the colons of the JSON stay in the data.
        Frame in = new Frame("1700000000000:orders/12:42:" + out.frameid + ":" + sent);
        assertEquals(Long.valueOf(42), in.sequenceNr);
        assertEquals(out.frameid, in.frameid);
        assertEquals("orders/12", in.route);
        MsgString read = (MsgString) in.readData();
        assertEquals("at 10:30, gate: 4", read.getMsg());
        assertEquals(Long.valueOf(1700), read.getTs());
        assertEquals("order-12", read.getMeta().getTopicId());
        assertEquals(Integer.valueOf(7), read.getMeta().getMsgid());

        // Empty sequence and frame id fields read as null, not as zero.
        Frame noIds = new Frame("1:r:::" + sent);
        assertNull(noIds.sequenceNr);
        assertNull(noIds.frameid);
    }

    @Test
    public void aFrameNamingAClassThatIsNoEventReadsAsNothing() {
        // A payload naming reactive.LatLng gives null from both readData and unpickle, rather than
        // an exception.
        assertNull(Frame.readData("s[\"reactive.LatLng\",{\"lat\":1}]"));
        assertNull(Event.unpickle(Frame.jp.parse("[\"reactive.LatLng\",{\"lat\":1}]")));
    }
}
