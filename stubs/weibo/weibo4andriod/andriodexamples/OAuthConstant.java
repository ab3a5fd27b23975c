/*
 * Stand-in for the Sina Weibo SDK (weibo4andriod) and the Weibo service behind it, which no
 * registry serves and which needs a sign-in: in-process, no network. The project README names it.
 */
package weibo4andriod.andriodexamples;

import weibo4andriod.http.AccessToken;
import weibo4andriod.http.RequestToken;

/**
 * Holds the request token between the sign-in page and its callback, and the access token after.
 */
public class OAuthConstant {
	private static final OAuthConstant instance = new OAuthConstant();
	private RequestToken requestToken;
	private AccessToken accessToken;

	public static OAuthConstant getInstance() {
		return instance;
	}

	public RequestToken getRequestToken() {
		return requestToken;
	}

	public void setRequestToken(RequestToken requestToken) {
		this.requestToken = requestToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
