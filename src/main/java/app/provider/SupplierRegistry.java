package app.provider;

import m6.o_2;

import p6.i_2;

import x6.b_2;
import x6.c_2;
import x6.d_2;
import x6.j_2;
import x6.k_2;

public abstract class SupplierRegistry {
    /**
     * Each supplier wraps a provider, so the holder's instance is created only when get() first
     * touches that holder class.
     */
    static final o_2 channelSupplier = D6.a_2.h(new ChannelProvider());
    static final o_2 streamSupplier = D6.a_2.e(new StreamProvider());
    static final o_2 bufferSupplier = D6.a_2.f(new BufferProvider());
    /**
     * Unlike the others, this one is built directly, with no provider or holder.
     */
    static final o_2 directSupplier = k_2.f();
    static final o_2 threadSupplier = D6.a_2.g(new ThreadProvider());

    public static o_2 getStreamSupplier() {
        return D6.a_2.n(streamSupplier);
    }

    public static o_2 getBufferSupplier() {
        return D6.a_2.p(bufferSupplier);
    }

    public static o_2 getThreadSupplier() {
        return D6.a_2.q(threadSupplier);
    }


    static final class StreamProvider implements i_2 {
        @Override
        public o_2 get() {
            return StreamHolder.instance;
        }
    }

    /**
     * The static field runs once on first access, under the JVM class-initialisation lock, which
     * makes creation lazy and thread-safe.
     */
    static abstract class StreamHolder {
        static final o_2 instance = new b_2();
    }

    static final class ChannelProvider implements i_2 {
        @Override
        public o_2 get() {
            return ChannelHolder.instance;
        }
    }

    static abstract class ChannelHolder {
        static final o_2 instance = new j_2();
    }

    static final class ThreadProvider implements i_2 {
        @Override
        public o_2 get() {
            return ThreadHolder.instance;
        }
    }

    static abstract class ThreadHolder {
        static final o_2 instance = new d_2();
    }

    static final class BufferProvider implements i_2 {
        @Override
        public o_2 get() {
            return BufferHolder.instance;
        }
    }

    static abstract class BufferHolder {
        static final o_2 instance = new c_2();
    }
}
