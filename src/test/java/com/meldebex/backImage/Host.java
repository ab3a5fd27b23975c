/*
 * Links the app's services and activities to Robolectric controllers and drives them with step.
 * Each step idles the main looper by 20 ms, destroys stopped services, starts or reuses services
 * for started-service intents, opens started activities onto the stack, pops finished ones and
 * then sleeps 5 ms. pump and until repeat step against the wall clock. The constructor resets the
 * static state that probe and MainService keep between tests, and close must run after each test
 * to end their threads and tear down the screens.
 */
package com.meldebex.backImage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.meldebex.backImage.probe.probe;
import com.shaccp.logic.MainService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import wallpaperapi.WallpaperServer;

/**
 * The app's Android host under Robolectric, which records startService and startActivity but runs
 * neither. It plays the device (SD card, device id, the manifest's permissions), runs each started
 * service as Android does (one instance per class, onStart for every start, destroyed on stop),
 * keeps the started activities on a stack, and pumps the main looper with the clock moving.
 */
public class Host {
	public static final String DEVICE_ID = "860123456789012";
	/**
	 * Static, so one server serves every Host; it is replaced only after stopServer.
	 */
	static WallpaperServer server;

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Every activity intent the app sent, whether an activity of the app took it or not. */
	public final List<Intent> started = new ArrayList<Intent>();
	/**
	 * Keyed by class name, so a class has at most one running controller.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * Counts up across all starts, so each onStartCommand gets a new id, as on a device.
	 */
	private int startId;

	public Host() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		// Grants every permission the manifest requests, so permission checks in the app pass.
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// These statics outlive a test, and the previous close set isrun false, so they are reset
		// here.
		probe.isrun = true;
		probe.allprode.clear();
		MainService.allActivity.clear();
		startServer();
	}

	public static WallpaperServer startServer() throws Exception {
		if (server == null) {
			server = new WallpaperServer("stubs/wallpaper-data.txt", 80);
		}
		return server;
	}

	public static void stopServer() {
		// Needs a running server. The field is cleared so the next startServer builds a fresh one.
		server.stop();
		server = null;
	}

	public <T extends Activity> T launch(Class<T> activity) {
		// The intent names the class, so open always resolves it and the cast returns the new
		// activity.
		return activity.cast(open(new Intent(app, activity)));
	}

	/** The running instance of a service, or null. */
	public <T extends Service> T service(Class<T> service) {
		ServiceController<? extends Service> controller = services.get(service.getName());
		return controller == null ? null : service.cast(controller.get());
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Steps the host for the given time. */
	public void pump(long millis) {
		// At least one step always runs, even for 0 ms.
		long end = System.currentTimeMillis() + millis;
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	/** Steps the host until the condition holds or the time is up; returns the condition. */
	public boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// A condition that already holds returns at once without stepping. Once the time is up,
		// the condition gets one last check before false is returned.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			step();
		}
		return true;
	}

	private void step() {
		// Moves the looper's clock forward 20 ms and runs what falls due, so delayed posts fire as
		// stepping goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent intent;
		// Stops are handled before starts, so a service stopped and started again between steps
		// comes back as a new instance.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				// Created once per class; later starts only deliver onStartCommand to the same
				// instance.
				service = Robolectric.buildService(load(name, Service.class), intent).create();
				services.put(name, service);
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
		// Activities opened here may start more, and this loop picks them up in the same step.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			open(intent);
		}
		// Runs after opening, so an activity that finishes while being set up leaves the stack in
		// this same step.
		finishing();
		try {
			// The pause lets the service worker, the probe threads and the server make progress
			// between steps.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private Activity open(Intent intent) {
		// Recorded before resolving, so an intent no app activity takes, such as a share, still
		// appears in started.
		started.add(intent);
		String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			// When nothing resolves, the stack is left as it is and null is returned.
			if (info == null) {
				return null;
			}
			name = info.activityInfo.name;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			// The activity below pauses before the new one is set up and stops afterwards,
			// following Android's order.
			below.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				load(name, Activity.class), intent).setup();
		stack.add(controller);
		if (below != null) {
			below.stop();
		}
		return controller.get();
	}

	/** Destroys finished activities; when the top one finished, the one below comes back. */
	private void finishing() {
		// Walks from the top down so that removals don't shift the entries still to be visited.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (!controller.get().isFinishing()) {
				continue;
			}
			stack.remove(i);
			// The removed activity was on top when i equals the new size. For example, with [A, B]
			// and B finishing, B is removed at index 1 and the size becomes 1; B then pauses while
			// A restarts and resumes.
			if (i == stack.size()) {
				controller.pause();
				if (i > 0) {
					stack.get(i - 1).restart().resume();
				}
			}
			// Every finished activity ends up stopped and destroyed, whether it was on top or not.
			controller.stop().destroy();
		}
	}

	/** Destroys the running services and activities and ends the usage probe's threads. */
	public void close() throws InterruptedException {
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		services.clear();
		// Makes the probe threads leave their loop; each one is then joined for at most 3 s.
		probe.isrun = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Those threads are found by their class name, probe$prodeRun.
			if (thread.getClass().getName().endsWith("probe$prodeRun")) {
				thread.join(3000);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			// Torn down from the top, so each activity goes before the one under it.
			stack.get(i).pause().stop().destroy();
		}
		stack.clear();
	}

	private static <T> Class<? extends T> load(String name, Class<T> type) {
		try {
			// asSubclass throws ClassCastException when the class is not of the given type, and a
			// missing class becomes an unchecked IllegalStateException.
			return Class.forName(name).asSubclass(type);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
