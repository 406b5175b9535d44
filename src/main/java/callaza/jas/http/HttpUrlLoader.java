/*
 * Keeps the list of configured url files in step with configuration, with one list per context
 * class loader. checkList reads webapp names and their url-file names from Config. It adds an
 * HttpUrlFile or HttpUrlDirFile for each name not yet listed, and drops entries whose name
 * disappeared or whose settings changed. Dropped entries have their pool entries cleared, and both
 * kinds of change go to ConfigUpdate. load runs checkList and then update on every listed file.
 */
package callaza.jas.http;

import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.config.Config;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.run.ConfigUpdate;

public class HttpUrlLoader {
	/**
	 * Values of the .type setting; only an exact "DIR" gives a directory watcher, and any other
	 * value gives a single file.
	 */
	public static final String URL_FILE_TYPE_FILE = "FILE";
	public static final String URL_FILE_TYPE_DIR = "DIR";
	
	/**
	 * Maps each context class loader to its own list, so code running under different loaders
	 * keeps separate lists in one static table.
	 */
	private static final Hashtable urlFileMap = new Hashtable();
	
	protected HttpUrlLoader() {}
	
	private static ArrayList getUrlFileList() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Object obj = urlFileMap.get(classLoader);
        // An absent or non-list value is replaced by a fresh empty list, which is stored for later
        // calls.
        if(obj == null || !(obj instanceof ArrayList)) {
            obj = new ArrayList();
            urlFileMap.put(classLoader, obj);
        }
        return (ArrayList) obj;
    }
    //------------------------------------------------------------------------------------------------------------------------
	private static void checkList() {
	    ArrayList urlFileList = getUrlFileList(); 
	    
	    String[] webapps = Config.getStringValues("jas.webapp.name");
	    for(int k=0; webapps!=null && k<webapps.length; k++) {
	        String webappName = webapps[k];
	        // Example: webapp "shop" reads its names from jas.webapp.shop.url-file.name, and name
	        // "main" keeps its path under jas.webapp.shop.url-file.main.path.
	        String[] urlNames = Config.getStringValues("jas.webapp."+webappName+".url-file.name");
	        //find all url file from config.
		    for(int i=0; urlNames!=null && i < urlNames.length; i++) {
		        String urlName = urlNames[i];
			    String value = Config.getString("jas.webapp."+webappName+".url-file."+urlName+".path");
			    
			    boolean bFound = false;
				for(int j=0; urlFileList!=null && j<urlFileList.size(); j++) {
				    HttpUrlFile urlFile = (HttpUrlFile) urlFileList.get(j);
				    // Matches by webapp and name only; changed settings are caught by the removal
				    // pass below.
				    if(webappName.equals(urlFile.getWebappName()) && urlName.equals(urlFile.getName())) {
		      	        bFound = true;
					    break;
				    }
			    }
			    if(!bFound) {
			    	// The new file is registered and listed here, but it is loaded later by load,
			    	// not by this method.
			    	HttpUrlFile newFile = createUrlFile(webappName, urlName);
				    ConfigUpdate configUpdate = new ConfigUpdate();
				    configUpdate.add(newFile);
			        urlFileList.add(newFile);
			    }
		    }
		    //remove all deleted url file from list
		    for(int i=urlFileList.size()-1; i>=0; i--) {
		        HttpUrlFile urlFile = (HttpUrlFile) urlFileList.get(i);
		        // only this webapp's files are checked against its names
		        if(!webappName.equals(urlFile.getWebappName())) continue;
		        boolean bFound = false;
		        HttpUrlFile newFile = null;
		        for(int j=0; urlNames!=null && j<urlNames.length; j++) {
		            String urlName = urlNames[j];
				    if( urlFile.getWebappName().equals(webappName) && 
				        urlFile.getName().equals(urlName) ) {
				        newFile = createUrlFile(webappName, urlName);
				        // Compares the listed entry with one built from the current settings; any
				        // difference leaves bFound false.
				        if(urlFile.equals(newFile)) {
				            bFound = true;
					        break;	
				        }
				    }
			    }
		        if(!bFound) {
				    ConfigUpdate configUpdate = new ConfigUpdate();
				    configUpdate.remove(urlFile);
		            // Entries already in the pool under the old key are removed before the list
		            // drops the file.
		            urlFile.clear();
		            urlFileList.remove(i);
		            // a file whose settings changed is replaced by one built from the current settings
		            if(newFile != null) {
		                configUpdate.add(newFile);
		                urlFileList.add(newFile);
		            }
		        }
		    }
	    }
	}
	//------------------------------------------------------------------------------------------------------------------------
	public static void load() {
	    checkList();
	    Logger logger = LogManager.getLogger();
	    ArrayList urlFileList = getUrlFileList();
	    if(urlFileList.size() == 0) {
	        logger.info("There is no http url files.");
	        System.out.println("There is no http url files.");
	    } else {
	        logger.info("There are "+urlFileList.size()+" http url file(s)");
	        System.out.println("There are "+urlFileList.size()+" http url file(s)");
	        // Every listed file is reloaded, whether or not isModified reports a change.
	        for(int i=0; urlFileList != null && i<urlFileList.size(); i++) {
	            HttpUrlFile urlFile = (HttpUrlFile) urlFileList.get(i);
	            urlFile.update();
	        }
	    }
	}
	//------------------------------------------------------------------------------------------------------------------------
	public static HttpUrlFile createUrlFile(String webappName, String name) {
	    HttpUrlFile urlFile = create(webappName, name);

	    if(urlFile != null) {
	        // Example: type for webapp "shop" and name "main" is read from
	        // jas.webapp.shop.url-file.main.type.
	        urlFile.setType(Config.getString("jas.webapp."+webappName+".url-file."+name+".type"));
	        urlFile.setLoadType(Config.getString("jas.webapp."+webappName+".url-file."+name+".load.type"));
	        urlFile.setCharset(Config.getString("jas.webapp."+webappName+".url-file."+name+".charset"));
	        urlFile.setFile(Config.getString("jas.webapp."+webappName+".url-file."+name+".path"));
	        
		    // Directory watchers also get path.sub as their sub-directory flag and extension as
		    // their file filter.
		    if(urlFile instanceof HttpUrlDirFile) {
		        ((HttpUrlDirFile)urlFile).setSubDirectoryFlag(Config.getString("jas.webapp."+webappName+".url-file."+name+".path.sub"));
		        ((HttpUrlDirFile)urlFile).setExtension(Config.getString("jas.webapp."+webappName+".url-file."+name+".extension"));
		    }
	    }
	    
	    return urlFile;
	}
	//------------------------------------------------------------------------------------------------------------------------
	private static HttpUrlFile create(String webappName, String name) {
	    HttpUrlFile conf = null;
	    String type = Config.getString("jas.webapp."+webappName+".url-file."+name+".type"); 
	    
	    // The comparison is case-sensitive, so "dir" gives a plain HttpUrlFile.
	    if(type.equals(URL_FILE_TYPE_DIR)) {
	        conf = new HttpUrlDirFile(webappName, name);
	    } else {
	        conf = new HttpUrlFile(webappName, name);
	    }
	    return conf;
	}
	//------------------------------------------------------------------------------------------------------------------------
}
