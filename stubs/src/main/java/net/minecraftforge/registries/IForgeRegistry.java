// Stand-in for Forge's IForgeRegistry (a class here, on the vanilla registry stand-in).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;

public class IForgeRegistry<V> extends Registry<V> {
}
