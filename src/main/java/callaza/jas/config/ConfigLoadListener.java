/*
 * Servlet context listener that reads the context parameter at startup and shutdown, prints what
 * it found, and passes it to ConfigLoaderFactory.init or ConfigLoaderFactory.unload.
 */
package callaza.jas.config;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Loads the file named by the context parameter "callaza.jas.config" at startup and unloads it
 * at shutdown.
 */
public class ConfigLoadListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event){
		
		ServletContext context = event.getServletContext();
		System.out.println("ConfigLoadListener.init(): Initializing");
		
		String loc = null;
		
		try{
			loc = context.getInitParameter("callaza.jas.config");

			// A missing or empty parameter is only printed; the factory is still called with it,
			// and getLoader then prints a failure and returns null, so nothing loads.
			if(loc == null || loc.equals("") ){
				throw new Exception("Config file does not exist at : "+loc);
			}else{
				System.out.println("[Config] config file detected at "+loc);
			}
				
		} catch (final Exception ex) {			
			System.out.println("[ConfigLoadListener]init(): initializing config malformed URL exception: "+ex);
		}
		
		System.out.println("ConfigLoadListener.init(): config file : "+loc);

		// Returns at once if an earlier load already succeeded, since the factory keeps a static
		// flag.
		ConfigLoaderFactory.init(loc);
	}
	
	public void contextDestroyed(ServletContextEvent event){
		
		ServletContext context = event.getServletContext();
		System.out.println("ConfigLoadListener.unload(): Unloading");
		
		String loc = null;
		
		try{
			loc = context.getInitParameter("callaza.jas.config");

			if(loc == null || loc.equals("") ){
				throw new Exception("Config file does not exist at : "+loc);
			}else{
				System.out.println("[Config] config file detected at "+loc);
			}
				
		} catch (final Exception ex) {			
			System.out.println("[ConfigLoadListener]init(): initializing config malformed URL exception: "+ex);
		}

		System.out.println("ConfigLoadListener.init(): config file : "+loc);
		// Builds a fresh loader of the matching type for the path and calls its unload.
		ConfigLoaderFactory.unload(loc);
	}
}
