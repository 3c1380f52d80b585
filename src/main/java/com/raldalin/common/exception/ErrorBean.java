/*
 * Holds an error for display with an optional override message and link, falling back to the
 * error's own message, an empty link, and its stack trace text as detail.
 */
package com.raldalin.common.exception;

/**
 * 系统错误对象。
 *
 */
public class ErrorBean
{
	private Throwable error;

	private String message;

	private String link;
	
	public ErrorBean(Throwable _error)
	{
		this.setError(_error);
	}

	public ErrorBean(Throwable _error, String _link)
	{
		this.setError(_error);
		this.setLink(_link);
	}

	public void setError(Throwable _error) {
		this.error = _error;
	}

	public Throwable getError() {
		return this.error;
	}

	public void setMessage(String _message) {
		this.message = _message;
	}

	public String getMessage() {
		// An override message wins; without one, the wrapped error must be non-null or this throws
		// NullPointerException.
		return (this.message != null) ? this.message : this.error.getMessage();
	}

	public void setLink(String _link) {
		this.link = _link;
	}

	public String getLink() {
		return (this.link != null) ? this.link : "";
	}

	public String getDetail() {
		return PureException.getStackTrace(this.error);
	}
}
