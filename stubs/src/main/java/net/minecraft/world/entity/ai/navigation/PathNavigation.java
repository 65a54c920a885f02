// Stand-in for Minecraft's PathNavigation (Mojang name, SRG members): no mob walks a path here, so
// stopping has nothing to stop.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void m_26573_() {
    }
}
