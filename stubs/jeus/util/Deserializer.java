/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An ObjectInputStream that resolves classes through a given class loader, or the thread's
 * context class loader when none is given.
 */
public class Deserializer extends ObjectInputStream {

    private final ClassLoader classLoader;

    public Deserializer(InputStream in) throws IOException {
        this(in, null);
    }

    public Deserializer(InputStream in, ClassLoader classLoader) throws IOException {
        super(in);
        this.classLoader = classLoader;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        ClassLoader loader = classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException notThere) {
                // primitive types and classes of the default loader
            }
        }
        return super.resolveClass(desc);
    }
}
