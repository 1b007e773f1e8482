/*
 * Creates an SSO session for a subject that has already been authenticated. performLogin always
 * succeeds. commitState proceeds only when the subject holds a UsernameIDPrincipal, and
 * prepareCommitState then creates a session for that username and adds its SSOSessionIdPrincipal
 * unless the subject already has one. The created id is remembered so that
 * clearAuthenticationState can invalidate it on logout.
 */
package org.n52.security.service.sso;

import javax.security.auth.login.LoginException;

import org.n52.security.authentication.loginmodule.AbstractLoginModule;
import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.common.subject.UsernameIDPrincipal;

public class SSOSessionProvidingLoginModule extends AbstractLoginModule {
	private static final long serialVersionUID = 3306860671378699392L;
	private SSOSessionService m_ssoSessionService;
	private String m_ssoSessionId;

	@Override
	protected void initialize() {
		m_ssoSessionService = getOptions().getAs("ssoSessionService", SSOSessionService.class);
	}

	@Override
	protected boolean performLogin() throws LoginException {
		// dummy always succeeds
		return true;
	}

	@Override
	protected void clearAuthenticationState() throws LoginException {
		if (m_isLogout && m_ssoSessionId != null) {
			// invalidate the session and reset the session id
			m_ssoSessionService.invalidateSession(m_ssoSessionId);
			m_ssoSessionId = null;
		}
	}

	@Override
	protected boolean commitState() throws LoginException {
		SubjectPrincipalAnalyzer analyzer = new SubjectPrincipalAnalyzer(getSubject());
		UsernameIDPrincipal userId = analyzer.getPrincipal(UsernameIDPrincipal.class);
		// Returning false without calling super leaves this module out of the commit when no user
		// principal is present.
		if (userId == null) {
			return false;
		}
		return super.commitState();
	}

	@Override
	protected void prepareCommitState() throws LoginException {
		SubjectPrincipalAnalyzer analyzer = new SubjectPrincipalAnalyzer(getSubject());
		SSOSessionIdPrincipal sessionPrincipal = analyzer.getPrincipal(SSOSessionIdPrincipal.class);
		// When a session principal already exists, no session is created and m_ssoSessionId stays
		// null, so a logout through this module does not invalidate that session.
		if (sessionPrincipal == null) {
			String username = analyzer.getUsername();
			SSOSession ssosession = m_ssoSessionService.createSessionForSubject(username);
			m_ssoSessionId = ssosession.getSessionId();
			addPrincipal(new SSOSessionIdPrincipal(ssosession.getSessionId()));
		}
	}

	@Override
	protected String getDescription() {
		return getClass().getName();
	}
}
