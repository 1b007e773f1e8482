package org.n52.security.support.net.client;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * A GET request; the body of its response is read as the chosen type (XML through JAXB, or a string).
 */
public class HTTPRequest {
	private WebTarget m_target;
	private String m_authorization;
	private Class<?> m_contentType = String.class;

	public HTTPRequest(WebTarget target) {
		m_target = target;
	}

	/**
	 * Returns this unchanged, because every request is a GET.
	 */
	public HTTPRequest get() {
		return this;
	}

	/**
	 * @param pathSegments appended to the url's path, but for those that are null.
	 */
	public HTTPRequest get(String[] pathSegments) {
		for (String segment : pathSegments) {
			if (segment != null) {
				m_target = m_target.path(segment);
			}
		}
		return this;
	}

	public HTTPRequest basicAuth(String username, char[] password) {
		// The result is username:password in UTF-8, then Base64. SSOSessionServer splits at the
		// first colon, so a username containing a colon is read differently.
		String credentials = username + ":" + new String(password);
		m_authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	public HTTPRequest asString() {
		return as(String.class);
	}

	public HTTPRequest as(Class<?> contentType) {
		m_contentType = contentType;
		return this;
	}

	/**
	 * Sends the request.
	 * @return the response, whose content is of the type chosen with {@link #as(Class)}.
	 */
	@SuppressWarnings("unchecked")
	public <T> HTTPResponse<T> start() {
		try {
			Response response = m_target.request(MediaType.TEXT_XML, MediaType.TEXT_PLAIN)
				.header(HttpHeaders.AUTHORIZATION, m_authorization)
				.get();
			HTTPCode status = HTTPCode.valueOf(response.getStatus());
			// For status 400 or above, the body is closed unread and the error carries the status.
			if (status.getCode() >= 400) {
				response.close();
				return new HTTPResponse<T>(status, null, new HTTPException(status));
			}
			// Unchecked cast: T must match the type chosen with as(), or the caller gets a
			// ClassCastException.
			return new HTTPResponse<T>(status, (T) response.readEntity(m_contentType), null);
		} catch (ProcessingException exc) {
			// No response arrived at all, so both status and content are null.
			return new HTTPResponse<T>(null, null, exc);
		}
	}
}
