/*
 * Deserializes Java objects and resolves their classes through a ClassLoader chosen by the caller.
 */
package com.weibo.saturn.framework.common.storage.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ClassLoaderObjectInputStream extends ObjectInputStream {

    private ClassLoader classLoader;

    public ClassLoaderObjectInputStream(InputStream in, ClassLoader classLoader) throws IOException {
        super(in);
        this.classLoader = classLoader;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // Passing false for initialization means static initializers do not run during lookup; a
        // null loader keeps ObjectInputStream's default resolution.
        if (classLoader != null) {
            return Class.forName(desc.getName(), false, classLoader);
        } else {
            return super.resolveClass(desc);
        }
    }
}
