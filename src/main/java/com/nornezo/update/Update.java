/*
 * Keeps one shared Update that takes update tasks, queues them in a priority queue and runs them
 * on a fixed pool of five threads. addUpdateTask numbers the task, builds its info and actions,
 * queues the job, records a weak reference by id and starts an executor on the shared queue;
 * cancelTask later finds the job by that id. init must be called first, because each job's Handler
 * uses the stored Context's main looper.
 */
package com.nornezo.update;

import android.content.Context;
import android.os.Handler;

import com.nornezo.update.action.ActionSets;
import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.callback.UpdateListener;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class Update {

    private static  final int NB_THREADS = 5;

    private static Update mInst = null;

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    private final PriorityBlockingQueue<UpdateJob> mJobQueue = new PriorityBlockingQueue<>();
    private final Executor mJobExecutor = Executors.newFixedThreadPool(NB_THREADS);


    /**
     * Weak references let a finished job be collected while its id stays known; entries whose jobs
     * are gone are pruned on each add.
     */
    private final ConcurrentHashMap<Integer, WeakReference<UpdateJob>> mJobRefence = new ConcurrentHashMap<>();

    private Context mContext = null;

    private Update() {

    }

    private Context getContext() {
        return this.mContext;
    }
    public static synchronized Update getInstance() {
        if (mInst == null) {
            mInst = new Update();
        }
        return mInst;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    private void addJobRef(int task_id, UpdateJob job) {
        // drop entries whose jobs have already been collected
        Set<Integer> keys = mJobRefence.keySet();
        for (int key : keys) {
            WeakReference<UpdateJob> ref = mJobRefence.get(key);
            UpdateJob val = ref == null ? null : ref.get();
            if (ref != null && val == null) {
                mJobRefence.remove(key, ref);
            }
        }
        WeakReference<UpdateJob> weakratecy = new WeakReference<UpdateJob>(job);
        mJobRefence.put(task_id , weakratecy);
    }

    public  int addUpdateTask(UpdateInfo.builder info_attrs, ActionSets.builder action_attrs ,UpdateListener listener) {
        // The counter starts at 0, so the first task gets id 1 and each later task gets the next
        // number.
        int task_id = mSequenceGenerator.incrementAndGet();
        UpdateInfo info = info_attrs.build();
        info.setId(task_id);
        ActionSets  action = action_attrs.build();
        UpdateJob job = new UpdateJob(new Handler(getContext().getMainLooper()), info, action, listener);

        mJobQueue.add(job);
        addJobRef(task_id, job);

        // Each task starts its own executor, but that executor takes whichever job the queue
        // yields, not necessarily this one.
        mJobExecutor.execute(new JobExecutor(mJobQueue));
        return task_id;
    }

    public void cancelTask(int task_id) {
        if (!mJobRefence.containsKey(task_id)) {
            return;
        }

        WeakReference<UpdateJob> ref = mJobRefence.get(task_id);
        UpdateJob job = ref.get();
        if (job == null) {
            return;
        }
        job.cancel();
    }
}
