/*
 * Stream behavior that keeps the cache field name given at construction; its open, next and end
 * callbacks do nothing.
 */
package com.belvenex.common.protocol.stream;

import java.util.List;

public class StreamCache<X> extends StreamBehavior<X> {


    private final String cacheField;

    public StreamCache(String cacheField) {

        this.cacheField = cacheField;
    }

    @Override
    public void onNext(List<X> elems, boolean head) {

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onEOF() {

    }
}
