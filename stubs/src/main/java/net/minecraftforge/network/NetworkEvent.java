// Stand-in for Forge's NetworkEvent.Context: a message's handling; work runs on the main thread.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class NetworkEvent {
    public static class Context {
        private final Executor mainThread;
        private boolean packetHandled;

        public Context(Executor mainThread) {
            this.mainThread = mainThread;
        }

        /**
         * Always submits the work; Forge runs it inline when already on the main thread.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) { return CompletableFuture.runAsync(work, mainThread); }
        public boolean getPacketHandled() { return packetHandled; }
        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }
    }
}
