// Stand-in for Fabric Loader: Knot, the class loader that applies the mixins.
// Installed as the system class loader (-Djava.system.class.loader=net.fabricmc.loader.impl.launch.knot.KnotClassLoader).
// Child-first: it defines every class itself, passed through the Mixin transformer, except the JDK, the libraries
// that must stay shared (Mixin, ASM, MixinExtras, SLF4J, JUnit, Surefire) and this package, which its parent keeps.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonObject;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class KnotClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private static final String[] PARENT_PACKAGES = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.llamalad7.mixinextras.", "org.slf4j.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
        "org.apache.maven.surefire.", "net.fabricmc.loader.impl.launch."
    };
    // Mixin generates these classes itself (e.g. for @ModifyArgs); the parent has no bytes for them.
    private static final String SYNTHETIC_PACKAGE = "org.spongepowered.asm.synthetic.";

    private IMixinTransformer transformer;
    private boolean bootstrapping;

    public KnotClassLoader(ClassLoader parent) {
        super(parent);
    }

    private static boolean isParentClass(String name) {
        if (name.startsWith(SYNTHETIC_PACKAGE)) return false;
        for (String prefix : PARENT_PACKAGES) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isParentClass(name)) return getParent().loadClass(name);
        IMixinTransformer mixins = bootstrap(); // outside the class lock: bootstrapping may load classes itself
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = define(name, mixins);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private Class<?> define(String name, IMixinTransformer mixins) throws ClassNotFoundException {
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        if (url != null && "jrt".equals(url.getProtocol())) return getParent().loadClass(name); // other JDK modules
        byte[] bytes = url == null ? null : read(url);
        if (mixins != null) {
            bytes = bytes != null ? mixins.transformClassBytes(name, name, bytes)
                    : mixins.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
        }
        if (bytes == null) throw new ClassNotFoundException(name);
        return defineClass(name, bytes, 0, bytes.length);
    }

    private static byte[] read(URL url) {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts Mixin once, before the first class of our own; classes loaded meanwhile stay untransformed. */
    private synchronized IMixinTransformer bootstrap() {
        if (transformer != null || bootstrapping) return transformer;
        bootstrapping = true;
        MixinBootstrap.init();
        for (JsonObject mod : FabricLauncher.readModJsons(getParent())) {
            for (String config : FabricLauncher.names(mod, "mixins", "config")) Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        KnotMixinService service = (KnotMixinService) MixinService.getService();
        service.phaseSwitch.accept(MixinEnvironment.Phase.DEFAULT);
        transformer = service.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        return transformer;
    }
}
