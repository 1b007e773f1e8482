package org.n52.security.authentication;

/**
 * Holds the authentication context of the request that the current thread serves.
 */
public class AuthenticationContextUtil {
	/**
	 * One value per thread. Set it back to null after each request, because pooled threads keep
	 * the last value.
	 */
	private static final ThreadLocal<AuthenticationContext> CURRENT = new ThreadLocal<AuthenticationContext>();

	public static AuthenticationContext getCurrentAuthenticationContext() {
		return CURRENT.get();
	}

	public static void setCurrentAuthenticationContext(AuthenticationContext context) {
		CURRENT.set(context);
	}
}
