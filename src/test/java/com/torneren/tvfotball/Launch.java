package com.torneren.tvfotball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.torneren.tvfotball.util.AAAppDelegate;

import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/**
 * Starts the app as its launcher would, against the backend stand-in, and waits for its answers.
 */
final class Launch {
	private static final long WAIT_MILLIS = 20000;

	private Launch() {
	}

	/** Starts the backend stand-in and resets what the app keeps in static fields between runs. */
	static void reset() throws Exception {
		Backend.start();
		// The first decode sets up the native graphics library, and one from a file descriptor
		// also its JNI class references; done here, before the icon loader's threads decode
		// cached files at once, it keeps them from deadlocking or aborting in that set-up.
		try (FileInputStream png = new FileInputStream("stubs/backend/icons/tv2sport.png")) {
			BitmapFactory.decodeFileDescriptor(png.getFD());
		}
		Backend.requests.clear();
		setStatic(LoadingActivity.class, "IS_APP_SETTINGS_DOWNLOADED", false);
		setStatic(LoadingActivity.class, "IS_APP_DATA_DOWNLOADED", false);
		setStatic(HomescreenActivity.class, "__isMyTeamSelected", false);
		Constructor<AAAppDelegate> fresh = AAAppDelegate.class.getDeclaredConstructor();
		fresh.setAccessible(true);
		setStatic(AAAppDelegate.class, "appDelegate", fresh.newInstance());
	}

	static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Calls a private method of a screen: the part of a job that lies behind the purchase check. */
	static Object behindTheCheck(Activity screen, String name, Object... args) throws Exception {
		for (Method method : screen.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(screen, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Starts the activity that the manifest names as the launcher's, with the launcher's intent. */
	static Activity start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Launches the app and opens the screen that the splash screen starts. */
	static HomescreenActivity home() throws Exception {
		Activity loading = start();
		Intent next = waitFor(() -> shadowOf(loading).getNextStartedActivity());
		return (HomescreenActivity) Robolectric.buildActivity(HomescreenActivity.class, next).setup().get();
	}

	/** Runs the main looper until found gives a value other than null or false; a bounded wait. */
	static <T> T waitFor(Supplier<T> found) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = found.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
