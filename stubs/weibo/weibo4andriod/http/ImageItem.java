/*
 * Stand-in for the Sina Weibo SDK (weibo4andriod) and the Weibo service behind it, which no
 * registry serves and which needs a sign-in: in-process, no network. The project README names it.
 */
package weibo4andriod.http;

/**
 * A picture sent with a status.
 */
public class ImageItem {
	private final String name;
	private final byte[] content;

	public ImageItem(String name, byte[] content) {
		this.name = name;
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}
}
