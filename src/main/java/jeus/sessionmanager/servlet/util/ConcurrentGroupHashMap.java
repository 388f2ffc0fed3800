package jeus.sessionmanager.servlet.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map split into named groups, each its own ConcurrentHashMap. groupNames records groups in
 * creation order. Lookups without a group name scan every group.
 */
public class ConcurrentGroupHashMap<K, V>
{
    /** The map per group. */
    final protected ConcurrentHashMap<String, ConcurrentHashMap<K, V>> mapPerGroup = new ConcurrentHashMap<String, ConcurrentHashMap<K, V>>();
    
    /** The group name list. */
    protected List<String> groupNames = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Contains key.
     *
     * @param key the key
     * @return true, if successful
     */
    public boolean containsKey(K key)
    {
        for(ConcurrentHashMap<K, V> groupMap : mapPerGroup.values())
        {
            if(groupMap.containsKey(key))
                return true;
        }
        
        return false;
    }
    
    /**
     * Gets the groups.
     *
     * @return All groups in this map
     */
    public Collection<ConcurrentHashMap<K, V>> getGroups()
    {
        return mapPerGroup.values();
    }
    
    /**
     * Gets the groups entry.
     *
     * @return the groups entry
     */
    public Set<Map.Entry<String, ConcurrentHashMap<K, V>>> getGroupsEntry()
    {
        return mapPerGroup.entrySet();
    }
    
    /**
     * Gets the value of the key from the first group that holds it.
     *
     * @param key the key
     * @return the value, or null
     */
    public V get(K key)
    {
        V value;
        // Returns the first match in the groups' iteration order, which ConcurrentHashMap leaves
        // undefined. If one key sits in two groups, either value may come back. ConcurrentHashMap
        // rejects null values, so null here means absent.
        for(ConcurrentHashMap<K, V> groupMap : mapPerGroup.values())
        {
            if((value = groupMap.get(key)) != null)
                return value;
        }
        
        return null;
    }

    /**
     * Sums the group sizes without a lock, so the total is only an estimate while other threads
     * change the map.
     */
    public int size()
    {
    	int size = 0;
    	
        for(ConcurrentHashMap<K, V> groupMap : mapPerGroup.values())
        	size += groupMap.size();
        
        return size;
    }
    
    /**
     * Removes the key from the first group that holds it.
     *
     * @param key the key
     * @return the removed value, or null
     */
    public V remove(K key)
    {
        V oldValue;
        
        // Removes the key only from the first group found holding it; copies in other groups stay.
        for(ConcurrentHashMap<K, V> groupMap : mapPerGroup.values())
        {
            if((oldValue = groupMap.remove(key)) != null)
                return oldValue;
        }
        
        return null;
    }

    /**
     * Gets the value of the key in the group.
     *
     * @param groupName the group name
     * @param key the key
     * @return the value, or null
     */
    public V get(String groupName, K key)
    {
        ConcurrentHashMap<K, V> groupMap = mapPerGroup.get(groupName);
        if(groupMap == null) return null;
        
        return groupMap.get(key);
    }
    
    /**
     * Puts the value under the key in the group.
     *
     * @param groupName the group name
     * @param key the key
     * @param value the value
     * @return the previous value in the group, or null
     */
    public V put(String groupName, K key, V value)
    {
        // Creates the group on first use. Returns the previous value in that group, or null.
        ConcurrentHashMap<K, V> groupMap = checkAndGetGroupMap(groupName);
        if(groupMap != null)
            return groupMap.put(key, value);
        
        return null;
    }
    
    /**
     * Check and get group map.
     *
     * @param groupName the group name
     * @return the concurrent hash map
     */
    private ConcurrentHashMap<K, V> checkAndGetGroupMap(String groupName)
    {
        // for performance, double check
        if(mapPerGroup.get(groupName) == null)
        {
            // The lock makes sure only one thread creates a given group. Without it, two threads
            // could both create it, and puts into the losing map would be lost. groupNames also
            // gets each name only once.
            synchronized(mapPerGroup)
            {
                if(mapPerGroup.get(groupName) == null)
                {
                    ConcurrentHashMap<K, V> groupMap = new ConcurrentHashMap<K, V>();
                    
                    // The name is listed before the map is published, so a reader may briefly see
                    // a name whose map is not there yet.
                    groupNames.add(groupName);
                    mapPerGroup.put(groupName, groupMap);
                } 
            }
        }
        
        // Read again rather than reusing the new map; the result can be null if clearGroup ran
        // meanwhile, which is why callers check for null.
        return mapPerGroup.get(groupName);
    }
    
    /**
     * Checks if is group exist.
     *
     * @param groupName the group name
     * @return true, if is group exist
     */
    private boolean isExistGroup(String groupName)
    {
        return mapPerGroup.containsKey(groupName);
    }
    
    /**
     * Removes the key from the group.
     *
     * @param groupName the group name
     * @param key the key
     * @return the removed value, or null
     */
    public V remove(String groupName, K key)
    {
        ConcurrentHashMap<K, V> groupMap = mapPerGroup.get(groupName);
        if(groupMap == null) return null;
        
        return groupMap.remove(key);
    }
    
    /**
     * Put all group.
     *
     * @param groupName the group name
     * @param map the map
     */
    public void putAllGroup(String groupName, Map<K, V> map)
    {
        ConcurrentHashMap<K, V> groupMap = checkAndGetGroupMap(groupName);
        if(groupMap != null)
            groupMap.putAll(map);
    }

	/**
     * Clear all groups.
     */
    public void clearAllGroups()
    {
        // Not under the creation lock, so a concurrent put can create a group while this runs.
        for(ConcurrentHashMap<K, V> groupMap : mapPerGroup.values())
            groupMap.clear();
        
        mapPerGroup.clear();
        groupNames.clear();
    }
    
    /**
     * Clear group.
     *
     * @param groupName the group name
     */
    public void clearGroup(String groupName)
    {
        ConcurrentHashMap<K, V> groupMap = mapPerGroup.get(groupName);
        if(groupMap == null) return;
        
        groupMap.clear();
        // The map is emptied before it is detached, so anyone still holding it from getGroups sees
        // it empty.
        mapPerGroup.remove(groupName);
        groupNames.remove(groupName);
    }
    
    /**
     * Key set.
     *
     * @param groupName the group name
     * @return the keys of the group
     */
    public Set<K> keySet(String groupName)
    {
        ConcurrentHashMap<K, V> groupMap = mapPerGroup.get(groupName);
        if(groupMap == null) return Collections.emptySet();
        
        // Live view backed by the group map. A missing group gives an immutable empty set.
        return groupMap.keySet();
    }

    /**
     * Group values.
     *
     * @param groupName the group name
     * @return the values of the group
     */
    public Collection<V> groupValues(String groupName)
    {
        ConcurrentHashMap<K, V> groupMap = mapPerGroup.get(groupName);
        if(groupMap == null) return Collections.emptySet();
        
        return groupMap.values();
    }
    
    /**
     * Group entry set.
     *
     * @param groupName the group name
     * @return the entries of the group
     */
    public Set<Map.Entry<K, V>> groupEntrySet(String groupName)
    {
        ConcurrentHashMap<K, V> groupMap = mapPerGroup.get(groupName);
        if(groupMap == null) return Collections.emptySet();
        
        return groupMap.entrySet();
    }
    
    /**
     * Gets the group names.
     *
     * @return the group names
     */
    public List<String> getGroupNames()
    {
        // Returns the synchronized list itself; iteration must hold the list's own lock.
        return groupNames;
    }

	public Collection<K> groupKeySet(String groupName)
	{
        ConcurrentHashMap<K, V> groupMap = mapPerGroup.get(groupName);
        if(groupMap == null) return Collections.emptySet();
        
        return groupMap.keySet();
	}
}
