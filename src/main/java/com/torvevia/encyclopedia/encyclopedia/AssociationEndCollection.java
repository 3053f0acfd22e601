/*
 * Typed list of AssociationEnd entities on top of BaseEntityCollection. A collection starts empty,
 * passes storeUniqueValues to the base, or loads ends by ids or CUIDs through AssociationEnd.find
 * and adds each in returned order.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;

public class AssociationEndCollection extends BaseEntityCollection {

  public AssociationEndCollection() {
    }

  public AssociationEndCollection(boolean storeUniqueValues) {
    super(storeUniqueValues);
    }

  /**
   * Entries follow the found array, so unmatched ids add nothing.
   */
  public AssociationEndCollection(IDaoSession session, int[] items) {
    AssociationEnd[] objs = AssociationEnd.find(session, items);
    for (int i = 0; i < objs.length; i++) {
      add(objs[i]);
      }
    }

  public AssociationEndCollection(IDaoSession session, String[] items) {
    AssociationEnd[] objs = AssociationEnd.find(session, items);
    for (int i = 0; i < objs.length; i++) {
      add(objs[i]);
      }
    }
  public final AssociationEnd getItemAt(int index) {
    return (AssociationEnd) this.doGet(index);
  }

  /**
   * Package-private, so only this package can add entries.
   */
  final void add(AssociationEnd aValue) {
    this.doAdd(aValue);
  }

}
