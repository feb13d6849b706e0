package reactive;

import java.io.Serializable;

/**
 * Metadata for a message: a sender Identity held by reference, a topic id string and an Integer
 * message id. Each may be null, and no field is converted or validated.
 */
public class MsgMeta implements Serializable, Cloneable {

    
    
    private Identity sender;
    public Identity getSender() {
        return sender;
    }
    public MsgMeta setSender(Identity sender) {
        this.sender = sender;
        return this;
    }
    
    
    private String topic_id;
    public String getTopicId() {
        return topic_id;
    }
    public MsgMeta setTopicId(String topic_id) {
        this.topic_id = topic_id;
        return this;
    }
    
    
    private Integer msgid;
    public Integer getMsgid() {
        return msgid;
    }
    public MsgMeta setMsgid(Integer msgid) {
        this.msgid = msgid;
        return this;
    }
    
    
    public MsgMeta() {}
    
    
    /**
     * The sender is stored as the same Identity object, not a copy.
     */
    public MsgMeta(Identity sender, String topic_id, Integer msgid) {
        setSender(sender);
        setTopicId(topic_id);
        setMsgid(msgid);
    }
    
}
