/*
 * Builds an AdditionalConfig from properties named jas.additional.config.<name>.<suffix>. The
 * .type property picks a directory-scanning AdditionalDirConfig for "DIR" and a single-file
 * AdditionalConfig otherwise, and createConfig then copies the type, load type, charset, format
 * and path into it. Both methods are static synchronized, so they share one lock on the class.
 */
package callaza.jas.config;

public class AdditionalConfigHandler {
	public static final String ADDITIONAL_CONFIG_TYPE_FILE = "FILE";
    public static final String ADDITIONAL_CONFIG_TYPE_DIR  = "DIR";

	public static synchronized AdditionalConfig createConfig(String name) {
        AdditionalConfig conf = create(name);
        if (conf != null) {
			conf.setType(Config.getString(new StringBuilder("jas.additional.config.").append(name).append(".type").toString()));
			conf.setLoadType(Config.getString(new StringBuilder("jas.additional.config.").append(name).append(".load.type").toString()));
			conf.setCharset(Config.getString(new StringBuilder("jas.additional.config.").append(name).append(".charset").toString()));
	        conf.setFormat(Config.getString(new StringBuilder("jas.additional.config.").append(name).append(".format").toString()));
			conf.setFile(Config.getString(new StringBuilder("jas.additional.config.").append(name).append(".path").toString()));
			
			// Directory configs also take the .path.sub flag and the .extension filter, e.g. for
			// name "logs" the keys jas.additional.config.logs.path.sub and
			// jas.additional.config.logs.extension.
			if (conf instanceof AdditionalDirConfig) {
				((AdditionalDirConfig)conf).setSubDirectoryFlag(Config.getString(new StringBuilder("jas.additional.config.").append(name).append(".path.sub").toString()));
				((AdditionalDirConfig)conf).setExtension(Config.getString(new StringBuilder("jas.additional.config.").append(name).append(".extension").toString()));
			}
		}
        return conf;
    }

    private static synchronized  AdditionalConfig create(String name) {
        AdditionalConfig conf = null;
		
		String type = Config.getString(new StringBuilder("jas.additional.config.").append(name).append(".type").toString());
        // The comparison is case-sensitive, so "dir" yields a single-file config.
        if (type.equals(ADDITIONAL_CONFIG_TYPE_DIR))
            conf = new AdditionalDirConfig(name);
        else
            conf = new AdditionalConfig(name);

        return conf;
    }    	
}
