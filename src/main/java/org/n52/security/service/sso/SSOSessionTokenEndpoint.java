/*
 * Web endpoint that writes the SSO session id of the current authenticated subject as UTF-8 plain
 * text. It reads the subject from the current authentication context and answers with a 500 error
 * when the subject carries no SSOSessionIdPrincipal.
 */
package org.n52.security.service.sso;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationContextUtil;
import org.n52.security.common.subject.SubjectPrincipalAnalyzer;
import org.n52.security.service.web.WebEndpoint;

public class SSOSessionTokenEndpoint implements WebEndpoint {
	@Override
	public void serve(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		AuthenticationContext authenticationCtx = AuthenticationContextUtil.getCurrentAuthenticationContext();
		SSOSessionIdPrincipal sessionidPrincipal = new SubjectPrincipalAnalyzer(authenticationCtx.getSubject()).getPrincipal(SSOSessionIdPrincipal.class);
		if (sessionidPrincipal == null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "no session id available!");
			return;
		}
		response.setContentType("text/plain;charset=UTF-8");
		PrintWriter writer = response.getWriter();
		try {
			writer.write(sessionidPrincipal.getName());
		} finally {
			// The writer is closed in a finally block so the response body is ended even if
			// writing throws.
			writer.close();
		}
	}
}
