package com.raldalin.common.cache;

import com.raldalin.common.exception.PureException;

import java.util.Observer;

/**
 * PoolBase whose objects must implement IPooledObj. Each new object reports to this pool and, if
 * given, to one extra observer.
 */
public class Pool extends PoolBase
{
    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    // /////////////////////////////////////////////////////////////////////////////////

    public static final String CLASS_NAME = Pool.class.getName();
    
    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Protected members
    //
    // /////////////////////////////////////////////////////////////////////////////////

    protected Observer m_pooledObjObserver = null;
    
    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors and destructors
    //
    // /////////////////////////////////////////////////////////////////////////////////
    
    public Pool(PoolConfig p_config, Observer p_pooledObjObserver) throws Exception
    {
        super(p_config);
        m_pooledObjObserver = p_pooledObjObserver;
    }
    
    protected void checkPooledObjClass(Class p_baseClass) throws Exception
    {
        // The base class must be IPooledObj or a subtype, because the methods below cast pooled
        // objects to IPooledObj. A null base class is rejected too.
        if (p_baseClass == null || !IPooledObj.class.isAssignableFrom(p_baseClass))
            throw new PureException(PureException.TYPE_MISMATCHED,
                "pooled object must be assignable from " + IPooledObj.class.getName());
    }

    /**********************************************************************************************
    * <b>Function:</b> createNewPooledObj
    * <b>Purpose:</b> create a new pooled object.
    * 
    * <b>Possibility Complexity:</b> <none>
    * <b>NOTES:<b>
    * <br><br>
    * 
    * @return the pointer to the new pooled object.
    * @exception Exception if fails to create the new object.
    **********************************************************************************************/
    protected Object createNewPooledObj() throws Exception
    {
        IPooledObj newObj = null;
        
        try
        {
            // newInstance needs an accessible no-arg constructor on the configured class.
            newObj = (IPooledObj) m_pooledObjClass.newInstance();
            // Observers are attached before init, so notifications raised during init already
            // reach the pool. A notification carrying the object returns it to the free list
            // through PoolBase.update.
            newObj.addObserver(this);
            if (m_pooledObjObserver != null)
                newObj.addObserver(m_pooledObjObserver);
            newObj.init();
            return newObj;
        }
        catch (Exception ex)
        {
            // Any failure, including a failed cast or init, is reported as error 122 with the
            // class name.
            throw new PureException(PureException.POOL_CREATE_OBJ, m_pooledObjClass.getName(), ex);
        }
    }

    /**********************************************************************************************
    * <b>Function:</b> closePooledObj
    * <b>Purpose:</b> close a pooled object.
    * 
    * <b>Possibility Complexity:</b> <none>
    * <b>NOTES:<b>
    * <br><br>
    * 
    * @param pooledObj the pooled object to be closed.
    **********************************************************************************************/
    protected void closePooledObj(Object pooledObj)
    {
        if (pooledObj == null) return;
        ((IPooledObj) pooledObj).close();
    }

    /**********************************************************************************************
    * <b>Function:</b> isPooledObjClosed
    * <b>Purpose:</b> check if a pooled object is closed.
    * 
    * <b>Possibility Complexity:</b> <none>
    * <b>NOTES:<b>
    * <br><br>
    * 
    * @param pooledObj the pooled object.
    * @return <code>true</code> if the pooled object is closed; else <code>false</code>.
    **********************************************************************************************/
    protected boolean isPooledObjClosed(Object pooledObj)
    {
        // Null counts as closed, so callers never try to close it.
        if (pooledObj == null) return true;
        return ((IPooledObj) pooledObj).isClosed();
    }

    /**********************************************************************************************
    * <b>Function:</b> isPooledObjBusy
    * <b>Purpose:</b> check if a pooled object is busy.
    * 
    * <b>Possibility Complexity:</b> <none>
    * <b>NOTES:<b>
    * <br><br>
    * 
    * @param pooledObj the pooled object.
    * @return <code>true</code> if the pooled object is busy or null; else <code>false</code>.
    **********************************************************************************************/
    protected boolean isPooledObjBusy(Object pooledObj)
    {
        // Null counts as busy, so update never frees it.
        if (pooledObj == null) return true;

        return ((IPooledObj)pooledObj).isBusy();
    }
}
