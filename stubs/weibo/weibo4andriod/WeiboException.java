/*
 * Stand-in for the Sina Weibo SDK (weibo4andriod) and the Weibo service behind it, which no
 * registry serves and which needs a sign-in: in-process, no network. The project README names it.
 */
package weibo4andriod;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
