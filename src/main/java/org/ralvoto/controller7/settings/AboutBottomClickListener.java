package org.ralvoto.controller7.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The about screen's bottom company line opens the maker's site, as the copyright row does.
 */
final class AboutBottomClickListener implements View.OnClickListener {

    final AboutUsActivity activity;

    AboutBottomClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vendor.example"));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
