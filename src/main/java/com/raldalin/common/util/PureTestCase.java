/*
 * Base for JUnit 3 tests: log prints a message to standard output, headed by the concrete test
 * class name.
 */
package com.raldalin.common.util;

import junit.framework.TestCase;

public class PureTestCase extends TestCase {

    protected void log(String _sMessage) {
        System.out.println(new StringBuilder("\n[")
                .append(this.getClass().getName())
                .append("]\n>>").append(_sMessage).toString());
    }

}
