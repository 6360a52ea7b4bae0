/*
 * Holds the Video entries listed under one stamp attribute value, as read by Simple XML.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * egy például egy datumhoz tartozo brige videok listaját reprezentalo osztaly
 */
public class Date implements XMLBase, Serializable{

    /**
     * Fixed so serialized instances stay readable while the class shape matches.
     */
    private static final long serialVersionUID = 5077514335119574752L;

    @Attribute
	private String stamp;

	private int type;

	
	/**
	 * Inline: the Video elements are direct children, with no wrapping list element.
	 */
	@ElementList(inline = true)
	private List<Video> videoList;

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public List<Video> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<Video> videoList) {
		this.videoList = videoList;
	}

	/**
	 * Returns a fixed 0 rather than the type field, and setType discards its argument.
	 */
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void setType(int type) {
	}

}
