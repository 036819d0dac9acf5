// Stand-in for the maker's analytics service, which can't be had here: it records nothing.
package org.ralvoto.analytics;

import android.content.Context;

public final class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
