package hu.welnovik.tv2player.xml;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * VAST ClickThrough: a reklamra kattintva megnyitando url
 */
@Root(name = "ClickThrough")
public class ClickThrough {

	@Text
	private String value;

	public String getValue() {
		return value;
	}

}
