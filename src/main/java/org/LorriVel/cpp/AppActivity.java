/*
 * Hosts the Cocos2d-x game surface and ties payment and device helpers to this activity. onCreate
 * initialises PaySdk and stores the activity in static fields of PayHelper and GetDeviceMsg.
 * onCreateView builds the GL surface, and onCreateLayout places a given surface in a vertical
 * LinearLayout that it returns.
 */
package org.LorriVel.cpp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nordetia.sdk.api.PaySdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.common.GetDeviceMsg;
import org.common.PayHelper;

@SuppressLint("SetJavaScriptEnabled")
	public class AppActivity extends Cocos2dxActivity {
	
	static AppActivity sAppActivity = null;
	
	Button mBackButton;
	
	Cocos2dxGLSurfaceView mGlSurfaceView;
	
	LinearLayout mWebLayout;
	LinearLayout mContentLayout;
	WebView   mWebView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    PaySdk.init(this, false);
		PayHelper.activity = this;
		GetDeviceMsg.m_Activity = this;
	}
	
	
	public LinearLayout onCreateLayout( Cocos2dxGLSurfaceView glSurfaceView ) {

		mGlSurfaceView = glSurfaceView;
		
		// Static handle to the current instance, set here rather than in onCreate.
		sAppActivity = this;
		
		mContentLayout = new LinearLayout(this);

		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		
		mContentLayout.addView(glSurfaceView);

		 mWebLayout = new LinearLayout(this);
		 
		 mWebLayout.setOrientation(LinearLayout.VERTICAL);

		 return mContentLayout;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// AppActivity should use 16bits depth buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}
	
}
