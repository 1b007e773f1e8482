/*
 * Tests the domain cookie login module through a real JAAS LoginContext, against an in-memory
 * session service holding a session for alice. The callback handler answers the IP-address
 * credential callback with a chosen IP and other credential callbacks with the cookie, if one is
 * given. The cookie's signature is computed here the same way DomainCookie.isValid checks it. The
 * tests cover a matching login and its logout, a wrong IP or unknown session, and a missing
 * cookie.
 */
package org.n52.security.service.sso;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.Test;
import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.callbacks.CredentialCallback;
import org.n52.security.common.subject.SubjectAttributeResolver;
import org.n52.security.common.subject.SubjectPrincipalAnalyzer;

public class DomainCookieLoginModuleTest {
	/** The module, with its shared state at hand. */
	public static class SharedStateReading extends DomainCookieLoginModule {
		private static final long serialVersionUID = 1L;
		/**
		 * JAAS instantiates the module itself by class name, so the shared state can only reach
		 * the test through a static field.
		 */
		static Map<String, Object> s_sharedState;

		@Override
		protected void initialize() {
			// super.initialize runs first, so the module's own setup still happens.
			super.initialize();
			s_sharedState = getSharedState();
		}
	}

	private InMemorySSOSessionService m_service = new InMemorySSOSessionService();
	/**
	 * JUnit creates a new instance for each test method, so each test gets a fresh service and
	 * session.
	 */
	private SSOSession m_session = m_service.createSessionForSubject("alice");
	private String m_resolvedSubject;

	@Test
	public void cookieSignedForTheClientsIpLogsIn() throws Exception {
		Subject subject = new Subject();
		LoginContext loginContext = loginContext(subject, new DomainCookie(m_session.getSessionId(), sign("10.0.0.7")), "10.0.0.7");
		loginContext.login();

		SSOSessionIdPrincipal principal = new SubjectPrincipalAnalyzer(subject).getPrincipal(SSOSessionIdPrincipal.class);
		assertEquals(m_session.getSessionId(), principal.getName());
		assertEquals(1, subject.getPublicCredentials(DomainCookieCredential.class).size());
		// The test expects the module to store the session id in the shared state under this key.
		assertEquals(m_session.getSessionId(), SharedStateReading.s_sharedState.get("org.n52.cacheEntryModifier"));
		// The resolver option records the identifier it is called with, which shows that the
		// session's subject alice was resolved.
		assertEquals("alice", m_resolvedSubject);

		loginContext.logout();
		// Logging out through the module is expected to invalidate the session in the service.
		assertFalse(m_service.isValidSession(m_session.getSessionId()));
	}

	@Test
	public void wrongIpOrUnknownSessionFails() throws Exception {
		String signature = sign("10.0.0.7");
		LoginContext otherIp = loginContext(new Subject(), new DomainCookie(m_session.getSessionId(), signature), "10.0.0.8");
		assertThrows(FailedLoginException.class, otherIp::login);
		// A properly signed cookie that names no stored session must fail with
		// FailedLoginException too.
		LoginContext unknownSession = loginContext(new Subject(), new DomainCookie("unknown", signature), "10.0.0.7");
		assertThrows(FailedLoginException.class, unknownSession::login);
	}

	@Test
	public void moduleWithoutCookieIsSkipped() throws Exception {
		Subject subject = new Subject();
		LoginException exc = assertThrows(LoginException.class, loginContext(subject, null, "10.0.0.7")::login);
		// Without a cookie, the handler leaves the credential unset; the test expects exactly
		// LoginException, not a subclass such as FailedLoginException, and no principals and no
		// change to the session.
		assertEquals(LoginException.class, exc.getClass());
		assertTrue(subject.getPrincipals().isEmpty());
		assertTrue(m_service.isValidSession(m_session.getSessionId()));
	}

	/**
	 * Mirrors DomainCookie.isValid: lower-case hex HmacSHA256 over sessionId + ip, keyed with the
	 * session secret.
	 */
	private String sign(String ip) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(m_session.getSessionSecret(), "HmacSHA256"));
		return HexFormat.of().formatHex(mac.doFinal((m_session.getSessionId() + ip).getBytes(StandardCharsets.UTF_8)));
	}

	private LoginContext loginContext(Subject subject, DomainCookie cookie, String ip) throws LoginException {
		// The cast gives the lambda a target type inside Map.of; the lambda stores the identifier
		// in m_resolvedSubject.
		Map<String, Object> options = Map.of("ssoSessionService", m_service,
				"subjectAttributeResolver", (SubjectAttributeResolver) (s, id) -> m_resolvedSubject = id.getIdentifier());
		return Jaas.loginContext(SharedStateReading.class, options, subject, callbacks -> {
			for (Callback callback : callbacks) {
				CredentialCallback credentialCallback = (CredentialCallback) callback;
				// Credential types are compared by identity, and every callback that does not ask
				// for an IP gets the cookie credential.
				if (credentialCallback.getCredentialType() == IP4AddressCredential.class) {
					credentialCallback.setCredential(new IP4AddressCredential(ip));
				} else if (cookie != null) {
					credentialCallback.setCredential(new DomainCookieCredential(cookie));
				}
			}
		});
	}
}
