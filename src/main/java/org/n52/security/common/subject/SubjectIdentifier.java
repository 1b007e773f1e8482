/*
 * Wraps the string identifier passed to a SubjectAttributeResolver.
 */
package org.n52.security.common.subject;

public class SubjectIdentifier {
	private String m_identifier;

	public SubjectIdentifier(String identifier) {
		m_identifier = identifier;
	}

	public String getIdentifier() {
		return m_identifier;
	}
}
