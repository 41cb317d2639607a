/*
 * Main cocos2d-x activity: it loads the native game library, and in onCreate it starts the SDK,
 * creates the SDKUtt bridge, connects Google game services with itself as the sign-in listener,
 * preloads the looping interstitial and adds a bottom banner. Lifecycle and activity-result
 * callbacks are passed on to SDKUtil and GameHelperApi, and the back key is handed to SDKUtt.
 */
package com.telneria.magictoy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenlatra.op.SDKUtt;
import com.teltetec.gpgame.GameHelper;
import com.teltetec.gpgame.GameHelperApi;
import com.teltetec.sdk.SDKUtil;
import com.teltetec.sdk.util.LogUtil;
import com.evsara.sdk.ad.LoopFullAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MagicToy extends Cocos2dxActivity implements GameHelper.GameHelperListener {

    public static SDKUtt opMain = null;

    static {
        // Runs once when the class loads, before any instance's onCreate, so the library is in
        // place before game code runs.
        System.loadLibrary("game");
    }

    private void addBanner() {


        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        SDKUtil.addBanner(this, mLayoutParams);

    }

    private void addBannerBottom() {

        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        SDKUtil.addBanner(this, mLayoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDKUtil.onCreate(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Constructing the bridge stores this activity in SDKUtt's statics, which its more-games
        // and rating calls need.
        opMain = new SDKUtt(this, true, true, false);

        // This activity is the listener, so sign-in outcomes arrive at onSignInFailed and
        // onSignInSucceeded below; the call also sets the activity that GameHelperApi.onStart
        // checks for.
        GameHelperApi.initGameHelper(this, this);


        LoopFullAd.loadingLoopInterstitialAd(this);


        addBannerBottom();

    }


    @Override
    protected void onPause() {
        super.onPause();

        SDKUtil.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtil.onResume(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i("onStart");

        GameHelperApi.onStart(); // 设置当前获取排行榜API状态
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("onStop");
        GameHelperApi.onStop(); // 设置当前获取排行榜API状态
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        // The config chooser below takes red, green, blue, alpha, depth and stencil sizes: a
        // 16-bit RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit stencil.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create a stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // The Games screens that GameHelperApi starts with request code 5001 return here, and
        // their results are passed on to the helper.
        GameHelperApi.onActivityResult(request, response, data);
    }

    @Override
    public void onSignInFailed() {
        LogUtil.i("onSignInFailed");
    }

    @Override
    public void onSignInSucceeded() {

        LogUtil.i("onSignInSucceeded");
    }
    
    
    /**
     * 实现back按钮事件
     */
    public void onBackPressed() {
    	// SDKUtt.onBackPressed only logs and returns true, so super.onBackPressed is not reached
    	// and back does not close the activity.
    	if(!opMain.onBackPressed())
    		super.onBackPressed();
    
    }
}
