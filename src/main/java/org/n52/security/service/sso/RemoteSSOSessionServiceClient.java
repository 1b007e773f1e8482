package org.n52.security.service.sso;

import org.n52.security.support.net.client.HTTPClientFactory;
import org.n52.security.support.net.client.HTTPResponse;

/**
 * A SSO session service client which simply redirects any call to a remote machine/instance. 
 * In most cases this is used by relying party instances, which only know about the relation 
 * between cookie and sso session (sso session id), but not about any sso service details.
 * <p/>
 * No introducer service (the service responsible for authenticating the user and bootstrapping 
 * the SSO mechanism) is needed on a relying party instance.
 * 
 */
public class RemoteSSOSessionServiceClient implements SSOSessionService {
	/**
	 * Both fields are set through the setters and are not null-checked.
	 */
	private HTTPClientFactory m_clientFactory;
	private String m_sessionServiceUrl;

	/**
	 * Always throws a {@link IllegalStateException} when called.
	 */
	@Override
	public SSOSession createSessionForSubject(String subjectIdentifier) {
		// Sessions can only be created where they are stored, never through this remote client.
		throw new IllegalStateException("<createSession> is not allowed to be called remotely!");
	}
	
	@Override
	public void touchSession(String sessionID) throws InvalidSessionIDException {
		get(sessionID, "touch", RemoteSSOSessionStatus.class);
	}
	
	@Override
	public void invalidateSession(String sessionID) {
		get(sessionID, "invalidate", RemoteSSOSessionStatus.class);
	}
	
	@Override
	public SSOSession getSession(String sessionID) throws InvalidSessionIDException {
		return get(sessionID, null, SSOSession.class);
	}
	
	@Override
	public boolean isValidSession(String sessionID) {
		// An error response throws InvalidSessionIDException instead of returning false.
		return get(sessionID, "valid", RemoteSSOSessionStatus.class).isValid();
	}
	
	private <T> T get(String sessionID, String action, Class<T> expectedResponse) {
		// Path segments follow the adapter: the session ID, then the action. The action is null
		// for a plain session lookup.
		HTTPResponse<T> response = m_clientFactory.create(m_sessionServiceUrl)
			.get(new String[] {sessionID, action})
			.as(expectedResponse)
			.start();
		// Every HTTP error, including a 404 for an unknown ID, is wrapped with the error as its
		// cause. DomainCookieLoginModule therefore treats it as a lookup failure.
		if (response.isError()) {
			throw new InvalidSessionIDException(sessionID, response.getError());
		}
		return response.getContent();
	}
	
	public HTTPClientFactory getClientFactory() {
		return m_clientFactory;
	}
	
	public void setClientFactory(HTTPClientFactory clientFactory) {
		this.m_clientFactory = clientFactory;
	}
	
	public String getSessionServiceUrl() {
		return m_sessionServiceUrl;
	}
	
	public void setSessionServiceUrl(String sessionServiceUrl) {
		this.m_sessionServiceUrl = sessionServiceUrl;
	}
}
