/*
 * Drains a shared blocking queue of update jobs on a background-priority thread, running each job
 * and choosing from the exception it throws whether the job ends or goes back on the queue.
 * Several executors can share one queue, so each takes jobs with a non-blocking poll and stops
 * once the queue looks empty.
 */
package com.nornezo.update;

import com.nornezo.update.exception.CancelExceptipn;
import com.nornezo.update.exception.FatalException;
import com.nornezo.update.exception.RetryException;
import com.nornezo.update.exception.SilentException;

import java.util.concurrent.BlockingQueue;

public final class JobExecutor implements Runnable{

    private BlockingQueue<UpdateJob> mJobQueueRef = null;

    public JobExecutor(BlockingQueue<UpdateJob> queue) {
        mJobQueueRef = queue;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // A job put back after a RetryException keeps the queue non-empty, so the loop runs it
        // again.
        while (!mJobQueueRef.isEmpty()) {
            try {
                processRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processRequest() throws InterruptedException {
        // Takes a job if one is still available; returns when another executor took it first.
        UpdateJob job = mJobQueueRef.poll();
        if (job == null) {
            return;
        }
        try {
            job.startWork();
        } catch (CancelExceptipn exv) {
            SimpleLog.i("取消操作！");
        } catch (FatalException exv) {
            SimpleLog.e("处理升级异常,不重试");
        } catch (SilentException exv) {
            SimpleLog.i("没有异常，单纯退出");
        } catch (RetryException exv) {
            // tryMore runs before the job is put back, so any change it makes is in place before
            // another executor can poll it.
            job.tryMore();
            SimpleLog.e("处理升级异常, 添加继续请求");
            mJobQueueRef.put(job);
        } catch (Exception exv) {
            exv.printStackTrace();
        }

    }

}
