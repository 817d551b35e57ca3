/*
 * Keeps one process-wide list of active class ids, held as decimal strings, and a map from integer
 * keys to MultiAccessKey. The map is only ever handed out by reference through getKeyMap.
 * getInstance creates the instance lazily. setKeyStatus adds an id only when it is absent and
 * removes it otherwise, contains tests for an id, and initKeys empties the list.
 */
package de.belsanex.florahelvetica.service.mks;

import android.annotation.SuppressLint;

import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FullMKSService {
	private static FullMKSService instance;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, MultiAccessKey> keyMap = new HashMap<Integer, MultiAccessKey>();
	private List<String> keys = new ArrayList<String>();
	
	public synchronized static FullMKSService getInstance() {
        if (instance == null) {
        	synchronized (FullMKSService.class) {
	            if (instance == null) {
	            	instance = new FullMKSService();
	            }
        	}
        }
        return instance;
    }
	
	public HashMap<Integer, MultiAccessKey> getKeyMap(){
        return keyMap;
    }

    /**
     * The given list replaces the field and is then changed in place by setKeyStatus and initKeys,
     * so it must support add, remove and clear.
     */
    public void setKeys(List<String> keys){
        this.keys = keys;
    }

    public void setKeyStatus(int classId, boolean active){
        // Ids are compared as strings, so 42 becomes "42", and contains converts the same way.
        String id = Integer.valueOf(classId).toString();
        if(active){
            if (!keys.contains(id)) {
                keys.add(id);
            }
        } else {
            // Removing an id that is not in the list changes nothing.
            keys.remove(id);
        }
    }

    public List<String> getActivedKeys(){
        return keys;
    }

    public boolean contains(int classId){
        return keys.contains(Integer.valueOf(classId).toString());
    }

    public void initKeys(){
        keys.clear();
    }
}
