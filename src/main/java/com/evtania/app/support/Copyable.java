package com.evtania.app.support;

/**
 * A value that gives out copies of itself.
 */
public interface Copyable<T> {

    T copy();
}
