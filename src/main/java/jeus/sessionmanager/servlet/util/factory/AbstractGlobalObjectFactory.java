/*
 * Caches objects by string key and counts how many holders each one has, so repeated creates for
 * the same key return one shared instance. Only the destroy that brings the count to zero hands
 * the instance to the subclass's destroyObject(Object) hook. Subclasses supply allocation and
 * disposal, and all map access is serialized by locking objectMap. destroyAll forces every cached
 * object to be disposed, whatever its count.
 */
package jeus.sessionmanager.servlet.util.factory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractGlobalObjectFactory {

    /**
     * Key used for a null id; it is fixed once, when the class loads.
     */
    private static final String JVM_ID = String.valueOf(System.nanoTime());

    private final HashMap<String, ObjectMapItem> objectMap = new HashMap<String, ObjectMapItem>();

    /**
     * Java wraps the list as the single element of the varargs array, so allocateObject receives
     * it as params[0].
     */
    public Object createObject(CopyOnWriteArrayList params) {
        return createObject(null, params);
    }

    // A null id shares one object per JVM.
    protected Object createObject(String id, Object... params) {
        if (id == null) id = JVM_ID;
        synchronized (objectMap) {
            ObjectMapItem item = objectMap.get(id);
            if (null != item) {
                Object object = item.getItemObject();
                if (null != object) {
                    return object;
                }

                // An entry whose object was already disposed is dropped, and a fresh object is
                // allocated under the same id.
                objectMap.remove(id);
            }

            Object object = allocateObject(params);
            // A null allocation is not cached, so the next call for this id tries allocateObject
            // again.
            if (null == object) return null;

            item = getItem(object);
            objectMap.put(id, item);
            return object;
        }
    }

    protected boolean destroyObject(String id) {
        if (id == null) id = JVM_ID;
        synchronized (objectMap) {
            ObjectMapItem item = objectMap.get(id);
            if (null != item) {
                // With two creates for id "a" the count is 2: the first destroy drops it to 1 and
                // keeps the entry, and the second reaches 0, disposes the object and removes the
                // entry.
                if (item.destroy(false)) {
                    objectMap.remove(id);
                    return true;
                }
            }

            return false;
        }
    }

    protected void destroyAll() {
        synchronized (objectMap) {
            for (Iterator<ObjectMapItem> i = objectMap.values().iterator(); i.hasNext();) {
                ObjectMapItem item = i.next();
                // Passing true disposes the object even if other holders are still counted.
                item.destroy(true);
                i.remove();
            }

            objectMap.clear();
        }
    }

    private ObjectMapItem getItem(final Object object) {
        return new ObjectMapItem(object);
    }

    protected abstract Object allocateObject(Object[] params);

    protected abstract void destroyObject(Object object);

    // Reference-counted holder; the object is destroyed when the count drops to zero or on force.
    private class ObjectMapItem {
        private Object object;
        private int accessCount;

        ObjectMapItem(Object object) {
            this.object = object;
            this.accessCount = 1;
        }

        Object getItemObject() {
            if (null == object) return null;
            // Each lookup counts as another holder, so it must be matched by one more destroy.
            ++accessCount;
            return object;
        }

        public boolean destroy(boolean force) {
            // An already disposed object reports success, so the caller can drop the entry.
            if (null == object) return true;
            --accessCount;
            if (force || accessCount <= 0) {
                destroyObject(object);
                object = null;
                accessCount = 0;
                return true;
            }
            return false;
        }
    }
}
