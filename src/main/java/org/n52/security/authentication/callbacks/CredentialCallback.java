package org.n52.security.authentication.callbacks;

import javax.security.auth.callback.Callback;

/**
 * Asks the callback handler for a credential of the given type.
 */
public class CredentialCallback implements Callback {
	/**
	 * Set by the caller. The callback handler checks it to decide which credential to supply.
	 */
	private Class<?> m_credentialType;
	private Object m_credential;

	public CredentialCallback(Class<?> credentialType) {
		m_credentialType = credentialType;
	}

	public Class<?> getCredentialType() {
		return m_credentialType;
	}

	public Object getCredential() {
		return m_credential;
	}

	/**
	 * Set by the callback handler. It stays null when the handler has no credential of the
	 * requested type.
	 */
	public void setCredential(Object credential) {
		m_credential = credential;
	}
}
