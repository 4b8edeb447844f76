/*
 * Unlike Android, the stack here keeps no tasks and ignores launch modes and intent flags: every
 * started activity with a component is pushed on top, and time passes only in settle's fixed
 * steps.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.NanoAppSet.Service.NanoSsuService;
import com.android.NanoAppSet.util.BroadcastHelper;
import com.android.NanoAppSet.util.ExcelReader;
import com.elvetra.rc2415y.NanoApplication;
import com.elvetra.rc2415y.Activity.RequestPermissionsHelpActivity;
import com.elvetra.rc2415y.Utils.AppManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host's part that Robolectric does not do by itself: a fresh app process,
 * the TV's EDID system properties, NanoSsuService created once and bound to every activity that
 * binds it, the activity stack (started activities are launched, finished ones destroyed and the
 * one below resumed), and the user's grant of a permission that RequestPermissionsHelpActivity
 * asks for.
 */
public final class Host {
    /** The running service, bound to every activity. */
    public static NanoSsuService service;
    /** Every activity launched since start(), oldest first. */
    public static final List<Class<?>> launched = new ArrayList<>();

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private Host() {
    }

    /**
     * Starts the app process as the box does: the static state of an earlier run is gone, the
     * application loads the saved list, the TV's PNP id (null for none) is set and the service
     * runs. Attach the remote first: the service looks it up when it is created.
     */
    public static void start(String pnpId) {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        BroadcastHelper.localBroadcastManager = null;
        ReflectionHelpers.setStaticField(ExcelReader.class, "instance", null);
        NanoSsuService.excelReader = null;
        ReflectionHelpers.<List<?>>getField(AppManager.getInstance(), "activities").clear();
        stack.clear();
        launched.clear();
        restartApplication();
        if (pnpId != null) {
            ShadowSystemProperties.override("sys.edid.elvetra.pnpid", pnpId);
        }
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(NanoSsuService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NanoSsuService.class),
                service.onBind(new Intent(app, NanoSsuService.class)));
    }

    /** The application loads the saved device list anew, as after a restart of the app. */
    public static void restartApplication() {
        NanoApplication.deviceList.clear();
        ((NanoApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Launches an activity of the app on top of the stack and lets the app run. */
    public static Activity launch(Intent intent) {
        if (!stack.isEmpty()) {
            top().pause();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent), intent).setup();
        if (!stack.isEmpty()) {
            top().stop();
        }
        stack.add(controller);
        launched.add(controller.get().getClass());
        settle();
        return current();
    }

    public static Activity launch(Class<? extends Activity> activity) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** The activity the user sees, or null when every screen is closed. */
    public static Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /**
     * Lets about six seconds of the app's time pass, longer while the app's own threads still run:
     * queued work and the remote's answers run, and the activity stack follows what the app
     * started and finished.
     */
    public static void settle() {
        for (int i = 0; i < 60 || (appThreadsRunning() && i < 600); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component is never resolved here, unlike Android, which resolves
            // implicit intents through the package manager; settle launches only the first started
            // intent, and that launch's own settle takes any later ones.
            if (next != null && next.getComponent() != null) {
                launch(next);
                return;
            }
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the system's permission dialog: the user allows
                grantAskedPermissions();
            }
            closeFinished();
        }
    }

    /** Threads that the app started itself (reading the database, sending codes). */
    private static boolean appThreadsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    private static void grantAskedPermissions() {
        for (ActivityController<? extends Activity> controller : stack) {
            Activity activity = controller.get();
            if (activity instanceof RequestPermissionsHelpActivity && !activity.isFinishing()) {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null) {
                    String[] permissions = request.requestedPermissions;
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
                    int[] results = new int[permissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, permissions, results);
                }
            }
        }
    }

    private static void closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                // The finishing top activity is stopped and destroyed before the one below
                // restarts and resumes, whereas Android resumes the one below before onStop and
                // onDestroy reach the finishing one.
                if (wasTop) {
                    controller.pause().stop();
                }
                controller.destroy();
                stack.remove(i);
                if (wasTop && !stack.isEmpty()) {
                    top().restart().resume();
                }
            }
        }
    }

    private static ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
