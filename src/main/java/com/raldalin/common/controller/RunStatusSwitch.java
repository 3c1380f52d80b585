/*
 * Holds a single integer run state that callers set and test: 0 means stopped, 1 starting and 2
 * running; the setters and tests only write or compare that one field.
 */
package com.raldalin.common.controller;

/**
 * 运行控制器，
 *
 */
public class RunStatusSwitch {

    /**
     * Starts at 0, so a new switch reports stopped; setStatus accepts any value.
     */
    private int m_nStatus = 0;

    public int getStatus() {
        return m_nStatus;
    }

    public void setStatus(int _status) {
        m_nStatus = _status;
    }

    public boolean isStopped() {
        if (m_nStatus == 0) {
            return true;
        }
        return false;
    }

    public void setStopped() {
        m_nStatus = 0;
    }

    public boolean isStarting() {
        if (m_nStatus == 1) {
            return true;
        }
        return false;
    }

    public void setStarting() {
        m_nStatus = 1;
    }

    public boolean isRunning() {
        if (m_nStatus == 2) {
            return true;
        }
        return false;
    }

    public void setRunning() {
        m_nStatus = 2;
    }

}
