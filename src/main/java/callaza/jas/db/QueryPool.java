package callaza.jas.db;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 쿼리 풀
 */
public final class QueryPool {

    /**
     * One QueryPool per context ClassLoader.
     */
    private static final Hashtable queryPoolBuffer = new Hashtable();

    /** 변수 왼쪽 구분자 */
    public static final String SQL_DEFAULT_VARIABLE_DELIM_LEFT = "[";

    /** 변수 오른쪽 구분자 */
    public static final String SQL_DEFAULT_VARIABLE_DELIM_RIGHT = "]";

    /** 쿼리 버퍼 */
    private final Hashtable queryBuffer = new Hashtable();

    private static String fileName = null;
    private static long version = 0L;

    /**
     * Instances come only from getQueryPool().
     */
    private QueryPool() {
    }

    /**
     * 쿼리 값을 쿼리 풀에 담는 메소드(기존에 동일 키가 있을 경우 무시)
     * @param category
     * @param fileName
     * @param name 쿼리 키
     * @param val 쿼리 값
     * @param left 변수 왼쪽 구분자
     * @param right 변수 오른쪽 구분자
     */
    protected void setQuery(String category, String fileName, String name, String val, String left, String right) {
        // By default an existing query with the same name is kept.
        this.setQuery(category, fileName, name, val, left, right, false);
    }

    /**
     * 쿼리 값을 쿼리 풀에 담는 메소드(기존 쿼리 덮어쓰기 가능)
     * @param category
     * @param fileName
     * @param name
     * @param val
     * @param left
     * @param right
     * @param bReplace
     */
    protected void setQuery(String category, String fileName, String name, String val, String left, String right, boolean bReplace) {

        // A null name or value is ignored without any message.
        if (name == null || val == null) {
            return;
        }

        // Empty types make setParameterType and setResultType return before any reflection.
        this.setQuery(category, fileName, name, val, left, right, "", "", bReplace);
    }

    /**
     * 쿼리 값을 쿼리 풀에 담는 메소드(기존 쿼리 덮어쓰기 가능)
     * @param category
     * @param fileName
     * @param name
     * @param val
     * @param left
     * @param right
     * @param parameterType
     * @param resultType
     * @param bReplace
     */
    protected void setQuery(String category, String fileName, String name, String val, String left, String right, String parameterType, String resultType, boolean bReplace) {

        if (name == null || val == null) {
            return;
        }

        Hashtable queryPool = getQueryBuffer();

        // Names share one namespace across all categories and files; an existing name is replaced
        // only when bReplace is true.
        Object obj = queryPool.get(name);
        if (obj == null || bReplace == true) {

            // Null or empty delimiters fall back to [ and ].
            if (left == null || left.length() == 0) {
                left = SQL_DEFAULT_VARIABLE_DELIM_LEFT;
            }

            if (right == null || right.length() == 0) {
                right = SQL_DEFAULT_VARIABLE_DELIM_RIGHT;
            }

            // The SQL is parsed in the constructor, before the types are applied.
            QueryItem queryItem = new QueryItem(category, fileName, name, val, left, right);

            queryItem.setParameterType(parameterType);
            queryItem.setResultType(resultType);

            queryPool.put(name, queryItem);
        }
    }

    protected void setQuery(QueryItem queryItem, boolean bReplace) {

        if (queryItem == null) {
            return;
        }

        Hashtable queryPool = getQueryBuffer();

        // An item built with the one-argument constructor has key "", so all such items share one
        // slot.
        String name = queryItem.getKey();
        Object obj = queryPool.get(name);

        if (obj == null || bReplace == true) {
            queryPool.put(name, queryItem);
        }
    }

    /**
     * 쿼리 풀 초기화 메소드
     */
    protected static void clear() {
        // Empties only the pool for the current context ClassLoader.
        Hashtable queryPool = getQueryBuffer();

        queryPool.clear();
    }

    /**
     * 쿼리 풀에 check 마크를 하는 메소드
     * @param category 검사하려는 카테고리
     * @param fileName 검사하려는 파일 이름
     */
    protected static void checkMark(String category, String fileName) {

        // Marks items matching both category and file; a null fileName matches no item.
        if (category == null) {
            return;
        }

        Hashtable queryPool = getQueryBuffer();

        for (Enumeration e = queryPool.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();

            Object obj = queryPool.get(key);

            if ((obj instanceof QueryItem) == false) {
                continue;
            }

            QueryItem element = (QueryItem) obj;

            if (category.equals(element.getCategory()) == false) {
                continue;
            }

            if (element.isSameFile(fileName) == false) {
                continue;
            }

            element.check(true);
        }
    }

    /**
     * 쿼리 풀에 check 마크가 된 쿼리를 삭제
     * @param category 검사하려는 카테고리
     * @param fileName 검사하려는 파일 이름
     */
    protected static void removeMark(String category, String fileName) {

        // Removes only marked items of this category and file; unmarked ones stay.
        if (category == null) {
            return;
        }

        Hashtable queryPool = getQueryBuffer();

        for (Enumeration e = queryPool.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();

            Object obj = queryPool.get(key);

            if ((obj instanceof QueryItem) == false) {
                continue;
            }

            QueryItem element = (QueryItem) obj;

            if (category.equals(element.getCategory()) == false) {
                continue;
            }

            if (element.isSameFile(fileName) == false) {
                continue;
            }

            if (element.check() == true) {
                queryPool.remove(key);
            }
        }
    }

    /**
     * 쿼리 풀에서 check 마크를 지우는 메소드
     * @param category 검사하려는 카테고리
     */
    protected static void uncheckMark(String category) {

        // Resets marks for the whole category, whatever the file.
        if (category == null) {
            return;
        }

        Hashtable queryPool = getQueryBuffer();

        for (Enumeration e = queryPool.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();

            Object obj = queryPool.get(key);

            if ((obj instanceof QueryItem) == false) {
                continue;
            }

            QueryItem element = (QueryItem) obj;

            if (category.equals(element.getCategory()) == false) {
                continue;
            }

            element.check(false);
        }
    }

    /**
     * Drops every item of the category, whatever the file or mark.
     */
    protected static void removeAll(String category) {

        if (category == null) {
            return;
        }

        Hashtable queryPool = getQueryBuffer();

        for (Enumeration e = queryPool.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();

            Object obj = queryPool.get(key);

            if ((obj instanceof QueryItem) == false) {
                continue;
            }

            QueryItem element = (QueryItem) obj;

            if (category.equals(element.getCategory()) == false) {
                continue;
            }

            queryPool.remove(key);
        }
    }

    public static QueryPool getQueryPool(String fileName) {
        QueryPool queryPool = getQueryPool();
        // The file name goes into a static shared by every pool; the returned pool is the same one
        // getQueryPool() gives.
        QueryPool.fileName = fileName;
        return queryPool;
    }

    public static QueryPool getQueryPool() {

        Object buf = null;
        // A thread whose context loader differs gets a different, possibly empty, pool.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        synchronized (queryPoolBuffer) {
            buf = queryPoolBuffer.get(classLoader);
            if (buf == null || (buf instanceof QueryPool) == false) {
                QueryPool queryPool = new QueryPool();
                queryPoolBuffer.put(classLoader, queryPool);
                buf = queryPool;
            }
        }

        return (QueryPool) buf;
    }

    private static Hashtable getQueryBuffer() {

        return getQueryPool().queryBuffer;
    }

    /**
     * Returns null for a null or unknown name.
     */
    public static QueryItem getQuery(String name) {

        QueryItem ret = null;

        if (name != null) {

            Hashtable queryPool = getQueryBuffer();
            Object obj = queryPool.get(name);

            if (obj != null && (obj instanceof QueryItem) == true) {
                ret = (QueryItem) obj;
            }
        }

        return ret;
    }
}
