/*
 * Holds one mutable integer state flag for an engine, with a constant, a check and a setter for
 * each state, plus a name lookup for logs. The flag starts at STOPPED. setFlag accepts any int.
 * The constants are distinct bit values, but every check compares for equality rather than
 * masking, so a combined value such as 5 matches no state.
 */
package com.raldalin.util.runtime;

/**
 * 运行时状态: 主要用在需要引擎模式的场合。
 * <p>
 * engine representing a class whose application is independent with the business
 * responsibility. it manages on its own, and the application controlling is just
 * startup/shutdown.
 */
public class RuntimeStatus {
	public static final int UNKNOWN = -1;

	public static final int STOPPED = 0; // 0000
	public static final int LOADING = 1; // 0001
 	public static final int SUSPENDING = 2; // 0010
	public static final int RUNNING = 4; // 0100

	/**
	 * Values outside the four states fall to the default branch, so -1 (UNKNOWN) gives
	 * "unknown[-1]" and 8 gives "unknown[8]".
	 */
	public static String getFlagName(int _nFlag) {
		switch (_nFlag) {
		case STOPPED:
			return "stopped";
		case LOADING:
			return "loading";
		case SUSPENDING:
			return "suspending";
		case RUNNING:
			return "running";
		default:
			return "unknown[" + _nFlag + "]";
		}
	}

	/**
	 * The field is public and unsynchronized, so code can write it without going through the
	 * setters.
	 */
	public int m_nFlag = STOPPED;

	public int getFlag() {
		return m_nFlag;
	}

	public String getFlagName() {
		return getFlagName(m_nFlag);
	}

	public void setFlag(int _status) {
		m_nFlag = _status;
	}

	public boolean isStopped() {
		return (m_nFlag == STOPPED) ? true : false;
	}

	public void setStopped() {
		m_nFlag = STOPPED;
	}

	public boolean isLoading() {
		return (m_nFlag == LOADING) ? true : false;
	}

	public void setLoading() {
		m_nFlag = LOADING;
	}

	public boolean isSuspending() {
		return (m_nFlag == SUSPENDING) ? true : false;
	}

	public void setSuspending() {
		m_nFlag = SUSPENDING;
	}

	public boolean isRunning() {
		return (m_nFlag == RUNNING) ? true : false;
	}

	public void setRunning() {
		m_nFlag = RUNNING;
	}

}
