/*
 * Keeps one shared instance holding two lookup maps, one keyed by integers and one keyed by
 * strings, each mapping to integers. Callers reach the maps through getters and setters. The
 * getters return the live map objects, so any caller's changes are seen by every other caller.
 */
package de.belsanex.florahelvetica.service.view;

import android.annotation.SuppressLint;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class IndexService {
	private static IndexService instance;
	
	private HashMap<Integer, Integer> bookIndex = new HashMap<Integer, Integer>();
	private HashMap<String, Integer> nameIndex = new HashMap<String, Integer>();
	
	
	private IndexService() {
	  super();
  }
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the
	 * method-level lock lets only one thread run the null check at a time.
	 */
	public synchronized static IndexService getInstance(){
		if (instance == null) {
			synchronized (IndexService.class) {
				if (instance == null) {
					instance = new IndexService();
				}
			}
		}
		return instance;
	}

	/*
	 * GETTERS AND SETTERS
	 */
	
	public HashMap<Integer, Integer> getBookIndex() {
  	return bookIndex;
  }

	public void setBookIndex(HashMap<Integer, Integer> bookIndex) {
  	this.bookIndex = bookIndex;
  }

	public HashMap<String, Integer> getNameIndex() {
  	return nameIndex;
  }

	public void setNameIndex(HashMap<String, Integer> nameIndex) {
  	this.nameIndex = nameIndex;
  }	
}
