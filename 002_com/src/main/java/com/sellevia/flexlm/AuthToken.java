/*
 * Holds the outcome of an authorization request as a Future that completes once, when setToken or
 * setException calls done and opens the one-shot latch that both get methods wait on. If a poll
 * procedure is set, get wakes every poll interval and runs it until the latch opens, so the caller
 * drives completion. setToken also schedules a refresh on a shared timer. Extra values travel in
 * an ordered string-keyed map, and dispose cancels the refresh and clears the state.
 */
package com.sellevia.flexlm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AuthToken implements Future<AuthToken> {

	private static final boolean DBG = false;

	public static final long NEVER_EXPIRES = Long.MAX_VALUE;

	/**
	 * Created as a daemon timer and shared by all tokens, so a pending refresh never keeps the JVM
	 * running.
	 */
	private static final Timer refreshTimer = new Timer(true);

	private final Map<String, Object> props = new LinkedHashMap<String, Object>();

	/**
	 * Counted down only once; afterwards isDone stays true and each get returns at once, even when
	 * setToken runs again after a refresh.
	 */
	private final CountDownLatch latch = new CountDownLatch(1);

	public final String serviceURL;

	private long pollInterval_ms;

	private Runnable pollProc;

	private Throwable exception;

	private String token;

	/**
	 * Until setToken runs, isExpired stays false.
	 */
	private long expires = NEVER_EXPIRES;

	private Authorization.Module module = Authorization.Module.NONE;

	private TimerTask refreshTask;

	AuthToken(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
		done();
	}

	public Throwable getException() {
		return this.exception;
	}

	public void setToken(Authorization.Module module, String token, long expires) {
		this.module = module;
		this.token = token;
		this.exception = null;
		this.expires = expires;
		// refresh once 90% of the remaining lifetime has passed
		final long timeToRefresh = (long) ((expires - System.currentTimeMillis()) * .9);
		if (timeToRefresh > 0) {
			// Cancelling the previous task keeps one pending refresh per token.
			if (refreshTask != null)
				refreshTask.cancel();
			refreshTimer.schedule(refreshTask=new TimerTask() {
				public void run() {
					Authorization.refresh(AuthToken.this);
				}
			}, timeToRefresh);
		}
		// Fields are set before done so that waiters released by the latch see the new token.
		done();
	}

	public String getToken() {
		return token;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	}

	public boolean isCancelled() {
		return false;
	}

	public boolean isDone() {
		return latch.getCount() == 0;
	}

	public AuthToken get() throws InterruptedException, ExecutionException {
		if (pollProc != null) {
			while (!latch.await(pollInterval_ms, TimeUnit.MILLISECONDS)) {
				pollProc.run();
			}
		}
		else
			latch.await();
		if (exception != null)
			throw new ExecutionException(exception);
		return this;
	}

	public AuthToken get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if (pollProc != null) {
			long start = System.currentTimeMillis();
			do {
				if (latch.await(pollInterval_ms, TimeUnit.MILLISECONDS))
					break;
				pollProc.run();
				// The timeout is checked only after a poll, so the wait can overrun; with timeout
				// 1 s and interval 300 ms it fails after the fourth poll, about 1.2 s.
				long elapsed = unit.convert(System.currentTimeMillis() - start, TimeUnit.MILLISECONDS);
				if (elapsed >= timeout)
					throw new TimeoutException();
			}
			while (true);
		}
		else if (!latch.await(timeout, unit))
			throw new TimeoutException();
		if (exception != null)
			throw new ExecutionException(exception);
		return this;
	}

	public boolean containsKey(String k) {
		return props.containsKey(k);
	}

	public void put(String k, Object v) {
		props.put(k, v);
	}

	@SuppressWarnings("unchecked")
	public <T>T get(String k) {
		return (T) props.get(k);
	}
	
	public String getString(String k) {
		Object obj = props.get(k);
		return obj == null ? null : obj.toString();
	}
	
	/**
	 * Splits the stored value on '&'; for "a&b&c" and idx 1 it returns "b".
	 */
	public String getString(String k, int idx) {
		return getString(k).split("[&]")[idx];
	}
	
	/**
	 * Also releases waiters when neither setToken nor setException was called, leaving the token
	 * null.
	 */
	public void done() {
		latch.countDown();
	}

	public void setPollProc(Runnable proc, long interval_ms) {
		pollInterval_ms = interval_ms;
		pollProc = proc;
	}

	public String toString() {
		return "url:'"+serviceURL+"',token:'"+this.token+"',exception:'"+this.exception+"',props:"+props;
	}

	public boolean hasToken() {
		return token != null && token.length() != 0;
	}

	public void remove(String k) {
		props.remove(k);
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expires;
	}

	public Authorization.Module getModul() {
		return module;
	}

	public long getExpires() {
		return expires;
	}

	/**
	 * The latch and expires are left as they are, so isDone and isExpired keep their last results.
	 */
	public void dispose() {
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		props.clear();
		module = Authorization.Module.NONE;
		token = null;
		pollProc = null;
		exception = null;
	}

}
