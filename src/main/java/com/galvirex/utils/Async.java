package com.galvirex.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts proxies from defer; when each one has been called once, or on resolve or timeout, it runs
 * the onResolved callbacks.
 */
public class Async {

    private boolean mResolved = false;
    private boolean mNotified = false;
    private int mPending = 0;
    private List mResults = new ArrayList();
    private List<Runnable> mResolveCallBacks = new ArrayList<Runnable>();

    public Async() {

    }

    /**
     * A call of the completion method (a Runnable's run, an event handler's call) on any deferred
     * proxy counts as one completion and records its arguments; calling the same proxy twice
     * counts twice. Other calls, such as the handler id set on registration, count for nothing.
     */
    private InvocationHandler mInvocationHandler = new InvocationHandler() {

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            if (!method.getName().equals("run") && !method.getName().equals("call")) {
                return null;
            }
            mResults.add(objects);
            mPending--;
            tryToResolve();
            checkIfIsResolve();
            return null;
        }
    };

    /**
     * Zero pending also resolves at once when onResolved is called with nothing deferred.
     */
    private void tryToResolve() {
        if(mPending == 0) {
            mResolved = true;
        }
    }

    private void notifyResolved() {
        if(mResolveCallBacks.size() > 0) {
            mNotified = true;
            // A copy, as a callback may register another one while this runs.
            for(Runnable callback : new ArrayList<Runnable>(mResolveCallBacks)) {
                callback.run();
            }
        }
    }

    public Runnable defer() {
        return defer(Runnable.class);
    }

    public <T> T defer(Class<T> type) {
        synchronized (this) {
            mPending++;

            return (T)Proxy.newProxyInstance(
                    Async.class.getClassLoader(),
                    new Class[] { type },
                    mInvocationHandler
            );
        }
    }

    /**
     * Resetting mNotified means that adding a callback after resolution runs every callback again,
     * including earlier ones.
     */
    public Async onResolved(Runnable resolveCallBack) {
        mResolveCallBacks.add(resolveCallBack);
        mNotified = false;
        tryToResolve();
        checkIfIsResolve();
        return this;
    }

    private void checkIfIsResolve() {
        if(mResolved && !mNotified) {
            notifyResolved();
        }
    }

    /**
     * Forces resolution after delay milliseconds on a Timer thread, so the callbacks then run on
     * that thread.
     */
    public void timeout(int delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // This is the timer's only task, so cancelling it lets the timer's thread end.
                timer.cancel();
                resolve();
            }
        }, delay);
    }

    public void resolve() {
        mResolved = true;
        checkIfIsResolve();
    }
}
