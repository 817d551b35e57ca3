/*
 * A key object that also records the class id of its parent as a plain int, which stays 0 until
 * setClassParentId is called.
 */
package de.belsanex.florahelvetica.beans.mks;

import de.belsanex.florahelvetica.beans.mks.basic.SimpleMultiaccessKeyObject;

public class SimpleMultiaccessKeySubObject extends SimpleMultiaccessKeyObject {

  private static final long serialVersionUID = 314653263296503553L;

  private int classParentId;

  public int getClassParentId() {
    return classParentId;
  }

  public void setClassParentId(int classParentId) {
    this.classParentId = classParentId;
  }
}
