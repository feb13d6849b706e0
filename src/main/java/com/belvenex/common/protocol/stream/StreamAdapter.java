/*
 * Stream behavior typed to a RecyclerView view holder; in this form its callbacks do nothing and
 * getAdapter returns null.
 */
package com.belvenex.common.protocol.stream;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public class StreamAdapter<X, VH extends RecyclerView.ViewHolder> extends StreamBehavior<X> {

    public RecyclerView.Adapter<VH> getAdapter(){
        return null;
    }

    public void onNext(List<X> elems, boolean head) {

    }
    public void onOpen() {

    }

    public void onEOF() {

    }
}
