package callaza.jas.message;

import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.config.Config;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.run.MessageUpdate;

/**
 * Keeps a separate list of configured message sources for each context class loader.
 */
public class MessageLoader 
{
	/**
	 * 파일형태
	 * */
	public final static String MESSAGE_FILE_TYPE_FILE = "FILE";
	
	/**
	 * 디렉토리
	 * */
	public final static String MESSAGE_FILE_TYPE_DIR = "DIR";
	
	/**
	 * 설정 파일 맵
	 * */
	private	final static Hashtable messageFileMap = new Hashtable();

	protected MessageLoader()
	{
	}
	
	/**
	 * 설정 파일 리스트를 리턴한다.
	 * @return 설정 파일 리스트
	 * */
	private static ArrayList getMessageFileList()
	{
		// On first use for a loader, an empty list is created and stored.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		Object obj = messageFileMap.get(classLoader);
		if(obj == null || (obj instanceof ArrayList) == false) {
			obj = new ArrayList();
			messageFileMap.put(classLoader, obj);
		}
		return (ArrayList) obj;
	}

	/**
	 * 설정 파일에 변화가 있는지 체크한다.
	 * */
	private static void checkList()
	{
		
		ArrayList messageFileList = getMessageFileList();
		// Syncs the list with the names in jas.message.name. New names are created and registered
		// with MessageUpdate. An entry whose name is gone or whose settings differ is
		// unregistered, cleared from the pool and dropped.
		String[] fileNames = Config.getStringValues("jas.message.name");
		for(int i=0; fileNames != null && i < fileNames.length; i++) {
			String fileName = fileNames[i];
			boolean bFound = false;
			for(int j=0; messageFileList != null && j < messageFileList.size(); j++) {
				MessageFile messageFile = (MessageFile)messageFileList.get(j);
				if(fileName.equals(messageFile.getName())) {
					bFound = true;
					break;
				}
			}
			if( bFound == false ) {
				MessageFile newFile = createMessageFile(fileName);
				MessageUpdate messageUpdate = new MessageUpdate();
				messageUpdate.add(newFile);
				messageFileList.add(newFile);
			}
		}

		// The walk runs backwards so removing index i skips nothing. A source with changed
		// settings is removed here and a new one built from the current settings is added in its
		// place.
		for(int i=messageFileList.size()-1; i >= 0; i--) {
			MessageFile messageFile = (MessageFile)messageFileList.get(i);
			boolean bFound = false;
			MessageFile newFile = null;

			for(int j=0; fileNames != null && j < fileNames.length; j++) {
				String fileName = fileNames[j];
				if(messageFile.getName().equals(fileName) ) {
					newFile = createMessageFile(fileName);
					if(messageFile.equals(newFile) ) {
						bFound = true;
						break;
					}
				}
			}
			if( bFound == false ) {
				MessageUpdate messageUpdate = new MessageUpdate();
				messageUpdate.remove(messageFile);
				messageFile.clear();
				messageFileList.remove(i);
				if(newFile != null) {
					messageUpdate.add(newFile);
					messageFileList.add(newFile);
				}
			}
		}
	}

	/**
	 * 메시지 파일들을 읽어 메시지 맵을 생성한다.
	 * */
	public static void load()
	{
		
			// Every source is updated on each call, and MessageDirFile reads all of its files again.
			checkList();

			Logger logger = LogManager.getLogger();

			ArrayList messageFileList = getMessageFileList();
			if(messageFileList.size() == 0) {
				logger.info("There is no message files.");
				System.out.println("There is no message files.");
			}
			else
			{
				logger.info("There are " + messageFileList.size() + " message file(s)");
				System.out.println("There are " + messageFileList.size() + " message file(s)");
				
				for(int i=0; messageFileList != null && i < messageFileList.size(); i++) {
					MessageFile messageFile = (MessageFile)messageFileList.get(i);
					messageFile.update();
				}
			}
		
	}

	/**
	 * 메시지 파일 객체를 생성한다.
	 * @param name 파일이름
	 * @return 메시지 파일 객체
	 * */
	public static MessageFile createMessageFile(String name)
	{
		MessageFile messageFile = create(name); 
		if(messageFile != null) {
			// Settings come from jas.message.<name>.*, e.g. name "ui" reads jas.message.ui.path.
			messageFile.setType(Config.getString("jas.message."+name+".type"));
			messageFile.setLoadType(Config.getString("jas.message."+name+".load.type"));
			messageFile.setCharset(Config.getString("jas.message."+name+".charset"));
			messageFile.setFormat(Config.getString("jas.message."+name+".format"));
			messageFile.setFile(Config.getString("jas.message."+name+".path"));
			if(messageFile instanceof MessageDirFile) {
				((MessageDirFile)messageFile).setSubDirectoryFlag(Config.getString("jas.message."+name+".path.sub"));
				((MessageDirFile)messageFile).setExtension(Config.getString("jas.message."+name+".extension"));

			}
		}
		return messageFile;
	}
	
	/**
	 * 메시지 파일 객체를 생성한다.
	 * @param name 파일이름
	 * @return 메시지 파일 객체
	 * */
	private static MessageFile create(String name)
	{
		MessageFile conf = null;
		String type = Config.getString("jas.message."+name+".type");
		// Any type other than exactly "DIR" gives a plain MessageFile.
		if(type.equals(MessageLoader.MESSAGE_FILE_TYPE_DIR)) {
			conf = new MessageDirFile(name);
		} else {
			conf = new MessageFile(name);
		}
		return conf;
	}

    
}
