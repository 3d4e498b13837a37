/*
 * Runnable base for upload tasks: run() lowers the current thread to background priority and calls
 * the subclass's upload(), printing any exception it throws; subclasses read mRequest and use
 * mContext, which is stored as the application context.
 */
package tv.focal.upload.task;

import android.content.Context;

import tv.focal.upload.FileUploadRequest;

public abstract class BaseFileUploadTask implements Runnable {
	protected Context 				mContext;
	protected FileUploadRequest 	mRequest;
	
	BaseFileUploadTask(Context context, FileUploadRequest request) {
		this.mContext = context.getApplicationContext();
		this.mRequest = request;
	}
	
	public FileUploadRequest getRequest() {
		return mRequest;
	}

	@Override
	public void run() {
		try {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			upload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract void upload();
}
