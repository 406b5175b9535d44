package callaza.jas.biz;

/**
 * Held by a user or a company; it has no members of its own.
 */
public class JasResp implements java.io.Serializable {
	public JasResp() {
	}
}
