/*
 * Authenticates a caller from a domain cookie credential. It looks up the cookie's SSO session
 * through the configured SSOSessionService, then checks the cookie against that session's secret
 * and the caller's IPv4 address. performLogin gathers both credentials through callbacks, resolves
 * subject attributes for the session's subject, and stores the session id both in this instance
 * and in the shared state under the key that cache entry modifiers read. prepareCommitState then
 * adds the cookie credential and an SSOSessionIdPrincipal and touches the session, while
 * clearAuthenticationState invalidates the session on logout. initialize must run first, because
 * it supplies the session service and attribute resolver from the module options.
 */
package org.n52.security.service.sso;

import javax.security.auth.callback.Callback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.n52.security.authentication.IP4AddressCredential;
import org.n52.security.authentication.callbacks.CredentialCallback;
import org.n52.security.authentication.loginmodule.AbstractLoginModule;
import org.n52.security.common.subject.SubjectAttributeResolver;
import org.n52.security.common.subject.SubjectIdentifier;
import org.n52.security.support.net.client.HTTPException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainCookieLoginModule extends AbstractLoginModule {
	private static final Logger LOG = LoggerFactory.getLogger(DomainCookieLoginModule.class);
	private static final long serialVersionUID = 8001622820402636731L;
	private SSOSessionService m_ssoSessionService;
	private SubjectAttributeResolver m_subjectAttributeResolver;
	private String m_sessionId;
	private DomainCookieCredential m_cookieCredential;
	
	@Override
	protected boolean performLogin() throws LoginException {
		CredentialCallback cookieCallback = new CredentialCallback(DomainCookieCredential.class);
		CredentialCallback ipCallback = new CredentialCallback(IP4AddressCredential.class);
		
		handleCallbacks(new Callback[] {cookieCallback, ipCallback});
		
		IP4AddressCredential ip4AddressCredential = (IP4AddressCredential)ipCallback.getCredential();
		DomainCookieCredential cookieCredential = (DomainCookieCredential)cookieCallback.getCredential();
		
		// Returning false lets this module be passed over when no cookie was supplied, instead of
		// failing the whole login.
		if (cookieCredential == null) {
			LOG.debug("No domain cookie credential available. Skipping login for this module.");
			return false;
		}
		
		DomainCookie domainCookie = cookieCredential.getDomainCookie();
		SSOSession session = null;
		try {
			session = m_ssoSessionService.getSession(domainCookie.getSessionId());
		} catch (InvalidSessionIDException exc) {
			// A cause marks a lookup that failed for some reason other than an unknown id, such as
			// an HTTP error wrapped by a remote session client; that case is logged at error
			// level, while a plain unknown id is only logged at info. Both paths end in
			// FailedLoginException and differ only in the message.
			if (exc.getCause() != null) {
				LOG.error("Cannot resolve session id <" + domainCookie.getSessionId()+ ">", exc);
				if (exc.getCause() instanceof HTTPException) {
					LOG.error("Remote-Session-Server responded with http status code " + 
							((HTTPException) exc.getCause()).getStatusCode().getCode());
				}
				throw new FailedLoginException("The domain cookie's session ID <" + domainCookie.getSessionId() + "> cannot be validated");
			}
			LOG.info("Cannot resolve session id <" + domainCookie.getSessionId()+ ">");
			throw new FailedLoginException("The domain cookie's session ID <" + domainCookie.getSessionId() + "> is invalid.");
		}
		
		// Without an IPv4 credential, an empty string is passed to the cookie check instead of
		// null.
		String ip = ip4AddressCredential == null ? "" : ip4AddressCredential.getIPAddress();
		
		byte[] sessionSecret = session.getSessionSecret();
		if (!domainCookie.isValid(sessionSecret, ip)) {
			throw new FailedLoginException("The session cookie is invalid.");
		}
		
		// These fields are assigned only after the cookie has passed validation, so commit and
		// logout act on a session that was actually checked.
		m_cookieCredential = cookieCredential;
		m_sessionId = session.getSessionId();
		
		resolveAttributes(session);
		getSubject().getPublicCredentials().addAll(getPublicCredentials());
		
		// share the session id. cache entry modifiers need this value!
		getSharedState().put("org.n52.cacheEntryModifier", m_sessionId);
		
		return true;
	}
	
	private void resolveAttributes(SSOSession session) {
		m_subjectAttributeResolver.resolve(getLocalSubject(), new SubjectIdentifier(session.getSubjectIdentifier()));
	}
	
	@Override
	protected void clearAuthenticationState() throws LoginException {
		// The session is invalidated only when m_isLogout is set and a session id was resolved;
		// otherwise just the held references are dropped and the session itself is left in place.
		if (m_isLogout && m_sessionId != null) {
			// invalidate the session and reset the session id
			m_ssoSessionService.invalidateSession(m_sessionId);
			m_sessionId = null;
		}
		m_subjectAttributeResolver = null;
		m_cookieCredential = null;
	}

	@Override
	protected void prepareCommitState() throws LoginException {
		// Relies on a successful performLogin: m_sessionId must be non-empty or
		// SSOSessionIdPrincipal rejects it, and touching refreshes the session's last-used stamp
		// on each commit.
		addPublicCredential(m_cookieCredential);
		addPrincipal(new SSOSessionIdPrincipal(m_sessionId));
		m_ssoSessionService.touchSession(m_sessionId);
	}

	@Override
	protected void initialize() {
		// Both collaborators are read from the login module options under these keys, and
		// performLogin uses them without null checks.
		m_ssoSessionService = getOptions().getAs("ssoSessionService", SSOSessionService.class);
		m_subjectAttributeResolver = getOptions().getAs("subjectAttributeResolver", SubjectAttributeResolver.class);
	}

	@Override
	protected String getDescription() {
		return getClass().getName();
	}
}
