/*
 * Servlet whose init loads configuration, taking the path from the system property
 * callaza.jas.config, or from the servlet init parameter of the same name when the property is
 * missing or empty.
 */
package callaza.jas.config;

import javax.servlet.http.HttpServlet;

public class ConfigLoadServlet extends HttpServlet {

	public ConfigLoadServlet(){}

	/**
	 * Loads the configuration through ConfigLoaderFactory.
	 */
	public void init(){

		System.out.println("ConfigLoadServlet.init(): Initializing");
		String loc = null;

		try{
			loc = System.getProperty("callaza.jas.config");
			
			// The system property takes precedence, so one JVM-wide setting overrides each
			// servlet's parameter.
			if(loc == null || loc.equals("")){
				loc = getServletConfig().getInitParameter("callaza.jas.config");
			}

			// An empty result is only printed; the factory then gets it and loads nothing.
			if(loc == null || loc.equals("") ){
				
				throw new Exception("Config file does not exist at : "+loc);
			}else{
				System.out.println("[Config] config file detected at "+loc);
			}
				
		} catch (final Exception ex) {			
			System.out.println("[ConfigLoadServlet]init(): initializing config malformed URL exception: "+ex);
		}
		
		System.out.println("ConfigLoadServlet.init(): config file : "+loc);

		ConfigLoaderFactory.init(loc);
	}
}
