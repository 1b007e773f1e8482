/*
 * Wraps the JAAS subject that a request was authenticated as, for read access.
 */
package org.n52.security.authentication;

import javax.security.auth.Subject;

public class AuthenticationContext {
	private Subject m_subject;

	public AuthenticationContext(Subject subject) {
		m_subject = subject;
	}

	public Subject getSubject() {
		return m_subject;
	}
}
