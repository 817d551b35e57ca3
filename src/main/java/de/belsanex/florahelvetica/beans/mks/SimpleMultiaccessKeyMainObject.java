/*
 * A key object that owns a list of sub-objects. The list starts empty rather than null, so
 * getSubObjects can be iterated right after construction; setSubObjects swaps in the caller's list
 * in its place.
 */
package de.belsanex.florahelvetica.beans.mks;

import de.belsanex.florahelvetica.beans.mks.basic.SimpleMultiaccessKeyObject;

import java.util.ArrayList;
import java.util.List;

public class SimpleMultiaccessKeyMainObject extends SimpleMultiaccessKeyObject {

  private static final long serialVersionUID = -3079863788612377319L;

  private List<SimpleMultiaccessKeySubObject> subObjects;

  public SimpleMultiaccessKeyMainObject() {
    this.subObjects = new ArrayList<SimpleMultiaccessKeySubObject>();
  }

  public List<SimpleMultiaccessKeySubObject> getSubObjects() {
    return subObjects;
  }

  public void setSubObjects(List<SimpleMultiaccessKeySubObject> subObjects) {
    this.subObjects = subObjects;
  }
}
