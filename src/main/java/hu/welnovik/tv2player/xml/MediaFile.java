/*
 * Maps a VAST MediaFile element with Simple XML. Its four attributes are optional, so any that are
 * missing stay null, and the element text returned by getValue is the ad video's address.
 */
package hu.welnovik.tv2player.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * VAST MediaFile: a szoveg a reklamvideo url-je
 */
@Root(name = "MediaFile")
public class MediaFile {

	@Attribute(required = false)
	private String delivery;

	@Attribute(required = false)
	private String type;

	@Attribute(required = false)
	private String width;

	@Attribute(required = false)
	private String height;

	@Text
	private String value;

	public String getValue() {
		return value;
	}

}
