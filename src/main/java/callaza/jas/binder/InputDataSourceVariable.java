/*
 * Adapts an iData buffer to iInputDataSource by passing each lookup unchanged to it. Missing
 * values, dotted names and the defaults -1, "" and false therefore follow that buffer's rules.
 */
package callaza.jas.binder;

/**
 * 입력소스 데이터 객체에 대한 처리를 담당한다.
 */
public class InputDataSourceVariable extends InputSourceVariable implements iInputDataSource {
    /**
     * Set once at construction; each method reads through it, so a null buffer makes every call
     * throw NullPointerException.
     */
    private iData dataBuf = null;

    protected InputDataSourceVariable(iData dataBuf) {
        this.dataBuf = dataBuf;
    }

    public boolean hasValue(String name) {
        return dataBuf.hasValue(name);
    }
    public Object get(String name) {
        return dataBuf.get(name);
    }
    public String getString(String name) {
        return dataBuf.getString(name);
    }
    public boolean getBoolean(String name) {
        return dataBuf.getBoolean(name);
    }
    public int getInteger(String name) {
        return dataBuf.getInteger(name);
    }
    public long getLong(String name) {
        return dataBuf.getLong(name);
    }
    public float getFloat(String name) {
        return dataBuf.getFloat(name);
    }
    public double getDouble(String name) {
        return dataBuf.getDouble(name);
    }
}
