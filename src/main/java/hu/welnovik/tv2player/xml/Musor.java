/*
 * Describes one musor entry read by Simple XML. datum, idopont, cim, leiras and image_url must be
 * present, or reading fails. The other elements are optional and stay null when absent. channel
 * and type are not part of the XML and must be filled in by the caller after parsing.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ez az osztaly hatarozza meg egy musor strukturajat
 */
@Root(name = "musor")
public class Musor implements XMLBase,Serializable {

	private static final long serialVersionUID = 7452301263382633125L;

	/**
	 * Required element: Simple XML rejects a musor element that lacks it, as it does for idopont,
	 * cim, leiras and image_url.
	 */
	@Element
	private String datum;


	@Element
	private String idopont;

	@Element
	private String cim;

	/**
	 * Optional like the rest marked required = false; a missing element leaves the field null, so
	 * callers must check before use.
	 */
	@Element(required = false)
	private String korhatar;

	@Element(required = false)
	private String mufaj;

	@Element(required = false)
	private String orszag;

	@Element(required = false)
	private String evad;

	@Element(required = false)
	private String resz;
	
	@Element(required = false)
	private String epizod;

	/**
	 * The underscore is kept because the element name is taken from the field name, so renaming it
	 * would stop cim_resz from matching.
	 */
	@Element(required = false)
	private String cim_resz;
	
	@Element
	private String leiras;

	@Element(required = false)
	private String leiras_resz;

	@Element
	private String image_url;

	@Element(required = false)
	private String musor_link;

	/**
	 * Has no annotation, so Simple XML neither reads nor writes it; only setType changes it.
	 */
	private int type;

	/**
	 * Also unmapped; it stays null until setChannel is called.
	 */
	private String channel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String datum) {
		this.datum = datum;
	}


	public String getIdopont() {
		return idopont;
	}

	public void setIdopont(String idopont) {
		this.idopont = idopont;
	}

	public String getCim() {
		return cim;
	}

	public void setCim(String cim) {
		this.cim = cim;
	}

	public String getKorhatar() {
		return korhatar;
	}

	public void setKorhatar(String korhatar) {
		this.korhatar = korhatar;
	}

	public String getMufaj() {
		return mufaj;
	}

	public void setMufaj(String mufaj) {
		this.mufaj = mufaj;
	}

	public String getOrszag() {
		return orszag;
	}

	public void setOrszag(String orszag) {
		this.orszag = orszag;
	}

	public String getEvad() {
		return evad;
	}

	public void setEvad(String evad) {
		this.evad = evad;
	}

	public String getResz() {
		return resz;
	}

	public void setResz(String resz) {
		this.resz = resz;
	}
	
	

	public String getEpizod() {
		return epizod;
	}

	public void setEpizod(String epizod) {
		this.epizod = epizod;
	}

	public String getCim_resz() {
		return cim_resz;
	}

	public void setCim_resz(String cim_resz) {
		this.cim_resz = cim_resz;
	}

	public String getLeiras() {
		return leiras;
	}

	public void setLeiras(String leiras) {
		this.leiras = leiras;
	}

	public String getLeiras_resz() {
		return leiras_resz;
	}

	public void setLeiras_resz(String leiras_resz) {
		this.leiras_resz = leiras_resz;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getMusor_link() {
		return musor_link;
	}

	public void setMusor_link(String musor_link) {
		this.musor_link = musor_link;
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
