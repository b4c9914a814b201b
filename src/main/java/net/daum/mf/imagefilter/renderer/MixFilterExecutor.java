/*
 * Runs filtering jobs one at a time on a single background thread and delivers the results on the
 * main thread. submit wraps the parameters in a Task, whose call builds a MixFilterProcess with a
 * fresh GLRenderer. That Task goes inside a FilteringResultTask, which is recorded per view, so a
 * newer job for the same view cancels the older one. When a job finishes, done sets the bitmap on
 * the view only if that job is still the one recorded for it, then reports to the delegate.
 */
package net.daum.mf.imagefilter.renderer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import net.daum.mf.imagefilter.MixFilterManager;
import net.daum.mf.imagefilter.delegate.MTImageFilterDelegate;
import net.daum.mf.imagefilter.loader.FilterInfo;
import net.daum.mf.imagefilter.loader.MTFilter;
import net.daum.mf.imagefilter.renderer.gl.GLRenderer;

public class MixFilterExecutor {

	/**
	 * Declared volatile so the double-checked locking in getInstance never hands out a partly
	 * constructed instance.
	 */
	private static volatile MixFilterExecutor mMixFilterExecutor = null;
	
	/** Submitted filtering tasks, keyed by the hash code of the target view */
	@SuppressLint("UseSparseArrays")
	private final Map<Integer, Future<?>> mSubmittedTask;
	
	private ExecutorService mThreadExecutor;
	
	private final String TAG = FilteringResultTask.class.getSimpleName();
	
	private MixFilterExecutor() {
		// The map is synchronized because submit and cancel run on caller threads while done runs
		// on the worker. done also locks it for its check-then-remove.
		mSubmittedTask =
				Collections.synchronizedMap(
						new HashMap<Integer, Future<?>>());
		
		// With a single thread, jobs run in submission order and never overlap on the renderer.
		mThreadExecutor = Executors.newFixedThreadPool(1);
	}
	
	public static MixFilterExecutor getInstance() {
		if (null == mMixFilterExecutor) {
			synchronized (MixFilterExecutor.class) {
				if (null == mMixFilterExecutor) {
					mMixFilterExecutor = new MixFilterExecutor();
				}
			}
		}
		
		return mMixFilterExecutor;
	}
	
	/**
	 * Returns the hash of the new task as a handle. The view may be null, in which case nothing is
	 * tracked or cancelled and only the delegate gets the result.
	 */
	public int submit(
			Bitmap originalImage,
			FilterInfo filterInfo,
			float intensity,
			View view,
			MTImageFilterDelegate delegate) {
		
		if (null != view) {
			Future<?> task = mSubmittedTask.get(view.hashCode());
			if (null != task && false == task.isDone()) {
				// cancel the previous task for this view
				task.cancel(true);
			}
		}

		RendererParam param = new RendererParam();
		param.setOriginalImage(originalImage);
		param.setFilterInfo(filterInfo);
		param.setIntensity(intensity);
		param.setImageFilterDelegate(delegate);
		
		
		FilteringResultTask task =
				new FilteringResultTask(new Task(param), view);
		
		if (null != view) {
			// Replacing the entry is what makes an older job that is still running skip its view
			// update in done.
			mSubmittedTask.put(view.hashCode(), task);
		}
		
		mThreadExecutor.submit(task);
		
		return task.hashCode();
	}
	
	/**
	 * Returns false when no job was recorded for the view or the job had already finished. The
	 * view must not be null.
	 */
	public boolean cancel(View view) {
		boolean result = false;
		
		Future<?> task = mSubmittedTask.get(view.hashCode());
		if (null != task) {
			result = task.cancel(true);
		}
		
		return result;
	}
	
	/**
	 * Jobs already queued still run, and ExecutorService rejects any later submit.
	 */
	public void shutdown() {
		mThreadExecutor.shutdown();
	}
	
	private class FilteringResultTask extends FutureTask<Bitmap> {

		private WeakReference<View> mViewRef;
		private int mViewKey;
		private RendererParam mParam;
		
		public FilteringResultTask(Callable<Bitmap> callable, View view) {
			super(callable);

			// The callable must be a Task, since its RendererParam is kept for the delegate
			// callback.
			Task task = (Task) callable;
			mParam = task.getRendererParam();
			
			if (null != view) {
				mViewRef = new WeakReference<View>(view);
				mViewKey = view.hashCode();
			}
		}
		
		@Override
		protected void done() {
			boolean updateView = false;
			if (null != mViewRef) {
				synchronized (mSubmittedTask) {
					// Identity check: only the latest job for this view may update the view and
					// clear its entry.
					updateView = this == mSubmittedTask.get(mViewKey);
					if (updateView) {
						mSubmittedTask.remove(mViewKey);
					}
				}
			}
			if (false == isCancelled() && true == isDone() && null != mParam) {
				Bitmap resultBitmap = null;
				try {
					resultBitmap = get();
				} catch (InterruptedException e) {
					e.printStackTrace();
					// On interruption, neither the view nor the delegate hears about the job.
					return;
				} catch (ExecutionException e) {
					e.printStackTrace();
					// A failed filter still reaches the delegate, with a null bitmap, but never
					// touches the view.
					updateView = false;
				}

				if (null != mViewRef) {
					View resultView = mViewRef.get();

					if (null != resultView && updateView) {
						if (resultView instanceof ImageView) {
							final View view = resultView;
							final Bitmap bitmap = resultBitmap;
							
							// Views may only be changed on the main thread, while done runs on the
							// worker thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									if (view instanceof ImageView) {
										((ImageView) view).setImageBitmap(bitmap);
									}
								}
							});
						}
					}
				}
				
				final MTImageFilterDelegate delegate = mParam.getImageFilterDelegate();
				if (null != delegate) {
					final Bitmap bitmap = resultBitmap;
					
					// The delegate receives the MTFilter registered under this filter's id, the
					// bitmap and any error recorded in the parameters.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							String filterId = mParam.getFilterInfo().getFilterId();
							MTFilter filter = MixFilterManager.getInstance().findFilterById(filterId);
							delegate.onFinishAsyncFiltering(filter, bitmap, mParam.getError());
						}
					});
				}
			}
		}
	}
	
	private class Task implements Callable<Bitmap> {

		private RendererParam mParam;
		
		public Task(RendererParam param) {
			this.mParam = param;
		}
		
		@Override
		public Bitmap call() throws Exception {
			// do actual filtering work in here
			Bitmap filteredBitmap = null;
			
			// Each job gets a new process and renderer, so no GL state is shared between jobs.
			MixFilterProcess process = new MixFilterProcess();
			BaseRenderer renderer = new GLRenderer();
			
			process.setRenderWithParam(renderer, mParam);
			filteredBitmap = process.imageFiltered();
			
			return filteredBitmap;
		}
		
		public RendererParam getRendererParam() {
			return mParam;
		}
		
	}
}
