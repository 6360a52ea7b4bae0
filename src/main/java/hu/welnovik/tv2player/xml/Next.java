/*
 * Maps one next element with three required text children; date and time stay strings exactly as
 * the XML gives them, with no parsing here.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * egy musor kovetkezo adasa
 */
@Root(name = "next")
public class Next implements Serializable {

	private static final long serialVersionUID = 1592604738815026244L;

	@Element
	private String title;

	@Element
	private String date;

	@Element
	private String time;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

}
