/*
 * Extends the session service with queries over all stored sessions and over the sessions of one
 * subject, returning either ids or counts.
 */
package org.n52.security.service.sso;

import java.util.Iterator;

public interface SSOSessionAdministrationService extends SSOSessionService {
	public Iterator<String> getSessionIds();
	public long getSessionCount();

	public Iterator<String> getSessionIdsForSubject(String subjectIdentifier);
	public long getSessionCountForSubject(String subjectIdentifier);
}
