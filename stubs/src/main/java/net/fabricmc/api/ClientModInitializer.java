// Stand-in for Fabric Loader: the "client" entrypoint, run on the client after every "main" one.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
