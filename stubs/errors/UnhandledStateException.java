// Stand-in for kotlin-stdlib's NoWhenBranchMatchedException under the callers' renamed name (errors.UnhandledStateException).
package errors;

import kotlin.NoWhenBranchMatchedException;

/** NoWhenBranchMatchedException itself: a when over a closed set of types met none of them. */
public class UnhandledStateException extends NoWhenBranchMatchedException {
    /** The callers pass (0, 0): the arguments of a Kotlin default-argument constructor, unused. */
    public UnhandledStateException(int unused, int unusedMask) {
        super();
    }
}
