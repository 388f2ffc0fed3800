/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util.collections;

import java.util.Hashtable;

/**
 * A Hashtable: null keys and values are refused.
 */
public class LazyAllocHashtable<K, V> extends Hashtable<K, V> {
    private static final long serialVersionUID = 1L;
}
