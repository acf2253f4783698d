/*
 * Checks MainActivity on Robolectric through one ActivityController per test, so a test can launch
 * it and then drive pause, resume and destroy by hand. Private fields such as mCamera,
 * mInterstitialAd and adlibManager are read by reflection, by name. Camera and permission come
 * from Robolectric's shadows, and the shadow ConnectivityManager decides whether InterstitialAd
 * loads. Wherever an ad must arrive, the looper is idled for a second, which covers
 * InterstitialAd's 1000 ms delay and ExchangeAdLoader's posted answer.
 */
package com.talverix.stepcure;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.rentanix.adlib.AdlibDialogActivity;
import com.rentanix.adlib.AdlibManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The one permission the activity requests; tests grant it up front or answer the request by
     * hand.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once per test instance, so launch, field and the test body all act on the same
     * activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity launch() {
        return controller.setup().get();
    }

    /**
     * Reads a private field of the controller's activity; a renamed field breaks only at run time.
     */
    private <T> T field(String name) {
        return ReflectionHelpers.getField(controller.get(), name);
    }

    /** Lets a second pass, long enough for the ad stand-ins to answer. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int outline(MainActivity activity) {
        // The drawable resource ivFoot shows, for following the foot_1, foot_2, foot_3 cycle.
        return shadowOf(((ImageView) activity.findViewById(R.id.ivFoot)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsPreviewOutlineButtonsAndIntroAndAsksForCamera() {
        MainActivity activity = launch();
        for (int id : new int[] {R.id.textureView, R.id.ivFoot, R.id.ivExpl, R.id.ivFootSize, R.id.ivView, R.id.ads}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(R.drawable.foot_1, outline(activity));
        assertFalse(activity.findViewById(R.id.linearLayoutExpl).isShown());
        View intro = activity.findViewById(R.id.imageViewIntro);
        ViewGroup root = (ViewGroup) intro.getParent();
        // The intro must be the root's last child, so it is drawn above everything else.
        assertEquals(intro, root.getChildAt(root.getChildCount() - 1));
        assertTrue(intro.isShown());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 0, which the permission tests pass back to onRequestPermissionsResult.
        assertEquals(0, request.requestCode);
        assertEquals(CAMERA[0], request.requestedPermissions[0]);
    }

    @Test
    public void grantedCameraIsNotAskedFor() {
        // With the permission already granted, launching asks for nothing.
        shadowOf(app).grantPermissions(CAMERA);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void surfaceOpensCameraPreviewAndItsLossReleasesIt() {
        shadowOf(app).grantPermissions(CAMERA);
        // The test relies on sizes set on camera 0's parameters being offered to the camera the
        // activity opens.
        Camera.Parameters supported = Camera.open(0).getParameters();
        shadowOf(supported).addSupportedPreviewSize(1280, 720);
        // This key lists supported picture sizes, so 1280x720 becomes a picture size the camera
        // accepts.
        supported.set("picture-size-values", "1280x720");
        TextureView.SurfaceTextureListener listener = ((TextureView) launch().findViewById(R.id.textureView)).getSurfaceTextureListener();
        SurfaceTexture texture = new SurfaceTexture(0);
        // A 720-wide, 1280-tall portrait surface; the test expects 1280x720 preview and picture
        // sizes and a 90-degree display orientation.
        listener.onSurfaceTextureAvailable(texture, 720, 1280);
        Camera camera = field("mCamera");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(camera.new Size(1280, 720), camera.getParameters().getPreviewSize());
        assertEquals(camera.new Size(1280, 720), camera.getParameters().getPictureSize());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertTrue(shadowOf(camera).isPreviewing());

        // Returning true lets the TextureView release the texture; by then the camera has stopped
        // previewing and been released.
        assertTrue(listener.onSurfaceTextureDestroyed(texture));
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void cameraWaitsForPermissionIsFreedOnPauseAndKeepsUnsupportedSizes() {
        TextureView view = launch().findViewById(R.id.textureView);
        SurfaceTexture texture = new SurfaceTexture(0);
        // TextureView.isAvailable reports whether mSurface is set, so this makes the view look
        // ready without a window.
        ReflectionHelpers.setField(view, "mSurface", texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 720, 1280);
        // The surface came before any grant, so no camera was opened.
        assertNull(field("mCamera"));

        // The grant arrives while paused; after the next resume a camera is open and previewing.
        controller.pause();
        shadowOf(app).grantPermissions(CAMERA);
        controller.get().onRequestPermissionsResult(0, CAMERA, new int[] {PERMISSION_GRANTED});
        controller.resume();
        Camera camera = field("mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        // No sizes were added here, so 1280x720 isn't offered and the camera ends with other
        // sizes.
        assertNotEquals(camera.new Size(1280, 720), camera.getParameters().getPreviewSize());
        assertNotEquals(camera.new Size(1280, 720), camera.getParameters().getPictureSize());
        // Each pause releases the camera and the next resume opens a new one.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertFalse(shadowOf((Camera) field("mCamera")).isReleased());
    }

    @Test
    public void deniedCameraEndsWithToastGrantedStays() {
        MainActivity activity = launch();
        // A grant keeps the activity running; a denial shows the toast and finishes it.
        activity.onRequestPermissionsResult(0, CAMERA, new int[] {PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(0, CAMERA, new int[] {PERMISSION_DENIED});
        assertEquals("권한이 거부되어 종료합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introTapHidesItAndShowsLoadedInterstitial() {
        MainActivity activity = launch();
        // Taken right after launch, before InterstitialAd's one-second load has run.
        InterstitialAd interstitial = field("mInterstitialAd");
        idle();
        assertTrue(interstitial.isLoaded());
        // The tap hides the intro and shows the loaded ad, whose show clears loaded at once.
        activity.findViewById(R.id.imageViewIntro).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewIntro).getVisibility());
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void footSizeCyclesOutline() {
        MainActivity activity = launch();
        // Starting from foot_1, three taps give foot_2, foot_3, then foot_1 again.
        for (int foot : new int[] {R.drawable.foot_2, R.drawable.foot_3, R.drawable.foot_1}) {
            activity.findViewById(R.id.ivFootSize).performClick();
            assertEquals(foot, outline(activity));
        }
    }

    @Test
    public void viewTogglesOutline() {
        MainActivity activity = launch();
        // Each tap flips ivFoot between GONE and VISIBLE.
        activity.findViewById(R.id.ivView).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ivFoot).getVisibility());
        activity.findViewById(R.id.ivView).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivFoot).getVisibility());
    }

    @Test
    public void explanationOpensInNanumMyeongjoAndBackCloses() {
        MainActivity activity = launch();
        View panel = activity.findViewById(R.id.linearLayoutExpl);
        activity.findViewById(R.id.ivExpl).performClick();
        assertTrue(panel.isShown());
        TextView message = activity.findViewById(R.id.tvMsg);
        assertTrue(message.getText().toString().startsWith("팔자걸음"));
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/NanumMyeongjo_v3011.ttf"), message.getTypeface());
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void failedInterstitialAsksAdlibAndAdMobAgainAndClosedOneLoadsNext() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network InterstitialAd fails, and the activity turns to Adlib, which
        // starts a full-screen AdlibDialogActivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        InterstitialAd interstitial = field("mInterstitialAd");
        idle();
        Intent adlib = shadowOf(app).getNextStartedActivity();
        assertEquals(AdlibDialogActivity.class.getName(), adlib.getComponent().getClassName());
        assertTrue(adlib.getBooleanExtra("isFull", false));

        // With the network back, a second later AdMob's renewed request has loaded.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        idle();
        assertTrue(interstitial.isLoaded());
        // Showing closes the ad at once, and a second later the next one has loaded, so closing
        // starts a new load.
        activity.findViewById(R.id.imageViewIntro).performClick();
        assertFalse(interstitial.isLoaded());
        idle();
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void backOpensExitDialogWhereCancelStaysAndOkFinishes() {
        MainActivity activity = launch();
        // The idle lets the exit dialog's ad arrive, so the dialog gets an ad view.
        idle();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("종료하시겠습니까?", shadowOf(dialog).getMessage().toString());
        assertNotNull(shadowOf(dialog).getView());
        assertEquals("취소", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel only dismisses; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("확인", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // OK finishes the activity AdlibManager captured when building the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void admobBannerShowsInAdsAndAdlibFollowsLifecycle() {
        ViewGroup ads = launch().findViewById(R.id.ads);
        AdlibManager adlib = field("adlibManager");
        // The registry's first bound class, built in onResume.
        assertTrue(ads.getChildAt(0) instanceof SubAdlibAdViewAdmob);
        assertFalse(adlib.isAdBlocked());
        controller.pause();
        assertTrue(adlib.isAdBlocked());
        controller.resume();
        assertFalse(adlib.isAdBlocked());
        // The second resume adds no second banner.
        assertEquals(1, ads.getChildCount());
        controller.pause().stop().destroy();
        assertTrue(adlib.isAdBlocked());
        // Destroy detaches the banner from ads.
        assertEquals(0, ads.getChildCount());
    }
}
