package standin;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.mover.twrxjhw.R;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the platform stand-in on the port the app's domain names, and waits for answers from it. */
public final class TestSupport {
    private TestSupport() {
    }

    public static PlatformServer server() {
        String domain = RuntimeEnvironment.getApplication().getString(R.string.efunPlatformPreferredUrl);
        return PlatformServer.ensureStarted(Uri.parse(domain).getPort());
    }

    /** Lets the answers to a test's last requests land before it ends, so that none reaches the next test. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until done is true (requests answer on it), failing after five seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in's answer");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
