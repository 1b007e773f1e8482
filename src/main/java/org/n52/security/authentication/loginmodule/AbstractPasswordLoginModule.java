/*
 * Asks the callback handler for a username and a password in a single handle call and passes both
 * to the subclass's login method, whose result becomes the outcome of performLogin.
 */
package org.n52.security.authentication.loginmodule;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;

/**
 * A login module that authenticates by username and password, asked from the callback handler.
 */
public abstract class AbstractPasswordLoginModule extends AbstractLoginModule {
	@Override
	protected boolean performLogin() throws LoginException {
		NameCallback nameCallback = new NameCallback("username");
		PasswordCallback passwordCallback = new PasswordCallback("password", false);
		handleCallbacks(new Callback[] {nameCallback, passwordCallback});
		// getName and getPassword return null when the handler set nothing; the subclass receives
		// these values unchecked.
		return login(nameCallback.getName(), passwordCallback.getPassword());
	}

	protected abstract boolean login(String username, char[] password) throws LoginException;
}
