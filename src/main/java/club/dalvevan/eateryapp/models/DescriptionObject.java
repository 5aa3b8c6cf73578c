/*
 * A text holder shared by many models. Every getter turns null into "", so callers can use the
 * texts without null checks even when the backend sends a null.
 */
package club.dalvevan.eateryapp.models;

import java.io.Serializable;

/**
 * The texts of an establishment, product, rule, news item, status or payment type. Java, so that
 * Kotlin callers read it both as getTitle() and as title.
 */
public class DescriptionObject implements Serializable {
  private String title = "";
  private String subtitle = "";
  private String description = "";
  private String address = "";

  public DescriptionObject() {}

  /**
   * subtitle and address stay "" here, and a null title or description still reads as "" through
   * the getters.
   */
  public DescriptionObject(String title, String description) {
    this.title = title;
    this.description = description;
  }

  public String getTitle() {
    return title == null ? "" : title;
  }

  public String getSubtitle() {
    return subtitle == null ? "" : subtitle;
  }

  public String getDescription() {
    return description == null ? "" : description;
  }

  public String getAddress() {
    return address == null ? "" : address;
  }
}
