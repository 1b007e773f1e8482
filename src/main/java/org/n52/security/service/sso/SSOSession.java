/*
 * JAXB-bindable record of one SSO session: its id, its subject identifier, its creation and
 * last-touched times, and the secret used to check domain cookies.
 */
package org.n52.security.service.sso;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SSOSession {
	private String m_sessionId = "";
	private Date m_createdAt = new Date();
	/**
	 * A new session starts with lastTouched equal to its creation time, and both fields share the
	 * same Date instance.
	 */
	private Date m_lastTouched = m_createdAt;
	private String m_subjectIdentifier = "";
	private byte[] m_sessionSecret = new byte[0];

	public String getSessionId() {
		return m_sessionId;
	}
	
	public void setSessionId(String sessionId) {
		// Null is stored as an empty string, so getSessionId never returns null.
		m_sessionId = sessionId == null ? "" : sessionId;
	}
	
	public Date getCreatedAt() {
		return m_createdAt;
	}
	
	public void setCreatedAt(Date createdAt) {
		m_createdAt = createdAt;
	}
	
	public Date getLastTouched() {
		return m_lastTouched;
	}
	
	public void setLastTouched(Date lastTouched) {
		m_lastTouched = lastTouched;
	}
	
	public String getSubjectIdentifier() {
		return m_subjectIdentifier;
	}
	
	public void setSubjectIdentifier(String subjectIdentifier) {
		m_subjectIdentifier = subjectIdentifier == null ? "" : subjectIdentifier;
	}
	
	public byte[] getSessionSecret() {
		return m_sessionSecret;
	}
	
	public void setSessionSecret(byte[] sessionSecret) {
		// Unlike the string setters, this one stores null as given.
		m_sessionSecret = sessionSecret;
	}
}
