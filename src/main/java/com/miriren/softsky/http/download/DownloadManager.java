/*
 * Keeps a URL-keyed table of TaskHandler objects, read from the database at construction, and
 * moves each task through its states. startTask marks a task ENQUEUE and submits a Job to a thread
 * pool. Job switches it to START, runs the handler, and on exit either restarts it or holds it
 * under the network rule. mTasks is the lock for mJobs, mRunning, mRestart, mHeld and
 * mLastConnection. The network rule is checked in startTask and onNetChange, and observer events
 * are posted to the main looper and counted in dispatch.
 */
package com.miriren.softsky.http.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载管理器：任务以 URL 为键，最多 configMax 个任务同时下载，其余的排队。
 * 任务记录保存在数据库中，创建管理器时读回（未完成的任务为暂停状态）。
 * DownloadListener 的回调都在主线程。
 */
public class DownloadManager<T extends DownloadModel> {

    private static final String TAG = "DownloadManager";

    /** 通知观察者的事件 */
    public enum TaskState {
        /**
         * dispatch maps each value to one listener callback; PAUSE and STANDBY both become
         * onPauseTask.
         */
        ADD, LOAD, PAUSE, STANDBY, FAILURE, FINISH, DELETE
    }

    /** 当前网络连接类型 */
    public enum ConnectionType {
        /**
         * currentConnection reports Ethernet as TYPE_WIFI and gives TYPE_NONE when no network is
         * connected.
         */
        TYPE_WIFI, TYPE_MOBILE, TYPE_NONE
    }

    /** 由 DownloadService 设置；没有时用 ActiveAndroid 的 Context */
    private static volatile Context sContext;

    /**
     * Stores the application context when there is one; a null argument keeps the previous value.
     */
    static void attachContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private final Class<T> mModelClass;
    private final IHttp mHttp;

    /** 所有任务，按加入顺序；也是本类的锁 */
    private final LinkedHashMap<String, TaskHandler<T>> mTasks = new LinkedHashMap<String, TaskHandler<T>>();
    /** 已交给线程池、还没开始的任务 */
    private final Map<String, Runnable> mJobs = new HashMap<String, Runnable>();
    /** 下载线程正在运行的任务 */
    private final Set<String> mRunning = new HashSet<String>();
    /** 线程结束后要重新开始的任务（停止过程中又被开始） */
    private final Set<String> mRestart = new HashSet<String>();
    /** 因网络规则暂停的任务，由 startActiveTask 或连上 Wi-Fi 时继续 */
    private final Set<String> mHeld = new HashSet<String>();

    private final LinkedHashMap<String, DownloadListener<T>> mListeners = new LinkedHashMap<String, DownloadListener<T>>();

    /**
     * The pool size is the number of downloads that run at once; the queue has no bound, so extra
     * jobs wait there.
     */
    private final ThreadPoolExecutor mExecutor;
    /**
     * Daemon timer handed out by getTimer, so it does not keep the process alive.
     */
    private final Timer mTimer = new Timer("softsky-download-timer", true);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced without the lock and read fresh on every start and network change; tasks already
     * held stay held until one of those runs.
     */
    private volatile DownloadConfig mConfig = new DownloadConfig();
    /**
     * Used only by addTask, for new tasks that have no path of their own.
     */
    private volatile String mDownloadPath = DownloadModel.defaultDirectory();
    /**
     * Guarded by mTasks. It starts as null, so the first non-null onNetChange call is not skipped
     * unless initConnection set it first.
     */
    private ConnectionType mLastConnection;

    public DownloadManager(Class<T> modelClass) {
        this(modelClass, new DefaultHttp());
    }

    public DownloadManager(Class<T> modelClass, IHttp http) {
        mModelClass = modelClass;
        mHttp = http;
        final AtomicInteger count = new AtomicInteger();
        // Three core and three maximum threads by default, so three downloads run at once until
        // configMax changes it.
        mExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named softsky-download-1, -2 and so on, in creation order.
                Thread t = new Thread(r, "softsky-download-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        // Lets idle threads end after 30 seconds even below the core size.
        mExecutor.allowCoreThreadTimeOut(true);
        // Runs before any listener can be added, so restoring tasks sends no events.
        loadStored();
    }

    /** 读回保存的任务：未完成的为暂停，已下载长度取文件的实际长度 */
    private void loadStored() {
        List<? extends Model> stored;
        try {
            // Any failure reading the table leaves the manager with no tasks instead of failing
            // the constructor.
            stored = new Select().from(mModelClass).execute();
        } catch (Throwable t) {
            Log.w(TAG, "stored downloads not readable", t);
            return;
        }
        if (stored == null) {
            return;
        }
        List<T> models = new ArrayList<T>();
        for (Model m : stored) {
            if (mModelClass.isInstance(m)) {
                models.add(mModelClass.cast(m));
            }
        }
        // Sorting by createTime, then by id with a null id counted as 0, makes mTasks keep the
        // order in which tasks were first added.
        Collections.sort(models, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                int c = Long.compare(a.getCreateTime(), b.getCreateTime());
                if (c != 0) {
                    return c;
                }
                long ia = a.getId() == null ? 0 : a.getId();
                long ib = b.getId() == null ? 0 : b.getId();
                return Long.compare(ia, ib);
            }
        });
        synchronized (mTasks) {
            for (T model : models) {
                String url = model.getUrl();
                // Records with no URL are skipped, and for a repeated URL the oldest record wins.
                if (url == null || url.length() == 0 || mTasks.containsKey(url)) {
                    continue;
                }
                TaskHandler<T> task = new TaskHandler<T>(mHttp, this, model);
                T m = task.get();
                // For unfinished tasks the stored count is replaced by the real file length, so a
                // resumed download continues where the file ends; a missing file gives 0.
                if (m.getStatus() != State.SUCCESS) {
                    File file = new File(m.getAbsolutePath());
                    m.setCurLenght(file.exists() ? file.length() : 0);
                }
                mTasks.put(url, task);
            }
        }
    }

    // ------------------------------------------------------------------ configuration

    /** 同时下载的任务数（至少 1） */
    public void configMax(int max) {
        if (max < 1) {
            max = 1;
        }
        // ThreadPoolExecutor rejects a maximum below the core size, so the order matters. Going
        // from 3 to 5 sets max 5 and then core 5; going from 3 to 1 sets core 1 and then max 1.
        synchronized (mExecutor) {
            if (max > mExecutor.getMaximumPoolSize()) {
                mExecutor.setMaximumPoolSize(max);
                mExecutor.setCorePoolSize(max);
            } else {
                mExecutor.setCorePoolSize(max);
                mExecutor.setMaximumPoolSize(max);
            }
        }
    }

    public int getMaximumPoolSize() {
        return mExecutor.getMaximumPoolSize();
    }

    /** 新任务保存文件的目录；已有的任务保留原来的目录 */
    public void configDownloadPath(String path) {
        // A null or empty path is ignored; any other path is stored in absolute form.
        if (path != null && path.length() > 0) {
            mDownloadPath = new File(path).getAbsolutePath();
        }
    }

    public String getDownloadPath() {
        return mDownloadPath;
    }

    /** 允许下载的网络，任务开始和网络变化时检查 */
    public void setDownloadConfig(DownloadConfig config) {
        // A null config resets to the default, which allows every network.
        mConfig = config == null ? new DownloadConfig() : config;
    }

    public DownloadConfig getDownloadConfig() {
        return mConfig;
    }

    public void addListener(String key, DownloadListener<T> listener) {
        synchronized (mListeners) {
            // Passing null for the listener removes that key; a repeated key replaces the old
            // listener in its place.
            if (listener == null) {
                mListeners.remove(key);
            } else {
                mListeners.put(key, listener);
            }
        }
    }

    public void removeListener(String key) {
        synchronized (mListeners) {
            mListeners.remove(key);
        }
    }

    Timer getTimer() {
        return mTimer;
    }

    // ------------------------------------------------------------------ tasks

    /** 该 URL 的任务，没有时返回 null */
    public TaskHandler<T> getTask(String url) {
        if (url == null) {
            return null;
        }
        synchronized (mTasks) {
            TaskHandler<T> task = mTasks.get(url);
            // A DELETED task can stay in the map until delTask removes it; callers see null for it
            // already.
            return task == null || task.get().getStatus() == State.DELETED ? null : task;
        }
    }

    /** 未完成的任务（下载中、排队、暂停、失败） */
    public List<TaskHandler<T>> getOnLoading() {
        // Returns a new list built under the lock, so callers can iterate it while tasks change.
        List<TaskHandler<T>> list = new ArrayList<TaskHandler<T>>();
        synchronized (mTasks) {
            for (TaskHandler<T> task : mTasks.values()) {
                State s = task.get().getStatus();
                if (s != State.SUCCESS && s != State.DELETED) {
                    list.add(task);
                }
            }
        }
        return list;
    }

    /** 已完成的任务 */
    public List<TaskHandler<T>> getFinished() {
        List<TaskHandler<T>> list = new ArrayList<TaskHandler<T>>();
        synchronized (mTasks) {
            for (TaskHandler<T> task : mTasks.values()) {
                if (task.get().getStatus() == State.SUCCESS) {
                    list.add(task);
                }
            }
        }
        return list;
    }

    /** 正在下载或等待下载的任务 */
    public List<TaskHandler<T>> getDownloadList() {
        List<TaskHandler<T>> list = new ArrayList<TaskHandler<T>>();
        synchronized (mTasks) {
            for (TaskHandler<T> task : mTasks.values()) {
                // SUSPENDED counts through isActive; STANDBY is added here because isActive leaves
                // it out.
                if (isActive(task.get().getStatus()) || task.get().getStatus() == State.STANDBY) {
                    list.add(task);
                }
            }
        }
        return list;
    }

    /**
     * 加入并开始下载。该 URL 已有任务时用已有的任务：下载中或排队的保持不变，暂停、失败的继续，
     * 已完成的重新下载。网络规则不允许时任务保持暂停，并通知 onConnect。
     */
    public TaskHandler<T> addTask(T model) {
        // A missing or empty URL throws IllegalArgumentException, because the URL is the key.
        if (model == null || model.getUrl() == null || model.getUrl().length() == 0) {
            throw new IllegalArgumentException("model needs a url");
        }
        String url = model.getUrl();
        TaskHandler<T> task;
        synchronized (mTasks) {
            task = mTasks.get(url);
            if (task != null && task.get().getStatus() == State.DELETED && task.get() != model) {
                // A deleted task whose thread has not ended yet is replaced by the new one.
                task = null;
            }
            if (task == null) {
                task = new TaskHandler<T>(mHttp, this, model);
                T m = task.get();
                // A model brought in as ENQUEUE, START or LOADING would be ignored by startTask's
                // switch, so every state except SUCCESS, FAILURE and PAUSE is reset to PAUSE. For
                // example, a model saved as LOADING becomes PAUSE and is then queued.
                switch (m.getStatus()) {
                    case SUCCESS:
                    case FAILURE:
                    case PAUSE:
                        break;
                    default:
                        m.setStatus(State.PAUSE);
                }
                if (m.getPath() == null || m.getPath().length() == 0) {
                    m.setPath(mDownloadPath);
                }
                // Must run under the mTasks lock, because pathTaken walks mTasks.
                uniqueFile(m);
                mTasks.put(url, task);
            }
        }
        // Runs whether the task is new or existing; addTask returns the task even when the network
        // rule holds it back.
        startTask(task);
        return task;
    }

    /** 避免两个不同 URL 的任务写同一个文件：文件名后加 _2、_3 …… */
    private void uniqueFile(T model) {
        String name = model.getFilename();
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a leading dot as part of the base. "a.apk" becomes "a_2.apk" and
        // then "a_3.apk"; ".cfg" becomes ".cfg_2".
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        int n = 1;
        while (pathTaken(model)) {
            n++;
            model.setFilename(base + "_" + n + ext);
        }
    }

    private boolean pathTaken(T model) {
        String path = model.getAbsolutePath();
        for (TaskHandler<T> other : mTasks.values()) {
            T o = other.get();
            // A task with the same URL does not count, since it is the same download.
            if (o != model && !model.getUrl().equals(o.getUrl()) && path.equals(o.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    /** 开始一个已在管理器中的任务 */
    void startTask(TaskHandler<T> task) {
        startTask(task, true);
    }

    /**
     * 开始一个已在管理器中的任务；网络规则不允许时返回 true（任务被记下，tellConnect 时通知 onConnect）。
     */
    private boolean startTask(final TaskHandler<T> task, boolean tellConnect) {
        final T model = task.get();
        final String url = model.getUrl();
        // Read before taking the lock so the system call is not made while holding mTasks.
        ConnectionType conn = currentConnection();
        synchronized (mTasks) {
            // A handler that was deleted or replaced in the map is not started.
            if (mTasks.get(url) != task) {
                return false;
            }
            State s = model.getStatus();
            switch (s) {
                case ENQUEUE:
                case START:
                case LOADING:
                case DELETED:
                    // Already queued or running tasks need nothing, and a DELETED task is never
                    // restarted.
                    return false;
                case SUSPENDED:
                case STANDBY:
                    if (mRunning.contains(url)) {
                        // Still stopping: it is started again when its thread has ended.
                        mRestart.add(url);
                        return false;
                    }
                    break;
                default:
                    break;
            }
            if (!mConfig.allows(conn)) {
                mHeld.add(url);
                // A finished task keeps SUCCESS while held, so its file stays valid until the rule
                // allows the new download.
                if (s != State.SUCCESS) {
                    model.setStatus(State.PAUSE);
                }
            } else {
                mHeld.remove(url);
                if (s == State.SUCCESS) {
                    // Started again after it finished: the file is downloaded anew.
                    new File(model.getAbsolutePath()).delete();
                    model.setCurLenght(0);
                    model.setLength(0);
                }
                model.setError(null);
                // Marked under the lock so that a second start does not queue it twice.
                model.setStatus(State.ENQUEUE);
                // From here on, a null conn means the task was queued; a non-null conn means it
                // was held.
                conn = null;
            }
        }
        if (conn != null) {
            // Held back by the network rule.
            model.save();
            if (tellConnect) {
                tellConnect(conn, model);
            }
            return true;
        }
        task.notifyListener(State.ENQUEUE);
        synchronized (mTasks) {
            // stop() or delete() may have come in between.
            if (model.getStatus() != State.ENQUEUE || mTasks.get(url) != task) {
                return false;
            }
            // The job goes into mJobs before execute, and both happen under the lock. Because
            // Job.run takes the same lock, it always finds its mJobs entry.
            Runnable job = new Job(task);
            mJobs.put(url, job);
            mExecutor.execute(job);
        }
        // ADD is posted only for tasks that actually entered the queue.
        notifyObservers(TaskState.ADD, task);
        return false;
    }

    /** 通知 onConnect；model 为 null 表示同时有多个任务被记下 */
    private void tellConnect(final ConnectionType conn, final T model) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener<T> l : listeners()) {
                    // Listeners come from a snapshot taken on the main thread when the post runs.
                    l.onConnect(conn, model);
                }
            }
        });
    }

    /** 开始多个任务；被网络规则记下的只通知一次 onConnect（model 为 null，继续时用 startActiveTask） */
    private void startTasks(List<TaskHandler<T>> tasks) {
        int held = 0;
        T first = null;
        for (TaskHandler<T> task : tasks) {
            if (startTask(task, false)) {
                held++;
                if (first == null) {
                    first = task.get();
                }
            }
        }
        // When several tasks are held, one callback goes out with a null model; for example, three
        // held tasks give one onConnect(conn, null), while a single held task passes its model.
        if (held > 0) {
            tellConnect(currentConnection(), held == 1 ? first : null);
        }
    }

    /** 线程池中的一项：开始前再确认任务仍在排队 */
    private class Job implements Runnable {
        private final TaskHandler<T> task;

        Job(TaskHandler<T> task) {
            this.task = task;
        }

        @Override
        public void run() {
            T model = task.get();
            String url = model.getUrl();
            synchronized (mTasks) {
                // Only its own entry is removed; a newer Job for the same URL, queued after a stop
                // and a start, must stay.
                if (mJobs.get(url) == this) {
                    mJobs.remove(url);
                }
                // The task was paused, deleted or replaced while it waited in the queue.
                if (model.getStatus() != State.ENQUEUE || mTasks.get(url) != task) {
                    return;
                }
                // Set here under the lock, so a stop() from now on marks it SUSPENDED and run()
                // reports PAUSE instead of starting.
                model.setStatus(State.START);
                mRunning.add(url);
            }
            boolean again;
            boolean standby;
            try {
                // A thrown exception still reaches the finally block, so mRunning is always
                // cleared.
                task.run();
            } finally {
                synchronized (mTasks) {
                    mRunning.remove(url);
                    // A restart requested during the stop applies only if the same handler is
                    // still in the map.
                    again = mRestart.remove(url) && mTasks.get(url) == task;
                    // STANDBY at this point comes from onNetChange; the task joins mHeld only now,
                    // after its thread has ended.
                    standby = model.getStatus() == State.STANDBY;
                    if (standby) {
                        mHeld.add(url);
                    }
                }
            }
            if (standby) {
                // Stopped by the network rule: paused until startActiveTask or Wi-Fi.
                task.notifyListener(State.PAUSE);
            }
            if (again) {
                // By now mRunning no longer holds the URL, so startTask queues the task instead of
                // recording another restart.
                startTask(task);
            }
        }
    }

    /** 从等待队列中移除（任务还没开始下载） */
    void remove(TaskHandler<T> task) {
        String url = task.getUrl();
        synchronized (mTasks) {
            Runnable job = mJobs.remove(url);
            if (job != null) {
                // Takes the job out of the executor queue; a job already taken by a thread also
                // fails Job.run's ENQUEUE check because of the PAUSE status.
                mExecutor.remove(job);
            }
            task.get().setStatus(State.PAUSE);
            mRestart.remove(url);
        }
    }

    /** 从管理器中删除任务（数据库记录由 TaskHandler 删除） */
    void delTask(TaskHandler<T> task) {
        String url = task.getUrl();
        boolean removed = false;
        synchronized (mTasks) {
            // Only the handler currently in the map is removed, so deleting a stale handler leaves
            // its replacement alone.
            if (mTasks.get(url) == task) {
                mTasks.remove(url);
                removed = true;
                Runnable job = mJobs.remove(url);
                if (job != null) {
                    mExecutor.remove(job);
                }
                mRestart.remove(url);
                mHeld.remove(url);
            }
        }
        if (removed) {
            notifyObservers(TaskState.DELETE, task);
        }
    }

    /** 开始所有暂停、失败的任务 */
    public void startAllTask() {
        List<TaskHandler<T>> list = new ArrayList<TaskHandler<T>>();
        for (TaskHandler<T> task : getOnLoading()) {
            State s = task.get().getStatus();
            // A SUSPENDED or STANDBY task whose thread is still ending is recorded in mRestart by
            // startTask instead of being queued twice.
            if (s == State.PAUSE || s == State.FAILURE || s == State.STANDBY || s == State.SUSPENDED) {
                list.add(task);
            }
        }
        startTasks(list);
    }

    /** 停止所有下载中和排队的任务 */
    public void stopAllTask() {
        for (TaskHandler<T> task : getOnLoading()) {
            State s = task.get().getStatus();
            if (s == State.ENQUEUE || s == State.START || s == State.LOADING) {
                task.stop();
            }
        }
        synchronized (mTasks) {
            // Clearing mHeld means neither startActiveTask nor a later allowed network resumes
            // tasks the user stopped.
            mHeld.clear();
        }
    }

    /** 继续因网络规则暂停的任务 */
    public void startActiveTask() {
        List<TaskHandler<T>> held = new ArrayList<TaskHandler<T>>();
        synchronized (mTasks) {
            // Handlers are collected under the lock and their states checked afterwards; startTask
            // rechecks the state anyway.
            for (String url : mHeld) {
                TaskHandler<T> task = mTasks.get(url);
                if (task != null) {
                    held.add(task);
                }
            }
        }
        List<TaskHandler<T>> list = new ArrayList<TaskHandler<T>>();
        for (TaskHandler<T> task : held) {
            State s = task.get().getStatus();
            // SUCCESS is included because a finished task that was re-added while held keeps that
            // state; FAILURE is not resumed here.
            if (s == State.PAUSE || s == State.STANDBY || s == State.SUCCESS) {
                list.add(task);
            }
        }
        startTasks(list);
    }

    // ------------------------------------------------------------------ network

    /** 当前连接；无法得知时返回 null（此时不限制） */
    public ConnectionType currentConnection() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            // A null result leaves the network unknown, and DownloadConfig.allows then permits any
            // network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return ConnectionType.TYPE_NONE;
            }
            int type = ni.getType();
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
                return ConnectionType.TYPE_WIFI;
            }
            return ConnectionType.TYPE_MOBILE;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static Context context() {
        Context c = sContext;
        if (c != null) {
            return c;
        }
        try {
            // Falls back to ActiveAndroid's context; any failure there means no context and no
            // network check.
            return Cache.getContext();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 网络变化（由 DownloadService 调用）。规则不允许新的连接时，下载中和排队的任务暂停并记下，
     * 连上允许的网络时继续。有任务受影响时通知 onNetChange。
     */
    void onNetChange(final ConnectionType conn) {
        boolean affected = false;
        List<TaskHandler<T>> dequeued = new ArrayList<TaskHandler<T>>();
        synchronized (mTasks) {
            // Repeated reports of the same type do nothing, so tasks are not paused or resumed
            // twice.
            if (conn == mLastConnection) {
                return;
            }
            mLastConnection = conn;
            if (!mConfig.allows(conn)) {
                // For example, with a mask of 2 and a change to mobile, queued tasks are taken off
                // the queue and held, and running ones become STANDBY.
                for (TaskHandler<T> task : mTasks.values()) {
                    T model = task.get();
                    String url = model.getUrl();
                    switch (model.getStatus()) {
                        case ENQUEUE:
                            Runnable job = mJobs.remove(url);
                            if (job != null) {
                                mExecutor.remove(job);
                            }
                            model.setStatus(State.PAUSE);
                            mHeld.add(url);
                            dequeued.add(task);
                            affected = true;
                            break;
                        case START:
                        case LOADING:
                            // The read loop ends and the job holds the task (see Job).
                            model.setStatus(State.STANDBY);
                            affected = true;
                            break;
                        default:
                            break;
                    }
                }
            } else if (conn != ConnectionType.TYPE_NONE) {
                // Reaching an allowed, connected network matters only if some tasks are held.
                affected = !mHeld.isEmpty();
            }
        }
        for (TaskHandler<T> task : dequeued) {
            // PAUSE is reported outside the lock, after all queued tasks were handled.
            task.notifyListener(State.PAUSE);
        }
        // Moving from mobile back to Wi-Fi under a mask of 2 resumes every held task here;
        // TYPE_NONE resumes nothing.
        if (mConfig.allows(conn) && conn != ConnectionType.TYPE_NONE) {
            startActiveTask();
        }
        if (affected) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener<T> l : listeners()) {
                        l.onNetChange(conn);
                    }
                }
            });
        }
    }

    /** 记下当前连接（不通知），用于服务开始时的初始状态 */
    void initConnection(ConnectionType conn) {
        synchronized (mTasks) {
            // Sets the baseline so a first onNetChange with the same type is skipped.
            mLastConnection = conn;
        }
    }

    // ------------------------------------------------------------------ observers

    private List<DownloadListener<T>> listeners() {
        synchronized (mListeners) {
            // A copy lets callbacks run without holding mListeners and add or remove listeners
            // freely.
            return new ArrayList<DownloadListener<T>>(mListeners.values());
        }
    }

    private static boolean isActive(State s) {
        // SUSPENDED counts as active because its thread is still ending; STANDBY does not.
        return s == State.ENQUEUE || s == State.START || s == State.LOADING || s == State.SUSPENDED;
    }

    /** 通知观察者，在主线程执行 */
    void notifyObservers(final TaskState state, final TaskHandler<T> task) {
        // Counts are taken when the post runs on the main thread, not when the event happens.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(state, task);
            }
        });
    }

    private void dispatch(TaskState state, TaskHandler<T> task) {
        List<DownloadListener<T>> ls = listeners();
        // With no listeners, the tasks are not counted at all.
        if (ls.isEmpty()) {
            return;
        }
        int active = 0;
        int running = 0;
        int sum;
        synchronized (mTasks) {
            sum = mTasks.size();
            for (TaskHandler<T> t : mTasks.values()) {
                State s = t.get().getStatus();
                // The finished task may not be marked SUCCESS yet when this runs.
                if (state == TaskState.FINISH && t == task) {
                    continue;
                }
                if (isActive(s)) {
                    active++;
                }
                if (s == State.START || s == State.LOADING) {
                    running++;
                }
            }
        }
        T model = task.get();
        for (DownloadListener<T> l : ls) {
            switch (state) {
                case ADD:
                    l.onAddTask(active, sum, model);
                    break;
                case DELETE:
                    l.onDelTask(active, sum, model);
                    break;
                case FINISH:
                    // The finishing task was left out of active, so it counts as idle. With four
                    // tasks, two of them LOADING, onFinish gets idle 2 and sum 4.
                    l.onFinish(sum - active, sum, model);
                    break;
                case FAILURE:
                    l.onFailure(model);
                    break;
                case LOAD:
                    l.onTaskLoading(running, model);
                    break;
                case PAUSE:
                case STANDBY:
                    l.onPauseTask(model);
                    break;
            }
        }
    }
}
