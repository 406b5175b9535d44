package callaza.jas.biz;

/**
 * Held by a user or a company; it has no members of its own.
 */
public class Address implements java.io.Serializable {
	public Address() {
	}
}
