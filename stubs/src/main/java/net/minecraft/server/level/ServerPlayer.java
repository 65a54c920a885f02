// Stand-in for Minecraft's ServerPlayer (Mojang name, SRG members): game mode and connection.
package net.minecraft.server.level;

import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private boolean spectator;
    public Connection connection;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    @Override
    public boolean m_5833_() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    /** A player changes level itself, with no copy. */
    @Override
    public boolean m_264318_(ServerLevel target, double x, double y, double z, java.util.Set<?> relative, float yRot, float xRot) {
        target.addFreshEntity(this);
        setPos(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        return true;
    }
}
