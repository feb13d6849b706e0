/*
 * A Serializable pair of a Long id and an index value.
 */
package com.belvenex.common.api;

import java.io.Serializable;

public class IndexRecord<X> implements Serializable {
    public Long id;

    public X idx;
}
