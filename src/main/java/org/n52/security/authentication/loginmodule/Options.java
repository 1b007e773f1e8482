package org.n52.security.authentication.loginmodule;

import java.util.Map;

/**
 * The options of a login module, as given by its JAAS configuration.
 */
public class Options {
	private Map<String, ?> m_options;

	public Options(Map<String, ?> options) {
		m_options = options;
	}

	public <T> T getAs(String key, Class<T> type) {
		// A missing key gives null. A value of another type throws ClassCastException.
		return type.cast(m_options.get(key));
	}

	public String getAsString(String key, String defaultValue) {
		Object value = m_options.get(key);
		// Any non-null value is returned as its toString().
		return value == null ? defaultValue : value.toString();
	}
}
