package org.ralvoto.controller7.widget.shortcuttool;

import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * The camera's flash as a torch. The camera shows its preview on the tools view's surface while
 * the light is on, as many devices need.
 */
public class FlashLight {

    private Camera camera;

    public boolean isOn() {
        return camera != null;
    }

    public void turnOn(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    public void turnOff() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
