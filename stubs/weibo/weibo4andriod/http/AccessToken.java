/*
 * Stand-in for the Sina Weibo SDK (weibo4andriod) and the Weibo service behind it, which no
 * registry serves and which needs a sign-in: in-process, no network. The project README names it.
 */
package weibo4andriod.http;

public class AccessToken {
	private final String token;
	private final String tokenSecret;
	private final String screenName;
	private final long userId;

	public AccessToken(String token, String tokenSecret, String screenName, long userId) {
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.screenName = screenName;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getScreenName() {
		return screenName;
	}

	public long getUserId() {
		return userId;
	}
}
