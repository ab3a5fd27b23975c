/*
 * Robolectric shadows for four framework classes. TabHostShadow and TabSpecShadow declare no
 * methods, so the framework's own tab code runs unchanged. ActivityShadow reports the real parent
 * field, and SandboxShadow makes the sandbox check always answer false.
 */
package com.meldebex.backImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that let Bottom host its tabs as Android does: Robolectric's own TabHost and TabSpec
 * shadows never start intent content, its Activity shadow hides the parent, and launching a child
 * fails in the SDK sandbox check.
 */
public class HostShadows {

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@Override
		@Implementation
		protected Activity getParent() {
			// Reads the framework's private field by reflection, so an activity started inside a
			// tab host reports that host as its parent.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class SandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
