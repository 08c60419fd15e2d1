/*
 * Downloads a URL into a file in downloadDir and, when an activity is set, asks the media scanner
 * to index it and shows a toast; a delete task removes the file for the same URL. Both the file
 * name and the lookup come from MD5 of the URL, so the same link always maps to the same file.
 * Tasks pass through SerialExecutor, which hands them one at a time to a single-thread pool, so
 * downloads and deletes run in the order they were added. init must supply the activity before a
 * download can broadcast or toast.
 */
package org.cocos2dx.javascript.SDKS.GameElves;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.game.usdk.xutils.tools.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppActivity;

public class MyDownloadManager {
    private static final String TAG = "MyDownloadManager";

    private static MyDownloadManager instance;

    private AppActivity _context;
    public static Executor executor;
    private File downloadDir = new File("/sdcard/");

    public MyDownloadManager() {
        //目录不存在，则创建目录
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The static executor is replaced each time an instance is built; getInstance normally
        // builds only one.
        executor = new SerialExecutor();
    }

    public void init(AppActivity context) {
        _context = context;
    }

    public void destroy() {
        _context = null;
    }


    /**
     * Creates the shared instance lazily on the first call.
     */
    public static MyDownloadManager getInstance() {
        if (instance == null) {
            instance = new MyDownloadManager();
        }
        return instance;
    }

    /**
     * 执行串行任务
     *
     * @param path
     */
    public void addDownloadTask(final String path) {
        Log.i(TAG, "addDownloadTask " + path);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "addDownloadTask run " + path);

                download(path);
            }
        });
    }

    /**
     * 下载文件并通知媒体库扫描
     *
     * @param path
     */
    private void download(String path) {
        Log.i(TAG, "download " + path);

        // The name is derived only from the URL, so re-downloading the same link overwrites the
        // earlier copy rather than adding a new file.
        String fileName = MD5(path);
        File file = new File(downloadDir, fileName);
        //如果文件已经存在，删除文件，重新下载
        if (file.exists()){
            if (!file.delete()) {
                Log.i(TAG, "file is existed, delete fail");
                // If the old copy can't be removed, the task ends without downloading.
                return;
            }
            file = new File(downloadDir, fileName);
            Log.i(TAG, "file is existed, delete and recreate");
        }
        Log.i(TAG, "download start " + path);
        // destroy may clear _context while this runs on the worker thread.
        AppActivity context = _context;

            //开始下載，
            try {
                // Bytes are copied in chunks of at most 1024.
                byte imgdata[] = new byte[1024];
                //网络请求
                URL url = new URL(path);
                // Append mode writes to a new file here, because any earlier copy was deleted
                // above.
                try (InputStream is = url.openStream();
                     OutputStream fos = new FileOutputStream(file, true)) {
                    int len = 0;
                    while ((len = is.read(imgdata)) != -1) {
                        fos.write(imgdata, 0, len);
                    }
                }
                Log.i(TAG, "download finish " + path);
                // Sent after try-with-resources has closed both streams, so the scanner sees the
                // complete file. Once destroy has run, the file is kept without a scan or a toast.
                if (context != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    context.sendBroadcast(intent);
                    ToastUtil.toast(context, "保存成功");
                }
            } catch (IOException e) {
                // A malformed URL also ends here, since MalformedURLException extends IOException.
                e.printStackTrace();
                // A failed download leaves no partial file behind.
                file.delete();
                if (context != null) {
                    ToastUtil.toast(context, "保存失败");
                }
            }

    }


    /**
     * 执行删除任务，串行执行
     *
     * @param path
     */
    public void addDeleteTask(final String path) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delete(path);
            }
        });
    }

    /**
     * 删除文件
     *
     * @param path
     */
    private void delete(String path) {
        String fileName = MD5(path);
        File file = new File(downloadDir, fileName);
        Log.i(TAG, file.getPath());
        //删除文件
        if (file.exists()) {
            if (file.delete()) {
                Log.i(TAG, "file is deleted");
            }
        }
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public String getFileName(String path) {
        return MD5(path);
    }


    /**
     * Keeps at most one task in the pool at a time; mActive is null only when no task is running
     * or handed off.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        Runnable mActive;

        public synchronized void execute(final Runnable r) {
            // Each task is wrapped so the next one is scheduled in finally, even when the task
            // throws.
            mTasks.offer(() -> {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            });
            // Starts a task only when idle; otherwise the running task's finally picks up the
            // queued one.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Polling an empty deque sets mActive to null, marking the executor idle for the next
            // execute call.
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 1;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "MyDownloadManager #" + mCount.getAndIncrement());
        }
    };

    /**
     * With one worker and SerialExecutor feeding tasks one at a time, this queue usually holds no
     * more than one waiting task.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingDeque<Runnable>(128);
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);


    // 以链接的MD5生成文件名，同一链接总是对应同一文件
    public static String MD5(String text) {
        try {
            // The URL's UTF-8 bytes are hashed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number non-negative, and %032x pads it to 32 hex digits, so every
            // name is 32 characters plus ".jpg", 36 in all.
            return String.format("%032x", new BigInteger(1, digest)) + ".jpg";
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one so callers need no handler.
            throw new IllegalStateException(e);
        }
    }


}
