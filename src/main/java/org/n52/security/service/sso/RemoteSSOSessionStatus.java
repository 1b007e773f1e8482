/*
 * JAXB-serialisable status of a session as reported over REST. The two-argument constructor marks
 * the status valid and records a last-touched time; the one-argument constructor marks it invalid
 * with no time. The no-argument constructor and the setters let the binding rebuild the object on
 * the receiving side.
 */
package org.n52.security.service.sso;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class RemoteSSOSessionStatus {
	private String m_sessionId;
	private boolean m_valid;
	private Date m_lastTouched;
	
	public RemoteSSOSessionStatus() {
	}
	
	public RemoteSSOSessionStatus(String sessionId) {
		m_valid = false;
		m_sessionId = sessionId;
	}
	
	public RemoteSSOSessionStatus(String sessionId, Date lastTouched) {
		m_valid = true;
		m_sessionId = sessionId;
		m_lastTouched = lastTouched;
	}
	
	public boolean isValid() {
		return m_valid;
	}
	
	public void setValid(boolean valid) {
		m_valid = valid;
	}
	
	public String getSessionId() {
		return m_sessionId;
	}
	
	public void setSessionId(String sessionId) {
		m_sessionId = sessionId;
	}
	
	public Date getLastTouched() {
		return m_lastTouched;
	}
	
	public void setLastTouched(Date lastTouched) {
		m_lastTouched = lastTouched;
	}
}
