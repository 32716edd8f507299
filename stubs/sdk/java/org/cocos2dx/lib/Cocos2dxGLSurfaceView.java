/*
 * Stand-in for the Cocos2d-x GL surface (see Cocos2dxActivity). There is no GL thread:
 * queueEvent runs the event at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxGLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView() {
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void queueEvent(Runnable event) {
        event.run();
    }

    /**
     * Empty here, while Cocos2d-x resumes its GL renderer.
     */
    public void onResume() {
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        Log.i("cocos2dx", "setMultipleTouchEnabled " + enabled);
    }
}
