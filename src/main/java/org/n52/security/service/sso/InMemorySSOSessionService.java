/*
 * Keeps SSO sessions in a concurrent map keyed by session id. The map backs the store and remove
 * hooks of AbstractSSOSessionService, as well as the lookup and counting queries of the
 * administration interface. getSession throws InvalidSessionIDException for an unknown id rather
 * than returning null. Per-subject queries take the current ids and filter them by each session's
 * subject identifier.
 */
package org.n52.security.service.sso;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.n52.security.common.collections.AbstractFilter;
import org.n52.security.common.collections.CollectionUtil;

public class InMemorySSOSessionService extends AbstractSSOSessionService implements
		SSOSessionAdministrationService {
	private Map<String, SSOSession> m_sessionStore = new ConcurrentHashMap<String, SSOSession>();

	@Override
	protected void storeSession(SSOSession session) {
		m_sessionStore.put(session.getSessionId(), session);
	}

	@Override
	protected void removeSession(String sessionId) {
		m_sessionStore.remove(sessionId);
	}
	
	@Override
	public SSOSession getSession(String sessionID) {
		SSOSession session = m_sessionStore.get(sessionID);
		if (session == null) {
			throw new InvalidSessionIDException(sessionID);
		}
		return session;
	}

	@Override
	public Iterator<String> getSessionIds() {
		return CollectionUtil.asList(m_sessionStore.keySet()).iterator();
	}

	@Override
	public long getSessionCount() {
		return m_sessionStore.size();
	}
	
	@Override
	public Iterator<String> getSessionIdsForSubject(final String subjectIdentifier) {
		return findSessionsForSubject(subjectIdentifier).iterator();
	}
	
	@Override
	public long getSessionCountForSubject(String subjectIdentifier) {
		return findSessionsForSubject(subjectIdentifier).size();
	}
	
	private List<String> findSessionsForSubject(final String subjectIdentifier) {
		// TODO: evaluate whether having subjectIdentifier == null may be supported in a useful matter
		if (subjectIdentifier == null) {
			throw new IllegalArgumentException("<subjectIdentifier> must not be null or empty!");
		}
		return CollectionUtil.asList(CollectionUtil.filter(getSessionIds(), new AbstractFilter<String>() {
			@Override
			public boolean accept(String sessionId) {
				SSOSession session = m_sessionStore.get(sessionId);
				// A session removed between listing its id and this lookup yields null and is
				// skipped.
				if (session == null) {
					return false;
				}
				return subjectIdentifier.equals(session.getSubjectIdentifier());
			}
		}));
	}
}
