/*
 * Binds named values for one SQL query and renders its text. Values arrive one at a time through
 * replaceValue, replaceBinary and replaceNull, in bulk through replaceAll, or from a single
 * parameter object through setParameterValue. setParameterValue either sets a scalar default that
 * answers for every name, or copies Map entries, JasData fields or bean getter results into the
 * binding table under names remapped by the query's property map. getSql first clears keyOrder and
 * its cursor, then passes a copy of the query's segment list to AbstractVariable with this handler
 * as the data source. While prepared mode is on, nextValue and hasNext walk keyOrder.
 */
package callaza.jas.db;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.sql.AbstractVariable;
import callaza.jas.log.Logger;
import callaza.jas.util.JasData;
import callaza.jas.util.StringUtil;

/**
 * Holds the bound values for one query and renders its SQL. Values from replaceValue,
 * replaceBinary and replaceNull go into ht and are read through get(). Values from replace() go
 * into the separate replaceMapper table. When a single scalar parameter is set, defaultVal answers
 * for every name.
 */
public class QueryHandler implements iQueryData {

    private JasRuntimeProperties runtimeProperties = null;
    private QueryItem queryItem = null;
    /**
     * Main binding table, keyed by variable name; values are boxed numbers, Strings, arrays,
     * Lists, Calendars, byte arrays or NullObject markers.
     */
    private Hashtable ht = new Hashtable();
    private Hashtable replaceMapper = new Hashtable();
    /**
     * Set only by the scalar branches of setParameterValue; get() falls back to it for any name
     * missing from ht, and hasValue() then reports true for every name.
     */
    private Object defaultVal = null;
    /**
     * Starts true; toString() switches it off for the length of one render and then restores it.
     */
    private boolean prepared = true;
    /**
     * Cursor into keyOrder for nextValue(); prepareInit() resets it to 0.
     */
    private int orderIndex = 0;
    /**
     * Ordered value list consumed by nextValue(); getKeyOrder() returns this same live list, so
     * anything appended through it is what nextValue() later hands out.
     */
    private ArrayList keyOrder = new ArrayList();
    private Logger logger = null;

    public QueryHandler(JasRuntimeProperties runtimeProp) {
        runtimeProperties = runtimeProp;
        logger = runtimeProp.getLogger();
    }

    public QueryHandler(JasRuntimeProperties runtimeProp, String qry) {
        this(runtimeProp);
        setQuery(qry);
    }

    public QueryHandler(JasRuntimeProperties runtimeProp, QueryItem qry) {
        this(runtimeProp);
        setQuery(qry);
    }

    /**
     * Looks the query up in QueryPool by key and wraps it in a new handler with empty bindings.
     */
    public static QueryHandler createInstance(JasRuntimeProperties runtimeProp, String queryKey) {
        return new QueryHandler(runtimeProp, QueryPool.getQuery(queryKey));
    }

    public JasRuntimeProperties getRuntimeProperties() {
        return runtimeProperties;
    }

    public void setQuery(String qry) {
        this.setQuery(new QueryItem(qry));
    }

    public void setQuery(QueryItem qryItem) {
        // Bound values in ht and replaceMapper survive a query change; only the default parameter
        // is reset.
        defaultVal = null;
        queryItem = qryItem;
    }

    public void setQueryKey(String queryKey) {
        setQuery(QueryPool.getQuery(queryKey));
    }

    public String getQueryKey() {
        // Returns an empty string rather than null when no query has been set.
        return ((queryItem != null) ? queryItem.getKey() : "");
    }

    public QueryItem getQuery() {
        return queryItem;
    }

    public void setPrepared(boolean val) {
        prepared = val;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void replaceValue(String key, String val) {
        // A null key or null value is ignored silently; a non-null pair replaces any earlier
        // binding under the same key.
        if (key != null && val != null) {
            ht.put(key, val);
        }
    }

    public void replaceValue(String key, String[] val) {
        if (key != null && val != null) {
            ht.put(key, val);
        }
    }

    /**
     * Goes into replaceMapper, not ht, so get() and hasValue() never see it.
     */
    public void replace(String key, String val) {
        if (key != null && val != null) {
            replaceMapper.put(key, val);
        }
    }

    public void replace(String key, int val) {
        if (key != null) {
            // Binds into replaceMapper like replace(String, String), so an int bound here is
            // likewise hidden from get() and hasValue().
            replaceMapper.put(key, new Integer(val));
        }
    }

    public void replaceValue(String key, int val) {
        if (key != null) {
            ht.put(key, new Integer(val));
        }
    }

    public void replaceValue(String key, int[] val) {
        if (key != null && val != null) {
            ht.put(key, val);
        }
    }

    public void replaceValue(String key, long val) {
        if (key != null) {
            ht.put(key, new Long(val));
        }
    }

    public void replaceValue(String key, long[] val) {
        if (key != null && val != null) {
            ht.put(key, val);
        }
    }

    public void replaceValue(String key, float val) {
        if (key != null) {
            ht.put(key, new Float(val));
        }
    }

    public void replaceValue(String key, float[] val) {
        if (key != null && val != null) {
            ht.put(key, val);
        }
    }

    public void replaceValue(String key, double val) {
        if (key != null) {
            ht.put(key, new Double(val));
        }
    }

    public void replaceValue(String key, double[] val) {
        if (key != null && val != null) {
            ht.put(key, val);
        }
    }

    public void replaceValue(String key, java.util.Calendar val) {
        if (key != null && val != null) {
            ht.put(key, val);
        }
    }

    public void replaceValue(String key, List val) {
        if (key != null && val != null) {
            ht.put(key, val);
        }
    }

    public void replaceBinary(String key, String val) {
        if (key != null && val != null) {
            // Uses the platform default charset, so the stored bytes for non-ASCII text depend on
            // the JVM's settings.
            ht.put(key, val.getBytes());
        }
    }

    public void replaceBinary(String key, byte[] val) {
        if (key != null && val != null) {
            ht.put(key, val);
        }
    }

    public void replaceNull(String key) {
        if (key != null) {
            // A marker is stored instead of null because Hashtable rejects null values; the marker
            // also makes hasValue() true for the key.
            ht.put(key, new NullObject());
        }
    }

    /**
     * Reads the whole stream into one array, growing it by each chunk read. For example, reads of
     * 1024 and then 300 bytes give a 1024-byte array, which is then copied into a 1324-byte array
     * with the last 300 bytes placed at offset 1024. The stream is not closed here.
     */
    public void replaceBinary(String key, java.io.InputStream is) throws IOException {
        if (key != null && is != null) {
            byte[] buf = new byte[1024];
            byte[] bval = null;
            int length = -1;

            while ((length = is.read(buf)) >= 0) {
                if (bval == null) {
                    bval = new byte[length];
                } else {
                    byte[] tmp = new byte[bval.length + length];
                    System.arraycopy(bval, 0, tmp, 0, bval.length);
                    bval = tmp;
                }

                // The new chunk always lands at the tail, because bval has just been sized to hold
                // exactly the previous bytes plus length.
                System.arraycopy(buf, 0, bval, (bval.length - length), length);
            }

            // an empty stream yields an empty value
            if (bval == null) {
                bval = new byte[0];
            }

            ht.put(key, bval);
        }
    }

    public void replaceAll(JasData data) {
        // Binds in the order given by getOrderedNames; a null name array binds nothing.
        String keys[] = data.getOrderedNames();

        for (int i = 0; keys != null && i < keys.length; i++) {
            String key = keys[i];
            Object obj = data.get(key);
            replaceObject(key, obj);
        }
    }

    public void replaceAll(Map map) {
        Set keySet = map.keySet();
        Iterator itr = keySet.iterator();

        while (itr.hasNext()) {
            Object key = itr.next();
            // Map keys are bound under their toString() form. Null values are skipped by
            // replaceObject, so they leave any existing binding in place.
            replaceObject(key.toString(), map.get(key));
        }
    }

    /**
     * Sends a value to the matching typed binder. An empty or null key and a null value are
     * ignored. A stream that fails to read is logged and left unbound. Any type not tested below,
     * such as Boolean or Short, is bound as its toString() text.
     */
    private void replaceObject(String key, Object obj) {
        if (key != null && key.length() != 0 && obj != null) {
            // The stream case is tested first, so a stream is always drained into bytes before any
            // other check is made.
            if (obj instanceof java.io.InputStream) {
                try {
                    replaceBinary(key, (java.io.InputStream) obj);
                } catch (java.io.IOException ioe) {
                    logger.error(ioe);
                }
            } else if (obj instanceof List) {
                replaceValue(key, (List) obj);
            } else if (obj instanceof byte[]) {
                replaceBinary(key, (byte[]) obj);
            } else if (obj instanceof int[]) {
                replaceValue(key, (int[]) obj);
            } else if (obj instanceof long[]) {
                replaceValue(key, (long[]) obj);
            } else if (obj instanceof float[]) {
                replaceValue(key, (float[]) obj);
            } else if (obj instanceof double[]) {
                replaceValue(key, (double[]) obj);
            } else if (obj instanceof String[]) {
                replaceValue(key, (String[]) obj);
            } else if (obj instanceof Integer) {
                replaceValue(key, ((Integer) obj).intValue());
            } else if (obj instanceof Long) {
                replaceValue(key, ((Long) obj).longValue());
            } else if (obj instanceof Float) {
                replaceValue(key, ((Float) obj).floatValue());
            } else if (obj instanceof Double) {
                replaceValue(key, ((Double) obj).doubleValue());
            } else if (obj instanceof java.util.Calendar) {
                replaceValue(key, (java.util.Calendar) obj);
            } else {
                replaceValue(key, obj.toString());
            }
        }
    }

    /**
     * Removes only from ht; entries in replaceMapper stay.
     */
    public void remove(String key) {
        if (key != null) {
            ht.remove(key);
        }
    }

    public void setParameterValue(Object paramType) {
        if (paramType == null) {
            return;
        }

        // A query must already be set; its declared parameter type name decides between the scalar
        // branches and the object-mapping branches below.
        String srcParamType = queryItem.getParameterType();

        if (srcParamType.length() == 0) {
            return;
        }

        try {

            // Scalar type names are compared case-insensitively. The value is converted to the
            // declared type, so for "int" a Double 3.7 becomes 3 and the String "12" becomes 12.
            // Text that does not parse is logged and leaves defaultVal unchanged.
            if ("int".equalsIgnoreCase(srcParamType) || "integer".equalsIgnoreCase(srcParamType)) {
                if (paramType instanceof Integer) {
                    defaultVal = paramType;
                    return;
                } else if (paramType instanceof Number) {
                    defaultVal = new Integer(((Number) paramType).intValue());
                    return;
                } else {
                    try {
                        defaultVal = new Integer(Integer.parseInt(paramType.toString()));
                        return;
                    } catch (NumberFormatException nfe) {
                        logger.error(nfe);
                        return;
                    }
                }
            } else if ("long".equalsIgnoreCase(srcParamType)) {
                if (paramType instanceof Long) {
                    defaultVal = paramType;
                    return;
                } else if (paramType instanceof Number) {
                    defaultVal = new Long(((Number) paramType).longValue());
                    return;
                } else {
                    try {
                        defaultVal = new Long(Long.parseLong(paramType.toString()));
                        return;
                    } catch (NumberFormatException nfe) {
                        logger.error(nfe);
                        return;
                    }
                }
            } else if ("float".equalsIgnoreCase(srcParamType)) {
                if (paramType instanceof Float) {
                    defaultVal = paramType;
                    return;
                } else if (paramType instanceof Number) {
                    defaultVal = new Float(((Number) paramType).floatValue());
                    return;
                } else {
                    try {
                        defaultVal = new Float(Float.parseFloat(paramType.toString()));
                        return;
                    } catch (NumberFormatException nfe) {
                        logger.error(nfe);
                        return;
                    }
                }
            } else if ("double".equalsIgnoreCase(srcParamType)) {
                if (paramType instanceof Double) {
                    defaultVal = paramType;
                    return;
                } else if (paramType instanceof Number) {
                    defaultVal = new Double(((Number) paramType).doubleValue());
                    return;
                } else {
                    try {
                        defaultVal = new Double(Double.parseDouble(paramType.toString()));
                        return;
                    } catch (NumberFormatException nfe) {
                        logger.error(nfe);
                        return;
                    }
                }
            } else if ("String".equalsIgnoreCase(srcParamType) || "java.lang.String".equals(srcParamType)) {
                if (paramType instanceof String) {
                    defaultVal = paramType;
                    return;
                } else {
                    defaultVal = paramType.toString();
                    return;
                }
            }

            // Reached only when the type name is not one of the scalar names. Any exception from
            // here on, including one from creating an instance or from calling a getter, is caught
            // at the end of the method and logged, which stops the remaining mapping.
            Class srcParamClass = queryItem.getParameterTypeClass();
            if (srcParamClass.isInterface()) {
                if (srcParamClass.isInstance(paramType)) { // iMapping 타입인경우
                    if (paramType instanceof Map) {
                        replaceMappingData((Map) paramType);
                        return;
                    }
                }
            } else { // 클래스타입인 경우
                // Creates a throwaway instance only to test whether the declared class is a Map or
                // a JasData; this needs an accessible no-argument constructor.
                Object parameterTypeInstance = srcParamClass.newInstance();
                if (parameterTypeInstance instanceof Map) {
                    if (paramType instanceof Map) {
                        replaceMappingData((Map) paramType);
                        return;
                    }

                }
                if (parameterTypeInstance instanceof JasData) {
                    if (paramType instanceof JasData) {
                        replaceMappingData((JasData) paramType);
                        return;
                    }
                }
            }

            // Bean path: the parameter's getters are stored in the query's parameter-type data and
            // are called per field. A value already present under the target name is never
            // overwritten, so earlier explicit bindings take precedence.
            if (srcParamClass.isInstance(paramType)) {
                JasData paramTypeData = queryItem.getParameterTypeData();

                String[] fieldNames = paramTypeData.getOrderedNames();

                for (int i = 0; fieldNames != null && i < fieldNames.length; i++) {
                    String fieldName = fieldNames[i];
                    Object mappingVal = queryItem.getParameterPropertyMap(fieldName);
                    if (mappingVal instanceof String[]) { // 1:N 필드 매핑인경우
                        boolean continueFlag = false;
                        String[] mappingArr = (String[]) mappingVal;
                        // For a one-to-many mapping, each target name gets its own getter call.
                        // The loop stops at the first target that is already bound, so later
                        // targets in the array stay unbound.
                        for (int j = 0; j < mappingArr.length; j++) {
                            String mappingField = mappingArr[j];
                            if (hasValue(mappingField)) { // 이미 키값이 존재하면 스킵
                                continueFlag = true;
                                break;
                            }

                            Object retVal = getChildMemberValue(fieldName, paramTypeData, paramType);
                            replaceObject(mappingField, retVal);
                        }

                    } else { // 1:1 필드 매핑인경우 처리
                        String mappingField = mappingVal.toString();
                        if (mappingField.length() == 0) {
                            // An empty mapping string means the field is bound under its own name.
                            mappingField = fieldName;
                        }
                        if (hasValue(mappingField)) { // 이미 키값이 존재하면 스킵
                            continue;
                        }

                        Object retVal = getChildMemberValue(fieldName, paramTypeData, paramType);
                        replaceObject(mappingField, retVal);
                    }

                }

                // Second pass over the property map keys. Only keys with a dot after the first
                // character, such as "address.city", are handled here, as nested getter paths from
                // the parameter object.
                Enumeration en = queryItem.getParameterPropertyMapKeys();
                while (en != null && en.hasMoreElements()) {
                    String property = (String) en.nextElement();

                    int pos = property.indexOf('.');
                    if (pos > 0) {

                        Object mappingVal = queryItem.getParameterPropertyMap(property);
                        if (mappingVal instanceof String[]) { // 1:N 필드 매핑인경우
                            boolean continueFlag = false;
                            String[] mappingArr = (String[]) mappingVal;
                            for (int j = 0; j < mappingArr.length; j++) {
                                String mappingField = mappingArr[j];
                                if (hasValue(mappingField)) { // 이미 키값이 존재하면 스킵
                                    continueFlag = true;
                                    break;
                                }

                                Object retVal = getChildMemberValue(property, paramTypeData, paramType);
                                replaceObject(mappingField, retVal);
                            }

                        } else { // 1:1 필드 매핑인경우 처리
                            String mappingField = mappingVal.toString();
                            if (mappingField.length() == 0) {
                                mappingField = property;
                            }

                            if (hasValue(mappingField)) { // 이미 키값이 존재하면 스킵
                                continue;
                            }

                            Object retVal = getChildMemberValue(property, paramTypeData, paramType);
                            replaceObject(mappingField, retVal);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }

    }

    /**
     * Resolves a field name to a value by calling getters. The first path segment's Method comes
     * from paramTypeData. Each later segment "x" becomes "getX", which is looked up on the
     * declared return type of the previous getter. For "address.city" the result is getAddress()
     * followed by getCity().
     */
    private Object getChildMemberValue(String fieldName, JasData paramTypeData, Object paramType) throws Exception {
        Object retVal = null;
        if (fieldName.indexOf('.') > 0) {
            Method method = null;
            Object executeInstance = paramType;
            ArrayList fieldList = StringUtil.parseToken(fieldName, ".");

            for (int k = 0; fieldList != null && k < fieldList.size(); k++) {
                String field = (String) fieldList.get(k);
                if (k == 0) {
                    method = (Method) paramTypeData.get(field);
                    executeInstance = method.invoke(executeInstance);
                } else {
                    Class methodReturn = method.getReturnType();
                    String methodName = field;
                    char ch = methodName.charAt(0);

                    if (Character.isLowerCase(ch)) {
                        methodName = Character.toUpperCase(ch) + methodName.substring(1);
                    }
                    methodName = "get" + methodName;
                    // getMethod throws when no public getter of that name exists on the declared
                    // type, even if the runtime object has one; the exception propagates to
                    // setParameterValue.
                    method = methodReturn.getMethod(methodName);
                    // A null intermediate object skips the call and leaves executeInstance null,
                    // so the whole path yields null, which replaceObject then ignores.
                    if (executeInstance != null && method != null) {

                        executeInstance = method.invoke(executeInstance);
                    }
                }

            }

            retVal = executeInstance;
        } else {
            Method method = (Method) paramTypeData.get(fieldName);
            retVal = method.invoke(paramType);
        }

        return retVal;
    }

    /**
     * Renames map keys through the query's property map into a new HashMap, so the caller's map is
     * left unchanged. For example, a key "id" mapped to {"a","b"} binds the same value under both
     * "a" and "b". A null or empty mapping keeps the key as it is. With no property mappings, or
     * an empty map, the original map is bound directly.
     */
    private void replaceMappingData(Map map) {
        if (map == null) {
            return;
        }

        Map realMap = null;
        if (!map.isEmpty() && queryItem.getParameterPropertyMapCount() > 0) {
            realMap = new HashMap();
            Iterator itr = map.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next().toString();
                Object val = map.get(key);
                Object mappingField = queryItem.getParameterPropertyMap(key);
                if (mappingField instanceof String[]) {
                    String[] mappingArr = (String[]) mappingField;
                    for (int j = 0; j < mappingArr.length; j++) {
                        realMap.put(mappingArr[j], val);
                    }
                } else if (mappingField != null && mappingField.toString().length() > 0) {
                    realMap.put(mappingField, val);
                } else {
                    realMap.put(key, val);
                }
            }
        } else {
            realMap = map;
        }

        replaceAll(realMap);
    }

    /**
     * Unlike the Map overload, this one renames entries inside the caller's JasData object itself,
     * removing each mapped key and assigning its value under the target names. The name array is
     * read once before any change, so newly assigned names are not revisited in the loop.
     */
    private void replaceMappingData(JasData data) {
        if (data == null) {
            return;
        }

        String[] names = data.getOrderedNames();
        if (names != null && names.length > 0 && queryItem.getParameterPropertyMapCount() > 0) {
            for (int i = 0; i < names.length; i++) {
                String key = names[i];
                Object val = data.get(key);
                Object mappingVal = queryItem.getParameterPropertyMap(key);
                if (mappingVal instanceof String[]) {
                    String[] mappingArr = (String[]) mappingVal;
                    // An empty target array leaves the original key in place.
                    if (mappingArr.length > 0) {
                        data.remove(key);
                    }
                    for (int j = 0; j < mappingArr.length; j++) {
                        data.assignObject(mappingArr[j], val);
                    }
                } else if (mappingVal != null) {
                    String mappingField = mappingVal.toString();
                    if (mappingField.toString().length() > 0) {
                        data.remove(key);
                        data.assignObject(mappingField.toString(), val);
                    }
                }
            }
        }

        replaceAll(data);
    }

    protected Hashtable getValueMapper() {
        return ht;
    }

    public Hashtable getReplaceMapper() {
        return replaceMapper;
    }

    public ArrayList getKeyOrder() {
        return keyOrder;
    }

    /**
     * Returns a new empty list on every call; nothing here fills it.
     */
    protected ArrayList getReplacedText() {
        return new ArrayList();
    }

    @Override
    public String toString() {
        // Renders with prepared mode off and then restores the flag. While the flag is false,
        // hasNext() and nextValue() report nothing.
        boolean flag = prepared;
        prepared = false;
        String sql = getSql();
        prepared = flag;

        return sql;
    }

    public String getSql() {
        StringBuffer result = new StringBuffer();

        // Clears keyOrder and rewinds the cursor so that a repeated render starts from an empty
        // list; requires a query to be set.
        prepareInit();

        ArrayList sqlList = queryItem.getSqlList();

        // The renderer receives a shallow copy, so the list object held by queryItem is not the
        // one passed on.
        sqlList = (ArrayList) sqlList.clone();

        if (isPrepared()) {
            result.append(AbstractVariable.getListValue(sqlList, this));
        } else {
            result.append(AbstractVariable.getListValue(sqlList, this));
        }

        return result.toString();
    }

    /**
     * Shares the source's tables instead of copying them, so any later bind or clear on either
     * handler is visible in both. The default parameter and the query are not taken over.
     */
    public void copyVariable(QueryHandler source) {
        ht = source.ht;
        replaceMapper = source.replaceMapper;
    }

    /**
     * Returns the next keyOrder entry and advances the cursor, turning NullObject markers into
     * null. It also returns null when prepared mode is off or the list is used up, so callers need
     * hasNext() to tell an SQL NULL from the end.
     */
    public Object nextValue() {
        Object obj = null;
        if (isPrepared() && (orderIndex < keyOrder.size())) {
            obj = keyOrder.get(orderIndex);

            if (obj instanceof NullObject) {
                obj = null;
            }

            orderIndex++;
        }
        return obj;
    }

    public boolean hasNext() {
        return (isPrepared() && keyOrder != null && keyOrder.size() > 0 && orderIndex < keyOrder.size());
    }

    /**
     * Empties both binding tables but leaves defaultVal, the query, keyOrder and the cursor
     * untouched.
     */
    public void clear() {
        ht.clear();
        replaceMapper.clear();
    }

    protected void prepareInit() {
        keyOrder.clear();
        orderIndex = 0;
    }

    /**
     * A NullObject marker is returned as the marker itself, not as null; only a name missing from
     * ht falls back to defaultVal.
     */
    public Object get(String varName) {
        Object ret = ht.get(varName);

        if (ret == null) {
            ret = defaultVal;
        }

        return ret;
    }

    public boolean hasValue(String varName) {
        boolean flag = ht.containsKey(varName);

        if (flag == false) {
            flag = (defaultVal != null);
        }

        return flag;
    }

    public String getString(String varName) {
        Object val = get(varName);
        return (val != null ? val.toString() : "");
    }

    public boolean getBoolean(String varName) {
        Object val = get(varName);

        // Only text equal to "true", in any letter case, gives true; a missing name gives false.
        return (val != null ? Boolean.valueOf(val.toString()).booleanValue() : false);
    }

    public int getInteger(String varName) {
        // Integer.MIN_VALUE is returned when the name is unbound or its text does not parse, for
        // example "12abc". A Number is truncated, so 3.9 gives 3.
        int ret = Integer.MIN_VALUE;
        Object val = get(varName);
        if (val != null) {
            if (val instanceof Number) {
                ret = ((Number) val).intValue();
            } else {
                try {
                    ret = Integer.parseInt(val.toString());
                } catch (NumberFormatException e) {
                }
            }
        }

        return ret;
    }

    public long getLong(String varName) {
        // Long.MIN_VALUE is the result for an unbound name or unparsable text.
        long ret = Long.MIN_VALUE;
        Object val = get(varName);
        if (val != null) {
            if (val instanceof Number) {
                ret = ((Number) val).longValue();
            } else {
                try {
                    ret = Long.parseLong(val.toString());
                } catch (NumberFormatException e) {
                }
            }
        }

        return ret;
    }

    public float getFloat(String varName) {
        // Float.MIN_VALUE is the smallest positive float (about 1.4E-45), not the most negative
        // one, so the value returned for a missing or unparsable name is a tiny positive number.
        float ret = Float.MIN_VALUE;
        Object val = get(varName);
        if (val != null) {
            if (val instanceof Number) {
                ret = ((Number) val).floatValue();
            } else {
                try {
                    ret = Float.parseFloat(val.toString());
                } catch (NumberFormatException e) {
                }
            }
        }

        return ret;
    }

    public double getDouble(String varName) {
        // Double.MIN_VALUE is likewise the smallest positive double (about 4.9E-324), returned for
        // a missing or unparsable name.
        double ret = Double.MIN_VALUE;
        Object val = get(varName);
        if (val != null) {
            if (val instanceof Number) {
                ret = ((Number) val).doubleValue();
            } else {
                try {
                    ret = Double.parseDouble(val.toString());
                } catch (NumberFormatException e) {
                }
            }
        }

        return ret;
    }

    // marker stored for values explicitly bound as SQL NULL
    private class NullObject {
    }
}
