/*
 * Holds the result of an asynchronous authentication request for one service URL and is itself the
 * Future that callers wait on. A latch with a count of one is released by done(), which both
 * setToken and setException call. get() blocks on that latch, optionally running a poll callback
 * at a chosen interval while waiting, and then rethrows any recorded failure wrapped in
 * ExecutionException. setToken also schedules a refresh on a shared daemon timer, which calls back
 * into Authorization.refresh, and then notifies the registered listeners. A key/value map carries
 * extra properties, and dispose cancels the refresh and clears most of the state.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.Authorization.Module;

import java.util.ArrayList;
import java.util.Collection;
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

	private static final boolean DBG=false;
	
	public static final long NEVER_EXPIRES = Long.MAX_VALUE;
		
	/**
	 * One daemon timer thread is shared by all tokens, so pending refreshes do not keep the JVM
	 * alive.
	 */
	private static final Timer refreshTimer = new Timer(true);
	
	
	private final Map<String,Object> props = new LinkedHashMap<>();
	
	private Throwable exception;
	private String token;
	
	/**
	 * The first done() releases every waiter; later calls leave the count at zero, so a token
	 * stays done across later setToken or dispose calls.
	 */
	private final CountDownLatch latch = new CountDownLatch(1);
	
	private Runnable pollProc; // user-implemented method if authentication procedure requires user interaction (i.e. Browser) 
	private long pollInterval_ms; // User-preferred interval for calling pollProc
	
	private long expires = NEVER_EXPIRES; // Absolute number of milliseconds (typically using System.currentTimeMillis()) at which this token will expire; by default, the token never expires
	private Module module = Module.NONE;// authentication modul that issued this token
	
	
	@FunctionalInterface
	public static interface ITokenUpdateListener {
		void tokenUpdated();
	}
	
	public final String serviceURL; // URL to the licensing service requested
	
	private TimerTask refreshTask;
	
	private final Collection<ITokenUpdateListener> listeners = new ArrayList<>();
	
	AuthToken(String serviceURL) {
		this.serviceURL = serviceURL;
	}
	
	/**
	 * Records the failure and releases waiters; get() then throws it wrapped in
	 * ExecutionException.
	 */
	public void setException(Throwable exception) {		
		this.exception = exception;
		done();
	}

	public Throwable getException() {
		return exception;
	}
	
	/**
	 * Set a new token with optional expiration (via 'expires' parameter).
	 * Use Long.MAX_VALUE if token never expires.
	 * 
	 * @param module
	 * @param token
	 * @param expires absolute number of milliseconds (typically using System.currentTimeMillis()) at which this token will expire, or
	 * Long.MAX_VALUE if not known.
	 */
	public void setToken(Module module, String token, long expires) {
		this.module = module;
		this.token = token;
		this.exception = null;
		this.expires = expires;
		
		// The refresh fires at 90% of the remaining lifetime, e.g. an expiry 100000 ms from now
		// gives a delay of 90000 ms; an expiry that is not in the future schedules nothing.
		long refreshTime = (long)((expires - System.currentTimeMillis())* .90);
		if(refreshTime>0) {
			// A token keeps only one pending refresh, so the old task is cancelled before a new
			// one replaces it.
			if(refreshTask != null) {
				refreshTask.cancel();
			}			
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					if(DBG) System.out.println("refresh token "+serviceURL);
					Authorization.refresh(AuthToken.this);
				}
			};
			refreshTimer.schedule(refreshTask, refreshTime);
		}

		// The new state is set before the latch is released, so waiters that wake up see the new
		// token.
		done();
		// Listeners run synchronously on the calling thread, in the order they were registered.
		listeners.stream().forEach(x->x.tokenUpdated());
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	public String getToken() {
		return token;
	}

	@Override
	public boolean isDone() {
		if(latch.getCount() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public AuthToken get() throws InterruptedException, ExecutionException {
		if(pollProc != null) {
			while(!latch.await(pollInterval_ms, TimeUnit.MILLISECONDS)) {
				pollProc.run();
			}		
		}else {
			latch.await();
		}
		if(exception != null) {
			throw new ExecutionException(exception);
		}
		return this;
	}

	@Override
	public AuthToken get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if(pollProc != null) {
			long start = System.currentTimeMillis();
			while(!latch.await(pollInterval_ms, TimeUnit.MILLISECONDS)) {
				pollProc.run();
				long dt = System.currentTimeMillis() - start;
				// The elapsed time is converted, with truncation, into the caller's unit: for a
				// timeout of 2 SECONDS, 2100 ms converts to 2 and triggers the timeout.
				if(unit.convert(dt, TimeUnit.MILLISECONDS)>=timeout) {
					throw new TimeoutException();
				}
			}
		}else {
			if(!latch.await(timeout, unit)) {
				throw new TimeoutException();
			}
		}
		if(exception != null) {
			throw new ExecutionException(exception);
		}
		return this;
	}

	public boolean containsKey(String key) {
		return props.containsKey(key);
	}

	@SuppressWarnings("unchecked")
	public void put(String key, Object value) {
		this.props.put(key, value);
	}

	/**
	 * The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the caller
	 * assigns the result.
	 */
	public <T> T get(String key) {
		return (T)props.get(key);
	}

	public String getString(String key) {
		Object value = props.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Splits on '&' and returns the part at pos, e.g. "a&b&c" with pos 1 gives "b"; a missing key
	 * throws NullPointerException, and a pos out of range throws ArrayIndexOutOfBoundsException.
	 */
	public String getString(String key, int pos){
		return (getString(key).split("[&]")[pos]);
	}

	/**
	 * Also callable on its own, which releases waiters with whatever token is currently set,
	 * possibly null.
	 */
	public void done() {
		latch.countDown();
	}

	/**
	 * Must be set before get() is called for polling to take effect.
	 */
	public void setPollProc(Runnable pollProc, long pollInterval_ms) {
		this.pollInterval_ms = pollInterval_ms;
		this.pollProc = pollProc;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("url:'").append(serviceURL).append("',token:'").append(token).append("',exception:'").append(exception).append("',props:").append(props).toString();
	}

	public boolean hasToken() {
		// An empty string counts as no token.
		if(token == null || token.length() == 0) {
			return false;
		}
		return true;
	}

	public void remove(String key) {
		this.props.remove(key);
	}

	/**
	 * With NEVER_EXPIRES this stays false in practice.
	 */
	public boolean isExpired() {
		return System.currentTimeMillis() >= expires;
	}
	
	public Module getModul() {
		return module;
	}
	
	public long getExpires() {
		return expires;
	}

	/**
	 * The latch is not reset, and the listeners and expires are kept, so a disposed token still
	 * reports done.
	 */
	public void dispose() {
		if(refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		
		props.clear();
		module = Module.NONE;
		token = null;
		pollProc = null;
		exception = null;
	}
	
	public void addTokenUpdateListener(ITokenUpdateListener listener) {
		listeners.add(listener);
	}
	
	public void removeTokenUpdateListener(ITokenUpdateListener listener) {
		listeners.remove(listener);
	}
	
}
