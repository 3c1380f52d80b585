/*
 * Lifecycle of a pooled object: init, close, busy and closed checks, and observer registration.
 */
package com.raldalin.common.cache;

import java.util.Observer;

public interface IPooledObj
{
    void init();
    
    void close();
    
    boolean isBusy();
    
    boolean isClosed();
    
    void addObserver(Observer p_observer);
}
