/*
 * Typed list of AssociationDefinition entities on top of BaseEntityCollection. A collection either
 * starts empty, passes storeUniqueValues to the base, or is filled from ids or CUIDs through
 * AssociationDefinition.find, in the order that lookup returns.
 */
package com.torvevia.encyclopedia.encyclopedia;

import com.torvevia.encyclopedia.core.BaseEntityCollection;
import com.torvevia.encyclopedia.core.IDaoSession;

public class AssociationDefinitionCollection extends BaseEntityCollection {

  public AssociationDefinitionCollection() {
    }

  public AssociationDefinitionCollection(boolean storeUniqueValues) {
    super(storeUniqueValues);
    }

  /**
   * Adds one entry per found entity, which can be fewer than the ids given.
   */
  public AssociationDefinitionCollection(IDaoSession session, int[] items) {
    AssociationDefinition[] objs = AssociationDefinition.find(session, items);
    for (int i = 0; i < objs.length; i++) {
      add(objs[i]);
      }
    }

  public AssociationDefinitionCollection(IDaoSession session, String[] items) {
    AssociationDefinition[] objs = AssociationDefinition.find(session, items);
    for (int i = 0; i < objs.length; i++) {
      add(objs[i]);
      }
    }
  public final AssociationDefinition getItemAt(int index) {
    return (AssociationDefinition) this.doGet(index);
  }

  /**
   * Package-private, so only classes in this package can add entries.
   */
  final void add(AssociationDefinition aValue) {
    this.doAdd(aValue);
  }

}
