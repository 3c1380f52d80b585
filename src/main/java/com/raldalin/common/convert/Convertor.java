/*
 * Writes a number as decimal text, expanded to a length with a fill character by StrUtil.expand.
 */
package com.raldalin.common.convert;

import com.raldalin.common.util.StrUtil;

public class Convertor {

    public static String numToStr(long num, int length, char fillChar) {
        String sValue = String.valueOf(num);
        return StrUtil.expand(sValue, length, fillChar, true);
    }
}
