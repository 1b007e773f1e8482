package org.n52.security.service.sso;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SSO domain cookie: a session id, signed with the session's secret for the client's IP address.
 */
public class DomainCookie {
	private String m_sessionId;
	private String m_signature;

	public DomainCookie(String sessionId, String signature) {
		m_sessionId = sessionId;
		m_signature = signature;
	}

	public String getSessionId() {
		return m_sessionId;
	}

	/**
	 * @return whether the signature is the lower-case hex HmacSHA256 of sessionId + ip, keyed with the session secret.
	 */
	public boolean isValid(byte[] sessionSecret, String ip) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(sessionSecret, "HmacSHA256"));
			byte[] digest = mac.doFinal((m_sessionId + ip).getBytes(StandardCharsets.UTF_8));
			// HexFormat.of() yields lower-case hex, so a signature in upper case never matches.
			return HexFormat.of().formatHex(digest).equals(m_signature);
		} catch (GeneralSecurityException exc) {
			// Rethrown unchecked, so callers of isValid handle no checked exception.
			throw new IllegalStateException("cannot compute the cookie signature", exc);
		}
	}
}
