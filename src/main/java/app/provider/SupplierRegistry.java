/*
 * Creates five RxJava schedulers once, when the class is first initialized, and hands them out
 * through RxJavaPlugins hooks. Four are built by passing a Supplier to the matching init hook.
 * Each Supplier reads a holder class whose static field constructs the scheduler only when that
 * holder is first touched. The public getters pass the stored scheduler through the matching
 * on-hook at every call, so a hook can change what callers receive. The single and trampoline
 * schedulers have no public getter and are reachable only inside the package.
 */
package app.provider;

import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.functions.Supplier;

import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public abstract class SupplierRegistry {
    /**
     * If an init hook is installed before this class loads, it receives the Supplier and decides
     * the scheduler; otherwise the Supplier is called directly.
     */
    static final Scheduler channelSupplier = RxJavaPlugins.initSingleScheduler(new ChannelProvider());
    static final Scheduler streamSupplier = RxJavaPlugins.initComputationScheduler(new StreamProvider());
    static final Scheduler bufferSupplier = RxJavaPlugins.initIoScheduler(new BufferProvider());
    static final Scheduler directSupplier = TrampolineScheduler.instance();
    static final Scheduler threadSupplier = RxJavaPlugins.initNewThreadScheduler(new ThreadProvider());

    public static Scheduler getStreamSupplier() {
        return RxJavaPlugins.onComputationScheduler(streamSupplier);
    }

    public static Scheduler getBufferSupplier() {
        return RxJavaPlugins.onIoScheduler(bufferSupplier);
    }

    public static Scheduler getThreadSupplier() {
        return RxJavaPlugins.onNewThreadScheduler(threadSupplier);
    }


    static final class StreamProvider implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return StreamHolder.instance;
        }
    }

    /**
     * The JVM runs this static initializer at most once, on first access from StreamProvider.get,
     * so the scheduler is not built until it is requested.
     */
    static abstract class StreamHolder {
        static final Scheduler instance = new ComputationScheduler();
    }

    static final class ChannelProvider implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return ChannelHolder.instance;
        }
    }

    static abstract class ChannelHolder {
        static final Scheduler instance = new SingleScheduler();
    }

    static final class ThreadProvider implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return ThreadHolder.instance;
        }
    }

    static abstract class ThreadHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }

    static final class BufferProvider implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return BufferHolder.instance;
        }
    }

    static abstract class BufferHolder {
        static final Scheduler instance = new IoScheduler();
    }
}
