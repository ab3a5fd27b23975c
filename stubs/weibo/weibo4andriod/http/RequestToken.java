/*
 * Stand-in for the Sina Weibo SDK (weibo4andriod) and the Weibo service behind it, which no
 * registry serves and which needs a sign-in: in-process, no network. The project README names it.
 */
package weibo4andriod.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import weibo4andriod.Weibo;
import weibo4andriod.WeiboException;

/**
 * The sign-in page is not run: the callback's oauth_verifier names the account that signed in, and
 * an empty verifier is a refusal.
 */
public class RequestToken {
	private final String token;
	private final String callback;

	public RequestToken(String token, String callback) {
		this.token = token;
		this.callback = callback;
	}

	public String getAuthenticationURL() {
		try {
			return "http://weibo.example/oauth/authorize?oauth_token=" + token
					+ "&oauth_callback=" + URLEncoder.encode(callback, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public AccessToken getAccessToken(String verifier) throws WeiboException {
		if (verifier == null || verifier.length() == 0) {
			throw new WeiboException("authorization refused");
		}
		AccessToken access = new AccessToken(Weibo.newKey(), Weibo.newKey(), verifier,
				verifier.hashCode() & 0x7fffffffL);
		synchronized (Weibo.issued) {
			Weibo.issued.put(access.getToken(), access);
		}
		return access;
	}
}
