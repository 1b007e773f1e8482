package org.n52.security.service.sso;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * The REST adapter, which adapts a {@link SSOSessionService} to the REST style.
 * 
 */
@Path("/ssosessions")
@Produces({"application/json", "text/xml"})
public class RemoteSSOSessionServiceAdapter {
	// Set through the setter before any request is served. It is not null-checked.
	private SSOSessionService m_ssoSessionService;
	
	/**
	 * Returns the session with the specified session id.
	 * @param sessionID The id of the requested session.
	 * @return The {@link SSOSession} object.
	 * @throws InvalidSessionIDException In case the session was not found or is invalid.
	 */
	@GET
	@Path("{sessionID}")
	public SSOSession getSession(@PathParam("sessionID") String sessionID) throws InvalidSessionIDException {
		return m_ssoSessionService.getSession(sessionID);
	}

	/**
	 * Invalidates the session with the specified session id.
	 * @param sessionID The session id
	 * @return A {@link RemoteSSOSessionStatus} object, indicating whether the requested session 
	 *   is still valid or not.
	 */
	@GET
	@Path("{sessionID}/invalidate")
	public RemoteSSOSessionStatus invalidate(@PathParam("sessionID") String sessionID) {
		// The status is read after invalidating, so a successful invalidation answers with
		// valid=false.
		m_ssoSessionService.invalidateSession(sessionID);
		return isValidSession(sessionID);
	}
	
	/**
	 * Touches the session with the specified session id (updates the last time used stamp 
	 * of the session).
	 * @param sessionID The session id
	 * @return A {@link RemoteSSOSessionStatus} object, indicating whether the requested session 
	 *   is still valid or not.
	 */
	@GET
	@Path("{sessionID}/touch")
	public RemoteSSOSessionStatus touchSession(@PathParam("sessionID") String sessionID) {
		// If touchSession throws for an unknown ID, the mapper answers 404 before any status is
		// built.
		m_ssoSessionService.touchSession(sessionID);
		return isValidSession(sessionID);
	}
	
	/**
	 * Returns the current status of the specified session id.
	 * @param sessionId The session id.
	 * @return A {@link RemoteSSOSessionStatus} object, indicating whether the requested session 
	 *   is still valid or not.
	 */
	@GET
	@Path("{sessionID}/valid")
	public RemoteSSOSessionStatus isValidSession(@PathParam("sessionID") String sessionId) {
		// Checking and then fetching takes two calls. A session removed in between makes
		// getSession throw, which is answered with 404.
		if (m_ssoSessionService.isValidSession(sessionId)) {
			SSOSession session = m_ssoSessionService.getSession(sessionId);
			// Only a valid status carries the last-touched time. An invalid status carries just
			// the ID.
			return new RemoteSSOSessionStatus(session.getSessionId(), session.getLastTouched());
		}
		return new RemoteSSOSessionStatus(sessionId);
	}
	
	public SSOSessionService getSsoSessionService() {
		return m_ssoSessionService;
	}
	
	public void setSsoSessionService(SSOSessionService ssoSessionService) {
		this.m_ssoSessionService = ssoSessionService;
	}
}
