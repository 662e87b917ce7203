package com.elletra.mc8x9.helpers;

/**
 * Holds one item's numeric id, meta value, names and resource string. The fields have no setters,
 * so the values stay as the constructor set them.
 */
public class ItemDefinition {
  private int id;
  private int meta;
  private String name;
  private String localizedName;
  private String resource;
  
  /**
   * The name and the localized name are separate values.
   */
  public ItemDefinition(final int id, final int meta, final String name, final String localizedName, final String resource) {
    this.id = id;
    this.meta = meta;
    this.name = name;
    this.localizedName = localizedName;
    this.resource = resource;
  }
  
  public int getId() {
    return id;
  }

  public int getMeta() {
    return meta;
  }

  public String getName() {
    return name;
  }

  public String getResource() {
    return resource;
  }

  public String getLocalizedName() {
    return localizedName;
  }
}
