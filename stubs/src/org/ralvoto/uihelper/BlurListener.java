// Replacement for the UI helper library org.ralvoto.uihelper, which no registry serves.
package org.ralvoto.uihelper;

public interface BlurListener {
    void onBlurFinished();
}
