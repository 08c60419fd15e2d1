/*
 * Shows a web page in a WebView laid over the game's layout and passes events both ways between
 * the page's JavaScript and native listeners. init must run before openWebView, because
 * openWebView adds its views to the layout and builds them from the stored activity. Events sent
 * before a page is open are held, one at a time, and replayed when the page opens. The host
 * activity must forward its activity and permission results here, so that picture uploads from the
 * page's file inputs and long-press image saves can complete. closeWebView removes the page, its
 * black backing surface and any fullscreen video view.
 */
package org.cocos2dx.javascript.SDKS.GameElves;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.game.usdk.xutils.tools.utils.ToastUtil;

import java.io.File;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKS.AndroidBug5497Workaround;
import org.cocos2dx.javascript.SDKS.javaBridge;
import org.json.JSONObject;

/**
 * Holds one page at a time. The webView field doubles as the open flag, so isWebViewShowing,
 * openWebView and publishEvent all branch on whether it is null.
 */
public class GameElvesHelper {
    private final String TAG = "GameElvesHelper";
    /**
     * Shared by the fullscreen container and the video view inside it, so both fill their parent.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * The four request codes below are matched against the codes the activity hands back to
     * onActivityResult and onRequestPermissionsResult, so each value selects one branch there.
     */
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;
    private static final int REQUEST_EXTERNAL_STORAGE = 4;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] and grantResults[1] for
     * these two entries.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private WebView webView;
    private FrameLayout fullscreenContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Only one of the two upload callbacks is pending at a time in practice. Every path that
     * answers one of them also sets it to null, so it is answered once.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Set by takePhoto just before the camera starts, and read back when the camera result
     * arrives.
     */
    private String mCurrentPhotoPath = null;
    /**
     * The last photo handed to the page. It is deleted before the next camera capture, so at most
     * one upload photo is left behind by this path.
     */
    private String mLastPhotoPath = null;
    /**
     * Image URL held while the storage permission request is open. It is downloaded once the grant
     * arrives.
     */
    private String mSavePic = null;
    private AppActivity _context;
    private String mUrl;
    private H5EventListener _listener = null;
    private Thread mThread;
    private Handler mHandler;
    private FrameLayout mLayout;
    /**
     * Black surface added beneath the WebView. It stays invisible until the main page finishes, so
     * the game shows through while the page loads.
     */
    private SurfaceView blockView;

    public void init(AppActivity context, FrameLayout layout) {
        mLayout = layout;
        _context = context;
        Log.d(TAG, "init");
        MyDownloadManager.getInstance().init(context);
    }

    /**
     * _context and mLayout are cleared, so openWebView needs a fresh init after this.
     */
    public void destroy() {
        closeWebView();
        MyDownloadManager.getInstance().destroy();
        mLayout = null;
        _context = null;
    }

    /**
     * Holds only the newest event published while no page is open. A second publishEvent before
     * openWebView replaces the first.
     */
    private EventArgs saveEventArgs;

    /**
     * Returns early if a page is already open. It must run on the thread that owns the layout,
     * since it adds views and creates a Handler on the calling thread.
     */
    public void openWebView(String url) {
        Log.d(TAG, "openWebView url " + url);
        if (webView != null){
            Log.d(TAG, "游戏精灵不允许重复打开");
            return;
        }
        mUrl = url;
        // Added to mLayout before the WebView, so the FrameLayout draws it underneath.
        blockView = new SurfaceView(_context);
        blockView.setZOrderMediaOverlay(false);
        blockView.setZOrderOnTop(false);
        blockView.setBackgroundColor(Color.BLACK);
        blockView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mLayout.addView(blockView, videoParams);

        webView = new WebView(_context);
        // The game shows through until the page draws.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.requestFocus();
        // Exposes this object to the page as window.appInterface. Only methods marked
        // @JavascriptInterface, here dispatchH5Event, are callable from the page.
        webView.addJavascriptInterface(this, "appInterface");
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean  onJsAlert(WebView view, String url, String message,
                                      JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            // Returning true tells the WebView the callback will be answered later. It is answered
            // in the dialog cancel handler, onActivityResult or onRequestPermissionsResult.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Log.d(TAG, "onShowFileChooser");
                uploadMessageAboveL = filePathCallback;
                uploadPicture();
                return true;
            }


            // No @Override: this method is not in the public WebChromeClient API, and older
            // WebView versions find it by name for file inputs.
            public void openFileChooser( ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.d(TAG, "openFileChooser");
                uploadMessage = valueCallback;
                uploadPicture();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d(TAG, "onReceivedError errCode:"+error.getErrorCode() + " desc:" + error.getDescription());
                }
                // Only a failed main document closes the page. Failed images or scripts leave it
                // open.
                if (request.isForMainFrame()) {
                    closeWebView();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                Log.d(TAG, "onReceivedHttpError " + request.getUrl().getPath() + " statusCode:" + statusCode);
                if (request.getUrl().toString().equals(mUrl)) {
                    // Only 404 and 500 close the page. A 503 on the main URL, for instance, leaves
                    // it showing.
                    if (404 == statusCode || 500 == statusCode) {
                        closeWebView();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished url:" + url + " mUrl:" + mUrl);
                // Fires each time a page with exactly mUrl finishes loading, including going back
                // to it. Then the listener is told and the black backing is shown.
                if (url.equals(mUrl)) {
                    if (_listener != null) {
                        _listener.loadFinish();
                    }
                    blockView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Returning true consumes the long press only for images. Other targets go on to the
        // WebView's default handling.
        webView.setOnLongClickListener(v -> {
            final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            Log.d(TAG, "long click type:" + hitTestResult.getType() + " extra:" + hitTestResult.getExtra());
            // 如果是图片类型或者是带有图片链接的类型
            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                    hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 弹出保存图片的对话框
                new AlertDialog.Builder(_context)
                        .setItems(new String[]{"保存图片"}, (dialog, which) -> {
                            //获取图片的路径
                            String picUrl = hitTestResult.getExtra();
                            Log.d(TAG, "picture url: " + picUrl);
                            //下载图片到本地
                            if (which == 0) {
                                // Without the grant, the URL is parked in mSavePic and the
                                // download starts from onRequestPermissionsResult.
                                if (verifyStoragePermissions()) {
                                    MyDownloadManager.getInstance().addDownloadTask(picUrl);
                                } else {
                                    mSavePic = picUrl;
                                }
                            }
                        })
                        .show();
                return true;
            }
            return false;
        });

        // Bound to the calling thread's looper. The background delete thread in uploadPicture
        // posts here, so takePhoto runs back on this thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                takePhoto();
            }
        };

        if (javaBridge.isApkDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every key event is consumed, so none reach the game while the page has focus. Back walks
        // the page history first and closes the page when there is none.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View vi, int keyCode, KeyEvent event) {
                Log.d(TAG, "action: " + event.getAction() + "keyCode: " + keyCode);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        } else {
                            closeWebView();
                        }
                    }
                    return true;
                }
                return true;
            }
        });

        // The measured size decides the orientation, so mLayout must already be laid out. In
        // portrait the view is shortened by the notch width and pushed down by the same amount.
        // For example, 1080x2340 with a notch of 80 gives 1080x2260 at topMargin 80.
        boolean isPortrait = mLayout.getMeasuredWidth() < mLayout.getMeasuredHeight();
        Log.d(TAG, "mLayout.getMeasuredWidth() " + mLayout.getMeasuredWidth() + " mLayout.getMeasuredHeight() " + mLayout.getMeasuredHeight() + ""
                + "javaBridge.getNotchScreenWidth() " + javaBridge.getNotchScreenWidth());
        ViewGroup.MarginLayoutParams params = null;
        if (isPortrait) {
            int notchScreenWidth = javaBridge.getNotchScreenWidth();
            params = new ViewGroup.MarginLayoutParams(mLayout.getMeasuredWidth(), mLayout.getMeasuredHeight() - notchScreenWidth);
            params.topMargin = notchScreenWidth;
        } else {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mLayout.addView(webView, params);
        webView.loadUrl(url);
        // The held event is replayed right after loading starts. Because publishEvent waits one
        // second before running the script, the call happens after the load has begun.
        if (saveEventArgs != null){
            publishEvent(saveEventArgs.eventName, saveEventArgs.eventArgs);
            saveEventArgs = null;
        }
        // Attaches the keyboard-resize workaround to this WebView. closeWebView detaches it.
        AndroidBug5497Workaround.getInstance(_context).setListener(webView);
    }

    /**
     * data must be non-null, since its toString is called on both paths. Example: event "pay" with
     * data {"a":1} runs window.dispatchAppEvent("pay", "{\"a\":1}") after 1000 ms. The page
     * therefore receives the payload as a JSON string, not an object.
     */
    public void publishEvent(String event, JSONObject data) {
        if (webView == null) {
            Log.d(TAG, "publishEvent saveEventArgs event: " + event + " data: " + data.toString());
            saveEventArgs = new EventArgs();
            saveEventArgs.eventName = event;
            saveEventArgs.eventArgs = data;
            return;
        }
        Log.d(TAG, "publishEvent event: " + event);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page may have been closed during the delay.
                if (webView == null) {
                    return;
                }
                String param = data.toString();
                // Arguments are passed as escaped JS string literals
                webView.evaluateJavascript("javascript:window.dispatchAppEvent(" + JSONObject.quote(event) + ", " + JSONObject.quote(param) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.d(TAG, "evaluateJavascript onReceiveValue " + value);
                    }
                });
            }
        }, 1000);
    }

    /**
     * Called by the page on a WebView thread, not the UI thread, so the work is posted to the UI
     * thread. Data that fails to parse, for example "abc", reaches the listener as an empty JSON
     * object. With no listener registered the event is dropped.
     */
    @JavascriptInterface
    public void dispatchH5Event(String event, String data) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj = new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, obj.toString());
                if (getListener() != null){
                    getListener().listen(event, obj);
                }
            }
        });
    }

    /**
     * Each step checks for null, so repeated calls only clear state again. Clearing saveEventArgs
     * keeps a held event from reaching the next page, and hideCustomView also leaves any
     * fullscreen video.
     */
    public void closeWebView() {
        Log.d(TAG, "closeWebView");
        saveEventArgs = null;
        AndroidBug5497Workaround.getInstance(_context).removeListener();
        if (webView != null){
            mLayout.removeView(webView);
            webView.destroy();
            webView = null;
            mThread = null;
            mHandler = null;
        }
        if (blockView != null) {
            mLayout.removeView(blockView);
            blockView = null;
        }
        hideCustomView();
    }

    public boolean isWebViewShowing() {
        return webView != null;
    }

    public H5EventListener getListener() {
        return _listener;
    }

    public void registerListener(H5EventListener pListener) {
        _listener = pListener;
    }

    /**
     * Ignores other request codes, and returns early when no upload callback is pending. On
     * success the album path yields the picked content URI. The camera path yields a file URI for
     * the photo taken, asks the media scanner to index it, and records it as the last photo so the
     * next capture deletes it. The array callback gets a one-element array, which holds null if
     * the album returned no data.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.d(TAG, "onActivityResult requestCode: " + requestCode + " resultCode:" + resultCode);
        if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
            if (uploadMessage != null || uploadMessageAboveL != null) {
                // 这里如果没有回调 上传文件的html标签内部代码不会执行
                if (resultCode != Activity.RESULT_OK) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                    return;
                }

                Uri uri = null;
                if (requestCode == REQUEST_CODE_ALBUM) {
                    if (data != null) {
                        uri = data.getData();
                    }
                } else if (requestCode == REQUEST_CODE_CAMERA) {
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        File file = new File(mCurrentPhotoPath);
                        uri = Uri.fromFile(file);
                        _context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        mLastPhotoPath = mCurrentPhotoPath;
                    }
                }

                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[] { uri });
                    uploadMessageAboveL = null;
                }
            }
        }
    }

    /**
     * For the camera request, the pending upload is answered with null whether the grant succeeded
     * or not. The page's input then completes empty and the user picks again with the permission
     * now settled. For storage, both entries must be granted before the parked image URL is
     * downloaded.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode);
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            Log.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode + " permissions:" + permissions[0] + " grantResults:" + grantResults[0]);
            if (uploadMessage != null || uploadMessageAboveL != null) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    ToastUtil.toast(_context, "请求相机权限失败");
                }
            }
        } else if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            Log.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode + " permissions0:" + permissions[0] +
                    " grantResults0:" + grantResults[0] + " permissions1:" + permissions[0] +
                    " grantResults1:" + grantResults[0]);
            if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                ToastUtil.toast(_context, "请求存储权限失败");
            } else if (mSavePic != null) {
                MyDownloadManager.getInstance().addDownloadTask(mSavePic);
            }
        }
    }

    /**
     * A second show request while one is active is refused at once through its own callback. The
     * container goes on the window's decor view, above the game and the page, and the status bar
     * is hidden.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Log.d(TAG, "showCustomView");
        if (customViewCallback != null) {
            callback.onCustomViewHidden();
            return;
        }
        if (customView != null) {
            return;
        }

        FrameLayout decorView = (FrameLayout) _context.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(_context);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Tells the WebView the view is gone before removing the container. It returns early when
     * nothing is shown, which lets closeWebView call it unconditionally.
     */
    private void hideCustomView() {
        Log.d(TAG, "hideCustomView");
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) _context.getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
    }

    /**
     * FLAG_FULLSCREEN is the mask, so only that bit changes: a flag of 0 clears it and shows the
     * status bar, and the flag itself sets it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        _context.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Only cancelling the dialog answers the callback here. Choosing a button moves the answer to
     * the activity result or permission result.
     */
    private void uploadPicture() {
        Log.d(TAG, "uploadPicture");
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("请选择图片上传方式");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "uploadPicture onCancel");
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Log.d(TAG, "uploadPicture camera onClick");

                // A previous photo is deleted off the UI thread first. The handler then starts the
                // camera, so that file never lingers once a new capture begins.
                if (!TextUtils.isEmpty(mLastPhotoPath)) {
                    Log.d(TAG,"uploadPicture camera onClick delete");
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(mLastPhotoPath);
                            file.delete();
                            // closeWebView clears mHandler, and then no capture follows.
                            Handler handler = mHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                    mThread.start();
                } else {
                    // Without the camera permission only the request is made. The result handler
                    // answers the upload with null rather than starting the camera.
                    int permission = ActivityCompat.checkSelfPermission(_context, Manifest.permission.CAMERA);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "uploadPicture camera onClick has permission");
                        takePhoto();
                    } else {
                        Log.d(TAG, "uploadPicture camera onClick no permission");
                        ActivityCompat.requestPermissions(_context, new String[] { Manifest.permission.CAMERA },
                                REQUEST_CODE_PERMISSION_CAMERA);
                    }
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Log.d(TAG, "uploadPicture photo onClick");
                chooseAlbumPic();
            }
        });
        Log.d(TAG, "uploadPicture show");
        builder.create().show();
    }

    private void takePhoto() {
        Log.d(TAG, "takePhoto");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String uuid = String.valueOf(UUID.randomUUID());
        File photoFile = new File(_context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uuid + "_upload.png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoUri = FileProvider.getUriForFile(_context, "com.sqw.sgby.gameElvesFileProvider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            Uri photoUri = Uri.fromFile(photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        _context.startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * Lets the user pick any openable image through the system chooser. The result comes back
     * under REQUEST_CODE_ALBUM.
     */
    private void chooseAlbumPic() {
        Log.d(TAG, "chooseAlbumPic");
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        _context.startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_ALBUM);
    }
    /**
     * Checks only the write permission but requests both entries of PERMISSIONS_STORAGE. A false
     * return means the request is in flight and the caller should wait for
     * onRequestPermissionsResult.
     */
    private boolean verifyStoragePermissions() {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(_context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    _context,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return false;
        }
        return true;
    }

    /**
     * Black backdrop for fullscreen video. Returning true from onTouchEvent keeps touches that no
     * child handles from reaching the views beneath it.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
