/*
 * Object input stream that looks up every class named in the serialized data through a loader
 * chosen by the caller, not through the default lookup.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public final class ClassLoaderObjectInputStream extends ObjectInputStream {

    final ClassLoader loader;

    public ClassLoaderObjectInputStream(InputStream in, ClassLoader classloader)
            throws IOException {
        super(in);
        this.loader = classloader;
    }

    @Override
    public Class resolveClass(ObjectStreamClass osc) throws IOException,
            ClassNotFoundException {
        // Passing false for initialize loads the class without running its static initializers,
        // which run only when the class is first used.
        Class c = Class.forName(osc.getName(), false, loader);
        return c == null ? super.resolveClass(osc) : c;
    }
}
