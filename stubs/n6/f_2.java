// Stand-in for kotlin-stdlib's obfuscated name: kotlin.text.MatcherMatchResult's groups collection (c(index) = get).
package n6;

import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;

/** Holds a real MatchGroupCollection (MatchResult.getGroups()); c(index) is its get(index). */
public final class f_2 {
    private final MatchGroupCollection groups;

    public f_2(MatchGroupCollection groups) {
        this.groups = groups;
    }

    /** get(index): the group, or null when it did not take part in the match. */
    public MatchGroup c(int index) {
        return groups.get(index);
    }
}
