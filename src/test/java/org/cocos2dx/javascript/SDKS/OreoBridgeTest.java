/*
 * Exercises oreoBridge's community page inside a launched AppActivity. Showing the page adds two
 * children to the engine's frame: a view called block here, and the page itself. The page loads,
 * closes on errors, on Back or on request, and carries events both ways. It also uploads pictures,
 * saves images on long press and shows full-screen custom views. Each test clears the static
 * script-call record and launches. Afterwards the activity is destroyed, unless the test has done
 * that itself.
 */
package org.cocos2dx.javascript.SDKS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKS.GameElves.GameElvesHelper;
import org.cocos2dx.javascript.SDKS.GameElves.MyDownloadManager;
import org.cocos2dx.javascript.ScriptSide;
import org.cocos2dx.lib.Cocos2dxNatives;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OreoBridgeTest {
    /**
     * The page URL used throughout; another URL is used wherever a load must not count as this
     * page's.
     */
    private static final String URL = "http://127.0.0.1/community/index.html";
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private ViewGroup frame;

    @Before
    public void launch() {
        Cocos2dxNatives.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void finish() {
        // Some tests destroy the activity themselves, and it is not destroyed a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The page is always the frame's second child; getChildAt gives null while the page is not
     * shown.
     */
    private WebView page() {
        return (WebView) frame.getChildAt(1);
    }

    private ShadowWebView shadowPage() {
        return shadowOf(page());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a WebResourceRequest through a dynamic proxy. getUrl returns the given URL and every
     * other call returns mainFrame, which is what isForMainFrame is asked for.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    @Test
    public void communityOffKeepsEveryEntryToALog() {
        // Destroying first lets launch build a fresh activity. That activity sees the flag turned
        // off, because CustomWrapper reads it on every call.
        controller.pause().stop().destroy();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("oreo_community_enable", false);
        launch();
        oreoBridge.showCommunity(URL);
        oreoBridge.pushCommunityEvent(URL, "gameEvent", "{}");
        oreoBridge.closeCommunity();
        // A camera permission result with request code 3 arrives while the community is off and
        // must not throw.
        controller.get().onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void pageOpensOverTheGameAndClosesOnErrorsBackOrRequest() throws Exception {
        // A second showCommunity while the page is open is ignored: the frame keeps just the block
        // and the page, and the first URL stays loaded.
        oreoBridge.showCommunity(URL);
        oreoBridge.showCommunity("http://127.0.0.1/other.html");
        assertEquals(2, frame.getChildCount());
        // The block stays invisible until the page's own URL finishes loading.
        View block = frame.getChildAt(0);
        assertEquals(View.INVISIBLE, block.getVisibility());
        assertEquals(URL, shadowPage().getLastLoadedUrl());
        // The page's JavaScript interface is the GameElvesHelper, registered as appInterface.
        assertTrue(shadowPage().getJavascriptInterface("appInterface") instanceof GameElvesHelper);
        // A global layout resets a changed page height; here it comes out equal to the frame's
        // measured height.
        page().getLayoutParams().height = 10;
        frame.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(frame.getMeasuredHeight(), page().getLayoutParams().height);

        // Only a finish for the page's own URL counts. Another URL leaves the block invisible,
        // while the matching one makes it visible and sends nativeCommunityLoadFinish to the
        // script once.
        shadowPage().getWebViewClient().onPageFinished(page(), "http://127.0.0.1/other.html");
        assertEquals(View.INVISIBLE, block.getVisibility());
        shadowPage().getWebViewClient().onPageFinished(page(), URL);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals(List.of("nativeCommunityLoadFinish()"), ScriptSide.received(activity));

        // Robolectric's WebView hands key events to no listener, so Back goes to the page's own.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page(), "mListenerInfo"), "mOnKeyListener");
        // Back goes back in the page's history while it can. When it cannot, Back closes the page
        // and empties the frame.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowPage().setCanGoBack(true);
        keys.onKey(page(), KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowPage().getGoBackInvocations());
        shadowPage().setCanGoBack(false);
        keys.onKey(page(), KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, frame.getChildCount());

        oreoBridge.showCommunity(URL);
        // A main-frame HTTP error closes the page for 404 but not for 403.
        WebResourceResponse forbidden = new WebResourceResponse("text/html", "utf-8", 403, "Forbidden", null, null);
        shadowPage().getWebViewClient().onReceivedHttpError(page(), request(URL, true), forbidden);
        assertEquals(2, frame.getChildCount());
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null);
        shadowPage().getWebViewClient().onReceivedHttpError(page(), request(URL, true), notFound);
        assertEquals(0, frame.getChildCount());

        oreoBridge.showCommunity(URL);
        // A load error on a subresource keeps the page open; the same error on the main frame
        // closes it.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        shadowPage().getWebViewClient().onReceivedError(page(), request(URL + "/logo.png", false), error);
        assertEquals(2, frame.getChildCount());
        shadowPage().getWebViewClient().onReceivedError(page(), request(URL, true), error);
        assertEquals(0, frame.getChildCount());

        // closeCommunity removes both the block and the page.
        oreoBridge.showCommunity(URL);
        oreoBridge.closeCommunity();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void eventsGoToThePageAndComeBackToTheScript() throws Exception {
        // Pushing an event while no page is open opens one and queues the event. The event runs on
        // the page only after the clock advances a second, as a dispatchAppEvent call with the
        // JSON escaped into a string argument.
        oreoBridge.pushCommunityEvent(URL, "gameEvent", "{\"level\":3}");
        assertNull(shadowPage().getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:window.dispatchAppEvent(\"gameEvent\", \"{\\\"level\\\":3}\")",
                shadowPage().getLastEvaluatedJavascript());

        // After a close, a push whose arguments are not JSON still opens a fresh page, but nothing
        // runs on it.
        GameElvesHelper helper = (GameElvesHelper) shadowPage().getJavascriptInterface("appInterface");
        oreoBridge.closeCommunity();
        oreoBridge.pushCommunityEvent(URL, "bad", "not json");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowPage().getLastEvaluatedJavascript());
        oreoBridge.closeCommunity();
        // An event published on the old helper while the page is closed is kept. It runs on the
        // next page once that page is shown, after the same one-second delay.
        helper.publishEvent("later", new org.json.JSONObject());
        oreoBridge.showCommunity(URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:window.dispatchAppEvent(\"later\", \"{}\")", shadowPage().getLastEvaluatedJavascript());

        // Events from the page reach the script as nativeCommunityListen calls; a body that is not
        // JSON arrives as an empty object.
        helper.dispatchH5Event("share", "{\"id\":7}");
        helper.dispatchH5Event("share", "oops");
        idle();
        assertEquals(List.of("nativeCommunityListen(share, {\"id\":7})", "nativeCommunityListen(share, {})"),
                ScriptSide.received(activity));
        // A push followed at once by a close leaves a delayed dispatch pending, and advancing the
        // clock afterwards must not fail.
        oreoBridge.pushCommunityEvent(URL, "gone", "{}");
        oreoBridge.closeCommunity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pageUploadsAPictureFromTheAlbumOrTheCamera() {
        oreoBridge.showCommunity(URL);
        WebChromeClient chrome = shadowPage().getWebChromeClient();
        List<Uri[]> given = new ArrayList<>();
        ValueCallback<Uri[]> callback = given::add;
        ShadowActivity shadowActivity = shadowOf(activity);

        // The dialog's negative button picks from the album. It starts a chooser wrapping an image
        // GET_CONTENT intent, and the picked URI goes to the callback.
        chrome.onShowFileChooser(page(), callback, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        Intent album = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/*", album.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // A cancelled album pick hands the callback null.
        chrome.onShowFileChooser(page(), callback, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Cancelling the dialog itself also hands the callback null.
        chrome.onShowFileChooser(page(), callback, null);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();

        // The positive button takes a photo. Without the camera permission, the permission is
        // requested with code 3, and a denial gives null and a toast whose exact text is checked.
        chrome.onShowFileChooser(page(), callback, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, shadowActivity.getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("请求相机权限失败", ShadowToast.getTextOfLatestToast());

        // With the permission granted, the capture intent starts at once and writes to a URI of
        // the app's file provider. RESULT_OK with no data still returns that file.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(page(), callback, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent capture = shadowActivity.getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.sqw.sgby.gameElvesFileProvider", output.getAuthority());
        shadowActivity.receiveResult(capture, Activity.RESULT_OK, null);

        // Five callbacks in order: the picked URI, three nulls, and the photo in the app's
        // external pictures directory with a name ending in _upload.png.
        assertEquals(5, given.size());
        assertArrayEquals(new Uri[]{picked}, given.get(0));
        assertNull(given.get(1));
        assertNull(given.get(2));
        assertNull(given.get(3));
        File photo = new File(given.get(4)[0].getPath());
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        assertTrue(photo.getName().endsWith("_upload.png"));
    }

    @Test
    public void longPressSavesTheImageOnceStorageIsAllowed() throws Exception {
        // The hit test reports an image at the file URI of a temp file holding three bytes.
        File source = File.createTempFile("picture", ".png");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        oreoBridge.showCommunity(URL);
        shadowPage().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, source.toURI().toString()));

        // A long press opens a dialog whose first item, checked by its text, requests both storage
        // permissions.
        shadowPage().getOnLongClickListener().onLongClick(page());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("保存图片", dialog.getItems()[0]);
        dialog.clickOnItem(0);
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Request code 4 with one of the two permissions denied fails with a toast; with both
        // granted, the save starts.
        activity.onRequestPermissionsResult(4, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("请求存储权限失败", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(4, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The save runs off the main thread. The test polls the application's broadcasts every 50
        // ms, for up to about 5 s, for the media scanner intent that names the saved file.
        Intent scan = null;
        for (int i = 0; i < 100 && scan == null; i++) {
            Thread.sleep(50);
            for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
                if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(sent.getAction())) {
                    scan = sent;
                }
            }
        }
        File saved = new File(scan.getData().getPath());
        try {
            // The file lands in the download directory, named by the MD5 of the source URI, and
            // holds the same bytes.
            assertEquals(MyDownloadManager.getInstance().getDownloadDir(), saved.getParentFile());
            assertEquals(MyDownloadManager.MD5(source.toURI().toString()), saved.getName());
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
            // The success toast is posted, so the looper is idled before it is read.
            idle();
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            // addDeleteTask with the same URI removes the saved file in the background, and the
            // test polls until it is gone.
            MyDownloadManager.getInstance().addDeleteTask(source.toURI().toString());
            for (int i = 0; i < 100 && saved.exists(); i++) {
                Thread.sleep(50);
            }
            assertFalse(saved.exists());
        } finally {
            // Both files are removed even when an assertion failed.
            saved.delete();
            source.delete();
        }
    }

    @Test
    public void customViewCoversTheWindowUntilHidden() {
        oreoBridge.showCommunity(URL);
        View video = new View(activity);
        List<String> hidden = new ArrayList<>();
        // Showing a custom view puts it in a container added to the decor view and sets the
        // fullscreen window flag.
        shadowPage().getWebChromeClient().onShowCustomView(video, () -> hidden.add("hidden"));
        assertEquals(activity.getWindow().getDecorView(), video.getParent().getParent());
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hiding detaches that container, clears the flag and calls the callback exactly once.
        shadowPage().getWebChromeClient().onHideCustomView();
        assertNull(video.getParent().getParent());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(List.of("hidden"), hidden);
    }

    @Test
    public void destroyDropsTheHelperAndALaterInitBuildsAFreshOne() throws Exception {
        File source = File.createTempFile("picture", ".png");
        File saved = new File(MyDownloadManager.getInstance().getDownloadDir(), MyDownloadManager.MD5(source.toURI().toString()));
        // Uncaught exceptions from every thread are collected instead, so a crash on the worker
        // would show up in crashes.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CountDownLatch destroyed = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        oreoBridge.showCommunity(URL);
        try {
            // The save is held on the worker thread until the activity is destroyed.
            MyDownloadManager.executor.execute(() -> {
                try {
                    destroyed.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
            // The save is queued behind the blocking task, and done behind the save. When done
            // counts down, the save has run after destroy.
            MyDownloadManager.getInstance().addDownloadTask(source.toURI().toString());
            MyDownloadManager.executor.execute(done::countDown);
            // The activity is destroyed first, and only then is the worker released.
            controller.pause().stop().destroy();
            destroyed.countDown();
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // A worker that dies hands the queue on before its crash reaches the handler.
            Thread.sleep(200);
            // The save finished even though the activity was destroyed, and no thread crashed.
            assertTrue(saved.exists());
            assertEquals(List.of(), crashes);
        } finally {
            // The global handler is restored whatever happened.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            saved.delete();
            source.delete();
        }
        // Destroy emptied the frame. A new launch and show then build a fresh page with its own
        // helper.
        assertEquals(0, frame.getChildCount());
        launch();
        oreoBridge.showCommunity(URL);
        assertTrue(page() instanceof WebView);
    }
}
