// Stand-in for Architectury's EventResult (host, not rebuilt): pass, or interrupt with an optional value.
package dev.architectury.event;

/**
 * Lacks Architectury's interruptDefault and isTrue.
 */
public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null), TRUE = new EventResult(true, true),
            FALSE = new EventResult(true, false);
    private final boolean interrupt;
    private final Boolean value;

    private EventResult(boolean interrupt, Boolean value) { this.interrupt = interrupt; this.value = value; }

    public static EventResult pass() { return PASS; }
    public static EventResult interruptTrue() { return TRUE; }
    public static EventResult interruptFalse() { return FALSE; }

    public boolean interruptsFurtherEvaluation() { return interrupt; }
    public Boolean value() { return value; }
    public boolean isFalse() { return Boolean.FALSE.equals(value); }
    @Override public String toString() { return interrupt ? "interrupt(" + value + ")" : "pass"; }
}
