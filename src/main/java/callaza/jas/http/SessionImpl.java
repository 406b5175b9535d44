/*
 * Adapts a servlet HttpSession to the iSession contract, forwarding each call to the wrapped
 * session. The typed setters box values before setAttribute. The typed getters parse the
 * attribute's string form, log a debug message and return -1 when parsing fails.
 */
package callaza.jas.http;

import javax.servlet.http.HttpSession;

import callaza.jas.JasRuntimeProperties;

public class SessionImpl implements iSession {

    private JasRuntimeProperties runtimeProperties = null;
    /**
     * Supplied by the caller and dereferenced by every method, so it must not be null.
     */
    private HttpSession ses = null;

    protected SessionImpl(JasRuntimeProperties runtimeProp,
                          HttpSession session) {
        runtimeProperties = runtimeProp;
        ses = session;
    }

    public void set(String name, Object val) {
        // Null values are dropped because the servlet API treats setAttribute with a null value
        // like removeAttribute; deleting goes through remove.
        if((name == null) || (val == null)) {
            return;
        }

        ses.setAttribute(name, val);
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
        return ses.getId();
    }

    public String getString(String name) {
        Object val = getObject(name);

        return (val != null) ? val.toString() : "";
    }

    public boolean getBoolean(String name) {
        String val = getString(name);

        // Boolean.valueOf is true only for "true" in any letter case, so an absent attribute or
        // other text gives false.
        return Boolean.valueOf(val).booleanValue();
    }

    public int getInteger(String name) {
        String val = getString(name);
        // The stored value need not be an Integer: a String "42" or a Long 42 both read as 42, but
        // "4.2" or a number outside int range yields -1.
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
        return ses.getAttribute(name);
    }

    public void remove(String name) {
        if(name == null) {
            return;
        }

        ses.removeAttribute(name);
    }

    public void expire() {
        // After invalidate, the servlet API throws IllegalStateException from attribute calls made
        // through this wrapper.
        ses.invalidate();
    }
}
