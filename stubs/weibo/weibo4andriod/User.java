/*
 * Stand-in for the Sina Weibo SDK (weibo4andriod) and the Weibo service behind it, which no
 * registry serves and which needs a sign-in: in-process, no network. The project README names it.
 */
package weibo4andriod;

/**
 * A signed-in account; toString carries "id=<id>," and "screenName='<name>'".
 */
public class User {
	private final long id;
	private final String screenName;

	public User(long id, String screenName) {
		this.id = id;
		this.screenName = screenName;
	}

	@Override
	public String toString() {
		return "User{id=" + id + ", screenName='" + screenName + "'}";
	}
}
