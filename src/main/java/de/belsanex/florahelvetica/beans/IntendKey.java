/*
 * Value holding a key, a name and a Latin name, fixed at construction and exposed only through
 * getters; the constructor takes nameKey before name.
 */
package de.belsanex.florahelvetica.beans;

public class IntendKey {

    private String name;

    private String nameKey;

    private String nameLatin;

    public IntendKey(String nameKey, String name, String nameLatin) {
        this.nameKey = nameKey;
        this.name = name;
        this.nameLatin = nameLatin;
    }


    public String getNameKey() {
        return nameKey;
    }

    public String getName() {
        return name;
    }

    public String getnameLatin() {
        return nameLatin;
    }


}
