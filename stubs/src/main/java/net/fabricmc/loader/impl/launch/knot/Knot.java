// Stand-in for Fabric Loader: the Knot main class. Usage:
// java -Djava.system.class.loader=net.fabricmc.loader.impl.launch.knot.KnotClassLoader ... Knot MAIN_CLASS [ARGS...]
// Runs the entrypoints, then MAIN_CLASS's main(ARGS) with MAIN_CLASS loaded through Knot.
package net.fabricmc.loader.impl.launch.knot;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public final class Knot {
    private Knot() {
    }

    public static void main(String[] args) throws Throwable {
        if (args.length == 0) throw new IllegalArgumentException("Usage: Knot MAIN_CLASS [ARGS...]");
        FabricLauncher.launch();
        Class<?> main = Class.forName(args[0], true, ClassLoader.getSystemClassLoader());
        try {
            main.getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
