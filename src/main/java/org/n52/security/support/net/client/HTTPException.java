/*
 * A checked exception carrying the HTTP status of an error response; for example its message reads
 * HTTP status 403.
 */
package org.n52.security.support.net.client;

public class HTTPException extends Exception {
	private static final long serialVersionUID = 1L;
	private HTTPCode m_statusCode;

	public HTTPException(HTTPCode statusCode) {
		super("HTTP status " + statusCode);
		m_statusCode = statusCode;
	}

	public HTTPCode getStatusCode() {
		return m_statusCode;
	}
}
