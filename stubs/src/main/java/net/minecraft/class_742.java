// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): a player as the
// client sees it; other players are drawn from this.
package net.minecraft;

public class class_742 extends class_1657 {
    private boolean spectator;

    public class_742(class_638 world, String name) {
        super(world, name);
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }

    void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
