package org.n52.security.service.sso;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.n52.security.authentication.AuthenticationContext;
import org.n52.security.authentication.AuthenticationContextUtil;
import org.n52.security.service.web.WebEndpoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import signin.UsersFileLoginModule;

/**
 * The SSO session server: the REST session service (/ssosessions) and the session token endpoint 
 * (/token), on one in-memory session service.
 */
public class SSOSessionServer {
	private static final Logger LOG = LoggerFactory.getLogger(SSOSessionServer.class);

	/**
	 * @param args [port] [users file], defaults 8080 and stubs/users.properties
	 */
	public static void main(String[] args) throws Exception {
		Properties users = new Properties();
		// args[1], when given, names the users file; Properties.load reads it as UTF-8, one
		// username=password entry per line.
		try (Reader reader = new FileReader(args.length > 1 ? args[1] : "stubs/users.properties", StandardCharsets.UTF_8)) {
			users.load(reader);
		}
		// args[0] is parsed as the port, so a non-numeric value stops startup with
		// NumberFormatException.
		Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, users);
		LOG.info("SSO session server started at " + server.getURI());
		// Blocks the main thread until the server stops.
		server.join();
	}

	/**
	 * Starts the server.
	 * @param port the port, 0 for a free one
	 * @param users the users that may sign in: username=password
	 * @return the started server
	 */
	public static Server start(int port, Properties users) throws Exception {
		InMemorySSOSessionService sessionService = new InMemorySSOSessionService();
		RemoteSSOSessionServiceAdapter adapter = new RemoteSSOSessionServiceAdapter();
		adapter.setSsoSessionService(sessionService);
		// The adapter is registered as an instance, so Jersey serves this one object wired to the
		// session service instead of constructing its own; the server test expects an unknown
		// session id to come back as 404.
		ResourceConfig resources = new ResourceConfig().registerInstances(adapter).register(InvalidSessionIDExceptionMapper.class);

		// A private JAAS configuration that returns the same entries for any application name, so
		// the name sso used in the servlet is never looked up in a file.
		Configuration signIn = new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				// Both entries are REQUIRED, so login fails unless both modules succeed, and JAAS
				// runs them in this order. The options carry the live Properties and session
				// service objects themselves, which only a programmatic configuration can do.
				return new AppConfigurationEntry[] {
					new AppConfigurationEntry(UsersFileLoginModule.class.getName(), LoginModuleControlFlag.REQUIRED, Map.of("users", users)),
					new AppConfigurationEntry(SSOSessionProvidingLoginModule.class.getName(), LoginModuleControlFlag.REQUIRED,
							Map.of("ssoSessionService", sessionService))};
			}
		};

		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new ServletContainer(resources)), "/*");
		context.addServlet(new ServletHolder(new AuthenticatingServlet(signIn, new SSOSessionTokenEndpoint())), "/token");
		Server server = new Server(port);
		server.setHandler(context);
		server.start();
		return server;
	}

	/**
	 * Does what the host does for a {@link WebEndpoint}: logs the user in with its HTTP basic credentials, 
	 * and serves the endpoint with the subject as the current authentication context.
	 */
	private static class AuthenticatingServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;
		private transient Configuration m_configuration;
		private transient WebEndpoint m_endpoint;

		AuthenticatingServlet(Configuration configuration, WebEndpoint endpoint) {
			m_configuration = configuration;
			m_endpoint = endpoint;
		}

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			// A missing header or one that is not Basic yields an empty username and password, so
			// such requests still run the login, with empty credentials.
			String[] credentials = basicCredentials(request.getHeader("Authorization"));
			LoginContext loginContext;
			try {
				// not logged out afterwards: that would invalidate the session just issued
				loginContext = new LoginContext("sso", null, callbacks -> {
					for (Callback callback : callbacks) {
						if (callback instanceof NameCallback) {
							((NameCallback) callback).setName(credentials[0]);
						} else if (callback instanceof PasswordCallback) {
							((PasswordCallback) callback).setPassword(credentials[1].toCharArray());
						} else {
							throw new UnsupportedCallbackException(callback);
						}
					}
				}, m_configuration);
				loginContext.login();
			} catch (LoginException exc) {
				LOG.info("login of <" + credentials[0] + "> failed: " + exc.getMessage());
				// Every LoginException, whichever module raised it, becomes a 403 with the same
				// message, and the endpoint is not called.
				response.sendError(HttpServletResponse.SC_FORBIDDEN, "wrong credentials");
				return;
			}
			// The endpoint gets the subject only through this thread-local, so it is set before
			// serve and cleared in finally; otherwise a pooled thread would carry it into its next
			// request.
			AuthenticationContextUtil.setCurrentAuthenticationContext(new AuthenticationContext(loginContext.getSubject()));
			try {
				m_endpoint.serve(request, response);
			} finally {
				AuthenticationContextUtil.setCurrentAuthenticationContext(null);
			}
		}

		private static String[] basicCredentials(String authorization) {
			// startsWith is case-sensitive, so only the exact prefix "Basic " is recognised.
			if (authorization == null || !authorization.startsWith("Basic ")) {
				return new String[] {"", ""};
			}
			// substring(6) skips "Basic "; for example "Basic YWxpY2U6d29uZGVybGFuZA==" decodes to
			// alice:wonderland.
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = credentials.indexOf(':');
			// Splits at the first colon, so a password may contain colons: "a:b:c" gives user a
			// and password b:c, and with no colon the whole string is the username and the
			// password is empty.
			return colon < 0 ? new String[] {credentials, ""} : new String[] {credentials.substring(0, colon), credentials.substring(colon + 1)};
		}
	}
}
