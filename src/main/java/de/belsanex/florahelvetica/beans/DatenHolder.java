/*
 * Process-wide static lists and counters holding entry, observation, filter and key collections,
 * so that different parts of the app can share search inputs and results without passing them
 * around.
 */
package de.belsanex.florahelvetica.beans;

import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;

import java.util.ArrayList;
import java.util.List;

public class DatenHolder {


    /**
     * All fields are plain mutable statics with no synchronization, so any code that clears or
     * replaces a list changes it for every other user.
     */
    public static List<ArtenListeObject> artenForSearch = new ArrayList<>();
    public static List<ArtenListeObject> objectsForFragment = new ArrayList<>();
    public static List<FilterString> filterStringForSearch = new ArrayList<>();
    public static List<ArtenListeObject> artenSearchResult = new ArrayList<>();
    public static List<FilterString> filterStringSearchResult = new ArrayList<>();
    public static List<IntendKey> keysForSearch = new ArrayList<>();
    public static List<IntendKey> searchResult = new ArrayList<>();


    public static List<ArtenListeObject> artenList = new ArrayList<>();
    public static List<ArtenListeObject> verwandenList = new ArrayList<>();
    public static List<ArtenListeObject> tempList = new ArrayList<>();
    public static int count = 0;
    public static int countMKS = 0;

    public static List<BeobachtungListeObject> beobachtungenForSearch = new ArrayList<>();
    public static List<BeobachtungListeObject> beobachtungenSearchResult = new ArrayList<>();


    //MKS
    public static List<MultiAccessKey> multiAccessKeys = new ArrayList<>();
    public static int multiAccessCount = 0;
    public static int multiAccessWithFilterCount = 0;


}
