// Stand-in for the maker's licence server, which can't be had here: every check is refused,
// later on the main looper as a server would answer, and nothing makes a copy verified.
package org.ralvoto.license;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LicenseCallback callback;

    public LicenseChecker(Context context) {
    }

    public static boolean isVerified(Context context) {
        return false;
    }

    public void setCallback(LicenseCallback callback) {
        this.callback = callback;
    }

    public void setPublicKey(String key) {
    }

    public void check() {
        final LicenseCallback answerTo = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                answerTo.dontAllow(false);
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
