/*
 * ./start FILE: plays the Dart side of the app against its Android side. Runs Player under
 * Robolectric, the Android host here, and exits non-zero when the run breaks.
 */
package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Start {
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: ./start FILE");
            System.exit(2);
        }
        System.setProperty("example.input", args[0]);
        Result result = new JUnitCore().run(Request.aClass(Player.class));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
