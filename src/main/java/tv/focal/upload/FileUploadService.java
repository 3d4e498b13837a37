/*
 * Runs file uploads in the background as a started service. Callers build an Intent with
 * createFileUploadIntent. onStartCommand passes it to the application's background runner, which
 * unpacks the request. For START it creates a task chosen by the Bundle's upload_type, records it
 * by request id and queues it on an eight-thread pool fed by a priority queue. Tasks that report
 * through onTaskEnded are removed from the map, so a new request with the same id can start again.
 */
package tv.focal.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.focal.base.component.BaseApplication;
import tv.focal.upload.task.BaseFileUploadTask;
import tv.focal.upload.task.IdCardUploadTask;
import tv.focal.upload.task.ImageAdvUploadTask;
import tv.focal.upload.task.VideoAdvUploadTask;
import tv.focal.upload.task.VideoRegularUploadTask;
import tv.focal.upload.task.VideoSerialUploadTask;
import tv.focal.upload.task.VideoUploadTask;

public class FileUploadService extends Service implements OnTaskEndedListener {

    private static final String TAG = FileUploadService.class.getCanonicalName();

    /**
     * Keep-alive in seconds; with core-thread timeout on, idle threads stop after 150 s.
     */
    private long KEEP_ALIVE_TIME = 150l;
    private BlockingQueue<Runnable> mQueue;
    private ThreadPoolExecutor mExecutor;
    /**
     * Maps request id to its task; presence in this map is what blocks a duplicate START.
     */
    private Map<String, BaseFileUploadTask> mTasks;

    public static Intent createFileUploadIntent(Context packageContext,
                                                FileUploadRequest request) {
        Intent serviceIntent = new Intent("tv.focal.android.intent.action.UPLOAD_FILE");
        // Setting the package keeps the implicit action from resolving to another app's service.
        serviceIntent.setPackage(packageContext.getPackageName());
        serviceIntent.putExtra("file_upload_request", request);
        return serviceIntent;
    }

    @Override
    public void onCreate() {
        // An initial capacity of 8 * 3 = 24. PriorityBlockingQueue is unbounded, so the pool never
        // grows past its 8 core threads, and extra tasks wait in the order UploadTaskComparator
        // gives.
        mQueue = new PriorityBlockingQueue<>(
                8 * 3, new UploadTaskComparator());
        mExecutor = new ThreadPoolExecutor(
                8, 8, KEEP_ALIVE_TIME, TimeUnit.SECONDS, mQueue);
        mExecutor.allowCoreThreadTimeOut(true);
        // Synchronized because requests are handled on the background runner while task callbacks
        // may come from pool threads.
        mTasks = Collections.synchronizedMap(new HashMap<>());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients talk to the service only through start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown lets running and queued tasks finish but accepts no new ones.
        mExecutor.shutdown();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            ((BaseApplication) getApplicationContext()).runInBackground(() -> {
                String action = intent.getAction();
                if ("tv.focal.android.intent.action.UPLOAD_FILE".equals(action)) {
                    FileUploadRequest request = intent.getParcelableExtra(
                            "file_upload_request");
                    handleRequest(request);
                }
            });
        }
        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which the check above skips.
        return START_STICKY;
    }

    private void handleRequest(FileUploadRequest request) {
        if (request == null) {
            return;
        }
        //check task
        BaseFileUploadTask task = mTasks.get(request.getId());
        //handle request
        if (request.getAction() == FileUploadRequest.RequestAction.START) {
            // A START for an id already in the map is only logged; the running task is left alone.
            if (task == null) {
                task = getTask(request);
                mTasks.put(request.getId(), task);
                mExecutor.execute(task);
            } else {
                Log.d(TAG, "Upload task " + request.getId() + " is already running");
            }
        }
    }

    private BaseFileUploadTask getTask(FileUploadRequest request) {
        Bundle data = request.getData();
        // Upload types: 1 serial video, 2 regular video, 3 ad video, 5 id card, 6 ad image.
        // AdvVideoUploader sends 3, AdvImageUploader sends 6 and IdCardImageUploader sends 5.
        int uploadsType = data.getInt("upload_type");
        BaseFileUploadTask task;
        switch(uploadsType) {
            case 1:
                // Only the three video tasks receive this service as their OnTaskEndedListener.
                task = new VideoSerialUploadTask(getApplicationContext(), request, this);
                break;
            case 2:
                task = new VideoRegularUploadTask(getApplicationContext(), request, this);
                break;
            case 3:
                task = new VideoAdvUploadTask(getApplication(), request, this);
                break;
            case 5:
                // The id card and ad image tasks receive no OnTaskEndedListener here.
                task = new IdCardUploadTask(getApplicationContext(), request);
                break;
            case 6:
                task = new ImageAdvUploadTask(getApplication(), request);
                break;
            default:
                task = null;
                break;
        }
        return task;
    }

    @Override
    public void onTaskEnded(VideoUploadTask task) {
        // Removing the entry frees the request id so a later START with it runs again.
        mTasks.remove(task.getRequest().getId());
        Log.i(TAG, "onTaskEnded: " + task.getRequest().getId());
    }
}
