/*
 * Plain holder for one header column: index, title, width and data type. Column and width start at
 * -1 for unset, and the type defaults to STRING.
 */
package callaza.jas.grid;

import callaza.jas.type.iType;

public class GridHeaderCell implements iHeaderCell
{
	private int col = -1;
	private String title = null;
	private int width = -1;
	private int dataType = iType.STRING;
	
	public void setColumn(int col){this.col = col;}
	public int getColumn(){return col;}
	
	public void setWidth(int width){this.width = width;}
	public int getWidth(){return width;}
	
	public void setDataType(int dataType){this.dataType = dataType;}
	public int getDataType(){return dataType;}
	
	public void setTitle(String val){this.title = val;}
	/**
	 * An unset title reads as "" rather than null.
	 */
	public String getTitle(){return (title != null)?title:"";}

}
