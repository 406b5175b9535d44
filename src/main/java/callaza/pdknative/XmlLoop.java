/*
 * Wraps an ArrayList as an XmlElementList through the superclass constructor.
 */
package callaza.pdknative;

import java.util.ArrayList;

import callaza.lib.xml.XmlElementList;

public class XmlLoop extends XmlElementList
{
	public XmlLoop(ArrayList xmlLoop)
	{
		super(xmlLoop);
	}
}
