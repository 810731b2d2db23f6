package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Stand-in for the Cocos2d-x engine's activity: it only shows the engine view inside the game's
 * layout. No engine runs.
 */
public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only builds and shows the view; Cocos2d-x's onCreate also loads the engine and sets up
        // its renderer.
        setContentView(onCreateLayout(onCreateView()));
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    public abstract ViewGroup onCreateLayout(Cocos2dxGLSurfaceView glSurfaceView);
}
