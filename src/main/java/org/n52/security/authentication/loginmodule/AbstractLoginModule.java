/*
 * Implements the JAAS login module life cycle on top of five subclass hooks. initialize stores the
 * subject, callback handler, shared state and options, then calls the subclass initialize. login
 * records what performLogin returns. commit copies what addPrincipal and addPublicCredential
 * gathered in a private local subject into the real subject, but only after a successful login.
 * abort discards the gathered state, and logout removes exactly those additions from the subject
 * again. commit, abort and logout each end with clearAuthenticationState, so subclasses can drop
 * transient login data there.
 */
package org.n52.security.authentication.loginmodule;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the login modules: principals and public credentials are gathered in a local subject 
 * and moved into the subject on commit.
 */
public abstract class AbstractLoginModule implements LoginModule {
	private static final Logger LOG = LoggerFactory.getLogger(AbstractLoginModule.class);
	/**
	 * Set by logout and reset by login, so subclass hooks such as clearAuthenticationState can
	 * tell a logout from a commit or an abort.
	 */
	protected boolean m_isLogout;
	private Subject m_subject;
	/**
	 * Staging area for this module's principals and credentials, kept apart so that abort and
	 * logout touch only this module's additions in a subject other modules also fill.
	 */
	private Subject m_localSubject = new Subject();
	private CallbackHandler m_callbackHandler;
	private Map<String, Object> m_sharedState;
	private Options m_options;
	private boolean m_loginSucceeded;

	@Override
	@SuppressWarnings("unchecked")
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
		m_subject = subject;
		m_callbackHandler = callbackHandler;
		// The cast lets subclasses write to the shared state, the one map JAAS hands to every
		// module of a login context.
		m_sharedState = (Map<String, Object>) sharedState;
		m_options = new Options(options);
		initialize();
	}

	@Override
	public boolean login() throws LoginException {
		m_isLogout = false;
		m_loginSucceeded = performLogin();
		LOG.debug("login of " + getDescription() + ": " + m_loginSucceeded);
		return m_loginSucceeded;
	}

	@Override
	public boolean commit() throws LoginException {
		try {
			// commitState, and with it prepareCommitState, runs only after a successful login; the
			// finally clears authentication state even when commit returns false or throws.
			return m_loginSucceeded && commitState();
		} finally {
			clearAuthenticationState();
		}
	}

	/**
	 * Moves the principals and public credentials gathered in the local subject into the subject.
	 */
	protected boolean commitState() throws LoginException {
		prepareCommitState();
		m_subject.getPrincipals().addAll(m_localSubject.getPrincipals());
		m_subject.getPublicCredentials().addAll(m_localSubject.getPublicCredentials());
		return true;
	}

	@Override
	public boolean abort() throws LoginException {
		m_localSubject.getPrincipals().clear();
		m_localSubject.getPublicCredentials().clear();
		clearAuthenticationState();
		// Reports whether there was a successful login to abort.
		return m_loginSucceeded;
	}

	@Override
	public boolean logout() throws LoginException {
		m_isLogout = true;
		// Only the principals and credentials this module gathered are removed; whatever other
		// modules put into the subject stays.
		m_subject.getPrincipals().removeAll(m_localSubject.getPrincipals());
		m_subject.getPublicCredentials().removeAll(m_localSubject.getPublicCredentials());
		m_localSubject.getPrincipals().clear();
		m_localSubject.getPublicCredentials().clear();
		clearAuthenticationState();
		return true;
	}

	protected void handleCallbacks(Callback[] callbacks) throws LoginException {
		try {
			m_callbackHandler.handle(callbacks);
		} catch (IOException | UnsupportedCallbackException exc) {
			// LoginModule methods may only throw LoginException, so IO and unsupported-callback
			// failures are wrapped, with the original kept as the cause.
			LoginException loginException = new LoginException(getDescription() + ": callbacks failed: " + exc);
			loginException.initCause(exc);
			throw loginException;
		}
	}

	protected void addPrincipal(Principal principal) {
		m_localSubject.getPrincipals().add(principal);
	}

	protected void addPublicCredential(Object credential) {
		m_localSubject.getPublicCredentials().add(credential);
	}

	protected Set<Object> getPublicCredentials() {
		return m_localSubject.getPublicCredentials();
	}

	protected Subject getLocalSubject() {
		return m_localSubject;
	}

	protected Subject getSubject() {
		return m_subject;
	}

	protected Map<String, Object> getSharedState() {
		return m_sharedState;
	}

	protected Options getOptions() {
		return m_options;
	}

	protected abstract void initialize();

	protected abstract boolean performLogin() throws LoginException;

	protected abstract void prepareCommitState() throws LoginException;

	protected abstract void clearAuthenticationState() throws LoginException;

	protected abstract String getDescription();
}
