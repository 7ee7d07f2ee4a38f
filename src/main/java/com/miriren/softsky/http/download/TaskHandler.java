/*
 * Downloads one URL into a file for a persisted model, resuming from the bytes already on disk,
 * and reports each state change. The constructor reuses the stored row with the same url when the
 * model has no id, and demotes any unfinished status to PAUSE. start and stop go through the
 * DownloadManager, and run() copies the response stream until the model's status stops being
 * LOADING. notifyListener(State) saves the status and tells the manager's observers, then posts to
 * a main-looper Handler so notifyListener() calls the listener on the main thread. While bytes are
 * copied, a timer reports LOADING every 800 ms, and calcSpeed turns a six-sample ring into bytes
 * per second.
 */
package com.miriren.softsky.http.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.activeandroid.query.Select;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimerTask;

/**
 * 下载任务调度器
 * 
 */
public class TaskHandler<T extends DownloadModel> implements Runnable,
		Comparable<Object> {

	private TimerTask timertask;

	private DownloadResponseListener<T> mListener;

	private long lastLoadingTime = 0L;

	private boolean callLoading = true;

	private T model;

	private IHttp ihttp;

	private DownloadManager<T> mDownloadManager;


	public TaskHandler(IHttp ihttp, DownloadManager<T> manager, T model) {

		if (model == null) {
			throw new IllegalArgumentException("model must not be null");
		}

		// A model without an id is matched to its stored row by url, so a re-created model picks
		// up the saved progress and status.
		if (model.getId() != null) {
			this.model = model;
		} else {
			Select select = new Select();
			T local = (T) select.from(model.getClass())
					.where("url=?", model.getUrl()).executeSingle();
			if (local != null) {
				this.model = local;
			} else {
				this.model = model;
			}
		}

		// A row restored mid-download is shown as paused until run() sets START again.
		if (this.model.getStatus() != State.SUCCESS
				&& this.model.getStatus() != State.FAILURE) {
			this.model.setStatus(State.PAUSE);
		}

		this.ihttp = ihttp;

		mDownloadManager = manager;

	}

	public String getUrl() {
		return model.getUrl();
	}

	public void setListener(DownloadResponseListener<T> l) {
		mListener = l;
	}

	/** 更新model状态并通知观察者，随后在主线程回调监听器 */
	synchronized void notifyListener(State state) {
		// FAILURE, SUCCESS and the PAUSE fall-through save the model and clear the speed samples.
		// The default branch handles START, ENQUEUE and SUSPENDED the same way. STANDBY and
		// DELETED change the status without saving, and LOADING only notifies observers.
		switch (state) {
		case FAILURE:
			model.setStatus(state);
			model.save();
			speedTemp.clear();
			mDownloadManager.notifyObservers(DownloadManager.TaskState.FAILURE, this);
			break;
		case SUCCESS:
			mDownloadManager.notifyObservers(DownloadManager.TaskState.FINISH, this);
			model.setStatus(state);
			model.save();
			speedTemp.clear();
			break;
		case STANDBY:
			model.setStatus(State.STANDBY);
			mDownloadManager.notifyObservers(DownloadManager.TaskState.STANDBY, this);
			break;
		case LOADING:
			mDownloadManager.notifyObservers(DownloadManager.TaskState.LOAD, this);
			break;
		case DELETED:
			model.setStatus(state);
			break;
		case PAUSE:
			model.setStatus(state);
			mDownloadManager.notifyObservers(DownloadManager.TaskState.PAUSE, this);
			// 继续执行default：保存状态并清空速度记录
		default:
			model.setStatus(state);
			model.save();
			speedTemp.clear();
			break;
		}
		// The main-thread callback reads model.getStatus() when the message is handled, so it may
		// report a later state than the one passed here.
		handler.sendEmptyMessage(0);
	}

	/** 定时触发器 */
	void startLoop() {
		if (timertask != null) {
			timertask.cancel();
		}
		timertask = new MyTimerTask();
		// The first tick comes after 800 ms and the rest follow every 800 ms on the manager's
		// shared Timer. Any previous task is cancelled first, so each handler runs at most one
		// loop.
		mDownloadManager.getTimer().schedule(timertask, 800, 800);
	}

	/** 定时触发器 */
	void endLoop() {
		if (timertask != null) {
			timertask.cancel();
		}
		// purge drops cancelled tasks from the shared timer's queue.
		mDownloadManager.getTimer().purge();
	}

	Looper mainLooper = Looper.getMainLooper();

	Handler handler = new Handler(mainLooper) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyListener();
		}
	};

	/**
	 * 触发{@link DownloadResponseListener}的一系列函数 因为返回多任务 url从{@link DownloadResponseListener}中获取
	 */
	void notifyListener() {
		if (mListener != null) {
			if (model != null) {
				String modelUrl = model.getUrl();
				String dsUrl = mListener.updateURL();

				// One listener can watch several tasks, so only the task whose url equals
				// updateURL() gets callbacks; a null updateURL() gets none.
				if (dsUrl != null && dsUrl.equals(modelUrl)) {
					State state = model.getStatus();
					switch (state) {
					case START:
						mListener.onStart(model);
						break;
					case ENQUEUE:
						mListener.enQueue(model);
						break;
					case FAILURE:
						mListener.onFailure(model);
						break;
					case LOADING:
						model.setSpeed(calcSpeed());
						mListener.onProgress(model);
						break;
					case PAUSE:
						mListener.onPause(model);
						break;
					case DELETED:
						mListener.onDelete(model);
						break;
					case SUCCESS:
						model.setSpeed(calcSpeed());
						mListener.onProgress(model);
						mListener.onSuccess(model);
						break;
					case SUSPENDED:
						mListener.suspended(model);
					}
				}

			}
		}
	}

	public T get() {
		return model;
	}

	public void delete() {
		if (model.getStatus() != State.DELETED) {
			// While LOADING, setting DELETED ends the copy loop in run(), which then calls delTask
			// itself.
			if (model.getStatus() != State.LOADING) {
				mDownloadManager.delTask(this);
			}
			model.setStatus(State.DELETED);
			model.delete();
		}
	}

	public void deleteRes() {
		File file = new File(model.getAbsolutePath());
		if(file.exists())
			file.delete();
		delete();
	}

	/**
	 * 开始
	 */
	public synchronized void start() {
		if(model.getStatus() == State.SUSPENDED) {
			throw new IllegalStateException("can not handle the suspended task");
		}
		// Skipping ENQUEUE keeps an already queued task from being added twice.
		if (model.getStatus() != State.DELETED
				&& model.getStatus() != State.ENQUEUE) {
			mDownloadManager.addTask(this.model);
		}

	}

	/**
	 * 停止
	 */
	public synchronized void stop() {
		if(model.getStatus() == State.SUSPENDED) {
			throw new IllegalStateException("can not handle the suspended task");
		}
		if (model.getStatus() != State.DELETED) {

			// A queued task that never started can be paused at once.
			if (model.getStatus() == State.ENQUEUE) { // 当在等待队列中时
				mDownloadManager.remove(this);
				model.setStatus(State.PAUSE);
				notifyListener(State.PAUSE);

			} else if (model.getStatus() == State.START //后面三种状态设置为SUSPENDED，由下载线程结束后回调PAUSE
					|| model.getStatus() == State.STANDBY
					|| model.getStatus() == State.LOADING) {
				// A running task is only marked SUSPENDED here. The copy loop in run() then exits
				// and reports PAUSE if the file is incomplete. Until then, start() and stop()
				// throw.
				model.setStatus(State.SUSPENDED);
				notifyListener(State.SUSPENDED);
			}
		}
	}

	class DownloadRecord {
		private long lengthRecord;
		private long timeRecord;
	}

	/** 最近6个记录 */
	private Queue<DownloadRecord> speedTemp = new LinkedList<DownloadRecord>();

	private DownloadRecord temp;

	/** 计算下载速度 */
	private synchronized float calcSpeed() {
		float speed = 0;
		long curTime = System.currentTimeMillis();
		long curLength = model.getCurLength();
		// On the first call, or after the queue is cleared, all six samples are set to the current
		// point, so the first speed is 0.
		while (speedTemp.size() < 6) {
			temp = new DownloadRecord();
			temp.lengthRecord = model.getCurLength();
			temp.timeRecord = curTime;
			speedTemp.add(temp);
		}

		// The oldest sample is about six ticks (4.8 s) old. For example, 480000 bytes over 4800 ms
		// gives diffTime 4801 and a speed of 480000 / 4.801 ≈ 99979 bytes/s. The +1 keeps the
		// divisor from being zero.
		temp = speedTemp.remove(); // 取出最前记录

		long diffTime = (curTime - temp.timeRecord + 1);
		long diffLength = curLength - temp.lengthRecord;

		temp.lengthRecord = curLength; // 放入旧记录中
		temp.timeRecord = curTime;

		speedTemp.add(temp); // 放入最后

		speed = (diffLength * 1f) / ((diffTime * 1f) / 1000);
		return speed;
	}

	@Override
	public void run() {
		InputStream is = null;

		RandomAccessFile fos = null; // 使用随机访问文件类，可以定位下载
		File file = null;
		long curLen; // 当前已下载长度
		byte[] buf = new byte[4096];
		try {

			// The condition reduces to status == SUSPENDED: stop() ran before this thread started,
			// so the task reports PAUSE without connecting.
			if (model.getStatus() != State.ENQUEUE
					&& model.getStatus() == State.SUSPENDED) {
				notifyListener(State.PAUSE);
				return;
			}
			notifyListener(State.START);

			file = new File(model.getAbsolutePath());

			if (!file.exists()) {
				File parent = file.getParentFile();
				// mkdirs() is false when another download made the folder meanwhile.
				if (parent.mkdirs() || parent.exists()) {
					file.createNewFile();
				}
			}

			// The length of the existing file is the resume offset.
			curLen = file.length();

			// 通过IHttp获取输入流
			Request.Builder builder = new Request.Builder();
			if (curLen > 0) {
				// With 1000 bytes on disk the header is "bytes=1000-", which asks only for the
				// remainder.
				builder.addHeader("RANGE", "bytes=" + curLen + "-");
			}
			builder.setUrl(model.getUrl());
			Request request = builder.build();

			Response response = ihttp.get(request); // 连接资源

			is = response.inputStream();

			// The total counts the bytes already on disk plus the remaining content length the
			// server reports.
			long total = response.contentLength() + curLen;

			// Only the remaining bytes must fit on the disk.
			if (file.getUsableSpace() < response.contentLength()) {
				// 磁盘空间不足
				model.setError(Error.OutOfDiskSpace);
				notifyListener(State.FAILURE);

			} else if (response.code() > 299 || response.code() < 200) {
				// 资源不可用
				model.setError(Error.NetWorkError);
				notifyListener(State.FAILURE);
			} else if (is == null) {
				// 资源不可用
				model.setError(Error.NetWorkError);
				notifyListener(State.FAILURE);
			} else {

				fos = new RandomAccessFile(file, "rw");
				fos.seek(curLen); // 跳转到指定位置写数据

				if (model.getLength() != total) {
					model.setLength(total); // 设置下载文件总大小
				}

				// 初始化数据
				if (model.getStatus() == State.START) {
					// If stop() has already changed START to SUSPENDED, the loop below never runs.
					model.setStatus(State.LOADING);
				}
				startLoop();
				int temp = 0;
				// Status is checked before each read, so a stop or delete from another thread
				// takes effect after at most one 4096-byte chunk.
				while (model.getStatus() == State.LOADING
						&& (temp = is.read(buf)) != -1) {
					fos.write(buf, 0, temp); // 向文件中写内容

					curLen += temp;

					model.setCurLenght(curLen);

				}
				endLoop();

				// Deletion wins, then a complete length. A short file is a pause if it was
				// suspended, then STANDBY is passed on. Anything else, such as a stream that ends
				// early while LOADING, is a failure.
				if (model.getStatus() == State.DELETED) {
					mDownloadManager.delTask(this);
					notifyListener(State.DELETED);
				} else if(curLen == model.getLength()){
					notifyListener(State.SUCCESS);
				} else if(curLen < model.getLength() && model.getStatus() == State.SUSPENDED) {
					notifyListener(State.PAUSE);
				} else if (model.getStatus() == State.STANDBY){
					notifyListener(State.STANDBY);
				} else {
					model.setError(Error.Other);
					notifyListener(State.FAILURE);
				}
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			model.setError(Error.NetWorkError);
			notifyListener(State.FAILURE);

		} catch (UnknownHostException e) {
			e.printStackTrace();
			model.setError(Error.NetWorkError);
			notifyListener(State.FAILURE);

		} catch (ConnectException e) {
			e.printStackTrace();
			model.setError(Error.NetWorkError);
			notifyListener(State.FAILURE);

		} catch (IllegalArgumentException eg) {
			eg.printStackTrace();
			model.setError(Error.NetWorkError);
			notifyListener(State.FAILURE);

		} catch (IOException e) {
			e.printStackTrace();
			// An IOException after the task was deleted is reported as a deletion, not as a
			// failure.
			if (model.getStatus() == State.DELETED) {
				mDownloadManager.delTask(this);
				notifyListener(State.DELETED);
			} else if (file != null && model != null
					&& file.getUsableSpace() <= model.getLength()) {
				file.getUsableSpace();
				model.setError(Error.OutOfDiskSpace);
				notifyListener(State.FAILURE);
			} else {
				model.setError(Error.Other);
				notifyListener(State.FAILURE);
			}

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The loop is stopped again here so the timer also stops after exceptions and early
			// returns.
			endLoop();
		}
	}

	@Override
	public int compareTo(Object another) {
		// Every task compares equal, so an ordered queue gives none of them priority.
		return 0;
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Ticks that arrive after the status has left LOADING are ignored.
			if (model.getStatus() == State.LOADING) {
				notifyListener(State.LOADING);
			}
		}
	}

}
