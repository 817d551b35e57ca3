/*
 * Holds the tree of multi-access main keys loaded from the database and tracks which sub-keys are
 * active. initKeys(Context) must run before the tree methods, because they read mainKeys directly.
 * Activation is recorded in two places: in each sub-key's active flag, and as a decimal class-id
 * string in the keys list. The set methods recompute a main key's flag as true when any of its
 * sub-keys is active. getSubKeys collects the active sub-keys in tree order and caches them for
 * getCurrentSubKeys.
 */
package de.belsanex.florahelvetica.service.mks;

import android.content.Context;

import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeyMainObject;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeySubObject;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MKSService {
	private List<SimpleMultiaccessKeyMainObject> mainKeys;
    private List<SimpleMultiaccessKeySubObject> currentSubKeys;
	private static MKSService instance;
	private List<String> keys = new ArrayList<String>();
	
	public synchronized static MKSService getInstance() {
        if (instance == null) {
        	synchronized (MKSService.class) {
	            if (instance == null) {
	            	instance = new MKSService();
	            }
        	}
        }
        return instance;
    }
	
	public List<SimpleMultiaccessKeyMainObject> getMainKeys() {
		return mainKeys;
	}

	public void initKeys(Context context) {
        mainKeys = DatabaseHelper.getInstance(context).getMultiaccessListMainkeys();
	}
	
	/**
	 * Finds the sub-key by list position, for example group 2 and child 0, and updates its flag
	 * and the id list. It then recomputes the owning main key's flag and returns the sub-key's
	 * class id.
	 */
	public int setSubKeyActive(int groupPos, int childPos, boolean active){
        SimpleMultiaccessKeyMainObject mainKey = mainKeys.get(groupPos);
		List<SimpleMultiaccessKeySubObject> subKeys = mainKey.getSubObjects();
		SimpleMultiaccessKeySubObject key = subKeys.get(childPos);
		key.setActive(active);
		
		String id = Integer.valueOf(key.getClassId()).toString();
		if(active){
			if (!keys.contains(id)) {
				keys.add(id);
			}
		} else {
			keys.remove(id);
		}
		
		// Stops at the first active sibling, so the main key stays active while any of its
		// sub-keys is on.
		boolean mainKeyActive = false;
		for (SimpleMultiaccessKeySubObject subKey : subKeys) {
            if(subKey.isActive()){
            	mainKeyActive = true;
            	break;
            }
		}
		mainKey.setActive(mainKeyActive);
		return key.getClassId();
	}
	
	/**
	 * Matches by class id instead of position, so a sub-key with that id changes in every group
	 * where it appears, and every main key's flag is recomputed.
	 */
	public void setSubKeyActive(int classId, boolean active){
		String id = Integer.valueOf(classId).toString();
		if(active){
			if (!keys.contains(id)) {
				keys.add(id);
			}
		} else {
			keys.remove(id);
		}
		
		for (SimpleMultiaccessKeyMainObject mainKey : mainKeys) {
			List<SimpleMultiaccessKeySubObject> subObjects = mainKey.getSubObjects();
			for (SimpleMultiaccessKeySubObject subKey : subObjects) {
                if(subKey.getClassId() == classId){
                	subKey.setActive(active);
                }
			}
			boolean mainKeyActive = false;
			for (SimpleMultiaccessKeySubObject subKey : subObjects) {
                if(subKey.isActive()){
                	mainKeyActive = true;
                }
			}
			mainKey.setActive(mainKeyActive);
		}
	}

    public SimpleMultiaccessKeySubObject getSubKeyWithPosition(int groupPos, int childPos){
        SimpleMultiaccessKeyMainObject mainKey = getMainKeys().get(groupPos);
        return mainKey.getSubObjects().get(childPos);
	}
	
	/**
	 * Returns the freshly collected active sub-keys with the sub-key at the given position
	 * appended at the end.
	 */
	public List<SimpleMultiaccessKeySubObject> setSubKeys(int groupPos, int childPos){
		List<SimpleMultiaccessKeySubObject> subKeys = getSubKeys();
        subKeys.add(mainKeys.get(groupPos).getSubObjects().get(childPos));
        return subKeys;
	}
	
	public List<SimpleMultiaccessKeySubObject> getSubKeys(){
		List<SimpleMultiaccessKeySubObject> subKeys = new ArrayList<SimpleMultiaccessKeySubObject>();
		for (SimpleMultiaccessKeyMainObject mainKey : mainKeys) {
			List<SimpleMultiaccessKeySubObject> subObjects = mainKey.getSubObjects();
			for (SimpleMultiaccessKeySubObject subKey : subObjects) {
                if(subKey.isActive()){
                	subKeys.add(subKey);
                }
			}
		}
        // Caches the result so that getCurrentSubKeys returns this list until the next collection.
        currentSubKeys = subKeys;
        return subKeys;
	}
	
	public List<SimpleMultiaccessKeySubObject> getCurrentSubKeys() {
		return currentSubKeys;
	}

	/**
	 * Resets the id list, every main key flag and every sub-key flag; context is not read.
	 */
	public void clearKeys(Context context) {
		keys.clear();
		for (SimpleMultiaccessKeyMainObject mainKey : mainKeys) {
			List<SimpleMultiaccessKeySubObject> subObjects = mainKey.getSubObjects();
			mainKey.setActive(false);
			for (SimpleMultiaccessKeySubObject subKey : subObjects) {
                if(subKey.isActive()){
                	subKey.setActive(false);
                }
			}
		}
	}
	
	/**
	 * Activates the sub-keys whose class id is in ids and returns the indexes of the main keys
	 * that got a match; a match only in the third group yields [2]. Sub-keys not in ids keep their
	 * flags, and the keys string list is left unchanged.
	 */
	public ArrayList<Integer> initKeys(Context context, List<Integer> ids) {
        final ArrayList<Integer> listHasToOpen = new ArrayList<Integer>();
		int i = 0;
		DataManager dataManager = DataManager.getInstance(context);
		// This list grows across all groups, so each match passes DataManager.initSavedMKS the
		// matched id together with every sub-key matched so far.
		List<SimpleMultiaccessKeySubObject> savedIds = new ArrayList<SimpleMultiaccessKeySubObject>();
		for (SimpleMultiaccessKeyMainObject mainKey : mainKeys) {
			List<SimpleMultiaccessKeySubObject> subObjects = mainKey.getSubObjects();
			boolean active = false;
            for (SimpleMultiaccessKeySubObject subKey : subObjects) {
                if(ids.contains(subKey.getClassId())){
                    subKey.setActive(true);
					active = true;
                    savedIds.add(subKey);
                    dataManager.initSavedMKS(subKey.getClassId(), savedIds);
                }
            }
			if(active){
				listHasToOpen.add(i);
			}
			mainKey.setActive(active);
			// i follows the position of mainKey in mainKeys, which is what the returned indexes
			// refer to.
			i++;
		}
		return listHasToOpen;
	}

    /**
     * Returns the live list, so callers see later changes to it.
     */
    public List<String> getActivedKeys(){
        return keys;
    }

    /**
     * Clears only the string list; unlike clearKeys, the sub-key flags stay as they are.
     */
    public void initKeys(){
        keys.clear();
    }
}
