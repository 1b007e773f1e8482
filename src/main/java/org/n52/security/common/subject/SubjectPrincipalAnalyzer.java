/*
 * Looks up principals of a given type in a subject, with a shortcut for the username.
 */
package org.n52.security.common.subject;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

public class SubjectPrincipalAnalyzer {
	private Subject m_subject;

	public SubjectPrincipalAnalyzer(Subject subject) {
		m_subject = subject;
	}

	public <T extends Principal> T getPrincipal(Class<T> type) {
		Iterator<T> principals = m_subject.getPrincipals(type).iterator();
		// Gives the first principal of the type in the set's iteration order, or null when there
		// is none.
		return principals.hasNext() ? principals.next() : null;
	}

	public String getUsername() {
		UsernameIDPrincipal principal = getPrincipal(UsernameIDPrincipal.class);
		return principal == null ? null : principal.getName();
	}
}
