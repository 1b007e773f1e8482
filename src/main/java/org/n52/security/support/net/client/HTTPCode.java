package org.n52.security.support.net.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An HTTP status code; there is one instance a code, so that codes compare with ==.
 */
public final class HTTPCode {
	/**
	 * Declared before FORBIDDEN because static fields initialise in order. Otherwise valueOf would
	 * see a null map.
	 */
	private static final Map<Integer, HTTPCode> CODES = new ConcurrentHashMap<Integer, HTTPCode>();
	public static final HTTPCode FORBIDDEN = valueOf(403);
	private int m_code;

	private HTTPCode(int code) {
		m_code = code;
	}

	public static HTTPCode valueOf(int code) {
		// computeIfAbsent keeps a single instance per code even under concurrent calls, which the
		// identity comparison relies on.
		return CODES.computeIfAbsent(code, HTTPCode::new);
	}

	public int getCode() {
		return m_code;
	}

	@Override
	public String toString() {
		return String.valueOf(m_code);
	}
}
