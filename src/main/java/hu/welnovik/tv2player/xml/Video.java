/*
 * Maps one video element; title and video_url are required and the rest are optional, so a missing
 * img_url stays null.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * egy video adatai (Date, Box es Program listaiban)
 */
@Root(name = "video")
public class Video implements Serializable {

	private static final long serialVersionUID = 3218476604923120581L;

	// hianyzo vagy ures <id> eseten ""
	@Element(required = false)
	private String id = "";

	@Element
	private String title;

	@Element(required = false)
	private String img_url;

	/**
	 * A video without this element fails to read, and so does its whole document.
	 */
	@Element
	private String video_url;

	// 5 es 6: 18 even feluli
	@Element(required = false)
	private int korhatar;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public int getKorhatar() {
		return korhatar;
	}

}
