package callaza.jas.config;

import callaza.lib.xml.XmlElement;

/**
 * Base for named configuration access: typed getters read a value by parameter name. Writing is
 * protected, so only subclasses can create or update values or whole XML-backed sets.
 */
public abstract class AbstractConfig {

  /**
   * Returns a configuration string by a name
   * @param name configuration parameter name
   * @return String configuration value
   */
  public abstract String  getString(String name);

  /**
   * Returns a configuration boolean value by a name
   * @param name configuration parameter name
   * @return boolean configuration value
   */
  public abstract boolean getBoolean(String name);

  /**
   * Returns a configuration int value by a name
   * @param name configuration parameter name
   * @return int configuration value
   */
  public abstract int     getInteger(String name);

  /**
   * Returns a configuration long value by a name
   * @param name configuration parameter name
   * @return long configuration value
   */
  public abstract long    getLong   (String name);

  /**
   * Returns a configuration float value by a name
   * @param name configuration parameter name
   * @return float configuration value
   */
  public abstract float   getFloat  (String name);

  /**
   * Returns a configuration double value by a name
   * @param name configuration parameter name
   * @return double configuration value
   */
  public abstract double  getDouble (String name);


  /**
   * Create or Update and Open write mode a configuration var set.
   * @param name configuration name
   * @param xml configuration xml
   */
  protected abstract void setConfigXml(String name, XmlElement xml);

  /**
   * Create or update a configuration variable
   * @param name configuration name
   * @param value configuration value
   */
  protected abstract void setAttribute (String name, String value);

  /**
   * Create or update a configuration variable
   * @param name configuration name
   * @param value configuration value
   * @param flush flush flag
   */
  protected abstract void setAttribute (String name, String value, boolean flush);
}
