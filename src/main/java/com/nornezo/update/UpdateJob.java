/*
 * Runs one update as a blocking state machine on the caller's thread. The steps are query, user
 * confirmation, download with retries, a second confirmation after download, and install. Each
 * step starts an asynchronous action with a callback, then blocks in tryWait until a callback
 * calls tryNotify. Callbacks write shared fields (response, install path, last error, retry flag)
 * that the worker reads after waking. checkState then turns a cancel, a silent exit or a nonzero
 * error code into an unchecked exception that ends startWork. Every listener event is posted to
 * the main Handler: states 1 to 5 for progress, and -1, 0 and -2 for cancel, silent exit and
 * failure.
 */
package com.nornezo.update;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.nornezo.update.action.ActionSets;
import com.nornezo.update.action.ConfirmAction;
import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.Callback;
import com.nornezo.update.callback.DownloadListener;
import com.nornezo.update.callback.UpdateListener;
import com.nornezo.update.exception.CancelExceptipn;
import com.nornezo.update.exception.FatalException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Using for storing the current state, as a bridge between different processings.
 */
public final class UpdateJob implements Comparable<UpdateJob> {
    /**
     * Applies to each single wait, not to the whole job.
     */
    private static final int TIMEOUT = 30;
    private Handler mMainHandler;

    private ActionSets mActionSets;
    private UpdateListener mUpdateListener;

    private UpdateResponse mUpdateResponse;
    private UpdateInfo mUpdateInfo;

    /**
     * Set by cancel from any thread; checked first in checkState, so a cancel wins over a silent
     * exit or an error.
     */
    private volatile boolean mCanceled = false;
    /**
     * Set when the listener calls cancel on confirmAction; the job then ends with state 0 instead
     * of -1.
     */
    private volatile boolean mExitSilent = false;
    private boolean mNeedRetry = false;
    private int mRetrySleepTime = 5000;

    /**
     * Zero means no error; any nonzero code stored by a failure callback makes the next checkState
     * post -2 and onFailed, then throw FatalException.
     */
    private int mLastError;
    private String mLastErrorMsg;
    private String mInstallPath;

    private Thread mExecutorThreadRef;

    /**
     * Prevents a lost wakeup. If a callback runs before the worker reaches tryWait (AbsQueryAction
     * calls back synchronously inside doQuery), this is already false and tryWait returns at once.
     */
    private volatile boolean mWaitCallback = false;
    private Lock mlock = new ReentrantLock();
    private Condition mLockCondition = mlock.newCondition();
    /**
     * Budget for tryMore: from 3, the first two calls sleep 5 s and the third throws
     * FatalException.
     */
    private int mRetryCount = 3;

    public UpdateJob(Handler mainHandler, UpdateInfo info, ActionSets actionSets, UpdateListener listener) {
        this.mMainHandler = mainHandler;
        this.mActionSets = actionSets;
        this.mUpdateListener = listener;
        this.mUpdateInfo = info;
    }

    Callback<UpdateResponse> queryResponseCallback = new Callback<UpdateResponse>() {
        @Override
        public void onSuccess(UpdateResponse updateResponse) {
            mUpdateResponse = updateResponse;
            tryNotify();
        }

        @Override
        public void onFailed(int i, String s) {
            mLastError = i;
            mLastErrorMsg = s;
            tryNotify();
        }
    };

    DownloadListener<String> downloadListener = new DownloadListener<String>() {

        @Override
        public void onFinish(String s) {
            mInstallPath = s;
            // Does not wake the worker itself: the step-3 wait ends only when the listener calls
            // process or cancel on the confirmAction it receives here.
            notifyOnDownloadFinish(mUpdateResponse, mInstallPath, confirmAction);
        }

        @Override
        public void onFailed(int i, String s) {
            mLastError = i;
            mLastErrorMsg = s;
            tryNotify();
        }

        @Override
        public boolean onProgress(long soFar, long total) {
            // Returning false makes the downloader stop without reporting anything; cancel's
            // interrupt and checkState end the job instead.
            if (isCanceled()) {
                return false;
            }
            mProgressPoster.postDownloadProcess(soFar, total);
            return true;
        }

        @Override
        public void notifyRetry(int sleepTime) {
            // The worker's download loop sees this flag, sleeps mRetrySleepTime and calls
            // doDownload again.
            mNeedRetry = true;
            mRetrySleepTime = sleepTime;
            tryNotify();
        }
    };

    class ProgressPoster {
        public void postDownloadProcess(final long currentByte, final long totalByte) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUpdateListener.onDownloadProgress(currentByte, totalByte);
                }
            });
        }
    }

    private ProgressPoster mProgressPoster = new ProgressPoster();

    Callback<String> installCallback = new Callback<String>() {
        @Override
        public void onSuccess(String s) {
            tryNotify();
        }

        @Override
        public void onFailed(int i, String s) {
            mLastError = i;
            mLastErrorMsg = s;
            tryNotify();
        }
    };

    /**
     * Shared by the confirm step and the post-download step; process ignores its argument and only
     * wakes the worker.
     */
    ConfirmAction confirmAction = new ConfirmAction<UpdateResponse>() {
        @Override
        public void process(UpdateResponse updateResponse) {
            tryNotify();
        }

        @Override
        public void cancel() {
            mExitSilent = true;
            tryNotify();
        }
    };

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * The interrupt breaks a pending await or retry sleep; the InterruptedException is absorbed,
     * and the following checkState throws CancelExceptipn with state -1.
     */
    public void cancel() {
        mCanceled = true;
        if (mExecutorThreadRef != null) {
            mExecutorThreadRef.interrupt();
        }
    }

    public void tryMore() {
        mRetryCount--;
        if (mRetryCount <= 0) {
            throw new FatalException();
        }
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在当前线程运行状态机。
     */
    public void startWork() throws TimeoutException, CancelExceptipn, IOException {
        // ##1
        mExecutorThreadRef = Thread.currentThread();
        // mWaitCallback is set before each action call so that a callback fired during the call
        // clears it and tryWait does not block.
        notifyState(1);
        mWaitCallback = true;
        mActionSets.mQueryAction.doQuery(mUpdateInfo, queryResponseCallback);
        tryWait();
        checkState();

        // ##2
        notifyState(2);
        mWaitCallback = true;
        // The listener must call process or cancel on confirmAction, or this step waits until the
        // timeout.
        notifyOnConfirmUpdate(mUpdateResponse, confirmAction);
        tryWait();
        checkState();

        // ##3
        notifyState(3);
        // The first pass never sleeps. mNeedRetry is reset before each attempt, so only a new
        // notifyRetry causes another pass.
        do {
            if (mNeedRetry) {
                try {
                    Thread.sleep(mRetrySleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // If the sleep was interrupted by cancel, this throws; otherwise the retry
                    // goes ahead.
                    checkState();
                }
            }
            mNeedRetry = false;
            mWaitCallback = true;
            mActionSets.mDownloadAction.doDownload(mUpdateInfo, mUpdateResponse, downloadListener);
            tryWait();
            checkState();
        } while (mNeedRetry);

        // ##4
        notifyState(4);
        mWaitCallback = true;
        // mInstallPath was stored by the download listener's onFinish.
        mActionSets.mInstallAction.doInstall(mUpdateInfo, mInstallPath, installCallback);
        tryWait();
        checkState();

        notifyState(5);
    }

    private void tryWait() throws TimeoutException {
        // wait for 30 minutes
        mlock.lock();
        try {
            if (!mWaitCallback) {
                return;
            }
            // A false result means the timeout elapsed with no signal.
            if (!mLockCondition.await(TIMEOUT, TimeUnit.MINUTES)) {
                throw new TimeoutException("异步等待超时！");
            }
        } catch (InterruptedException e) {
        } finally {
            mlock.unlock();
        }
    }

    private void tryNotify() {
        // The flag is cleared before signalling. signal only wakes a worker already in await, and
        // the cleared flag covers a worker that has not reached tryWait yet.
        mWaitCallback = false;
        mlock.lock();
        try {
            mLockCondition.signal();
        } finally {
            mlock.unlock();
        }
    }

    private void checkState() {
        if (isCanceled()) {
            notifyState(-1);
            throw new CancelExceptipn();
        }

        if (mExitSilent) {
            notifyState(0);
            throw new CancelExceptipn();
        }

        if (mLastError != 0) {
            notifyState(-2);
            notifyOnFailed(mLastError, mLastErrorMsg);
            throw new FatalException();
        }
    }

    public void notifyOnFailed(final int code, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpdateListener.onFailed(code, msg);
            }
        });
    }

    public void notifyOnConfirmUpdate(final UpdateResponse response, final ConfirmAction<UpdateResponse> yourDecide) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpdateListener.onConfirmUpdate(response, yourDecide);
            }
        });
    }

    public void notifyOnDownloadFinish(final UpdateResponse response, final String installPath, final ConfirmAction<UpdateResponse> yourDecide) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpdateListener.onDownloadFinish(response, installPath, yourDecide);
            }
        });
    }

    private void notifyState(final int state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpdateListener.onStateChange(state);
            }
        });
    }

    @Override
    public int compareTo(@NonNull UpdateJob updateJob) {
        // Orders jobs by ascending UpdateInfo id; equal ids compare as 0.
        if (this.mUpdateInfo.getId() > updateJob.mUpdateInfo.getId()) {
            return 1;
        } else if (this.mUpdateInfo.getId() < updateJob.mUpdateInfo.getId()) {
            return -1;
        } else {
            return 0;
        }
    }
}
