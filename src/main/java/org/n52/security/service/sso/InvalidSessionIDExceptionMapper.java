/*
 * Maps an InvalidSessionIDException thrown from a JAX-RS resource to a 404 plain-text response
 * that names the unresolved session id.
 */
package org.n52.security.service.sso;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class InvalidSessionIDExceptionMapper implements ExceptionMapper<InvalidSessionIDException> {
	@Override
	public Response toResponse(InvalidSessionIDException exception) {
		return Response.status(Response.Status.NOT_FOUND)
			.type("text/plain")
			.entity("sso session '" + exception.getSessionID() + "' not found!")
			.build();
	}
}
