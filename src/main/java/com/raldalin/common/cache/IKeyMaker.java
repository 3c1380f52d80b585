/*
 * Derives a key object from a given content object for later lookups.
 */
package com.raldalin.common.cache;

public interface IKeyMaker
{
    Object makeKey(Object p_content);
}
