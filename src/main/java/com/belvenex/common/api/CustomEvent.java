/*
 * An Event subclass whose getType always returns "x".
 */
package com.belvenex.common.api;

import reactive.Event;

public class CustomEvent extends Event {
    @Override
    public String getType() {
        return "x";
    }
}
