// Stand-in for NeoForge's IPayloadContext: handed to each payload handler; the mod's handlers read
// nothing from it, so it has no members here.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
