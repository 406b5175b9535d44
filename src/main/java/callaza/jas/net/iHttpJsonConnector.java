package callaza.jas.net;

/**
 * This interface was written for http connector interface.
 * If you use this interface, you can connect other server.
 *
 */
public interface iHttpJsonConnector extends iHttpConnector
{
    int	JSON_REQUEST	= 23420010,
        JSON_RESPONSE	= 23420020;
}
