package callaza.pdknative;

/**
 * This class's name shadows java.lang.Object inside this package, so code here must write
 * java.lang.Object in full.
 */
public class Object
{}

/* end of Object.java */
