// Stand-in for Architectury's EnvExecutor (host, not rebuilt): runs code only in the environment this process plays.
package dev.architectury.utils;

import java.util.function.Supplier;

public final class EnvExecutor {
    /** Host-only: the environment this process runs as (the example sets CLIENT for its client mode). */
    public static Env current = Env.SERVER;

    private EnvExecutor() {}

    public static void runInEnv(Env env, Supplier<Runnable> task) {
        if (env == current) task.get().run();
    }
}
