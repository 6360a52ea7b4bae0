/*
 * Root of a channel's programme list: an optional channel attribute, null when absent, and program
 * elements read inline. The type field is not mapped from XML and is set only through setType.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * egy csatorna musorai; "<programs/>" nem olvashato be (ismeretlen musor)
 */
@Root(name = "programs")
public class Programs implements XMLBase, Serializable {

	private static final long serialVersionUID = 6651309874102394417L;

	@Attribute(required = false)
	private String channel;

	@ElementList(inline = true, entry = "program")
	private List<Program> programList;

	private int type;

	public String getChannel() {
		return channel;
	}

	public List<Program> getProgramList() {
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
