/*
 * Holds one named query: its text, category, source file name and variable delimiters, with the
 * text parsed by QueryParser into sqlList as soon as it is constructed. setParameterType and
 * setResultType turn a type name into a Class and, for bean types only, build reflective maps from
 * field names to getters (parameters) or setters (results). The two property-map setters read XML
 * children into lookups where one key may collect several values. A check flag is kept for
 * QueryPool, whose checkMark and removeMark use it to mark and then delete items for one category
 * and file.
 */
package callaza.jas.db;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import callaza.jas.db.sql.QueryParser;
import callaza.jas.log.LogManager;
import callaza.jas.util.JasData;
import callaza.lib.xml.XmlElement;

public class QueryItem {

    /** 쿼리가 속한 카테고리 */
    private String category = null;

    /** 쿼리가 속한 파일 이름 */
    private String fileName = null;

    /** 쿼리 키 */
    private String queryKey = null;

    /** 쿼리 값 */
    private String queryVal = null;

    /** 변수 왼쪽 구분자 */
    private String leftDelim = null;

    /** 변수 오른쪽 구분자 */
    private String rightDelim = null;

    /**
     * Parameter side: the type name after alias expansion, a map from declared field name to a
     * no-argument getter Method, the resolved class, and a map from property to one variable
     * String or a String[] of them.
     */
    private String parameterType = null;
    private JasData parameterMethodMap = null;
    private Class parameterTypeClass = null;
    private Hashtable parameterPropertyMap = null;

    /**
     * Result side: the type name, a map from upper-cased field name to a one-argument setter
     * Method, the resolved class, and a map from upper-cased column to one property String or a
     * String[] of them.
     */
    private String resultType = null;
    private JasData resultMethodMap = null;
    private Class resultTypeClass = null;
    private Hashtable resultPropertyMap = null;

    /** 검증 */
    private boolean checkFlag = false;

    /**
     * Replaced by the parser's output in parse(); if parsing throws, it stays this empty list.
     */
    private ArrayList sqlList = new ArrayList();

    /**
     * 생성자
     * @param val
     */
    public QueryItem(String val) {
        // Category, file name and key stay null here; their getters return "" for them.
        queryVal = val;
        leftDelim = "[";
        rightDelim = "]";
        // Must run after the delimiters are assigned, because parse() passes them to the parser.
        parse();
    }

    public QueryItem(String category, String fileName, String key, String val, String leftDelim, String rightDelim) {
        this.category = category;
        this.fileName = fileName;
        queryKey = key;
        queryVal = val;
        this.leftDelim = leftDelim;
        this.rightDelim = rightDelim;
        parse();
    }

    /**
     * 생성자
     * @param val 쿼리문
     */
    public QueryItem(String category, String fileName, String key, String val) {
        this(category, fileName, key, val, "[", "]");
    }

    public void setParameterType(String parameterType) {

        // Aliases are matched in any case, so "MAP" is stored as "java.util.Map" and
        // getParameterType returns the full name.
        if ("map".equalsIgnoreCase(parameterType)) {
            parameterType = "java.util.Map";
        }

        if ("jasdata".equalsIgnoreCase(parameterType)) {
            parameterType = "callaza.jas.util.JasData";
        }

        this.parameterType = parameterType;

        // A null or empty name returns before the method map is cleared, so entries and the class
        // from an earlier call remain.
        if (parameterType == null || parameterType.length() == 0) {
            return;
        }

        if (parameterMethodMap == null) {
            parameterMethodMap = new JasData();
        }
        // Cleared on each call so that setting a new type does not mix in getters from the
        // previous one.
        parameterMethodMap.clear();

        try {
            // Scalar names return with an empty map and no class lookup. "integer" is matched
            // case-sensitively, unlike the other names, and "java.lang.String" must match exactly.
            if ("int".equalsIgnoreCase(this.parameterType) || "integer".equals(this.parameterType)) {
                return;
            } else if ("long".equalsIgnoreCase(this.parameterType)) {
                return;
            } else if ("float".equalsIgnoreCase(this.parameterType)) {
                return;
            } else if ("double".equalsIgnoreCase(this.parameterType)) {
                return;
            } else if ("String".equalsIgnoreCase(this.parameterType) || "java.lang.String".equals(this.parameterType)) {
                return;
            }

            // An unknown class name throws ClassNotFoundException, which the catch below logs,
            // leaving the map empty.
            parameterTypeClass = Class.forName(parameterType);
            
            // java.util.Map is the only interface that returns early; other interfaces fall
            // through to the field scan. A concrete class is instantiated with its no-argument
            // constructor, and a class lacking one throws and is logged.
            if (parameterTypeClass.isInterface() == true) {
                if ("java.util.Map".equals(parameterTypeClass.getName())) {
                    return;
                }
            } else {
                Object o = parameterTypeClass.newInstance();
                if (o instanceof Map) {
                    return;
                } else if (o instanceof JasData) {
                    return;
                }
            }

            // Walks the class and then each superclass up to Object, so inherited fields get
            // getters too.
            for (Class clazz = parameterTypeClass; clazz != null; clazz = clazz.getSuperclass()) {

                Field[] fieldList = clazz.getDeclaredFields();
                // getMethods returns public methods including inherited ones, so a public getter
                // declared anywhere in the hierarchy can match a field.
                Method[] methodList = clazz.getMethods();

                for (int iLoop1 = 0; fieldList != null && iLoop1 < fieldList.length; iLoop1++) {

                    Field tmpField = fieldList[iLoop1];

                    String fieldName = tmpField.getName();

                    String methodName = tmpField.getName();
                    // Capitalises only the first letter: "userName" gives "getUserName", while
                    // "URL" stays as is and gives "getURL".
                    char eachChar = methodName.charAt(0);
                    if (Character.isLowerCase(eachChar) == true) {
                        methodName = Character.toUpperCase(eachChar) + methodName.substring(1);
                    }
                    methodName = "get" + methodName;

                    for (int iLoop2 = 0; methodList != null && iLoop2 < methodList.length; iLoop2++) {

                        Method tmpMethod = methodList[iLoop2];

                        Class[] parameters = tmpMethod.getParameterTypes();

                        // Only a method with that exact name and no parameters counts; the first
                        // one found ends the inner search.
                        if (methodName.equals(tmpMethod.getName()) && parameters.length == 0) {
                            parameterMethodMap.assignObject(fieldName, tmpMethod);
                            break;
                        }
                    }
                }
            }

            return;
        } catch (Exception e) {
            // Any failure is logged and swallowed; getters mapped before the failure stay in the
            // map.
            LogManager.getLogger().error(e);
        }
    }

    public String getParameterType() {
        return this.parameterType != null ? this.parameterType : "";
    }

    public JasData getParameterTypeData() {
        return this.parameterMethodMap;
    }

    public Class getParameterTypeClass() {
        return this.parameterTypeClass;
    }

    public void setParameterPropertyMap(XmlElement xmlPropertyMap) {

        if (xmlPropertyMap == null) {
            return;
        }

        ArrayList propertyList = xmlPropertyMap.getChildren("parameter");
        for (int iLoop = 0; propertyList != null && iLoop < propertyList.size(); iLoop++) {

            XmlElement xmlChild = (XmlElement) propertyList.get(iLoop);

            String property = xmlChild.getAttributeValue("property");
            String variable = xmlChild.getAttributeValue("variable");

            // Created lazily, so with no children the count stays 0 and the key enumeration is
            // null.
            if (this.parameterPropertyMap == null) {
                this.parameterPropertyMap = new Hashtable();
            }

            // 해당 키가 존재하는지 확인
            Object val = this.parameterPropertyMap.get(property);
            if (val != null) {
                if (val instanceof String[]) {
                    String[] asisValues = (String[]) val;
                    String[] tobeValues = new String[asisValues.length + 1];
                    System.arraycopy(asisValues, 0, tobeValues, 0, asisValues.length);
                    tobeValues[tobeValues.length - 1] = variable;
                    this.parameterPropertyMap.put(property, tobeValues);
                } else {
                    String[] values = new String[2];
                    values[0] = val.toString();
                    values[1] = variable;
                    this.parameterPropertyMap.put(property, values);
                }
            } else {
                this.parameterPropertyMap.put(property, variable);
            }
        }
    }

    public Enumeration getParameterPropertyMapKeys() {
        // Returns null rather than an empty enumeration when no parameter map has been built.
        return this.parameterPropertyMap != null ? this.parameterPropertyMap.keys() : null;
    }

    public Object getParameterPropertyMap(String property) {
        Object obj = (this.parameterPropertyMap != null ? this.parameterPropertyMap.get(property) : null);
        // The result is a String, a String[] or "" when the property is absent, so callers must
        // test the type.
        return obj != null ? obj : "";
    }

    public int getParameterPropertyMapCount() {
        return this.parameterPropertyMap != null ? this.parameterPropertyMap.size() : 0;
    }

    public void setResultType(String resultType) {

        // Same alias handling as the parameter side, written here as else-if.
        if ("map".equalsIgnoreCase(resultType)) {
            resultType = "java.util.Map";
        } else if ("JasData".equalsIgnoreCase(resultType)) {
            resultType = "callaza.jas.util.JasData";
        }

        this.resultType = resultType;

        if (resultType == null || resultType.length() == 0) {
            return;
        }

        if (this.resultMethodMap == null) {
            this.resultMethodMap = new JasData();
        }
        // Cleared before rebuilding so that setters from a previous result type are dropped.
        this.resultMethodMap.clear();

        try {
            if ("int".equalsIgnoreCase(this.resultType) || "integer".equals(this.resultType)) {
                return;
            } else if ("long".equalsIgnoreCase(this.resultType)) {
                return;
            } else if ("float".equalsIgnoreCase(this.resultType)) {
                return;
            } else if ("double".equalsIgnoreCase(this.resultType)) {
                return;
            } else if ("String".equalsIgnoreCase(this.resultType) || "java.lang.String".equals(this.resultType)) {
                return;
            }

            // Class lookup and instantiation follow the same rules as setParameterType: unknown
            // names or classes without a no-argument constructor are logged and leave an empty
            // map.
            this.resultTypeClass = Class.forName(resultType);

            if (this.resultTypeClass.isInterface() == true) {
                if ("java.util.Map".equals(this.resultTypeClass.getName())) {
                    return;
                }
            } else {
                Object o = this.resultTypeClass.newInstance();
                if (o instanceof Map) {
                    return;
                } else if (o instanceof JasData) {
                    return;
                }
            }

            for (Class clazz = this.resultTypeClass; clazz != null; clazz = clazz.getSuperclass()) {

                Field[] fieldList = clazz.getDeclaredFields();
                Method[] methodList = clazz.getMethods();

                for (int iLoop1 = 0; fieldList != null && iLoop1 < fieldList.length; iLoop1++) {

                    Field tmpField = fieldList[iLoop1];

                    // 필드명을 집어넣는다.
                    String fieldName = tmpField.getName();

                    String methodName = tmpField.getName();
                    char eachChar = methodName.charAt(0);
                    if (Character.isLowerCase(eachChar) == true) {
                        methodName = Character.toUpperCase(eachChar) + methodName.substring(1);
                    }
                    // set method명
                    methodName = "set" + methodName;

                    for (int iLoop2 = 0; methodList != null && iLoop2 < methodList.length; iLoop2++) {

                        Method tmpMethod = methodList[iLoop2];

                        Class[] parameters = tmpMethod.getParameterTypes();

                        // Accepts only a setter with exactly one non-array parameter. The key is
                        // upper-cased, so field "userName" is stored as "USERNAME" with
                        // setUserName, matching column names in any case.
                        if (methodName.equals(tmpMethod.getName()) && 1 == parameters.length && parameters[0].isArray() == false) {
                            resultMethodMap.assignObject(fieldName.toUpperCase(), tmpMethod);
                            break;
                        }
                    }
                }
            }
            return;
        } catch (Exception e) {
            LogManager.getLogger().error(e);
        }
    }

    public String getResultType() {
        return this.resultType != null ? this.resultType : "";
    }

    public JasData getResultTypeData() {
        return this.resultMethodMap;
    }

    public Class getResultTypeClass() {
        return this.resultTypeClass;
    }

    /**
     * Reverse direction from the parameter map: each <result> child is keyed by its upper-cased
     * column attribute and collects properties. Column "NAME" listed for properties first and last
     * yields {"first","last"}.
     */
    public void setResultPropertyMap(XmlElement xmlPropertyMap) {

        if (xmlPropertyMap == null) {
            return;
        }

        ArrayList propertyList = xmlPropertyMap.getChildren("result");
        for (int iLoop = 0; propertyList != null && iLoop < propertyList.size(); iLoop++) {

            XmlElement xmlChild = (XmlElement) propertyList.get(iLoop);

            String property = xmlChild.getAttributeValue("property");
            String column = xmlChild.getAttributeValue("column").toUpperCase();

            if (this.resultPropertyMap == null) {
                this.resultPropertyMap = new Hashtable();
            }

            // 해당 키가 존재하는지 확인
            Object val = this.resultPropertyMap.get(column);
            if (val != null) {
                if (val instanceof String[]) {
                    String[] asisValues = (String[]) val;
                    String[] tobeValues = new String[asisValues.length + 1];
                    System.arraycopy(asisValues, 0, tobeValues, 0, asisValues.length);
                    tobeValues[tobeValues.length - 1] = property;
                    this.resultPropertyMap.put(column, tobeValues);
                } else {
                    String[] values = new String[2];
                    values[0] = val.toString();
                    values[1] = property;
                    this.resultPropertyMap.put(column, values);
                }
            } else {
                this.resultPropertyMap.put(column, property);
            }
        }
    }

    /**
     * Replaces any existing entry for the column, including a String[] built from XML, with this
     * single field name.
     */
    public void setResultPropertyMap(String columnName, String fieldName) {

        if (this.resultPropertyMap == null) {
            this.resultPropertyMap = new Hashtable();
        }
        this.resultPropertyMap.put(columnName.toUpperCase(), fieldName);
    }

    public Object getResultPropertyMap(String property) {
        // Keys are stored upper-cased, so the column is looked up upper-cased, in any driver's case.
        Object obj = (this.resultPropertyMap != null ? this.resultPropertyMap.get(property.toUpperCase()) : null);
        // Returns "" instead of null when the column is not mapped.
        return obj != null ? obj : "";
    }

    public int getResultPropertyMapCount() {
        return this.resultPropertyMap != null ? this.resultPropertyMap.size() : 0;
    }

    /**
     * 검증 설정
     * @param flag
     */
    public void check(boolean flag) {
        // QueryPool.checkMark sets this to true, removeMark deletes items that have it set, and
        // uncheckMark resets it to false.
        checkFlag = flag;
    }

    /**
     * 검증 상태 반환
     * @return 검증 상태
     */
    public boolean check() {
        return checkFlag;
    }

    /**
     * 카테고리 반환
     * @return 카테고리 값
     */
    public String getCategory() {
        return category != null ? category : "";
    }

    /**
     * 쿼리의 key 반환
     * @return 쿼리 키
     */
    public String getKey() {
        return queryKey != null ? queryKey : "";
    }

    public boolean isSameFile(String fileName) {
        // An item built without a file name never matches, even when null is passed.
        if (this.fileName != null && this.fileName.equals(fileName)) {
            return true;
        }
        return false;
    }

    /**
     * 변수 구분자 반환하는 메소드
     * @param bLeft 왼쪽|오른쪽 여부
     * @return 구분자
     */
    public String getDelimiter(boolean bLeft) {
        // true selects the left delimiter and false the right one; either can be null if
        // setDelimiter was given null.
        return bLeft == true ? leftDelim : rightDelim;
    }

    /**
     * 쿼리 값 반환
     * @return 쿼리 값
     */
    public String getValue() {
        return queryVal != null ? queryVal : "";
    }

    /**
     * 변수 구분자 설정
     * @param delim 변수 구분자
     * @param bLeft 왼쪽|오른쪽 여부
     */
    public void setDelimiter(String delim, boolean bLeft) {
        // Changing a delimiter does not run parse() again, so sqlList still reflects the
        // delimiters used at construction.
        if (bLeft == true) {
            leftDelim = delim;
        } else {
            rightDelim = delim;
        }
    }

    public ArrayList getSqlList() {
        // Returns the list held by this item, not a copy, so changes made by callers affect the
        // item.
        return sqlList;
    }

    private void parse() {
        try {

            QueryParser parser = new QueryParser();
            // Parses the query text with the current delimiters; an exception is logged and leaves
            // sqlList as it was before the call.
            sqlList = parser.parse(queryVal, leftDelim, rightDelim);

        } catch (Exception e) {
            LogManager.getLogger().error(e);
        }
    }

}
