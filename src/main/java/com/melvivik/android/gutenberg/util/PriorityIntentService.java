/*
 * Runs start intents one at a time on its own HandlerThread, in priority order instead of arrival
 * order. Each onStart wraps the intent in a QueueItem, puts it in a PriorityBlockingQueue and
 * posts one handler message. Each message takes the first item, passes it to the subclass's
 * onHandleIntent and stops the service once the queue is empty. Every intent must carry a BookInfo
 * under BOOK_INFO, because equality and logging read it.
 */
package com.melvivik.android.gutenberg.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.melvivik.android.gutenberg.epub.BookInfo;

import java.util.concurrent.PriorityBlockingQueue;

public abstract class PriorityIntentService extends Service {
	public static final String BOOK_INFO = "book_info";
	public static final String EXTRA_PRIORITY = "priority";
	
	private String mName;
	private boolean mRedelivery;
	private volatile ServiceHandler mServiceHandler;
	private volatile Looper mServiceLooper;
	private PriorityBlockingQueue<QueueItem> mQueue;
	/**
	 * Latest start id; stopSelf with it stops the service only if no later start has arrived in
	 * the meantime.
	 */
	private volatile int mLastStartId;

	protected abstract void onHandleIntent(Intent intent);

	public PriorityIntentService(String name) {
		super();
		mName = name;
	}
	private final class QueueItem implements Comparable<QueueItem> {
		int startId;
		Intent intent;
		int priority;
		
		/**
		 * Lower priority values sort first, and ties go to the smaller startId; e.g. (priority 0,
		 * id 7) is taken before (priority 5, id 2).
		 */
		@Override
		public int compareTo(QueueItem another) {
			if (priority < another.priority) 
				return -1;
			else if (priority > another.priority )
				return 1;
			else if (startId >= another.startId) 
				return 1;
			else
				return -1;
		}
		/**
		 * Two items are equal when their intents carry a BookInfo with the same non-null bookId,
		 * which lets contains and remove in onStart find a pending request for the same book.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			boolean result2 = false;
			result = (o == this);
			
			if (o instanceof QueueItem) {
				BookInfo anotherBook = (BookInfo)((QueueItem)o).intent.getParcelableExtra(PriorityIntentService.BOOK_INFO);
				BookInfo mBook = intent.getParcelableExtra(BOOK_INFO);
				String mBookId = mBook.bookId;
				if (mBookId != null && mBookId.equals(anotherBook.bookId))
					result2 = true;
			}
			return result || result2;
		}
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message arg1) {
			QueueItem qi;
			try {
				Log.d("PriorityIntentService", "Getting next item on queue");
				printQueue();
				// take blocks the handler thread, not the main thread, until an item is present.
				qi = mQueue.take();
				BookInfo book = qi.intent.getParcelableExtra(PriorityIntentService.BOOK_INFO);
				Log.d("PriorityIntentService", "Got item book  with priority " + qi.priority + "and start id " + qi.startId);
				onHandleIntent(qi.intent);
				int lastStartId = mLastStartId;
				if (mQueue.isEmpty()) {
					stopSelf(lastStartId);
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
    }

	private void printQueue() {
		for (QueueItem item : mQueue) {
			Log.d("PriorityIntentService", "Queue has book with priority " + item.priority + " and start id " + item.startId);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("PriorityIntentService[" + mName + "]");
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		// Created here, before any onStart call can use it.
		mQueue = new PriorityBlockingQueue<QueueItem>();
	}

	@Override
	public void onDestroy() {
		mServiceLooper.quit();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		QueueItem qi = new QueueItem();
		qi.intent = intent;
		qi.startId = startId;
        if (intent.hasExtra(EXTRA_PRIORITY)) {
        	// Without the extra the priority stays 0, which sorts before any positive value.
        	qi.priority = intent.getIntExtra(EXTRA_PRIORITY, 0);
        } 
        BookInfo book = intent.getParcelableExtra(BOOK_INFO);
        boolean replaced = false;
        
        if (mQueue.contains(qi)) {
        	Log.d("PriorityIntentService", "Removing existing queue item with same book " + book.bookId);
        	// A pending item for the same book is swapped out, so the new priority and intent take
        	// its place.
        	replaced = mQueue.remove(qi);
        }
        Log.d("PriorityIntentService", "Adding queue item with priority=" + qi.priority + ", book=" + book.bookId);
        mQueue.add(qi);
        mLastStartId = startId;
        Log.d("PriorityIntentService", "Queue now has count of " + mQueue.size());
        // Each message takes exactly one item, so a replacement, which keeps the queue size the
        // same, posts no new message.
        if (!replaced) {
        	mServiceHandler.sendEmptyMessage(0);
        }
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// setIntentRedelivery decides whether the system redelivers the intent after the process
		// is killed.
		return (mRedelivery) ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}
	
	public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
	}
}
