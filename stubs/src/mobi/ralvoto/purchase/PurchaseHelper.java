// Stand-in for the maker's billing library, which can't be had here: the store always answers
// unpaid. After start() and after a purchase request it calls the stop callback, later on the
// main looper as a store would.
package mobi.ralvoto.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PurchaseHelper {

    public static final int MSG_PURCHASE = 10004;

    private static PurchaseHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StopCallback stopCallback;

    private PurchaseHelper() {
    }

    public static synchronized PurchaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseHelper();
        }
        return instance;
    }

    public void setStopCallback(StopCallback callback) {
        stopCallback = callback;
    }

    public void start() {
        answerUnpaid();
    }

    public void sendMessage(int what, int arg1, int arg2) {
        if (what == MSG_PURCHASE) {
            answerUnpaid();
        }
    }

    private void answerUnpaid() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopCallback != null) {
                    stopCallback.onStop();
                }
            }
        });
    }
}
