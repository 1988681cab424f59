/*
 * Schedules Looping tasks at a fixed delay on a shared thread pool and keeps each task's future
 * keyed by its id so the task can be cancelled later. setLoopingCount must run first. Before it
 * runs, startLooping does nothing and the stop-service methods fail on the null pool.
 */
package com.zallarel.tiantian.utils.timing;

import com.google.inject.Singleton;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Singleton
public class LoopRunner {
	private ScheduledExecutorService workers;
	private ConcurrentMap<Long, ScheduledFuture<?>> workerFutureTable;

	public void setLoopingCount(int count) {
		workers = Executors.newScheduledThreadPool(count);
		workerFutureTable = new ConcurrentHashMap<Long, ScheduledFuture<?>>(
				count);
	}

	public synchronized void startLooping(Looping command, long initialDelay, long delay,
			TimeUnit unit) {
		if (workers != null && workerFutureTable != null) {
			ScheduledFuture<?> future = workers.scheduleWithFixedDelay(command,
					initialDelay, delay, unit);
			// A second command with the same id replaces the stored future, so stopLooping then
			// cancels only the newer one.
			workerFutureTable.put(command.getId(), future);
		}
	}

	public synchronized void stopLooping(Looping looping) {

		long id = looping.getId();
		if (workerFutureTable != null) {
			ScheduledFuture<?> future = workerFutureTable.get(id);
			if (future != null) {
				// cancel(true) interrupts a run in progress. The Looping's own stopLooping is
				// still called even when no future was found.
				future.cancel(true);
			}
		}

		looping.stopLooping();

		if (workerFutureTable != null) {
			workerFutureTable.remove(id);
		}
	}

	public synchronized void stopServie() {
		workers.shutdown();
		// With the table set to null, later startLooping calls do nothing.
		workerFutureTable = null;
	}

	public synchronized void stopServieNow() {
		workers.shutdownNow();
		workerFutureTable = null;
	}
}
