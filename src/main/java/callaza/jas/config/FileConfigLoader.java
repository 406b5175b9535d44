/*
 * Parses a text file of key=value lines into an AbstractConfig. Each line is trimmed and cut at
 * the first '#' not preceded by a backslash. A value starting with the multi-line tag gathers
 * following lines up to the closing tag. Then ${name} references are replaced from conf, an
 * escaped '#' becomes '#', and backslash-n pairs become newlines before conf.setAttribute stores
 * the pair.
 */
package callaza.jas.config;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.util.StringUtil;
import callaza.lib.util.ContentReader;
import callaza.lib.util.iContentReader;

public class FileConfigLoader extends ConfigLoader {
	
	
	protected FileConfigLoader(final JasRuntimeProperties runtimeProp){
		super(runtimeProp);
	}

	
	public FileConfigLoader(final JasRuntimeProperties runtimeProp,
			                          final String fileName) {

		super(runtimeProp, fileName);
	}

	
	protected void load(final String fileName) throws ConfigException {

		// Does nothing here.
	}

	
	public void load(final AbstractConfig conf, final File configFile) throws ConfigException{
		
		// An empty charset makes the reader use its default decoding.
		load(conf, configFile, "");
	}
	
	@Override
	public void load(final AbstractConfig conf, final File configFile, final String charset) throws ConfigException {
		
		String strLine = null;
		
		try{
			// A missing file is skipped silently and leaves conf unchanged.
			if (!configFile.exists()) return;
		   
	        final iContentReader reader = ContentReader.getReader(configFile);        
	        final String configContent = ((charset != null && charset.length() > 0)? reader.readString(charset):reader.readString());
	        final ArrayList lineList = StringUtil.parseToken(configContent,"\n");
			
			final String strMultiLineStart = "<MULTI_LINE_VALUE>";
			final String strMultiLineEnd = "</MULTI_LINE_VALUE>";
			
			final StringBuffer sbMultiLine = new StringBuffer();
			
			boolean valueContinue = false;
			for(int i = 0; i < lineList.size(); i++){
				strLine = (String)lineList.get(i);
				
				strLine = strLine.trim();
				
				int pos = -1;
				// Example: 'a = b # note' becomes 'a = b'; in 'a = x\#y' the escaped '#' is passed
				// over and the search continues; a line starting with '#' becomes empty.
				while((pos = strLine.indexOf("#", pos+1)) >= 0){
					
					if(pos == 0){
						strLine = "";
						break;
					}else if(strLine.charAt(pos-1) != '\\'){
						strLine = strLine.substring(0, pos).trim();
						break;
					}
				}
				
				pos = strLine.indexOf("=");
				// pos > 0 requires a non-empty key, so lines without '=' or starting with it are
				// ignored.
				if(pos > 0){
					 String key = strLine.substring(0, pos).trim();					 
					 String val = strLine.substring(pos+1).trim();
					 
					 // The tag is matched ignoring case. Example:
					 // 'msg=<MULTI_LINE_VALUE>a</MULTI_LINE_VALUE>' closes on the same line and
					 // gives 'a'. With the tag alone on the first line, then 'hello', then the
					 // closing tag, the buffer holds the tag, 'hello' plus a newline and the
					 // closing tag, so the value is 'hello' plus a newline.
					 if(val.toUpperCase().startsWith(strMultiLineStart)){
						 
						 // for multi-line
						 sbMultiLine.append(val).append(val.length() > strMultiLineStart.length() ? "\n" : "");
						 valueContinue = !val.toUpperCase().endsWith(strMultiLineEnd);
						 
						 // Each pass advances the outer index too, so consumed lines are not
						 // parsed again as key=value lines.
						 while(valueContinue){
							 // get new string
							 strLine = ((i++) == lineList.size())? null:(String)lineList.get(i);
							 
							 if(strLine == null){
								 break;
							 }else{
										
								// Continuation lines are not trimmed unless a comment is cut, so
								// their indentation stays in the value.
								pos = -1;
								
								while((pos = strLine.indexOf("#", pos+1)) >= 0){
									
									if(pos == 0){
										strLine = "";
										break;
									}else if(strLine.charAt(pos-1) != '\\'){
										strLine = strLine.substring(0, pos).trim();
										break;
									}
								}
							 }
							 
							 /*
							  * Mark the end of continue if line ends with the multi-line end tag
							  */
							 if(strLine.trim().toUpperCase().endsWith(strMultiLineEnd)){
								 valueContinue = false;
							 }
							 
							 sbMultiLine.append(strLine).append("\n");
						 }
						 
						 // The end tag is matched in any case, at its place in the value as read.
						 final Matcher endTag = Pattern.compile(strMultiLineEnd, Pattern.CASE_INSENSITIVE).matcher(sbMultiLine);
						 endTag.find();
						 // The buffer was emptied after the previous value and val starts with the
						 // tag, so the tag sits at index 0 and skipping its length removes it.
						 val = sbMultiLine.substring(strMultiLineStart.length(), endTag.start());
						 
						 sbMultiLine.delete(0, sbMultiLine.length());						 
					 }
					 // Runs after comment stripping so an escaped '#' survives as a literal '#'.
					 val = StringUtil.replace(val, "\\#", "#");
					 
					 /*
					  * convert value
					  */
					 int pos1 = 0;
					 int pos2 = -1;
					 int pos3 = 0;
					 
					 StringBuffer valBuf = new StringBuffer();
					 
					 // Example: with home set to /opt, '${home}/logs' gives pos1 0 and pos2 6,
					 // appends '/opt', then the tail '/logs'. An unclosed '${' stops the scan.
					 // Lookups go through conf.getString, so a name resolves to whatever conf
					 // holds at this point.
					 while((pos1 = val.indexOf(Config.CONFIG_RELATIVE_START_DELIM, pos2)) >= 0){							
						 pos2 = val.indexOf(Config.CONFIG_RELATIVE_END_DELIM, (pos1 + Config.CONFIG_RELATIVE_START_DELIM.length()));
						 
						 if(pos2 < 0) break;
							
						 String varName = val.substring(pos1 + Config.CONFIG_RELATIVE_START_DELIM.length(), pos2);
						 
						 String confValue = conf.getString(varName);
						 
						 valBuf.append(val.substring(pos3, pos1));
						 valBuf.append(confValue);
							 
						 pos2 += Config.CONFIG_RELATIVE_END_DELIM.length();
						 
						 pos3 = pos2;
					 }
					 // The rewrite applies only when the built text is non-empty, so if every
					 // reference resolved to "" with no text before it, the value stays as
					 // written.
					 if(valBuf.length() > 0){
						 valBuf.append(val.substring(pos3));
						 val = valBuf.toString();
					 }

					 /*
					  * insert line separators
					  */
					 pos2 = -1;
					 valBuf = new StringBuffer();
					 // Each pass cuts val after the backslash-n pair, so searching from index 0
					 // again suffices: 'a\nb' yields 'a', a newline, then 'b'.
					 while((pos1 = val.indexOf("\\n", pos2+1)) >= 0){
						 
						 valBuf.append(val.substring(0, pos1));
						 valBuf.append("\n");
						 
						 val = val.substring(pos1+2);
					 }
					 
					 if(valBuf.length() > 0){
						 if(val.length() > 0)
							 valBuf.append(val);
						 val = valBuf.toString();
					 }
					 
					 conf.setAttribute(key, val);
				}
			}
		}catch(Exception e){
			
			// Any failure is logged with the line being processed and rethrown as a
			// ConfigException whose message holds only that line.
			final Logger logger = LogManager.getLogger();
			logger.error("Exception has been caught at FileConfigLoader.load() : " + e.toString() + "\n at " + strLine);
			logger.error(e);
			System.out.println("Exception has been caught at FileConfigLoader.load() : " + e.toString() + "\n at " + strLine);
			throw new ConfigException("Config line : " + strLine);
		}
	}
}
