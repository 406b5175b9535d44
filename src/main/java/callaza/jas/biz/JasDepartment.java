package callaza.jas.biz;

/**
 * Held by a user or a company; it has no members of its own.
 */
public class JasDepartment implements java.io.Serializable {
	public JasDepartment() {
	}
}
