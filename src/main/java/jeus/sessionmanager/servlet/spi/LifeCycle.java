package jeus.sessionmanager.servlet.spi;

/**
 * A component that the container starts and stops.
 */
public interface LifeCycle {

    void start() throws Throwable;

    void stop() throws Throwable;

    /**
     * The states of a component. STOPPED and FAILED rank below STARTING, so a component in either
     * of them has nothing to stop.
     */
    enum LifeCycleState {
        /**
         * Declared order is not rank order. FAILED ranks lowest at -1 but has the highest ordinal,
         * so compare intValue(), not ordinal() or compareTo().
         */
        STOPPED(0), STARTING(1), STARTED(2), STOPPING(3), FAILED(-1);

        private final int value;

        LifeCycleState(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }
}
