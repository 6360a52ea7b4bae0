/*
 * Root of one day's programme XML, with its musor elements read inline into a list. The type is
 * not read from XML; it is kept through getType and setType for the caller.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * egy nap musorai; a lista kotelezo, ures "<musorok/>" parsolasa hibat ad
 */
@Root(name = "musorok")
public class Musorok implements XMLBase, Serializable {

	private static final long serialVersionUID = -1937526310882741157L;

	@ElementList(inline = true, entry = "musor")
	private List<Musor> programList;

	private int type;

	public List<Musor> getProgramList() {
		return programList;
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
