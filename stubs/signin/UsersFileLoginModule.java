package signin;

import java.util.Properties;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.n52.security.authentication.loginmodule.AbstractPasswordLoginModule;
import org.n52.security.common.subject.UsernameIDPrincipal;

/**
 * Stand-in for the sign-in service that authenticates users before an SSO session is created; 
 * that service is not part of this module. It checks username and password against a users list 
 * (option "users": username=password) and adds a {@link UsernameIDPrincipal} on commit.
 */
public class UsersFileLoginModule extends AbstractPasswordLoginModule {
	private Properties m_users;
	private String m_username;

	@Override
	protected void initialize() {
		m_users = getOptions().getAs("users", Properties.class);
	}

	@Override
	protected boolean login(String username, char[] password) throws LoginException {
		if (!new String(password).equals(m_users.getProperty(username))) {
			throw new FailedLoginException("wrong username or password");
		}
		m_username = username;
		return true;
	}

	@Override
	protected void prepareCommitState() {
		addPrincipal(new UsernameIDPrincipal(m_username));
	}

	@Override
	protected void clearAuthenticationState() {
		m_username = null;
	}

	@Override
	protected String getDescription() {
		return getClass().getName();
	}
}
