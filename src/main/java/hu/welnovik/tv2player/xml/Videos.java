package hu.welnovik.tv2player.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * az osszes video (vagy a kereses talalatai) datumok szerint csoportositva
 */
@Root(name = "videos")
public class Videos implements XMLBase, Serializable {

	private static final long serialVersionUID = -6482715093348263101L;

	// "<videos/>" eseten null: nincs talalat
	@ElementList(inline = true, required = false, entry = "date")
	private List<Date> dateList;

	private int type;

	public List<Date> getDateList() {
		return dateList;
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
