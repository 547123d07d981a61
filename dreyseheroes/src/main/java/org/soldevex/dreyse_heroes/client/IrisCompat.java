package org.soldevex.dreyse_heroes.client;

import java.lang.reflect.Method;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Optional Iris shader-pack compatibility.
 *
 * <p>Reports whether Iris is currently rendering its shadow pass. Iris is
 * looked up entirely reflectively (no compile-time dependency). If Iris is
 * absent or none of the known classes are found, {@link #isShadowPass()}
 * returns {@code false}.
 * </p>
 * <p>The lookup is resolved lazily, once, and cached.
 * </p>
 */
@OnlyIn(Dist.CLIENT)
public final class IrisCompat {

    private IrisCompat() {
    }

    private static boolean resolved = false;
    /** The resolved shadow-pass {@link java.lang.reflect.Method}. */
    private static java.lang.reflect.Method method = null;
    /** The receiver for {@code method}; {@code null} when it is static. */
    private static Object instance = null;

    /**
     * @return {@code true} while Iris is rendering its shadow pass;
     * {@code false} otherwise, including whenever Iris is absent or the
     * call throws.
     */
    public static boolean isShadowPass() {
        // Unlocked fast path. resolve() is synchronized and checks the flag again, so the lookup
        // runs at most once.
        if (!resolved) resolve();
        if (method == null) return false;
        try {
            Object res = (instance == null) ? method.invoke(null) : method.invoke(instance);
            // A null or non-Boolean result counts as false.
            return res instanceof Boolean b && b;
        } catch (Throwable t) {
            // Iris API shape changed under us — kill the handle, never crash
            // the render loop.
            method = null;
            // resolved stays true, so after one failure the lookup is never retried and every
            // later call returns false.
            return false;
        }
    }

    private static synchronized void resolve() {
        if (resolved) return;
        // Set before any lookup, so a failed lookup is not repeated on the next call.
        resolved = true;
        // Prefer the public IrisApi toggle.
        for (String api : new String[]{
                "net.irisshaders.iris.api.v0.IrisApi",
                "net.coderbot.iris.api.v0.IrisApi"}) {
            try {
                Class<?> apiCls = Class.forName(api);
                Object inst = apiCls.getMethod("getInstance").invoke(null);
                java.lang.reflect.Method m = apiCls.getMethod("isRenderingShadowPass");
                // Assigned only after both reflective calls succeed, so a failure partway leaves
                // the fields unset for the fallback loop.
                instance = inst;
                method = m;
                return;
            } catch (Throwable ignored) {
                // try the next class
            }
        }
        // Fallback: the static shadow-rendering-state query.
        for (String cls : new String[]{
                "net.irisshaders.iris.shadows.ShadowRenderingState",
                "net.coderbot.iris.shadows.ShadowRenderingState"}) {
            try {
                Class<?> sh = Class.forName(cls);
                method = sh.getMethod("areShadowsCurrentlyBeingRendered");
                instance = null; // static
                return;
            } catch (Throwable ignored) {
                // try the next class
            }
        }
        // neither found — Iris absent/incompatible; isShadowPass() stays false.
    }
}
