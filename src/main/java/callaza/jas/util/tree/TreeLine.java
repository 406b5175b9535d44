/*
 * Maps line-shape codes to display strings. Codes 0 to 15 are any mix of the four direction bits;
 * four more codes combine NORTH|EAST, with or without SOUTH, with the folded or expanded mark,
 * e.g. CHILD_EXPANDED|NORTH|EAST = 0xF9 = 249.
 */
package callaza.jas.util.tree;

public class TreeLine {
	public static int NONE		= 0x00;
	public static int NORTH		= 0x01;
	public static int WEST		= 0x02;
	public static int SOUTH		= 0x04;
	public static int EAST		= 0x08;
	
	public static int CHILD_FOLDED	  = 0x80;
	public static int CHILD_EXPANDED  = 0xF0;
	
	
	/**
	 * Indexed directly by the direction bits, e.g. NORTH|SOUTH|EAST = 13.
	 */
	private String[] lineDisp = { "", "", "", "", "", 
								"\u3163", "\u3131", "\u3153", "", 
								"\u3134", "\u3161", "\u3157", "", 
								"\u314F", "\u315C", "+" };
	private String[] crossLine = { "\u3134", "\u314F", "\u3134", "\u314F" };
	
	public void setLine(int pos, String val) {
		switch (pos) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15: lineDisp[pos] = val; break;
			case 137: crossLine[0] = val; break;	// CHILD_FOLDED | NORTH | EAST
			case 141: crossLine[1] = val; break;	// CHILD_FOLDED | NORTH | SOUTH | EAST
			case 249: crossLine[2] = val; break;	// CHILD_EXPANDED | NORTH | EAST
			case 253: crossLine[3] = val; break;	// CHILD_EXPANDED | NORTH | SOUTH | EAST
		}
	}
	
	/**
	 * Codes outside the twenty mapped values give null, and setLine ignores them the same way.
	 */
	public String getLineDisp(int pos) {
		String val = null;
		switch (pos) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15: val = lineDisp[pos]; break;
			case 137: val = crossLine[0]; break;
			case 141: val = crossLine[1]; break;
			case 249: val = crossLine[2]; break;
			case 253: val = crossLine[3]; break;
		}
		return val;
	}
	
	public static String getLine(int pos) {
		// Uses a fresh instance, so values changed with setLine on another instance are not seen.
		return new TreeLine().getLineDisp(pos);
	}
}
