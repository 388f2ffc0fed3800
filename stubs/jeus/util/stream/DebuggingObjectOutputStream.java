/*
 * Stand-in for the application server's util library, which is not available here: a small
 * working replacement with only the members the session manager calls.
 */
package jeus.util.stream;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * An ObjectOutputStream that keeps the path of objects being written, so that a failed write can
 * tell which nested object could not be written.
 */
public class DebuggingObjectOutputStream extends ObjectOutputStream {

    private final List<Object> path = new ArrayList<Object>();

    public DebuggingObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    /**
     * Called for each object before it is written. The objects whose writing has ended are those
     * on the path that do not refer to the new one. Once the path reaches an object that cannot be
     * serialized, it is kept as it is, since the stream then writes the exception itself.
     */
    @Override
    protected Object replaceObject(Object obj) {
        if (!path.isEmpty() && !(path.get(path.size() - 1) instanceof Serializable)) {
            return obj;
        }
        while (!path.isEmpty() && !refersTo(path.get(path.size() - 1), obj)) {
            path.remove(path.size() - 1);
        }
        path.add(obj);
        return obj;
    }

    /**
     * @return the classes of the objects from the written one down to the last one being written
     */
    public String getStack() {
        StringBuilder stack = new StringBuilder();
        for (Object obj : path) {
            if (stack.length() > 0) {
                stack.append(" -> ");
            }
            stack.append(obj.getClass().getName());
        }
        return stack.toString();
    }

    private static boolean refersTo(Object holder, Object obj) {
        if (holder.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(holder); i++) {
                if (Array.get(holder, i) == obj) {
                    return true;
                }
            }
            return false;
        }
        if (holder instanceof Collection) {
            return containsSame(((Collection<?>) holder), obj);
        }
        if (holder instanceof Map) {
            return containsSame(((Map<?, ?>) holder).keySet(), obj) || containsSame(((Map<?, ?>) holder).values(), obj);
        }
        for (Class<?> type = holder.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(holder) == obj) {
                        return true;
                    }
                } catch (RuntimeException | IllegalAccessException closed) {
                    // a field of a module that is not open
                }
            }
        }
        return false;
    }

    private static boolean containsSame(Collection<?> values, Object obj) {
        for (Object value : values) {
            if (value == obj) {
                return true;
            }
        }
        return false;
    }
}
