package app.random;

import kotlin.jvm.internal.Intrinsics;
import Y6.a_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends a_2 {
    @Override
    public Random d() {
        // This is fetched on every call because ThreadLocalRandom belongs to the calling thread.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "current()");
        return current;
    }
}
