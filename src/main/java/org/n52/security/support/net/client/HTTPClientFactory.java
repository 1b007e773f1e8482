package org.n52.security.support.net.client;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

/**
 * Creates HTTP requests, sent through the JAX-RS client API.
 */
public class HTTPClientFactory {
	/**
	 * One JAX-RS client is shared by every request this factory creates.
	 */
	private Client m_client = ClientBuilder.newClient();

	public HTTPRequest create(String url) {
		return new HTTPRequest(m_client.target(url));
	}
}
