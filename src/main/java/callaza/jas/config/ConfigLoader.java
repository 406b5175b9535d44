/*
 * Base for configuration loaders, holding the runtime properties, file location, a version, a
 * reload flag and a load counter. Subclasses implement loading into an AbstractConfig from a file
 * with a charset, and loading by file name; load() and unload() do nothing unless overridden.
 */
package callaza.jas.config;

import java.io.File;

import callaza.jas.JasRuntimeProperties;

public abstract class ConfigLoader {

	private JasRuntimeProperties         runtimeProperties = null;
	
	private String                       loc = null;
    
    private long                         version = 0;
    
    /**
     * ConfigLoaderFactory.init sets it from its reloadFlag argument before calling load().
     */
    private boolean                      reloadFlag = false;
    
    /**
     * Changed only through increaseLoadCount.
     */
    private int loadCount = 0;
    
	protected ConfigLoader(final JasRuntimeProperties runtimeProp){

		this.runtimeProperties = runtimeProp;
	}
	

	protected ConfigLoader(final JasRuntimeProperties runtimeProp,
                           final String loc){
		
       this(runtimeProp);
       
       setLocation(loc);
	}

	
	protected JasRuntimeProperties getRuntimeProperties() {return this.runtimeProperties;}

	protected void setLocation(final String loc){ this.loc = loc; }

    protected String getLocation(){ return this.loc; }
    
    protected void version(final long ver){ version = ver; }

	public long version(){ return version; }
	
	public void reloadFlag(final boolean reloadFlag){this.reloadFlag = reloadFlag;};
		
    public boolean reloadFlag(){return this.reloadFlag;};
	
	public void increaseLoadCount(){loadCount++;}
	
	public int getLoadCount(){return loadCount;}
	
	public void load() throws ConfigException {}
	
	public abstract void load(final AbstractConfig conf, final File configFile, final String charset) throws ConfigException;

	protected abstract void load(final String fileName) throws ConfigException;

	protected void unload() throws ConfigException {}
	
}
