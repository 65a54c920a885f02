// Stand-in for the Punchy animation mod's InspectActionTracker: counts the inspect actions.
package punchy.client.state;

public final class InspectActionTracker {
    private static int actions;

    private InspectActionTracker() {
    }

    public static void record() {
        actions++;
    }

    public static int count() {
        return actions;
    }
}
