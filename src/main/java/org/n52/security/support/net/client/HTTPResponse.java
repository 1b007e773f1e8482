package org.n52.security.support.net.client;

/**
 * As built by HTTPRequest.start, either content or error is set. Error is null only when a
 * response came with a status below 400.
 */
public class HTTPResponse<T> {
	private HTTPCode m_status;
	private T m_content;
	private Exception m_error;

	public HTTPResponse(HTTPCode status, T content, Exception error) {
		m_status = status;
		m_content = content;
		m_error = error;
	}

	/**
	 * @return whether the status is 400 or more, or the request failed.
	 */
	public boolean isError() {
		return m_error != null;
	}

	/**
	 * @return an {@link HTTPException} for an error status, or what made the request fail.
	 */
	public Exception getError() {
		return m_error;
	}

	/**
	 * @return the status, or null when no response came.
	 */
	public HTTPCode getStatus() {
		return m_status;
	}

	public T getContent() {
		return m_content;
	}
}
