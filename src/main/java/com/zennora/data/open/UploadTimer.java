/*
 * Measures, for each data source, the time from recordStart to a successful recordEnd on the
 * elapsed-realtime clock. It keeps the last duration for getDuration, which gives -1 if no
 * duration was ever recorded.
 */
package com.zennora.data.open;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传时间统计
 */
public class UploadTimer {

	private static final UploadTimer instance = new UploadTimer();

	private final Map<String, Long> startTimes = new HashMap<String, Long>(4);
	private final Map<String, Long> durations = new HashMap<String, Long>(4);

	private UploadTimer() {
	}

	public static UploadTimer getInstance() {
		return instance;
	}

	/**
	 * 记录开始时间
	 */
	public synchronized void recordStart(String dataSource) {
		startTimes.put(dataSource, SystemClock.elapsedRealtime());
	}

	public synchronized long getDuration(String dataSource) {
		return durations.containsKey(dataSource) ? durations.get(dataSource) : -1;
	}

	/**
	 * 计算上传时间
	 *
	 * @param successful 上传是否成功
	 */
	public synchronized void recordEnd(String dataSource, boolean successful) {
		if (!successful) {
			// A failure resets the start to -1 but keeps any earlier duration, and a success
			// without a valid start stores -1. For example, a start at 5000 and a success at 7500
			// store 2500.
			startTimes.put(dataSource, -1L);
			return;
		}

		long startTime = -1;
		if (startTimes.containsKey(dataSource)) {
			startTime = startTimes.get(dataSource);
		}

		if (startTime == -1 || startTime == 0) {
			Log.e("UploadTimeStats", "uploadStart must call before uploadEnd");
			durations.put(dataSource, -1L);
		} else {
			durations.put(dataSource, SystemClock.elapsedRealtime() - startTime);
		}
	}

}
