package com.evtania.app.utils;

import java.util.Iterator;

/**
 * An iterator who can rewind itself to the initial state.
 *  
 * @see Iterator
 *
 * @param <E> the type of elements returned by this iterator.
 *
 */
public interface ObserverList$RewindableIterator<E> extends Iterator<E>  {
	public void rewind();
}
