/*
 * Observable base for stream consumers: a child behavior link plus the open, next-batch and
 * end-of-stream callbacks that every behavior implements.
 */
package com.belvenex.common.protocol.stream;

import java.util.List;
import java.util.Observable;

public abstract class StreamBehavior<X> extends Observable {

    protected StreamBehavior<X> child;

    protected void setChild(StreamBehavior<X> child) {
        this.child = child;
    }

    public abstract void onEOF();
    public abstract void onNext(List<X> elems, boolean head);
    public abstract void onOpen();
}
