/*
 * Checked exception that loaders throw when configuration cannot be loaded.
 */
package callaza.jas.config;

public class ConfigException extends Exception {
	
	public ConfigException(){
		super();
	}
	
	public ConfigException(final String str){
		super(str);
	}
}
