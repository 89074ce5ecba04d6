/*
 * Prints what the launcher screen shows, run as a JUnit test under Robolectric. TestSite starts
 * the stub site and stores its address as the app's site setting. The launcher activity is
 * resolved from the package manager and built, and its decor view is walked depth-first. The stub
 * is stopped after printing.
 */
package cn.com.jalnorio.zqxh;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start command (README "Running it"): starts the stub site, points the app at it, starts the
 * launcher activity under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServer stub = TestSite.start();
        System.out.println("Stub site: " + stub.url() + " (user 13800000001 / secret1)");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the launch intent's component, so whichever activity
        // the manifest marks as launcher is built; setup() takes it through its lifecycle to a
        // resumed, visible state.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        stub.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not visible ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an assigned id (not positive) gets an empty name. Only text views and
        // views with an id are printed, but the walk still descends through every visible group,
        // two spaces deeper per level.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView || !id.isEmpty()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
