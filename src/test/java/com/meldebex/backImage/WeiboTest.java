/*
 * Drives the settings, feedback and Weibo-sharing screens through the test host, and checks what
 * reaches the wallpaper server and the Weibo client. No sign-in page is ever loaded. signIn reads
 * the authentication URL that the oauth screen loaded, then starts the callback intent itself with
 * the account name as verifier; RequestToken turns that verifier into an access token. Toasts, the
 * top activity and the filled-in text are awaited through host.until, with a limit, rather than
 * read once. host.started and Host.server.requests are the logs the tests read to see what the app
 * sent out.
 */
package com.meldebex.backImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.meldebex.backImage.data.publicdata;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import weibo4andriod.Weibo;
import weibo4andriod.andriodexamples.OAuthConstant;

public class WeiboTest extends AppTestBase {
	/**
	 * The app should append this text after the picture title. shareToWeibo builds the expected
	 * message from it and checks the remaining-count label against its length.
	 */
	static final String SHARE_TEXT = "我正在用汽车壁纸看车，这张图不错，分享给大家！";

	/** Settings shows the binding state; the address opens the site; the phone is called. */
	@Test
	public void settingsShowAddressAndPhone() {
		Activity setting = openSetting();
		assertEquals("未绑定新浪微博", text(setting, R.id.setting_screenname_textview));
		assertEquals("绑定", text(setting, R.id.setting_sina_button));

		click(setting, R.id.setting_address_textView);
		assertTrue(host.top() instanceof browser);
		WebView web = (WebView) host.top().findViewById(R.id.browser_webView);
		assertEquals("http://www.meldebex.example", shadowOf(web).getLastLoadedUrl());
		click(host.top(), R.id.browser_back_button);
		assertTrue(host.top() instanceof setting);

		click(setting, R.id.setting_phone_textView);
		// The call intent is taken as the last entry in host.started, so nothing else may be
		// started between the click and this read.
		Intent call = host.started.get(host.started.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://01088886666", call.getDataString());
	}

	/** An empty message is refused; a message reaches the stand-in and its reply is shown. */
	@Test
	public void feedbackIsSent() {
		click(openSetting(), R.id.setting_feedback_button);
		Activity feedback = host.top();
		click(feedback, R.id.feedback_submit_button);
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_message_editText)).setText("图片很清楚");
		click(feedback, R.id.feedback_submit_button);
		assertTrue(host.until(() -> "感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(host.until(() -> host.top() instanceof setting, 2000));
		List<String> suggestions = requests("act=suggest");
		// Exactly one suggest request also shows that the empty submit at the start never reached
		// the server.
		assertEquals(1, suggestions.size());
		// The whole request line must match, so the parameter order is fixed. The message appears
		// as the UTF-8 percent-encoding of the text typed above, and the space after android
		// appears as %20.
		assertEquals("POST /wallpaper/interface.php?act=suggest&mac_id=" + Host.DEVICE_ID + "&mac_type="
				+ Build.MODEL + "&mac_os=android%20" + Build.VERSION.RELEASE
				+ "&app=wallpaper&message=%E5%9B%BE%E7%89%87%E5%BE%88%E6%B8%85%E6%A5%9A&v=1.0", suggestions.get(0));
	}

	/** Binding signs in through the callback and MainService; unbinding clears the account. */
	@Test
	public void bindAndUnbindWeibo() {
		Activity setting = openSetting();
		signIn(setting, R.id.setting_sina_button, "back_binding_sina", "tester");
		// signIn returns after only a short pump, so the test waits for setting to be back on top
		// before it reads the labels.
		assertTrue(host.until(() -> host.top() == setting, 10000));
		assertEquals("当前用户：tester", text(setting, R.id.setting_screenname_textview));
		assertEquals("解除绑定", text(setting, R.id.setting_sina_button));
		assertTrue(publicdata.getToken(setting).length() > 0);

		// The same button now unbinds. The assertions follow the click with no wait, so the token
		// and the screen name must both be cleared before click returns.
		click(setting, R.id.setting_sina_button);
		assertEquals("未绑定新浪微博", text(setting, R.id.setting_screenname_textview));
		assertTrue(TextUtils.isEmpty(publicdata.getToken(setting)));
		assertTrue(TextUtils.isEmpty(publicdata.getScreenName(setting)));
	}

	/** A refused sign-in (empty verifier) saves nothing. */
	@Test
	public void refusedSignInSavesNothing() {
		Activity setting = openSetting();
		// An empty verifier makes RequestToken.getAccessToken throw, and the app must show that as
		// the failure toast.
		signIn(setting, R.id.setting_sina_button, "back_binding_sina", "");
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertTrue(host.until(() -> host.top() == setting, 5000));
		assertEquals("未绑定新浪微博", text(setting, R.id.setting_screenname_textview));
		// assertNull rather than isEmpty: a refused sign-in must not even store an empty token.
		assertNull(publicdata.getToken(setting));
	}

	/** Not bound, sharing signs in first; bound, it opens directly; 发送 posts text and picture. */
	@Test
	public void shareToWeibo() throws Exception {
		show_image viewer = openExteriorPicture();
		menu(viewer, "分享到新浪微博");
		// The menu choice has already opened oauth, so no button is passed.
		signIn(viewer, 0, "share_to_weibo", "sharer");
		assertTrue(host.top() instanceof share_to_weibo);
		assertTrue(host.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("sharer", publicdata.getScreenName(viewer));
		// Backing out returns to the viewer, so the second menu choice starts from the same place,
		// now with an account stored.
		host.top().onBackPressed();
		host.pump(100);

		// Now that an account is bound, the menu opens share_to_weibo directly, with no oauth
		// step.
		menu(viewer, "分享到新浪微博");
		Activity share = host.top();
		assertTrue(share instanceof share_to_weibo);
		EditText message = (EditText) share.findViewById(R.id.share_weibo_editText);
		String expected = "<<宝马3系外观图片>>" + SHARE_TEXT;
		// The message is filled in after the screen opens, so the test polls for it instead of
		// reading it at once.
		assertTrue(host.until(() -> expected.equals(message.getText().toString()), 10000));
		// The 12-character title plus the 23-character share text gives 35, so the label must show
		// 140 - 35 = 105.
		assertEquals("还可以输入" + (140 - expected.length()) + "字", text(share, R.id.share_to_weibo_inputnum_textView));
		assertTrue(host.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// Weibo.uploadStatus throws on an empty status, and the app must turn that into the
		// failure toast.
		message.setText("");
		click(share, R.id.share_weibo_button);
		assertTrue(host.until(() -> "微博发表失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		message.setText(expected);
		click(share, R.id.share_weibo_button);
		assertTrue(host.until(() -> "微博发表成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Weibo.statuses is static and keeps the lines from any earlier test, so only its last
		// entry is checked.
		String status = Weibo.statuses.get(Weibo.statuses.size() - 1);
		// The status must hold the message URL-encoded as UTF-8, not as typed, next to the
		// signed-in user's screen name.
		assertTrue(status, status.contains("screenName='sharer'") && status.contains(URLEncoder.encode(expected, "utf-8")));
		// A line reading pic=0 bytes would mean an image with no content was sent. Any non-empty
		// picture passes.
		assertFalse(status.contains("pic=0 bytes"));
		assertTrue(host.until(() -> host.top() == viewer, 2000));
	}

	/** Without a stored account the login is refused; the share text is cut to 140 characters. */
	@Test
	public void shareWithoutAccountAndTextCutAt140() {
		// Started directly, with no sign-in in this test, the screen's login fails and the send
		// button must stay disabled.
		Activity share = host.launch(share_to_weibo.class);
		assertTrue(host.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(share.findViewById(R.id.share_weibo_button).isEnabled());
		EditText message = (EditText) share.findViewById(R.id.share_weibo_editText);
		// 150 copies of one character: the field must cut the input to 140, which leaves a count
		// of 0.
		message.setText(new String(new char[150]).replace('\0', '车'));
		assertEquals(140, message.getText().length());
		assertEquals("还可以输入0字", text(share, R.id.share_to_weibo_inputnum_textView));
	}

	Activity openSetting() {
		click(startApp(), R.id.setting_Button);
		assertTrue(host.top() instanceof setting);
		return host.top();
	}

	/** Opens oauth from a button or menu, then follows the sign-in page's redirect for account. */
	void signIn(Activity from, int button, String screen, String account) {
		// 0 means the caller has already opened oauth, as the share menu does.
		if (button != 0) {
			click(from, button);
		}
		Activity oauth = host.top();
		assertTrue(oauth instanceof oauth);
		WebView web = (WebView) oauth.findViewById(R.id.oauth_webView);
		// Waits until the WebView has loaded any URL, then requires it to be the authentication
		// URL of the request token stored in OAuthConstant.
		assertTrue(host.until(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
		String url = OAuthConstant.getInstance().getRequestToken().getAuthenticationURL();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The callback scheme must name the screen that started the sign-in, so that the redirect
		// below returns to that screen.
		assertTrue(url.endsWith("&oauth_callback=" + Uri.encode("myapp://" + screen)));
		String token = Uri.parse(url).getQueryParameter("oauth_token");
		// Imitates the sign-in page's redirect by starting the callback URI from oauth. The
		// request token goes back unchanged, and the verifier names the account.
		oauth.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://" + screen
				+ "?oauth_token=" + token + "&oauth_verifier=" + account)));
		// Lets the host run the callback briefly. Callers still wait with until for slower
		// results.
		host.pump(300);
	}

	static String text(Activity activity, int id) {
		// A missing id gives null from findViewById, so this throws NullPointerException instead
		// of returning.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns every logged request line that contains part, in log order. Callers count the
	 * matches instead of relying on positions.
	 */
	static List<String> requests(String part) {
		List<String> found = new java.util.ArrayList<String>();
		for (String request : Host.server.requests) {
			if (request.contains(part)) {
				found.add(request);
			}
		}
		return found;
	}
}
