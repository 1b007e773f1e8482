package org.n52.security.service.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An endpoint that the host hands a request once it has set the authentication context.
 */
public interface WebEndpoint {
	/**
	 * The current authentication context is set only for the duration of this call.
	 */
	void serve(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
