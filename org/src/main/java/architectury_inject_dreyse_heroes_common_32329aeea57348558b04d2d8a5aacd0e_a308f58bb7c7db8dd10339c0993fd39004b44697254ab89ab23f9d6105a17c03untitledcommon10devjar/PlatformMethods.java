/*
 * Always returns the fixed string "forge" as the current target platform.
 */
package architectury_inject_dreyse_heroes_common_32329aeea57348558b04d2d8a5aacd0e_a308f58bb7c7db8dd10339c0993fd39004b44697254ab89ab23f9d6105a17c03untitledcommon10devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "forge";
    }
}
