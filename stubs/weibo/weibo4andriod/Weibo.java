/*
 * Stand-in for the Sina Weibo SDK (weibo4andriod) and the Weibo service behind it, which no
 * registry serves and which needs a sign-in: in-process, no network. The project README names it.
 */
package weibo4andriod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import weibo4andriod.http.AccessToken;
import weibo4andriod.http.ImageItem;
import weibo4andriod.http.RequestToken;

/**
 * The client. The service side keeps the access tokens it issued and the statuses it accepted.
 */
public class Weibo {
	public static final String CONSUMER_KEY = "wallpaper-consumer-key";
	public static final String CONSUMER_SECRET = "wallpaper-consumer-secret";

	/** Issued access tokens by token; a token names the account it was issued for. */
	public static final Map<String, AccessToken> issued = new HashMap<String, AccessToken>();
	/** Accepted statuses, one line each. */
	public static final List<String> statuses = new ArrayList<String>();

	private String token;
	private String tokenSecret;
	private User user;

	public static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public RequestToken getOAuthRequestToken(String callback) throws WeiboException {
		return new RequestToken(newKey(), callback);
	}

	public void setToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public User verifyCredentials() throws WeiboException {
		AccessToken access;
		synchronized (issued) {
			access = issued.get(token);
		}
		if (access == null || !access.getTokenSecret().equals(tokenSecret)) {
			throw new WeiboException("invalid access token");
		}
		user = new User(access.getUserId(), access.getScreenName());
		return user;
	}

	public String uploadStatus(String status, ImageItem item) throws WeiboException {
		if (user == null) {
			throw new WeiboException("not logged in");
		}
		if (status == null || status.length() == 0) {
			throw new WeiboException("empty status");
		}
		String line = user + " " + status + " pic=" + item.getContent().length + " bytes";
		synchronized (statuses) {
			statuses.add(line);
		}
		System.out.println("weibo stand-in: " + line);
		return line;
	}

	public void endSession() {
		user = null;
	}
}
