package callaza.jas.net;

import java.util.ArrayList;

/**
 * This interface was written for http connector interface.
 *
 */
public interface iHttpConnector extends iConnector
{
    int	POST	= 13420010,
        GET		= 13420020;

    void setMethod(int method);

    String getMethod();

    void setURI(final String uri);

    String getURI();

    /**
     * If you postMethod,
     * You can add parameter to use this method.
     *
     */
    void addParameter(final String name, final int value);

    /**
     * If you postMethod,
     * You can add parameter to use this method.
     *
     */
    void addParameter(final String name, final long value);

    /**
     * If you postMethod,
     * You can add parameter to use this method.
     *
     */
    void addParameter(final String name, final float value);

    /**
     * If you postMethod,
     * You can add parameter to use this method.
     *
     */
    void addParameter(final String name, final double value);

    /**
     * If you postMethod,
     * You can add parameter to use this method.
     *
     */
    void addParameter(final String name, final boolean value);

    /**
     * If you postMethod,
     * You can add parameter to use this method.
     *
     */
    void addParameter(final String name, final String value);

    /**
     * You can add your cookie to use this method.
     *
     */
    void addCookie(String name, String value);

    /**
     * You can add your http header to use this method.
     *
     */
    void addHeader(final String name, final String value);


    /**
     * You can set character-set or charset-encoding to use this method.
     *
     */
    void setCharset(final String charset);

    /**
     * You can retrieve character-set or charset-encoding to use this method.
     *
     */
    String getCharset();

    /**
     * You can retrieve whether or not connected to use this method.
     *
     */
    boolean isConnected();

    /**
     * use this method after connect
     *
     */
    int	getContentLength();

    /**
     * use this method after connect
     *
     */
    String getContentType();

    ArrayList getCookieList();

    String getCookieValue(String name);
}
