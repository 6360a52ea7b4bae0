/*
 * Root of the main page XML, with box elements read straight under mainpage into a list. The type
 * field has no annotation, so Simple XML leaves it alone and it holds whatever setType stored.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * a fooldal: az elso doboz a slider, utana a sorok
 */
@Root(name = "mainpage")
public class Mainpage implements XMLBase, Serializable {

	private static final long serialVersionUID = 2405817736912458830L;

	@ElementList(inline = true, entry = "box")
	private List<Box> boxList;

	private int type;

	public List<Box> getBoxList() {
		return boxList;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

}
