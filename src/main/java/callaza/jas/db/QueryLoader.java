package callaza.jas.db;

import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.config.Config;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.run.QueryUpdate;

/**
 * Query 값들이 들어 있는 xml 파일을 순차적으로 로드하기 위한 클래스
 */
public class QueryLoader {

    /** 단일 쿼리 파일을 의미 */
    public static final String QUERY_FILE_TYPE_FILE = "FILE";

    /** 다중 쿼리 파일을 의미. 예) 디렉토리의 모든 쿼리 파일을 읽는 것을 의미 */
    public static final String QUERY_FILE_TYPE_DIR = "DIR";

    /**
     * One QueryFile list per context ClassLoader, so threads with different loaders see separate
     * lists.
     */
    private static Hashtable queryFileMap = new Hashtable();

    protected QueryLoader() {
    }

    private static ArrayList getQueryFileList() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Object obj = queryFileMap.get(classLoader);
        // The first access from a loader creates and registers an empty list for it.
        if (obj == null || (obj instanceof ArrayList) == false) {
            obj = new ArrayList();
            queryFileMap.put(classLoader, obj);
        }
        return (ArrayList) obj;
    }

    /**
     * 쿼리 파일을 담고 있는 배열을 체크하는 메소드
     * 1. 설정 파일 값을 읽어와 지금 현재 쿼리 파일 행렬에 존재하지 않는 것들이 있을 경우 추가한다.
     * 2. 현재 쿼리 파일 행렬에 존재하는 쿼리 파일이 설정 파일 값과 다를 경우 삭제한다.
     */
    private static void checkList() {

        ArrayList queryFileList = getQueryFileList();

        // Configured names drive both passes: unknown names are added, and stale entries are
        // removed.
        String[] fileNames = Config.getStringValues("jas.query.file.name");
        for (int iLoop = 0; fileNames != null && iLoop < fileNames.length; iLoop++) {

            String fileName = fileNames[iLoop];

            boolean bFound = false;
            for (int iLoop2 = 0; queryFileList != null && iLoop2 < queryFileList.size(); iLoop2++) {

                QueryFile queryFile = (QueryFile) queryFileList.get(iLoop2);

                if (fileName.equals(queryFile.getName()) == true) {
                    bFound = true;
                    break;
                }
            }

            // A new file is registered with QueryUpdate before it joins the list.
            if (bFound == false) {

                QueryFile newFile = createQueryFile(fileName);

                QueryUpdate queryUpdate = new QueryUpdate();

                queryUpdate.add(newFile);

                queryFileList.add(newFile);
            }
        }

        // Runs backwards so remove(iLoop) never shifts entries that have not been visited yet.
        for (int iLoop = (queryFileList.size() - 1); iLoop >= 0; iLoop--) {

            QueryFile queryFile = (QueryFile) queryFileList.get(iLoop);

            boolean bFound = false;
            QueryFile newFile = null;
            for (int iLoop2 = 0; fileNames != null && iLoop2 < fileNames.length; iLoop2++) {

                String fileName = fileNames[iLoop2];

                // An entry survives only if its name is still configured and it equals a QueryFile
                // freshly built from current config. One whose settings changed is replaced below
                // by that fresh QueryFile.
                if (queryFile.getName().equals(fileName) == true) {
                    newFile = createQueryFile(fileName);
                    if (queryFile.equals(newFile) == true) {
                        bFound = true;
                        break;
                    }
                }
            }

            if (bFound == false) {

                QueryUpdate queryUpdate = new QueryUpdate();

                queryUpdate.remove(queryFile);

                queryFile.clear();

                queryFileList.remove(iLoop);

                if (newFile != null) {
                    queryUpdate.add(newFile);
                    queryFileList.add(newFile);
                }
            }
        }
    }

    /**
     * Syncs the list with config first, then updates every file; the count goes to both the log
     * and stdout.
     */
    public static void load() {
        checkList();
        ArrayList queryFileList = getQueryFileList();
        Logger logger = LogManager.getLogger();

        if (queryFileList.size() == 0) {
            logger.info("There is no query files.");
            System.out.println("There is no query files.");
        } else {
            logger.info("There are " + queryFileList.size() + " query file(s)");
            System.out.println("There are " + queryFileList.size() + " query file(s)");

            for (int iLoop = 0; queryFileList != null && iLoop < queryFileList.size(); iLoop++) {
                QueryFile queryFile = (QueryFile) queryFileList.get(iLoop);

                queryFile.update();
            }
        }
    }

    /**
     * 쿼리 파일 생성 메소드
     * @param name
     * @return QueryFile
     */
    public static QueryFile createQueryFile(String name) {
        QueryFile queryFile = create(name);
        if (queryFile != null) {
            // The type is read here again; create() only used it to pick the class.
            queryFile.setType(Config.getString("jas.query.file." + name + ".type"));
            queryFile.setLoadType(Config.getString("jas.query.file." + name + ".load.type"));

            queryFile.setCharset(Config.getString("jas.query.file." + name + ".charset"));
            queryFile.setFormat(Config.getString("jas.query.file." + name + ".format"));
            queryFile.setFile(Config.getString("jas.query.file." + name + ".path"));
            // Sub-directory flag and extension apply only to directory entries.
            if (queryFile instanceof QueryDirFile) {
                ((QueryDirFile) queryFile).setSubDirectoryFlag(Config.getString("jas.query.file." + name + ".path.sub"));
                ((QueryDirFile) queryFile).setExtension(Config.getString("jas.query.file." + name + ".extension"));
            }
        }

        return queryFile;
    }

    /**
     * 쿼리 파일 생성 전용 메소드
     * @param name
     * @return QueryFile
     */
    private static QueryFile create(String name) {
        QueryFile conf = null;

        String type = Config.getString("jas.query.file." + name + ".type");

        // Only an exact "DIR" gives QueryDirFile; any other value, including "dir", gives a
        // single-file QueryFile.
        if (type.equals(QueryLoader.QUERY_FILE_TYPE_DIR) == true) {
            conf = new QueryDirFile(name);
        } else {
            conf = new QueryFile(name);
        }
        return conf;
    }
}
