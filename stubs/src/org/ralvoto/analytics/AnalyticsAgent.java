// Stand-in for the maker's analytics service, which can't be had here: no update server, and
// "more apps" opens the store's search for the maker's apps.
package org.ralvoto.analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class AnalyticsAgent {

    private final Context context;

    public AnalyticsAgent(Context context) {
        this.context = context;
    }

    public void prepareUpdateCheck() {
    }

    public void checkUpdate() {
        Toast.makeText(context, "No update server available", Toast.LENGTH_SHORT).show();
    }

    public void showMoreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Ralvoto"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
