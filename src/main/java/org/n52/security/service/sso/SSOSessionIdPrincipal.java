/*
 * Principal whose name is an SSO session id; the constructor rejects null and empty ids, so every
 * instance has a non-empty name.
 */
package org.n52.security.service.sso;

import java.security.Principal;

/**
 * The SSO session id principal.
 * 
 */
public class SSOSessionIdPrincipal implements Principal {
	private String m_sessionId;
	
	public SSOSessionIdPrincipal(String sessionId) {
		if (sessionId == null || sessionId.isEmpty()) {
			throw new IllegalArgumentException("<sessionId> must not null!");
		}
		m_sessionId = sessionId;
	}
	
	@Override
	public String getName() {
		return m_sessionId;
	}
}
