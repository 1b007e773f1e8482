/*
 * Authenticates a username and password by sending them as HTTP basic auth to a configured
 * endpoint, which answers with an SSO session id; the module then resolves that session through
 * the SSOSessionService. On success it resolves subject attributes for the session's subject and
 * shares the id under the cache entry modifier key. prepareCommitState adds an
 * SSOSessionIdPrincipal and touches the session, and clearAuthenticationState invalidates the
 * session on logout. initialize must have read the options, and rejected an empty endpoint, before
 * login runs.
 */
package org.n52.security.service.sso;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.n52.security.authentication.loginmodule.AbstractPasswordLoginModule;
import org.n52.security.authentication.loginmodule.Options;
import org.n52.security.common.subject.SubjectAttributeResolver;
import org.n52.security.common.subject.SubjectIdentifier;
import org.n52.security.support.net.client.HTTPClientFactory;
import org.n52.security.support.net.client.HTTPCode;
import org.n52.security.support.net.client.HTTPRequest;
import org.n52.security.support.net.client.HTTPResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSOSessionIdLoginModule extends AbstractPasswordLoginModule {
	private static final long serialVersionUID = 2087905303170084990L;
	private static final Logger LOG = LoggerFactory.getLogger(SSOSessionIdLoginModule.class);
	private HTTPClientFactory m_httpClientFactory;
	private String m_endpoint;
	private SSOSessionService m_ssoSessionService;
	private SubjectAttributeResolver m_subjectAttributeResolver;
	private String m_sessionId;

	@Override
	protected boolean login(String username, char[] password) throws LoginException {
		LOG.debug("Requesting session ID for user <" + username + ">");
		// m_sessionId is assigned before the lookup, so it stays set even when the lookup that
		// follows fails.
		m_sessionId = getSSOSessionId(username, password);
		SSOSession session;
		try {
			session = m_ssoSessionService.getSession(m_sessionId);
		} catch (InvalidSessionIDException exc) {
			LOG.warn("resolving of previously successfully created session id (" + m_sessionId + ") faild: " + exc, exc);
			throw new FailedLoginException("The session id is invalid: " + exc);
		}
		
		resolveAttributes(session);
		getSubject().getPublicCredentials().addAll(getPublicCredentials());
		
		// share the session id. cache entry modifiers need this value!
		getSharedState().put("org.n52.cacheEntryModifier", m_sessionId);
		return true;
	}

	private String getSSOSessionId(String username, char[] password) throws FailedLoginException {
		HTTPRequest getRequest = m_httpClientFactory.create(m_endpoint).get();
		HTTPResponse<String> response = getRequest.basicAuth(username, password).asString().start();
		
		if (response.isError()) {
			// A 403 status is reported as wrong credentials; any other error status is reported as
			// a connection failure carrying the response error.
			if (response.getStatus() == HTTPCode.FORBIDDEN) {
				throw new FailedLoginException("wrong credentials");
			}
			throw new FailedLoginException("Remote service connection failed: " + response.getError());
		}
		
		// Trimming removes surrounding whitespace, such as a trailing newline, from the id in the
		// response body.
		return response.getContent().trim();
	}
	
	private void resolveAttributes(SSOSession session) {
		m_subjectAttributeResolver.resolve(getLocalSubject(), new SubjectIdentifier(session.getSubjectIdentifier()));
	}

	@Override
	protected void clearAuthenticationState() throws LoginException {
		// The session is invalidated only when m_isLogout is set and a session id is held; the
		// HTTP factory and resolver references are always dropped.
		if (m_isLogout && m_sessionId != null) {
			// invalidate the session and reset the session id
			m_ssoSessionService.invalidateSession(m_sessionId);
			m_sessionId = null;
		}
		m_subjectAttributeResolver = null;
		m_httpClientFactory = null;
	}

	@Override
	protected void prepareCommitState() throws LoginException {
		addPrincipal(new SSOSessionIdPrincipal(m_sessionId));
		m_ssoSessionService.touchSession(m_sessionId);
	}

	@Override
	protected void initialize() {
		Options opts = getOptions();
		m_httpClientFactory = opts.getAs("httpClientFactory", HTTPClientFactory.class);
		m_ssoSessionService = opts.getAs("ssoSessionService", SSOSessionService.class);
		m_subjectAttributeResolver = opts.getAs("subjectAttributeResolver", SubjectAttributeResolver.class);
		m_endpoint = opts.getAsString("endpoint", "");
		// A missing or empty endpoint option fails here with IllegalArgumentException, before any
		// login is attempted.
		if (m_endpoint.isEmpty()) {
			throw new IllegalArgumentException("login module wrong configured. "
					+ "Check the 'endpoint' property for a correct value.");
		}
	}

	@Override
	protected String getDescription() {
		return getClass().getName();
	}
}
