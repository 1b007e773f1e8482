/*
 * Unchecked exception that carries the session id which could not be resolved, optionally wrapping
 * the failure behind it; DomainCookieLoginModule treats a non-null cause as a lookup error rather
 * than an unknown id.
 */
package org.n52.security.service.sso;

public class InvalidSessionIDException extends RuntimeException {
	private static final long serialVersionUID = -685834281504341265L;
	private String m_sessionID;
	
	public InvalidSessionIDException(String sessionID) {
		this(sessionID, null);
	}
	
	public InvalidSessionIDException(String sessionID, Throwable throwable) {
		super("Session ID " + sessionID + " is invalid!", throwable);
		m_sessionID = sessionID;
	}
	
	public String getSessionID() {
		return m_sessionID;
	}
}
