/*
 * Lends out objects made by subclass hooks and takes them back, keeping them in a free Vector and
 * a busy Vector. startup fills the free list with InitNum objects. getAvailableObj moves the last
 * free object to the busy list. When none is free, it starts one background creation through run
 * (if the total is below MaxNum and none is pending) or gives up (when WaitIfBusy is off), then
 * waits on this monitor and retries. free, or an update from an object that reports itself not
 * busy, moves the object back to the free list and wakes the waiters. shutdown closes everything.
 */
package com.raldalin.common.cache;

import com.raldalin.common.exception.PureException;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class PoolBase implements Runnable, Observer
{
    protected PoolConfig m_config = null;

    protected Class m_pooledObjClass = null;

    private boolean m_bRunning = false;

    /**
     * Idle objects; created by startup and set to null by shutdown.
     */
    protected Vector m_vFreeObjs = null;

    /**
     * Objects handed out; free moves one back only if it is found here.
     */
    protected Vector m_vBusyObjs = null;

    /**
     * True while a background creation runs, so getAvailableObj starts at most one at a time.
     */
    private boolean m_bPending = false;

    /**
     * Counts the objects created since startup; freeing does not lower it, and shutdown or a
     * failed startup resets it to 0. It is compared with MaxNum to decide whether to create more.
     */
    private volatile int m_nTotalObjs = 0;

    public PoolBase(PoolConfig p_config) throws Exception
    {
        if (p_config == null)
            throw new PureException(PureException.PARAMETER_REQUIRED, "pool configuration");
        try
        {
            // The base class is checked before anything is stored; any failure, including a class
            // name that cannot be loaded, is rethrown as POOL_CONFIG_INVALID.
            checkPooledObjClass(p_config.getPooledObjBaseClass());
            m_config = p_config;
            m_pooledObjClass = p_config.getPooledObjClass();
        }
        catch (Exception ex)
        {
            throw new PureException(PureException.POOL_CONFIG_INVALID, p_config.toString(), ex);
        }
    }

    protected PoolBase() throws Exception
    {
    }

    protected void checkPooledObjClass(Class p_baseClass) throws Exception
    {
        // fails with a NullPointerException if no base class is given
        p_baseClass.getClass();
    }

    protected void finalize()
    {
        // shutdown returns at once when the pool is not running.
        shutdown();
    }

    protected abstract Object createNewPooledObj() throws Exception;

    protected abstract void closePooledObj(Object pooledObj) throws Exception;

    protected abstract boolean isPooledObjClosed(Object pooledObj);

    protected abstract boolean isPooledObjBusy(Object pooledObj);

    public void update(Observable p_observable, Object p_arg)
    {
        // Pool registers itself as an observer of each object it creates; an object that notifies
        // with itself as the argument and is not busy goes back to the free list.
        if (p_arg != null && !isPooledObjBusy(p_arg))
        {
            free(p_arg);
        }
    }

    /**
     * Runs on the background thread: it creates one object, adds it to the free list and wakes the
     * waiters. A creation failure is swallowed, and makeNewObj still clears m_bPending.
     */
    public void run()
    {
        try
        {
            Object newObj = makeNewObj();
            synchronized (this)
            {
                m_vFreeObjs.addElement(newObj);
                m_bPending = false;
                notifyAll();
            }
        }
        catch (Exception ex)
        {
        }
    }

    private void makeNewObjInBackground()
    {
        // Set before the thread starts, so a concurrent caller sees it at once and does not start
        // another thread.
        m_bPending = true;
        try
        {
            Thread thread = new Thread(this);
            thread.start();
        }
        catch (Exception ex)
        {
        }
    }

    public Object getCachedKey()
    {
        // Null when the no-argument constructor was used and no config is set.
        return m_config == null ? null : m_config.getPooledObjClassName();
    }

    public Class getPooledObjClass()
    {
        return m_pooledObjClass;
    }

    public PoolConfig getConfig()
    {
        return m_config;
    }

    public boolean isRunning()
    {
        return m_bRunning;
    }

    public int getTotalObjs()
    {
        return m_nTotalObjs;
    }

    public int getFreeObjsCount()
    {
        return m_vFreeObjs.size();
    }

    public int getBusyObjsCount()
    {
        return m_vBusyObjs.size();
    }

    private Object makeNewObj() throws Exception
    {
        Object newObj = null;
        try
        {
            m_bPending = true;
            newObj = this.createNewPooledObj();
            m_nTotalObjs++;
            return newObj;
        }
        catch (Exception ex)
        {
            if (newObj != null && !isPooledObjClosed(newObj))
            {
                this.closePooledObj(newObj);
            }
            // Creation failures are rethrown as POOL_CREATE_OBJ naming the pooled class; the
            // finally block clears m_bPending either way.
            throw new PureException(PureException.POOL_CREATE_OBJ, getPooledObjClass().getName(), ex);
        }
        finally
        {
            m_bPending = false;
        }
    }

    /**
     * Vectors are presized to MaxNum. InitNum objects are created synchronously, and the pool is
     * marked running only if all of them succeed; otherwise those already made are closed.
     */
    public synchronized void startup() throws Exception
    {
        if (m_bRunning) return; // The pool has been started
        try
        {
            int nMaxNum = m_config.getMaxNum();
            // The capacity increment of 1 means growth past MaxNum adds one slot at a time.
            m_vFreeObjs = new Vector(nMaxNum, 1);
            m_vBusyObjs = new Vector(nMaxNum, 1);
            for (int i = 0; i < m_config.getInitNum(); i++)
                m_vFreeObjs.add(makeNewObj());
            m_bRunning = true;
        }
        catch (Exception ex)
        {
            closeAll();
            m_nTotalObjs = 0;
            throw new PureException(PureException.POOL_STARTUP, m_config.toString(), ex);
        }
    }

    public synchronized void shutdown()
    {
        // After shutdown, getAvailableObj returns null and free ignores calls until startup runs
        // again.
        if (!m_bRunning) return; // The pool has been closed
        closeAll();
        m_vFreeObjs = null;
        m_vBusyObjs = null;
        m_nTotalObjs = 0;
        m_bRunning = false;
    }

    public synchronized void restart() throws Exception
    {
        if (m_bRunning) shutdown();
        startup();
    }

    public Object getAvailableObj()
    {
        if (!m_bRunning) return null; // Not run yet
        synchronized (m_vFreeObjs)
        {
            if (!m_vFreeObjs.isEmpty())
            {
                // Taking the last element means the removal shifts no other elements.
                Object obj = m_vFreeObjs.lastElement();
                int index = m_vFreeObjs.size() - 1;
                m_vFreeObjs.removeElementAt(index);

                synchronized (m_vBusyObjs)
                {
                    m_vBusyObjs.addElement(obj);
                }
                return obj;
            }
        }

        // There is no free object.
        if (m_nTotalObjs < m_config.getMaxNum() && !m_bPending)
        {
            // The caller then waits for this creation even when WaitIfBusy is off.
            makeNewObjInBackground();
        }
        else
        {
            // Example: MaxNum 10, 10 objects made and all busy, WaitIfBusy false, so null is
            // returned at once.
            if (!m_config.isWaitIfBusy()) return null;
        }

        // wait until some object is free; the monitor is held from the check to the wait, so a
        // notify from free() or run() in between is not lost
        try
        {
            synchronized (this)
            {
                // The wait has no timeout; it ends on notifyAll from run or free.
                if (m_vFreeObjs.isEmpty()) wait();
            }
        }
        catch (Exception ex)
        {
        }
        // The recursion rechecks the running state and the free list, since another caller may
        // take the new object first.
        return getAvailableObj(); // try again
    }

    public void free(Object p_obj)
    {
        // Null objects and calls after shutdown are ignored. The lists are read once, as a
        // shutdown running meanwhile drops them.
        Vector vFreeObjs = m_vFreeObjs;
        Vector vBusyObjs = m_vBusyObjs;
        if (p_obj == null || vFreeObjs == null || vBusyObjs == null) return;
        // The free list is locked before the busy list, in the same order as getAvailableObj.
        synchronized (vFreeObjs)
        {
            synchronized (vBusyObjs)
            {
                if (vBusyObjs.removeElement(p_obj)) // Remove busy object
                {
                    // Objects that are not in the busy list, including ones freed twice, are not
                    // added to the free list.
                    vFreeObjs.addElement(p_obj);
                }
            }
        }
        try
        {
            synchronized (this)
            {
                // Wakes every waiter; each one retries through getAvailableObj.
                notifyAll(); // Free up another thread
            }
        }
        catch (Exception ex)
        {
        }
    }

    private synchronized void closeAll()
    {
        Vector[] vPooledObjs = new Vector[] { m_vFreeObjs, m_vBusyObjs };
        Object pooledObj = null;
        for (int i = 0; i < vPooledObjs.length; i++)
        {
            if (vPooledObjs[i] != null)
            {
                // clear out up pooled objects
                for (int index = vPooledObjs[i].size() - 1; index >= 0; index--)
                {
                    try
                    {
                        pooledObj = vPooledObjs[i].get(index);
                        // Close failures are swallowed so that the remaining objects still get
                        // closed.
                        closePooledObj(pooledObj);
                        pooledObj = null;
                    }
                    catch (Exception ex)
                    {
                    }
                }
                vPooledObjs[i].clear();
            }
        }
    }
}
