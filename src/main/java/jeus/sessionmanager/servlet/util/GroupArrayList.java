package jeus.sessionmanager.servlet.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lists kept per named group. Creating a group is guarded, but element operations on each
 * ArrayList carry no lock of their own.
 */
public class GroupArrayList<T>
{
    /** List per group */
    final protected ConcurrentHashMap<String, ArrayList<T>> listPerGroup = new ConcurrentHashMap<String, ArrayList<T>>();
    
    /** The group name list. */
    protected List<String> groupNames = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Check whether a certain value is in this GroupArrayList.
     *
     * @param value the value
     * @return true, if successful
     */
    public boolean contains(T value)
    {
    	ArrayList<T> groupList;
        for(Iterator<ArrayList<T>> groups = listPerGroup.values().iterator(); groups.hasNext(); )
        {
        	groupList = groups.next();
            // Checks groups in undefined order using equals.
            if(groupList.contains(value))
                return true;
        }
        
        return false;
    }
    
    /**
     * Remove a value in this GroupArrayList.
     *
     * @param value the value
     * @return null, if an entity is not removed, otherwise, a removed entity is returned.
     */
    public T remove(T value)
    {
    	ArrayList<T> groupList;
        for(Iterator<ArrayList<T>> groups = listPerGroup.values().iterator(); groups.hasNext(); )
        {
        	groupList = groups.next();
            // Removes only the first equal element from the first group holding one. Returns the
            // argument, not the stored element. Duplicates elsewhere stay.
            if(groupList.remove(value))
                return value;
        }
        
        return null;
    }
    
    /**
     * Get the size of list
     * @return the size of list
     */
    public int size()
    {
        int size = 0;
        for(ArrayList<T> groupList : listPerGroup.values())
            size += groupList.size();
        
        return size;
    }

    /**
     * Check whether group list is exist and get it.
     *
     * @param groupName the group name
     * @return the group list
     */
    private ArrayList<T> checkAndGetGroupList(String groupName)
    {
        // for performance, double check
        if(listPerGroup.get(groupName) == null)
        {
            // Same double-checked creation as in ConcurrentGroupHashMap, so one list per name and
            // one groupNames entry.
            synchronized(listPerGroup)
            {
                if(listPerGroup.get(groupName) == null)
                {
                    ArrayList<T> groupList = new ArrayList<T>();
                    
                    groupNames.add(groupName);
                    listPerGroup.put(groupName, groupList);
               }
            }
        }
        
        // Can be null if clearGroup removed the group meanwhile.
        return listPerGroup.get(groupName);
    }
    
    /**
     * Add the element to the end of list.
     *
     * @param groupName the group name
     * @param value the value
     * @return true, if add an element successful.
     */
    public boolean add(String groupName, T value)
    {
        // ArrayList.add always returns true, so false means only that the group vanished right
        // after creation.
        ArrayList<T> groupList = checkAndGetGroupList(groupName);
        if(groupList != null)
            return groupList.add(value);
        
        return false;
    }

    /**
     * Add the elements of list to the end of list
     * @param groupName the group name
     * @param valueList the collection of elements will be added
     * @return true, if add all elements successfully
     */
    public boolean addAll(String groupName, List<T> valueList)
    {
        // Also returns false for an empty valueList; a null valueList throws NullPointerException.
        ArrayList<T> groupList = checkAndGetGroupList(groupName);
        if(groupList != null)
            return groupList.addAll(valueList);
        
        return false;
    }
    
    /**
     * Clear all groups.
     */
    public void clearAllGroups()
    {
        for(ArrayList<T> groupList : listPerGroup.values())
            groupList.clear();
        
        listPerGroup.clear();
        groupNames.clear();
    }
    
    /**
     * Clear group.
     *
     * @param groupName the group name
     */
    public void clearGroup(String groupName)
    {
        ArrayList<T> groupList = listPerGroup.get(groupName);
        if(groupList == null) return;
        
        // Emptied before removal, so holders of a list from getGroupList see it empty.
        groupList.clear();
        listPerGroup.remove(groupName);
        groupNames.remove(groupName);
    }
    
    /**
     * get the group list which is grouped by servername.
     *
     * @param servername the servername
     * @return the group list
     */
    public ArrayList<T> getGroupList(String servername)
    {
        // Side effect: asking for an unknown server name creates an empty group. The list returned
        // is the live one.
        return checkAndGetGroupList(servername);
    }

	/**
     * Remove a group list which is grouped by servername.
     *
     * @param targetServer the servername
     */
	public void removeGroupList(String targetServer)
	{
		// Empties the list object itself as well as detaching it.
		clearGroup(targetServer);
	}
}
