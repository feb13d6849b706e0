/*
 * An event describing an audio message. It carries a timestamp as a decimal string, a type string,
 * a duration in seconds and a message string, plus optional metadata held as a zero-or-one-element
 * array.
 */
package reactive;

public class MsgAudio extends Event {

    @Override
    public String getType() { return "m"; }
    
    private String ts;
    public Long getTs() {
        // Throws NumberFormatException if ts was never set.
        return Long.parseLong(ts);
    }
    public MsgAudio setTs(Long ts) {
        this.ts = ts.toString();
        return this;
    }
    
    
    private String typ;
    public String getTyp() {
        return typ;
    }
    public MsgAudio setTyp(String typ) {
        this.typ = typ;
        return this;
    }
    
    
    /**
     * A boxed Integer, so an unset duration stays null; no range is enforced.
     */
    private Integer durationSec;
    public Integer getDurationSec() {
        return durationSec;
    }
    public MsgAudio setDurationSec(Integer durationSec) {
        this.durationSec = durationSec;
        return this;
    }
    
    
    private String msg;
    public String getMsg() {
        return msg;
    }
    public MsgAudio setMsg(String msg) {
        this.msg = msg;
        return this;
    }
    
    
    /**
     * An empty array means no metadata; the getter reads only index 0 and returns null when it is
     * empty.
     */
    private MsgMeta[] meta = new MsgMeta[0];
    public MsgMeta getMeta() {
        return (meta == null || meta.length == 0) ? null : meta[0];
    }
    public MsgAudio setMeta(MsgMeta meta) {
        // The MsgMeta is held by reference inside a fresh one-element array.
        this.meta = (meta == null) ? new MsgMeta[0] : new MsgMeta[] { meta };
        return this;
    }
    
    
    public transient int process_status;
    
    
    public MsgAudio() {}
    
    
    /**
     * Leaves meta as an empty array, so getMeta returns null.
     */
    public MsgAudio(Long ts, String typ, Integer durationSec, String msg) {
        setTs(ts);
        setTyp(typ);
        setDurationSec(durationSec);
        setMsg(msg);
    }
    
    
    /**
     * A null meta argument gives the same empty array as the four-argument constructor.
     */
    public MsgAudio(Long ts, String typ, Integer durationSec, String msg, MsgMeta meta) {
        setTs(ts);
        setTyp(typ);
        setDurationSec(durationSec);
        setMsg(msg);
        setMeta(meta);
    }
    
}
