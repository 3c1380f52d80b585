/*
 * Keeps key-value pairs up to a size limit and evicts the least recently used entry when full. A
 * HashMap finds each CacheItem by key, and the same items are linked in a doubly linked ring
 * through the sentinel m_pole. The entry after the pole is treated as most recently used, and the
 * entry before it is the next to evict. get and put relink the touched item after the pole, put
 * evicts from before the pole once the limit is reached, and remove, clear and setMaxSize keep the
 * map and the ring in step.
 */
package com.raldalin.common.cache;

import com.raldalin.common.container.DblLinkItem;

import java.io.PrintStream;
import java.util.HashMap;

public class LRUCache implements ICache
{
    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Private members
    //
    // /////////////////////////////////////////////////////////////////////////////////

    private int m_nMaxSize = 100;

    /**
     * Maps each key to its CacheItem; its size is the cache size, and clear locks on it.
     */
    private HashMap m_hBuffer = null;

    /**
     * Sentinel with no key or value; walks over the ring stop on reaching it because it is not a
     * CacheItem.
     */
    private DblLinkItem m_pole = null;

    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors, destroyers, and static methods
    //
    // /////////////////////////////////////////////////////////////////////////////////

    public LRUCache()
    {
        m_hBuffer = new HashMap();
        m_pole = new DblLinkItem();
        // An empty cache is the pole linked to itself in both directions, the state clear also
        // restores.
        m_pole.setNext(m_pole);
        m_pole.setPrevious(m_pole);
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // Implementations of IClearable
    // /////////////////////////////////////////////////////////////////////////////////

    public void clear()
    {
        synchronized (m_hBuffer)
        {
            m_hBuffer.clear();
            DblLinkItem item = m_pole.getNext();
            DblLinkItem next = null;
            // Walks from the head until it wraps back to the pole, nulling each item's links so
            // that no item still points into the ring.
            while (item instanceof CacheItem)
            {
                next = item.getNext();

                item.setPrevious(null);
                item.setNext(null);

                item = next;
            }
            m_pole.setNext(m_pole);
            m_pole.setPrevious(m_pole);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Inner classes
    //
    // /////////////////////////////////////////////////////////////////////////////////

    private class CacheItem extends DblLinkItem
    {
        // /////////////////////////////////////////////////////////////////////////////////
        //
        // Protected members
        //
        // /////////////////////////////////////////////////////////////////////////////////

        protected Object m_key = null;

        // /////////////////////////////////////////////////////////////////////////////////
        //
        // Constructors, destroyers, and static methods
        //
        // /////////////////////////////////////////////////////////////////////////////////

        public CacheItem(Object p_key, Object p_content)
        {
            m_key = p_key;
            setValue(p_content);
        }

        // /////////////////////////////////////////////////////////////////////////////////
        //
        // Methods
        //
        // /////////////////////////////////////////////////////////////////////////////////
        public void setKey(Object p_key)
        {
            m_key = p_key;
        }

        public Object getKey()
        {
            return m_key;
        }

        /**********************************************************************************************
        * <b>Function:</b> equals
        * <b>Purpose:</b> check whether two cache items are same.
        * 
        * <b>NOTES:<b>
        * <br>Only the keys are compared. An item with a null key never equals another item.
        *  
        * @param p_another another item to be compared.
        * @return a boolean value indicating the two items are equal or not.
        **********************************************************************************************/
        public boolean equals(CacheItem p_another)
        {
            if (p_another == null || m_key == null || !m_key.equals(p_another.m_key)) return false;
            return true;
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Methods
    //
    // /////////////////////////////////////////////////////////////////////////////////

    public int getMaxSize()
    {
        return m_nMaxSize;
    }

    public void setMaxSize(int p_nMaxSize)
    {
        // Values below 1 become 1, so 0 or -3 gives 1. With 8 entries and a new limit of 3, i runs
        // from 8 down to 4, evicting 5 entries from the tail.
        m_nMaxSize = p_nMaxSize <= 1 ? 1 : p_nMaxSize;
        if (size() > m_nMaxSize) synchronized (m_pole)
        {
            DblLinkItem item = m_pole.getPrevious();
            DblLinkItem prev = null;
            for (int i = size(); i > m_nMaxSize; i--)
            {
                // The predecessor is read before the item is detached, because the item leaves the
                // ring.
                prev = item.getPrevious();
                if (item instanceof CacheItem)
                {
                    m_hBuffer.remove(((CacheItem) item).getKey());
                    item.detach(true);
                }
                item = prev;
            }
        }
    }

    public int size()
    {
        return m_hBuffer.size();
    }

    public Object get(Object p_key)
    {
        CacheItem item = (CacheItem) m_hBuffer.get(p_key);
        if (item == null) return null;

        // The item is present, so the ring is not empty and the head is a CacheItem. Keys are
        // unique in the map, so the key comparison only skips the move when the item is already
        // the head.
        CacheItem head = (CacheItem) m_pole.getNext();
        if (!item.equals(head))
        {
            item.detach();
            item.insertAfter(m_pole);
        }
        return item.getValue();
    }

    public void put(Object p_key, Object p_content)
    {
        CacheItem item = (CacheItem) m_hBuffer.get(p_key);
        if (item == null)
        {
            // Eviction happens before the insert, so the size stays at the limit. With limit 2,
            // putting a then b and then c drops a and leaves c before b.
            if (m_hBuffer.size() >= m_nMaxSize) synchronized (m_pole)
            {
                // The size is at least 1 here, so the entry before the pole is a CacheItem, the
                // least recently used one.
                CacheItem tail = (CacheItem) m_pole.getPrevious();
                m_hBuffer.remove(tail.getKey());
                tail.detach(true);
                tail = null;
            }
            item = new CacheItem(p_key, p_content);
            m_hBuffer.put(p_key, item);
            item.insertAfter(m_pole);
        }
        else
        {
            // An existing key keeps its item: only the value changes and the item moves to the
            // head, with no eviction.
            item.setValue(p_content);
            if (!item.equals((CacheItem) m_pole.getNext()))
            {
                item.detach();
                item.insertAfter(m_pole);
            }
        }
    }

    public Object remove(Object p_oKey)
    {
        // An absent key returns null and leaves the ring untouched; otherwise both the map entry
        // and the ring link are removed.
        CacheItem item = (CacheItem) m_hBuffer.remove(p_oKey);
        if (item == null) return null;

        item.detach(true);
        return item.getValue();
    }

    /**
     * Writes "[n] " and then each value from most to least recently used, wrapped in the optional
     * begin and end strings; null values print as "null".
     */
    public void print(PrintStream p_Writer, String p_sBeginFormat, String p_sEndFormat) throws Exception
    {
        DblLinkItem item = m_pole.getNext();
        Object content = null;

        // Print total size in current buffer
        p_Writer.print("[" + size() + "] ");

        while (item instanceof CacheItem)
        {
            content = item.getValue();
            if (p_sBeginFormat != null) p_Writer.print(p_sBeginFormat);
            p_Writer.print(content == null ? "null" : content.toString());
            if (p_sEndFormat != null) p_Writer.print(p_sEndFormat);
            item = item.getNext();

        }
    }
}
