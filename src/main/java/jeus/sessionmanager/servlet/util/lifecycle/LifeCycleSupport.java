/*
 * Drives a component through its start and stop states by wrapping the subclass hooks doStart and
 * doStop with state changes and logging. Both start and stop lock the instance, so transitions
 * happen one at a time. The status queries read the volatile field without locking. If a hook
 * throws, the state becomes FAILED and the same throwable is rethrown.
 */
package jeus.sessionmanager.servlet.util.lifecycle;

import jeus.sessionmanager.message.JeusMessage_Session_Default;
import jeus.sessionmanager.servlet.JeusSessionManagerConstants;
import jeus.sessionmanager.servlet.spi.LifeCycle;
import jeus.util.logging.JeusLogger;

public abstract class LifeCycleSupport implements LifeCycle {

    private static final JeusLogger logger = JeusSessionManagerConstants.SESSION_LOGGER;

    private transient volatile LifeCycle.LifeCycleState state = LifeCycle.LifeCycleState.STOPPED;

    protected abstract void doStart(Object[] args) throws Throwable;

    protected abstract void doStop(Object[] args) throws Throwable;

    public final synchronized void start(Object[] args) throws Throwable {
        // Only STARTED short-circuits, so a STOPPED or FAILED component runs doStart again.
        if (state == LifeCycle.LifeCycleState.STARTED) return;

        try {
            // STARTING is set before the hook, so isRunning already reports true while doStart
            // runs.
            state = LifeCycle.LifeCycleState.STARTING;
            doStart(args);
            if (logger.isLoggable(JeusMessage_Session_Default.SessionManagerStarted_7200_LEVEL)) {
                logger.log(JeusMessage_Session_Default.SessionManagerStarted_7200_LEVEL, JeusMessage_Session_Default.SessionManagerStarted_7200, this);
            }
            // STARTED is reached only after doStart and the log call both complete without
            // throwing.
            state = LifeCycle.LifeCycleState.STARTED;
        } catch (Throwable t) {
            if (logger.isLoggable(JeusMessage_Session_Default.SessionManagerStartFailed_7210_LEVEL)) {
                logger.log(JeusMessage_Session_Default.SessionManagerStartFailed_7210_LEVEL, JeusMessage_Session_Default.SessionManagerStartFailed_7210, this);
            }
            // A later start retries from FAILED, because that state is not skipped.
            state = LifeCycle.LifeCycleState.FAILED;
            throw t;
        }
    }

    public void start() throws Throwable {
       // An empty array rather than null is passed, so the hooks always get a non-null args.
       this.start(new Object[]{});
    }

    public final synchronized void stop(Object[] args) throws Throwable {
        // States are compared by intValue: any state ranked below STARTING returns at once without
        // calling doStop.
        if (state.intValue() < LifeCycle.LifeCycleState.STARTING.intValue()) return;

        try {
            state = LifeCycle.LifeCycleState.STOPPING;
            doStop(args);
            if (logger.isLoggable(JeusMessage_Session_Default.SessionManagerStopped_7201_LEVEL)) {
                logger.log(JeusMessage_Session_Default.SessionManagerStopped_7201_LEVEL, JeusMessage_Session_Default.SessionManagerStopped_7201, this);
            }
            state = LifeCycle.LifeCycleState.STOPPED;
        } catch (Throwable t) {
            if (logger.isLoggable(JeusMessage_Session_Default.SessionManagerStopFailed_7211_LEVEL)) {
                logger.log(JeusMessage_Session_Default.SessionManagerStopFailed_7211_LEVEL, JeusMessage_Session_Default.SessionManagerStopFailed_7211, this);
            }
            // A failed stop leaves FAILED, which isRunning and isStarted both report as false.
            state = LifeCycle.LifeCycleState.FAILED;
            throw t;
        }
    }

    @Override
    public void stop() throws Throwable {
        this.stop(new Object[]{});
    }

    public boolean isRunning() {
        // STARTING counts as running, so callers treat the component as live during doStart.
        return (state == LifeCycle.LifeCycleState.STARTED || state == LifeCycle.LifeCycleState.STARTING);
    }

    public boolean isStarted() {
        return state == LifeCycle.LifeCycleState.STARTED;
    }

    public boolean isStarting() {
        return state == LifeCycle.LifeCycleState.STARTING;
    }

    public boolean isStopping() {
        return state == LifeCycle.LifeCycleState.STOPPING;
    }

    public boolean isFailed() {
        return state == LifeCycle.LifeCycleState.FAILED;
    }
}
