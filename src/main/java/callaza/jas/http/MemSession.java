/*
 * Keeps session attributes in process memory instead of a servlet container. The constructor is
 * private, so createSession is the only way to get an instance. It builds an ID and registers the
 * session in a class-wide pool keyed by that ID, and expire later removes it from that pool. Each
 * instance keeps its attributes in its own table. The typed setters box primitives, and the typed
 * getters read back through the stored value's string form, so any object whose toString parses
 * can be read as a number.
 */
package callaza.jas.http;

import java.security.SecureRandom;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;

public class MemSession implements iSession {

    /**
     * Used here only to reach the logger when a numeric getter fails to parse.
     */
    private JasRuntimeProperties runtimeProperties = null;
    /**
     * Shared by every instance and written by createSession and expire; Hashtable rejects null
     * keys and values.
     */
    private static Hashtable sessionPool = new Hashtable();
    private static final SecureRandom random = new SecureRandom();
    private String sessionID = null;
    private Hashtable ses = new Hashtable();

    private MemSession(JasRuntimeProperties runtimeProp,
                       String id) {
        runtimeProperties = runtimeProp;
        sessionID = id;
    }

    /**
     * The ID joins three decimal strings with no separator: a random double times 1000000, the
     * current time in milliseconds, and a second scaled random double. Uniqueness is not checked
     * before the put, so an equal ID would replace the earlier pool entry.
     */
    protected static synchronized iSession createSession(JasRuntimeProperties runtimeProp) {

        StringBuffer sb = new StringBuffer();
        sb.append(random.nextDouble() * 1000000);
        sb.append(System.currentTimeMillis());
        sb.append(random.nextDouble() * 1000000);
        iSession session = new MemSession(runtimeProp, sb.toString());
        sessionPool.put(session.getID(), session);

        return session;
    }

    public void set(String name, Object val) {
        // Hashtable.put throws NullPointerException on a null key or value, so such calls are
        // dropped here instead; storing null never clears an attribute, which takes remove.
        if((name == null) || (val == null)) {
            return;
        }

        ses.put(name, val);
    }

    public void set(String name, boolean val) {
        set(name, new Boolean(val));
    }

    public void set(String name, int val) {
        set(name, new Integer(val));
    }

    public void set(String name, long val) {
        set(name, new Long(val));
    }

    public void set(String name, float val) {
        set(name, new Float(val));
    }

    public void set(String name, double val) {
        set(name, new Double(val));
    }

    public String getID() {
        return sessionID;
    }

    public String getString(String name) {
        Object val = getObject(name);

        // An absent attribute reads as an empty string, so getBoolean returns false and each
        // numeric getter fails to parse.
        return (val != null) ? val.toString() : "";
    }

    public boolean getBoolean(String name) {
        String val = getString(name);

        return Boolean.valueOf(val).booleanValue();
    }

    public int getInteger(String name) {
        String val = getString(name);
        // Returns -1 both when the name is absent and when the text does not parse, so a stored -1
        // looks the same as failure. A Double 3.0 reads as "3.0" and gives -1 here, while
        // getDouble gives 3.0.
        int ret = -1;

        try {
            ret = Integer.parseInt(val);
        } catch(NumberFormatException e) {
            runtimeProperties.getLogger().debug("NumberFormatException has been caught at SessionImpl.getInteger(String) : " + e);
        }
        return ret;
    }

    public long getLong(String name) {
        String val = getString(name);
        long ret = -1;

        try {
            ret = Long.parseLong(val);
        } catch(NumberFormatException e) {
            runtimeProperties.getLogger().debug("NumberFormatException has been caught at SessionImpl.getLong(String) : " + e);
        }
        return ret;
    }

    public float getFloat(String name) {
        String val = getString(name);
        float ret = -1;

        try {
            ret = Float.parseFloat(val);
        } catch(NumberFormatException e) {
            runtimeProperties.getLogger().debug("NumberFormatException has been caught at SessionImpl.getFloat(String) : " + e);
        }
        return ret;
    }

    public double getDouble(String name) {
        String val = getString(name);
        double ret = -1;

        try {
            ret = Double.parseDouble(val);
        } catch(NumberFormatException e) {
            runtimeProperties.getLogger().debug("NumberFormatException has been caught at SessionImpl.getDouble(String) : " + e);
        }
        return ret;
    }

    public Object getObject(String name) {
        // Hashtable.get throws NullPointerException on a null name; only the setters and remove
        // guard against null.
        return ses.get(name);
    }

    public void remove(String name) {
        if(name == null) {
            return;
        }

        ses.remove(name);
    }

    public void expire() {
        // Only drops the pool entry; this object's attribute table stays intact for any caller
        // still holding it.
        sessionPool.remove(getID());
    }
}
