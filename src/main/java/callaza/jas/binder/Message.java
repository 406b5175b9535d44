package callaza.jas.binder;

/**
 * jas 메시지를 읽어오는 기능을 제공한다.
 */
public class Message {

    public String get(String code){
        return this.getMessage(code, (java.util.Locale)null);
    }

    public String get(String code, java.util.Locale loc){
        return this.getMessage(code, loc);
    }
    
    /**
     * category 정보와 함께 메시지를 가져옵니다.<br>
     * category.bind.variable.undefined 으로 메시지를 조회하기 원하는 경우
     * prefix를 category로, code에 bind.variable.undefined 값을 넣어 주시면 됩니다.
     */
    protected String getMessage(String prefix, String code) {
        // Joins prefix and code with a dot. For example, "web" with "bind.variable.undefined"
        // looks up "web.bind.variable.undefined".
        return this.getMessage(prefix + "." + code, (java.util.Locale)null);
    }

    /**
     * locale 이 없으면 Jas 의 기본 locale 을 사용한다.
     */
    protected String getMessage(String code, java.util.Locale loc){
        String ret = null;
        if(loc == null){
            loc = callaza.jas.Jas.getLocale();
        }
        // Only the language part of the locale is used, so regional variants of one language share
        // messages.
        ret = callaza.jas.message.MessagePool.getMessage(code, loc.getLanguage());
        
        return ret;
    }

}
