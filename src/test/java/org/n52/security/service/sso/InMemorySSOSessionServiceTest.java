/*
 * Takes the in-memory session service through a whole life cycle for two subjects, and checks that
 * unknown ids and null subjects are rejected with the expected exceptions.
 */
package org.n52.security.service.sso;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class InMemorySSOSessionServiceTest {
	private InMemorySSOSessionService m_service = new InMemorySSOSessionService();

	@Test
	public void managesSessionsOfSubjects() {
		SSOSession alice = m_service.createSessionForSubject("alice");
		SSOSession bob = m_service.createSessionForSubject("bob");
		assertNotEquals(alice.getSessionId(), bob.getSessionId());
		// Each secret is 32 bytes long, and the two sessions must differ in both id and secret.
		assertEquals(32, alice.getSessionSecret().length);
		assertFalse(Arrays.equals(alice.getSessionSecret(), bob.getSessionSecret()));
		// assertSame: the service is expected to hand back the stored object itself.
		assertSame(alice, m_service.getSession(alice.getSessionId()));

		// Setting the time to the epoch first makes the after check prove that touchSession wrote
		// a new time.
		alice.setLastTouched(new Date(0));
		m_service.touchSession(alice.getSessionId());
		assertTrue(m_service.getSession(alice.getSessionId()).getLastTouched().after(new Date(0)));

		assertEquals(2, m_service.getSessionCount());
		assertEquals(1, m_service.getSessionCountForSubject("bob"));
		List<String> ids = new ArrayList<String>();
		m_service.getSessionIdsForSubject("alice").forEachRemaining(ids::add);
		assertEquals(List.of(alice.getSessionId()), ids);

		m_service.invalidateSession(alice.getSessionId());
		assertFalse(m_service.isValidSession(alice.getSessionId()));
		assertTrue(m_service.isValidSession(bob.getSessionId()));
		// Each remaining id must be bob's, so alice's id is gone from the listing.
		m_service.getSessionIds().forEachRemaining(id -> assertEquals(bob.getSessionId(), id));
		assertEquals(0, m_service.getSessionCountForSubject("alice"));
	}

	@Test
	public void rejectsUnknownIdsAndNullSubjects() {
		assertThrows(InvalidSessionIDException.class, () -> m_service.getSession("unknown"));
		assertThrows(InvalidSessionIDException.class, () -> m_service.touchSession("unknown"));
		// A null subject is expected to throw IllegalArgumentException rather than count as zero
		// sessions.
		assertThrows(IllegalArgumentException.class, () -> m_service.getSessionCountForSubject(null));
		assertThrows(IllegalArgumentException.class, () -> m_service.getSessionIdsForSubject(null));
	}
}
