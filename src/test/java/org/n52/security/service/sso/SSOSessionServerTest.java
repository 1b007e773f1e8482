/*
 * Starts one SSOSessionServer on a free port for the whole class, with user alice, then acts as a
 * relying party. SSOSessionIdLoginModule signs in at /token with basic credentials, and
 * RemoteSSOSessionServiceClient reads and checks sessions under /ssosessions. The tests cover a
 * successful login, a wrong password, logout invalidating the session, and a 404 for an unknown
 * session id.
 */
package org.n52.security.service.sso;

import static org.junit.Assert.*;

import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.n52.security.common.subject.SubjectAttributeResolver;
import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.support.net.client.HTTPClientFactory;
import org.n52.security.support.net.client.HTTPException;

public class SSOSessionServerTest {
	private static Server s_server;
	private static String s_url;
	private HTTPClientFactory m_httpClientFactory = new HTTPClientFactory();
	private RemoteSSOSessionServiceClient m_client = new RemoteSSOSessionServiceClient();
	private String m_resolvedSubject;

	@BeforeClass
	public static void startServer() throws Exception {
		Properties users = new Properties();
		users.setProperty("alice", "wonderland");
		// Port 0 lets Jetty choose a free port; the actual one is read back from the server URI.
		s_server = SSOSessionServer.start(0, users);
		s_url = "http://localhost:" + s_server.getURI().getPort();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
	}

	@Before
	public void configureClient() {
		m_client.setClientFactory(m_httpClientFactory);
		// Set before each test, since JUnit makes a new test instance, and with it a new client,
		// for each method.
		m_client.setSessionServiceUrl(s_url + "/ssosessions");
	}

	@Test
	public void relyingPartyLogsInThroughTheServer() throws Exception {
		Subject subject = new Subject();
		LoginContext loginContext = loginContext(subject, "alice", "wonderland");
		loginContext.login();
		String sessionId = new SubjectPrincipalAnalyzer(subject).getPrincipal(SSOSessionIdPrincipal.class).getName();
		assertEquals("alice", m_client.getSession(sessionId).getSubjectIdentifier());
		assertEquals("alice", m_resolvedSubject);
		assertTrue(m_client.isValidSession(sessionId));

		LoginContext wrongPassword = loginContext(new Subject(), "alice", "wrong");
		// The module is expected to turn the server's 403 into a FailedLoginException carrying the
		// servlet's message, wrong credentials.
		assertEquals("wrong credentials", assertThrows(FailedLoginException.class, wrongPassword::login).getMessage());

		loginContext.logout();
		// Logging out through the relying party's module is expected to invalidate the session on
		// the server.
		assertFalse(m_client.isValidSession(sessionId));
	}

	@Test
	public void unknownSessionIsNotFound() {
		InvalidSessionIDException exc = assertThrows(InvalidSessionIDException.class, () -> m_client.getSession("unknown"));
		// The client is expected to keep the HTTPException of the failed request as the cause,
		// with the server's 404 status.
		assertEquals(404, ((HTTPException) exc.getCause()).getStatusCode().getCode());
	}

	private LoginContext loginContext(Subject subject, String username, String password) throws LoginException {
		Map<String, Object> options = Map.of("httpClientFactory", m_httpClientFactory, "endpoint", s_url + "/token",
				"ssoSessionService", m_client,
				"subjectAttributeResolver", (SubjectAttributeResolver) (s, id) -> m_resolvedSubject = id.getIdentifier());
		// The handler assumes the callbacks come as name first, then password, and casts them
		// without checks.
		return Jaas.loginContext(SSOSessionIdLoginModule.class, options, subject, callbacks -> {
			((NameCallback) callbacks[0]).setName(username);
			((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
		});
	}
}
