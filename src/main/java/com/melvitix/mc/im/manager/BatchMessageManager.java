package com.melvitix.mc.im.manager;

import com.melvitix.mc.im.datamodel.BatchMessage;
import com.melvitix.mc.im.util.LogUtils;

import java.util.Hashtable;
import java.util.Map;

public class BatchMessageManager {
	private static final String TAG = LogUtils.makeLogTag(BatchMessageManager.class);
	private static BatchMessageManager instance;
	
	Map<String, BatchMessage> allBatch = new Hashtable<String, BatchMessage>();
	
	public synchronized static BatchMessageManager getInstance() {
		if (instance == null)
			instance = new BatchMessageManager();
		return instance;
	}

	/**
	 * Reusing a batchId replaces the earlier entry and resets its count to zero.
	 */
	public synchronized void addCount(String batchId, int total) {
		allBatch.put(batchId, new BatchMessage(batchId, total));
	}

	// Returns -1 once the batch has received all its messages, 0 otherwise.
	public synchronized int updateCount(String batchId) {
		BatchMessage batch = allBatch.get(batchId);
		// A batch that was never announced through addCount is handled like its last message.
		if (batch == null) {
			return -1;
		}
		// With a total of 3, successive calls return 0, 0, then -1, and the entry is removed.
		batch.currentCount++;
		if (batch.currentCount == batch.getTotalCount()) {
			allBatch.remove(batchId);
			return -1;
		} else {
			return 0;
		}
	}
}
