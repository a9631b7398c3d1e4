// Stand-in for the Android device that hosts the app: under Robolectric it starts the stub
// server (server.AgentServer) on a free loopback port, points the app's server setting at it,
// launches MainActivity as the launcher does, runs the main looper with its delays, starts each
// activity that the app starts, and prints every screen with the texts it shows, until no new
// screen opens. It adds nothing to the app and is not a test.
// Run: mvn -q test-compile exec:exec@start
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolio.rb.agentside.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.AgentServer;

public class AppHost {

    /** How long the host waits for a new screen before it stops. */
    private static final long QUIET_MILLIS = 8000;
    private static final long STEP_MILLIS = 100;

    public static void main(String[] args) throws Exception {
        HttpServer server = AgentServer.start(0, AgentServer.DATA_FILE);
        System.setProperty("agentside.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Result result = new JUnitCore().run(Request.aClass(Device.class));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop(0);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric runs the app only inside its runner, so the device is a runner class. */
    @RunWith(RobolectricTestRunner.class)
    public static class Device {

        @Test
        public void run() throws Exception {
            Intent launcher = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            show(Robolectric.buildActivity(MainActivity.class, launcher).setup().get());
            long quiet = 0;
            while (quiet < QUIET_MILLIS) {
                Thread.sleep(STEP_MILLIS);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
                quiet += STEP_MILLIS;
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    show(Robolectric.buildActivity(screen, next).setup().get());
                    quiet = 0;
                }
            }
        }

        private static void show(Activity activity) {
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(activity.findViewById(android.R.id.content));
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
