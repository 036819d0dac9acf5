// Replacement for the UI helper library org.ralvoto.uihelper: scales a picture to the screen and
// blurs it off the main thread, then tells the listener on the main thread.
package org.ralvoto.uihelper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

public final class BlurHelper {

    private static final int RADIUS = 8;
    private static volatile boolean done = false;
    private static int generation = 0;

    public static boolean isBlurDone() {
        return done;
    }

    public static synchronized void reset() {
        generation++;
        done = false;
        BlurUtils.blurBitmap = null;
    }

    public static void blur(Bitmap source, int minSize, int maxSize, final BlurListener listener) {
        final Bitmap scaled = Bitmap.createScaledBitmap(source, minSize, maxSize, true);
        final int started;
        synchronized (BlurHelper.class) {
            started = generation;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int w = scaled.getWidth();
                int h = scaled.getHeight();
                int[] pixels = new int[w * h];
                scaled.getPixels(pixels, 0, w, 0, 0, w, h);
                int[] blurred = boxBlur(boxBlur(pixels, w, h, 1, w), h, w, w, 1);
                Bitmap result = Bitmap.createBitmap(blurred, w, h, Bitmap.Config.ARGB_8888);
                synchronized (BlurHelper.class) {
                    if (started != generation) {
                        return;
                    }
                    BlurUtils.blurBitmap = result;
                    BlurUtils.overlayColor = average(blurred);
                    done = true;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBlurFinished();
                    }
                });
            }
        }).start();
    }

    /**
     * Averages each pixel with its RADIUS neighbours along lines of length len; step is the
     * distance between neighbours and lineStep between line starts in the same index space.
     */
    private static int[] boxBlur(int[] in, int lines, int len, int lineStep, int step) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    a += Color.alpha(c);
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
                out[base + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
        return out;
    }

    private static int average(int[] pixels) {
        long r = 0, g = 0, b = 0;
        for (int c : pixels) {
            r += Color.red(c);
            g += Color.green(c);
            b += Color.blue(c);
        }
        int n = Math.max(1, pixels.length);
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
