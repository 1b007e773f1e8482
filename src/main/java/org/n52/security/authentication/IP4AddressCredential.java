/*
 * Holds a client IP address string as a credential object for login modules.
 */
package org.n52.security.authentication;

public class IP4AddressCredential {
	private String m_ipAddress;

	public IP4AddressCredential(String ipAddress) {
		m_ipAddress = ipAddress;
	}

	public String getIPAddress() {
		return m_ipAddress;
	}
}
