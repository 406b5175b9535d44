/*
 * Reads its text from the message pool every time getValue is called. It falls back to the value
 * given to Variable when there is no translated text.
 */
package callaza.jas.binder;

/**
 * 메시지를 표현한다.<br>
 * 번역된 메시지가 있다면 메시지를 반환하고, 없으면 기본값을 반환한다.
 */
public class MessageVariable extends Variable{

    /**
     * A single Message is shared by all instances; Message keeps no state of its own.
     */
    private static Message msg = new Message();

    private String msgCode = null;

    private MessageVariable(){

    }

    protected MessageVariable(String name, String msgCode){
        super(name, null);
        this.msgCode = msgCode;
    }

    public MessageVariable(String name, String msgCode, String defaultVal){
        super(name, defaultVal);
        this.msgCode = msgCode;
    }

    public Object getValue(){
        return this.getValue(null);
    }

    public Object getValue(java.util.Locale loc){
        Object ret = null;
        // A null locale is passed on, and Message then uses the Jas default locale.
        String val = msg.get(this.msgCode, loc);
        // An empty message is treated like a missing one, so "" returns the default value instead.
        if(val != null && val.length() > 0){
            ret = val;
        }else{
            ret = super.getValue();
        }
        return ret;
    }
}
