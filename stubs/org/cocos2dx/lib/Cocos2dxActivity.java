/*
 * Stand-in for the Cocos2d-x engine's activity: puts the view that onCreateView() returns on
 * screen, as the engine does. The engine itself (renderer, native game) is not here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the engine, loads no native library and sets no renderer.
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
