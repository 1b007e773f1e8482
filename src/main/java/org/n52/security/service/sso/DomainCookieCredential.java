/*
 * Wraps a DomainCookie, so that a login module can ask for it through a CredentialCallback.
 */
package org.n52.security.service.sso;

public class DomainCookieCredential {
	private DomainCookie m_domainCookie;

	public DomainCookieCredential(DomainCookie domainCookie) {
		m_domainCookie = domainCookie;
	}

	public DomainCookie getDomainCookie() {
		return m_domainCookie;
	}
}
