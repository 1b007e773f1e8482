/*
 * Implements creating, touching, invalidating and checking sessions on top of subclass storage
 * through storeSession, removeSession and getSession.
 */
package org.n52.security.service.sso;

import java.security.SecureRandom;
import java.util.Date;
import java.util.UUID;

public abstract class AbstractSSOSessionService implements SSOSessionService {
	private SecureRandom m_random = new SecureRandom();

	protected abstract void storeSession(SSOSession session);

	protected abstract void removeSession(String sessionId);

	@Override
	public SSOSession createSessionForSubject(String subjectIdentifier) {
		// Each session gets a random UUID as its id and a 32-byte secret from SecureRandom, the
		// key that DomainCookie uses for its HMAC.
		byte[] secret = new byte[32];
		m_random.nextBytes(secret);
		SSOSession session = new SSOSession();
		session.setSessionId(UUID.randomUUID().toString());
		session.setSubjectIdentifier(subjectIdentifier);
		session.setSessionSecret(secret);
		storeSession(session);
		return session;
	}

	@Override
	public void touchSession(String sessionID) throws InvalidSessionIDException {
		SSOSession session = getSession(sessionID);
		// The session is fetched first, so an unknown id throws InvalidSessionIDException before
		// anything is stored.
		session.setLastTouched(new Date());
		storeSession(session);
	}

	@Override
	public void invalidateSession(String sessionID) {
		removeSession(sessionID);
	}

	@Override
	public boolean isValidSession(String sessionID) {
		// A session is valid exactly when getSession does not throw InvalidSessionIDException.
		try {
			getSession(sessionID);
			return true;
		} catch (InvalidSessionIDException exc) {
			return false;
		}
	}
}
