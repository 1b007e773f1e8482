package org.n52.security.common.subject;

import javax.security.auth.Subject;

/**
 * Adds the attributes of the identified subject to the given subject.
 */
public interface SubjectAttributeResolver {
	/**
	 * Adds the attributes to the given subject instead of returning them.
	 */
	void resolve(Subject subject, SubjectIdentifier subjectIdentifier);
}
