package signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

/**
 * A singleton raw comparator. Both arguments must be Scope, otherwise ClassCastException is
 * thrown.
 */
public final class ScopeComparator implements Comparator {
    public static final ScopeComparator INSTANCE = new ScopeComparator();

    private ScopeComparator() {
    }

    @Override
    public final int compare(Object a, Object b) {
        Scope lhs = (Scope) a;
        Scope rhs = (Scope) b;

        // Orders scopes by the natural order of their scope URIs.
        return lhs.getScopeUri().compareTo(rhs.getScopeUri());
    }
}
