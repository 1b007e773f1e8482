/*
 * A principal whose name is the username, read back by SubjectPrincipalAnalyzer.getUsername.
 */
package org.n52.security.common.subject;

import java.security.Principal;

public class UsernameIDPrincipal implements Principal {
	private String m_username;

	public UsernameIDPrincipal(String username) {
		m_username = username;
	}

	@Override
	public String getName() {
		return m_username;
	}
}
