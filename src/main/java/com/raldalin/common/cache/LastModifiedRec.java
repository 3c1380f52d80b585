/*
 * Pairs a content object with a long last-modified value. The no-argument constructor leaves null
 * and 0. Both fields are set only through plain setters, with no checks.
 */
package com.raldalin.common.cache;

public class LastModifiedRec
{
    private Object m_content = null;

    private long m_lLastModified = 0;

    public LastModifiedRec()
    {
    }

    public LastModifiedRec(Object p_content, long p_lLastModified)
    {
        setContent(p_content);
        setLastModified(p_lLastModified);
    }

    public Object getContent()
    {
        return m_content;
    }

    public void setContent(Object p_content)
    {
        m_content = p_content;
    }

    public long getLastModified()
    {
        return m_lLastModified;
    }

    public void setLastModified(long p_lLastModified)
    {
        m_lLastModified = p_lLastModified;
    }
}
