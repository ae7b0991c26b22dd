// Stand-in for OkHttp's RoutePlanner (OkHttp 5 internal; the tree names it app.net.connection.RoutePlanning): the call, the plans to try and the plans put off.
package app.net.connection;

import java.io.IOException;
import java.util.ArrayDeque;

public abstract class RoutePlanning {
    public final Call call;
    /** Plans to try before asking plan() for a new one; a follow-up plan goes first. */
    public final ArrayDeque<Plan> deferredPlans = new ArrayDeque<>();

    protected RoutePlanning(Call call) {
        this.call = call;
    }

    /** The next plan to try. */
    public abstract Plan plan() throws IOException;

    /** Whether another plan may follow, after failed (null: none) failed. */
    public abstract boolean hasNext(LiveConnection failed);

    /** The call the plans are for. */
    public static final class Call {
        public volatile boolean canceled;
    }

    /** One way to connect: ready (pooled) or to be connected in steps. */
    public interface Plan {
        boolean isReady();

        ConnectResult connectTcp();

        ConnectResult connectTlsEtc();

        LiveConnection handleSuccess();
    }

    /** The outcome of a connect step: a follow-up plan, a failure, or neither (success). */
    public static final class ConnectResult {
        public final Plan nextPlan;
        public final Throwable failure;

        public ConnectResult(Plan nextPlan, Throwable failure) {
            this.nextPlan = nextPlan;
            this.failure = failure;
        }
    }
}
