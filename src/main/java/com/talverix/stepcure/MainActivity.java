/*
 * Shows a rear camera preview on a TextureView with a foot outline drawn over it, a help panel
 * with styled text, and ads from both AdMob and an AdlibManager. onCreate asks for CAMERA, wires
 * the views in init, creates the AdlibManager and registers its ad dialog, and then builds and
 * loads the AdMob interstitial, in that order, since the listeners and the back press use
 * adlibManager. The camera is opened from the texture callback and from onResume, and released in
 * onPause and on texture destruction. When an AdMob interstitial fails to load, AdMob is asked
 * again and Adlib is asked for a full-screen interstitial as well.
 */
package com.talverix.stepcure;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rentanix.adlib.AdlibConfig;
import com.rentanix.adlib.AdlibManager;

import java.io.IOException;

public class MainActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {
    public static String ADLIB_API_KEY = "YOUR_ADLIB_API_KEY";
    public static boolean ADLIB_TEST_MODE = true;

    /**
     * Open camera, or null after releaseCamera; onPause nulls it, so the destroy callback does not
     * release it twice.
     */
    private Camera mCamera;
    private TextureView mTextureView;
    /**
     * Preferred preview and picture size, applied only when the camera lists it as supported.
     */
    final private int resWidth = 1280;
    final private int resHeight = 720;

    private InterstitialAd mInterstitialAd;

    private AdlibManager adlibManager;
    ImageView ivFoot;
    LinearLayout linearLayoutExpl;
    /**
     * Tracks which foot outline is shown: 1 for foot_1 at start, 2 for foot_2 and 0 for foot_3.
     */
    int mFootIdx = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        CheckPermission();
        init();
        //show Ad
        adlibManager = new AdlibManager(ADLIB_API_KEY);
        adlibManager.onCreate(this);
        adlibManager.setAdsContainer(R.id.ads);

        initAds();

        // The interstitial is created once and reloaded after each close or failed load, so
        // showInterstitial usually finds a loaded ad.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Asks AdMob again at once and, as a fallback, has Adlib load its own full-screen
                // interstitial.
                loadInterstitial();
                adlibManager.loadFullInterstitialAd(getApplicationContext());
            }

            @Override
            public void onAdClosed() {
                // Loads the next ad after each close, since a shown interstitial cannot be shown
                // again.
                loadInterstitial();
            }
        });
        return interstitialAd;
    }
    private void showInterstitial() {
        // If no ad has loaded yet, the tap shows nothing and nothing is queued.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void loadInterstitial() {
        // The request agent tags AdMob requests with a fixed string; no targeting is set.
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void init(){
        linearLayoutExpl = findViewById(R.id.linearLayoutExpl);
        // The help panel starts hidden; it is opened by the ivExpl button and closed by ivBack.
        linearLayoutExpl.setVisibility(View.GONE);

        mTextureView = findViewById(R.id.textureView);
        mTextureView.setSurfaceTextureListener(this);

        findViewById(R.id.ivExpl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutExpl.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.ivFootSize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves one step through the cycle: from 1 it shows foot_2 and sets 2,
                // from 2 it shows foot_3 and sets 0, and from 0 it shows foot_1 and sets 1.
                switch(mFootIdx){
                    case 0:
                        mFootIdx = 1;
                        // ivFoot is assigned further down in init; these listeners only read it on
                        // a click, which comes after init returns.
                        ivFoot.setImageResource(R.drawable.foot_1);
                        break;
                    case 1:
                        mFootIdx = 2;
                        ivFoot.setImageResource(R.drawable.foot_2);
                        break;
                    case 2:
                        mFootIdx = 0;
                        ivFoot.setImageResource(R.drawable.foot_3);
                        break;
                }
            }
        });
        findViewById(R.id.ivView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the outline between GONE and VISIBLE; any other state, such as
                // INVISIBLE, is turned into GONE.
                if( ivFoot.getVisibility() == View.GONE ){
                    ivFoot.setVisibility(View.VISIBLE);
                }
                else{
                    ivFoot.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutExpl.setVisibility(View.GONE);
            }
        });
        ivFoot = findViewById(R.id.ivFoot);
        ivFoot.setImageResource(R.drawable.foot_1);


        TextView tvMsg = findViewById(R.id.tvMsg);
        String msg = "\ud314\uc790\uac78\uc74c - \ubc1c\ub05d\uc744 \ubc14\uae65\ucabd\uc73c\ub85c \ubc8c\ub824, \uac70\ub4dc\ub984\uc744 \ud53c\uc6b0\uba70 \ub290\ub9ac\uac8c \uac77\ub294 \uac78\uc74c\n\n\ud314\uc790\uac78\uc74c \uad50\uc815\ud574\uc57c \ud558\ub294 \uc774\uc720\n\n\uc774\uc720\ub97c \uc54c\uc544\uc57c \ud314\uc790\uac78\uc74c\uc744 \uace0\uccd0\uc57c \ud560 \ub9d8\uc774 \uc0dd\uae30\uaca0\uc8e0?\n\ubd80\uc791\uc6a9\uacfc \ud6a8\uacfc\ub97c \uc81c\ub300\ub85c \uc54c\uc9c0 \ubabb\ud558\ub2c8 \uadc0\ucc2e\uc544\uc11c \uadf8\ub0e5 \uc9c0\ub0b4\ub824\uace0 \ud558\ub294\uac70\uc5d0\uc694.\n\uc790 \uadf8\ub7fc \uc124\uba85\ub4e4\uc5b4\uac11\ub2c8\ub2e4.\n\n\n\ud314\uc790\uac78\uc74c \ubd80\uc791\uc6a9\n\n1. \uace8\ubc18\uc774 \ud2c0\uc5b4\uc9d0\uacfc \ub3d9\uc2dc\uc5d0 \ubc8c\uc5b4\uc9d0\n\n\uc5ec\uc131\uc758 \uacbd\uc6b0\ub294 \ucd9c\uc0b0 \uc804\ud6c4 \uace8\ubc18\uc758 \uc0ac\uc9c4\uc744 \ube44\uad50\ud574\ubcf4\uba74, \uace8\ubc18\uc774 \ubc8c\uc5b4\uc9c0\ub294 \uacbd\uc6b0\uac00 \ub9ce\uc2b5\ub2c8\ub2e4.\n\uc77c\ubc18\uc801\uc73c\ub85c \uc0ac\ub78c\uc758 \uace8\ubc18\uc740 \uc55e\ucabd\uc774 \ubc8c\uc5b4\uc9c0\uc9c0 \uc54a\uace0 \ub531 \ubd99\uc5b4\uc788\uc5b4\uc694.\n\ubb3c\ub860 \uac1c\uc778\uc758 \ucc28\uc774\ub3c4 \uc788\uace0 \uc5b4\ub290\uc815\ub3c4 \ubc8c\uc5b4\uc838\ub3c4 \uac74\uac15\uc5d0 \ubb38\uc81c\uac00 \uc788\ub2e4\uace0 \ubcfc \uc218 \uc5c6\uc9c0\ub9cc \uc548\ubc8c\uc5b4\uc9c0\ub294\uac8c \uc88b\uc544\uc694.\n\uc774\uc720\ub294 \ub2e4\ub4e4 \uc544\uc2dc\uc796\uc544\uc694. \ubab8 \uccb4\ud615\uc774 \uc548\uc88b\uc544 \uc9c0\ub294\uac83!!\n\n\ud314\uc790\uac78\uc74c\uc740 \uc545\uc21c\ud658\uc778\ub370\uc694. \n\uace8\ubc18\uc774 \ub113\uc5b4\uc9c0\uac8c \ub418\uba74 \ud3c9\uc18c\uc5d0 \uac78\uc744\ub54c \uacc4\uc18d \ub2e4\ub9ac\uac00 \ubc8c\uc5b4\uc838 \ud314\uc790\uac78\uc74c\uc774 \ub429\ub2c8\ub2e4.\n\n2. \ub2e4\ub9ac\uac00 \ube68\ub9ac \ud53c\ub85c\ud574\uc9c0\uace0 \uc624\ub798\uac77\uac70\ub098 \uc11c\uc788\uc9c0 \ubabb\ud568\n\n\ud314\uc790\uac78\uc74c\uc774 \uc2ec\ud558\uba74 \uc911\uc2ec\ub3c4 \uc798 \uc7a1\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uc911\uc2ec\uc774 \ud2c0\uc5b4\uc9c0\uae30 \ub54c\ubb38\uc774\uc8e0.\n\ubb34\uac8c\uac00 \uc81c\ub300\ub85c \ubd84\uc0b0\ub418\uc9c0 \uc54a\uae30 \ub54c\ubb38\uc5d0, \ubc1c\uc5d0 \ud2b9\uc800 \ubd80\ubd84\uc5d0\ub9cc \ubb34\ub9ac\uac00 \uac00\uc11c \uc27d\uac8c \ubc1c\uc774 \uc544\ud504\uace0,\n\ubc1c\uac00\ub77d\uc774 \ud718\uc5b4\uc9c0\uac70\ub098 \ud558\ub294 \ubcc0\ud615\ub3c4 \uc62c \uc218 \uc788\uc2b5\ub2c8\ub2e4.\n\uc5c4\uc9c0\ubc1c\uac00\ub77d\uc5d0 \uac78\uc744\ub54c\ub9c8\ub2e4 \ud798\uc774 \ub4e4\uc5b4\uac00\uae30 \ub54c\ubb38\uc5d0 \uad73\uc740\uc0b4\ub3c4 \uc798\uc0dd\uaca8\uc694.\n\n3. \ucc99\ucd94\uc640 \uc548\uba74\ube44\ub300\uce6d\uc5d0\ub3c4 \uc601\ud5a5\uc744 \uc90c\n\n\uc548\uba74\ube44\ub300\uce6d\uc758 \uacbd\uc6b0\uc5d0\ub294 \uadf8\ub9ac \ud06c\uac8c \uc601\ud5a5\uc744 \uc8fc\uc9c0 \uc54a\uc744 \uc218\ub3c4 \uc788\uc2b5\ub2c8\ub2e4.\n\ucc99\ucd94\uc5d0\ub294 \ub2f9\uc5f0\ud788 \ubb34\ub9ac\uac00 \ub9ce\uc774 \uac11\ub2c8\ub2e4.\n\uce21\ub9cc\uc99d\uc744 \uc720\ub3e0\uace0 \uc6d0\ud65c\ud55c \uccb4\uc911\ubd84\uc0b0\uc774 \ub418\uc9c0 \uc54a\uae30 \ub54c\ubb38\uc5d0 \ucda9\uaca9\ud761\uc218\ub3c4 \uc798 \ub418\uc9c0 \uc54a\uc544\uc11c \ubb34\ub98e\uad00\uc808, \ubcbc\uc5d0\ub3c4 \ubb34\ub9ac\uac00 \ub9ce\uc774\uac11\ub2c8\ub2e4.\n\n4. \uac77\ub294 \ubaa8\uc2b5\uc774 \ubcc4\ub85c\uc784\n\n\uc774\uac8c \uc81c\uc77c \uc911\uc694\ud55c\uc810\uc774\uc8e0. \uc0ac\ub78c\uc774 \ub2e4\ub978\uc0ac\ub78c\uc744 \ud310\ub2e8\ud558\ub294\ub370 \uac78\ub9ac\ub294 \uc2dc\uac043\ucd08\ub77c\uace0 \ud558\ub124\uc694.\n\uc774\uac74 \uc989 \ubb34\uc758\uc2dd\uc774 \uc0c1\ub2f9\ud788 \uc911\uc694\ud558\ub2e4\ub294 \uac70\uc8e0.\n\ud314\uc790\ub85c \uac77\ub294 \uc0ac\ub78c\uacfc \uc62c\ubc14\ub974\uac8c \uac77\ub294 \uc0ac\ub78c\uc774 \uc788\ub2e4\uba74 \ub204\uac00 \ub354 \ud638\uac10\uac00\uace0 \uc2e0\ub8b0\uac00\uace0 \uac15\uc9c1\ud574\ubcf4\uc77c\uae4c\uc694?\n\uc774 \uc774\uc678\uc5d0\ub3c4 \ub9ce\uc740 \uac83\ub4e4\uc774 \uc788\uaca0\uc8e0?\n\n\n\ud314\uc790\uac78\uc74c \uace0\uce58\ub294 \ubc29\ubc95\n\n\ud314\uc790\uac78\uc74c\uc744 \uace0\uce58\ub294\ub370\ub294 \uc758\uc2dd\ud574\uc11c \uace0\uce58\ub294 \uc790\uc138\ub85c \uac77\ub294\uac8c \uc81c\uc77c \uc911\uc694\ud558\ub2e4\uace0\ud574\uc694.\n\uadf8\ub798\uc57c \uc790\uc5f0\uc2a4\ub7fd\uac8c \uc548\uc4f0\ub358 \uadfc\uc721\ub4e4\uc774 \ucee4\uc9c0\uba74\uc11c \ubab8\uc758 \ud0dc\ub97c \uc7a1\uc544\uc8fc\uace0 \uc11c\uc11c\ud788 \uc7a1\ud600\uac00\uac8c \ub429\ub2c8\ub2e4.\n\ud314\uc790\uac78\uc74c\uc73c\ub85c \uac77\ub294\uac83\uc740 \uc2b5\uad00\ub54c\ubb38\uc774\uc8e0 \uadf8\ub798\uc11c \uc758\uc2dd\ud574\uc11c \uac78\uc73c\uc138\uc694.\n\uadf8\uac78 \ub3c4\uc640\uc8fc\ub294\uac8c \ud314\uc790\uace0\uce58\uae30 \uc5b4\ud50c\uc785\ub2c8\ub2e4.\n\n\uc6b0\ub9ac\ubaa8\ub450 \ubc14\ub978\uac78\uc74c \uac78\uc73c\uba70 \uc544\ud504\uc9c0\ub9c8\uc694~\n";
        tvMsg.setText(msg);
        // Loads the font from the app's assets on each init and applies it only to the help text.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NanumMyeongjo_v3011.ttf");
        tvMsg.setTypeface(tf);



        final ImageView ivIntro = findViewById(R.id.imageViewIntro);
        ivIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro image is hidden on its first tap, and the AdMob interstitial is shown
                // if one is loaded.
                ivIntro.setVisibility(View.GONE);
                showInterstitial();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not close the activity here; the
        // Adlib dialog gets three fixed strings instead.
        adlibManager.showAdDialog("취소", "확인", "종료하시겠습니까?");
    }

    private void CheckPermission(){
        // A request is made only when the permission is missing; the answer arrives later in
        // onRequestPermissionsResult.
        if (!hasPermissions()) {
            requestPerms();
        }
    }

    public boolean hasPermissions() {
        String[] permissions = {Manifest.permission.CAMERA};
        for (String permission : permissions) {
            // checkCallingOrSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED; any
            // result other than granted ends the loop as false.
            int res = checkCallingOrSelfPermission(permission);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }

    public void requestPerms() {
        String[] permissions = {Manifest.permission.CAMERA};
        // Below Android M no runtime request is made, since permissions there are granted at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions,0);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        boolean allowed = true;

        switch (requestCode){
            case 0:
                // Request code 0 matches requestPerms. If grantResults is empty, allowed stays
                // true and the activity keeps running.
                for (int res : grantResults) {
                    // if user granted all permissions.
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                break;
            default:
                // if user not granted permissions.
                allowed = false;
                break;
        }

        if (allowed){
            //user granted all permissions we can perform our task.
        }
        else {
            // we will give warning to user that they haven't granted permissions.
            Toast.makeText(getApplicationContext(), "권한이 거부되어 종료합니다.", Toast.LENGTH_SHORT).show();
            // Denial shows a short toast and finishes the activity, so the camera screen never
            // runs without CAMERA.
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Camera 0 is opened whenever the texture appears and CAMERA is granted. 1280x720 is set
        // only as a preview or picture size that the camera supports.
        if (!hasPermissions()) {
            return;
        }
        mCamera = Camera.open(0);
        Camera.Parameters params = mCamera.getParameters();
        // Camera.Size compares by width and height, so this throwaway instance can test membership
        // in the supported lists.
        Camera.Size size = mCamera.new Size(resWidth,resHeight);
        if (params.getSupportedPreviewSizes().contains(size)) {
            params.setPreviewSize(resWidth,resHeight);
        }
        if (params.getSupportedPictureSizes().contains(size)) {
            params.setPictureSize(resWidth,resHeight);
        }
        mCamera.setParameters(params);

        try {
            mCamera.setPreviewTexture(surfaceTexture);
            // Rotates the preview 90 degrees clockwise before it starts.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (IOException ioe) {
            // A failed texture hookup is only logged; the camera stays open with no preview
            // running.
            Log.e("camera-reverse",ioe.getMessage());
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Stops and releases the camera if it is still held, and returns true so the
        // SurfaceTexture is released as well.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    //for pause
    @Override
    public void onPause() {
        super.onPause();
        adlibManager.onPause(this);
        // Releasing the camera on pause lets other apps use it; onResume opens it again if the
        // texture is still there.
        releaseCamera();
    }
    //*** Handling Camera Lifecycle ******************
    private void releaseCamera() {
        if (mCamera != null) {
            // Removes any preview callback before release so no more frames are delivered.
            mCamera.setPreviewCallback(null);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    //for init Ads
    private void initAds() {
        // Maps the "ADMOB" platform name to an app class given by name, for Adlib to use.
        AdlibConfig.getInstance().bindPlatform("ADMOB", "com.talverix.stepcure.SubAdlibAdViewAdmob");
        // show ad dialog
        adlibManager.requestAdDialog(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //for resume
    @Override
    protected void onResume() {
        // Adlib is resumed before super.onResume, while onPause calls super first and Adlib
        // afterwards.
        adlibManager.onResume(this);
        super.onResume();
        // Opens the camera again on a texture that outlived the pause (or the permission request).
        if (mTextureView.isAvailable()) {
            // The texture callback does not fire again for a texture that is already available, so
            // the camera is reopened here by calling it directly.
            onSurfaceTextureAvailable(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
        }
    }

    // for destroy
    @Override
    protected void onDestroy() {
        // Adlib is shut down before super.onDestroy.
        adlibManager.onDestroy(this);
        super.onDestroy();
    }

}
