/*
 * Builds a LoginContext whose programmatic configuration returns one REQUIRED entry for the given
 * module class and options, whatever application name is asked for.
 */
package org.n52.security.service.sso;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * A JAAS login context for one required login module with the given options.
 */
class Jaas {
	static LoginContext loginContext(Class<?> loginModule, Map<String, ?> options, Subject subject, CallbackHandler handler)
			throws LoginException {
		Configuration configuration = new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return new AppConfigurationEntry[] {
					new AppConfigurationEntry(loginModule.getName(), LoginModuleControlFlag.REQUIRED, options)};
			}
		};
		// The name test only reaches the configuration above, which ignores it; the module fills
		// the subject passed in here.
		return new LoginContext("test", subject, handler, configuration);
	}
}
