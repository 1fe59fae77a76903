/*
 * Gets small bitmaps by relative path. It looks first in a soft-reference memory cache, then in a
 * file of that name under the external cache directory, and otherwise queues a download for one
 * background thread. That thread drains the queue, fetches Address.IMAGE_NET plus the path, and
 * decodes the bytes with the bounds 100 by 100. It then posts the result to the handler, which
 * calls the Callback, and stores the bitmap in memory and on disk. loadImage returns null while a
 * download is pending, and quit stops the worker.
 */
package com.talneren.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talneren.util.Address;
import com.talneren.util.BitmapUtils;
import com.talneren.util.HttpManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class AsyncImageLoader
{
	// Shared by the main thread and the worker thread, so both are thread-safe collections.
	private CopyOnWriteArrayList<ImageLoadTask> tasks;
	private ConcurrentHashMap<String, SoftReference<Bitmap>> caches;

	private Context context;
	private Thread workThread;
	/**
	 * Set to false only by quit. The worker checks it between tasks and before it waits.
	 */
	private boolean isLoop;
	private Handler handler;

	public AsyncImageLoader(Context context, final Callback callback)
	{
		this.context = context;

		tasks = new CopyOnWriteArrayList<ImageLoadTask>();
		caches = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

		isLoop = true;

		// A Handler made without a Looper binds to the thread that runs this constructor, so the
		// callback runs there and that thread needs a Looper.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				ImageLoadTask task = (ImageLoadTask) msg.obj;
				try
				{
					// Any exception thrown by the callback is caught and dropped here.
					callback.imageLoaded(task.path, task.bitmap);
				}
				catch (Exception e)
				{
				}
			}
		};

		workThread = new Thread()
		{
			public void run()
			{
				Log.i("info", "工作线程开始运行");
				while (isLoop)
				{
					while (isLoop && !tasks.isEmpty())
					{
						// remove(0) takes the oldest request, so downloads run in the order they
						// were queued.
						ImageLoadTask task = tasks.remove(0);

						try
						{
							HttpEntity entity = HttpManager.getEntity(Address.IMAGE_NET + task.path,
									null, 1);
							task.bitmap = BitmapUtils.loadBitmap(
									EntityUtils.toByteArray(entity), 100, 100);
							Message msg = Message.obtain(handler, 0, task);
							msg.sendToTarget();

							caches.put(task.path, new SoftReference<Bitmap>(task.bitmap));
							// The file name is the request path, the same file that loadImage
							// reads back before it queues a download.
							BitmapUtils.save(task.bitmap, createFile(task.path));
						}
						catch (Exception e)
						{
							// A failed task is not retried here. A later loadImage call for the
							// same path queues it again.
							e.printStackTrace();
						}
					}

					if (!isLoop)
					{
						break;
					}

					// Inside the anonymous Thread, this is workThread itself, so the notify()
					// calls on workThread wake this wait. The queue is checked again under the
					// lock, so a task added (or a quit) just before the wait is not missed.
					synchronized (this)
					{
						try
						{
							if (isLoop && tasks.isEmpty())
							{
								this.wait();
							}
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
				Log.i("info", "工作线程结束");
			}
		};
		workThread.start();
	}

	public void quit()
	{
		// The worker sees this only between tasks, so a download already running finishes before
		// the thread exits.
		isLoop = false;
		synchronized (workThread)
		{
			try
			{
				workThread.notify();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public Bitmap loadImage(String path)
	{
		// The soft reference may have been cleared by the garbage collector. In that case the
		// entry is removed and the lookup falls through to the disk file.
		if (caches.containsKey(path))
		{
			Bitmap bm = caches.get(path).get();
			if (bm != null)
			{
				return bm;
			}
			else
			{
				caches.remove(path);
			}
		}

		Bitmap bm = BitmapUtils.loadBitmap(createFile(path).getAbsolutePath());
		if (bm != null)
		{
			return bm;
		}

		ImageLoadTask task = new ImageLoadTask(path);

		// equals compares paths, so a path that is still waiting is queued only once. A path whose
		// download has begun is no longer in the list.
		if (!tasks.contains(task))
		{
			tasks.add(task);
			// notify() needs the workThread monitor, the same one the worker waits on.
			synchronized (workThread)
			{
				try
				{
					workThread.notify();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private File createFile(String path)
	{
		return new File(context.getExternalCacheDir(), path);
	}

	public interface Callback
	{
		public void imageLoaded(String path, Bitmap bm);
	}

	private class ImageLoadTask
	{
		private String path;
		private Bitmap bitmap;

		public ImageLoadTask(String path)
		{
			this.path = path;
		}

		@Override
		public boolean equals(Object o)
		{
			// Two tasks are equal when their paths match, which is what tasks.contains relies on.
			ImageLoadTask task = (ImageLoadTask) o;
			return path.equals(task.path);
		}
	}
}
