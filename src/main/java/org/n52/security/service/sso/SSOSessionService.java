/*
 * Contract for creating, looking up, touching, checking and invalidating SSO sessions by id;
 * lookups and touches may throw InvalidSessionIDException.
 */
package org.n52.security.service.sso;

public interface SSOSessionService {
	public SSOSession createSessionForSubject(String subjectIdentifier);
	public void touchSession(String sessionID) throws InvalidSessionIDException;
	public void invalidateSession(String sessionID);
	
	public boolean isValidSession(String sessionID);
	public SSOSession getSession(String sessionID) throws InvalidSessionIDException;
}
