/*
 * Checks that the session-providing login module creates a session only for a subject that already
 * holds a UsernameIDPrincipal, and leaves an anonymous subject untouched.
 */
package org.n52.security.service.sso;

import static org.junit.Assert.*;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.junit.Test;
import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.common.subject.UsernameIDPrincipal;

public class SSOSessionProvidingLoginModuleTest {
	private InMemorySSOSessionService m_service = new InMemorySSOSessionService();

	@Test
	public void createsASessionForTheAuthenticatedUserOnly() throws Exception {
		Subject subject = new Subject();
		subject.getPrincipals().add(new UsernameIDPrincipal("alice"));
		login(subject);
		SSOSessionIdPrincipal principal = new SubjectPrincipalAnalyzer(subject).getPrincipal(SSOSessionIdPrincipal.class);
		// The session id principal added to the subject must name a stored session whose subject
		// identifier is alice.
		assertEquals("alice", m_service.getSession(principal.getName()).getSubjectIdentifier());

		Subject anonymous = new Subject();
		assertThrows(LoginException.class, () -> login(anonymous));
		assertTrue(anonymous.getPrincipals().isEmpty());
		// Only alice's session exists, so the failed anonymous login created none.
		assertEquals(1, m_service.getSessionCount());
	}

	private void login(Subject subject) throws Exception {
		Jaas.loginContext(SSOSessionProvidingLoginModule.class, Map.of("ssoSessionService", m_service), subject, callbacks -> {}).login();
	}
}
