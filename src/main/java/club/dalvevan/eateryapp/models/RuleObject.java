/*
 * The description defaults to a new DescriptionObject, so a rule built without one still holds a
 * value.
 */
package club.dalvevan.eateryapp.models;

import java.io.Serializable;

/** A delivery rule shown in the catalog's info dialog. */
public class RuleObject implements Serializable {
  private DescriptionObject description = new DescriptionObject();

  public DescriptionObject getDescription() {
    return description;
  }
}
