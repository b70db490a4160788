/*
 * Plain holder for one album record: its id, cover picture URL, name and introduction, plus the
 * id, image and title of one audio entry inside it. Each field is read and written through a
 * matching getter and setter with no checks.
 */
package com.telrorel.domain;

/**
 * 相册实体bean
 * 
 */

public class AlbumBean {

	/**
	 * <audioalbum> <abmId>id</abmId> <abmpicUrl>abmpicUrl</abmpicUrl>
	 * <abmName>name</abmName> <abmIntro>intro</abmIntro> <abumAdo> <adoId>id</adoId>
	 * <adoImg>imgUrl</adoImg> <adoTitle>adoxxtagx</adoTitle> </abumAdo>
	 * </audioalbum>
	 * 
	 */
	private int abmId;
	private String abmpicUrl;
	private String abmName;
	private String abmIntro;
	/**
	 * The three abmado fields hold single values from the nested abumAdo element shown above, so
	 * only one audio entry per album can be kept.
	 */
	private int abmadoId;
	private String abmadoImg;
	private String abmadoTitle;

	public int getAbmId() {
		return abmId;
	}

	public void setAbmId(int abmId) {
		this.abmId = abmId;
	}

	public String getAbmName() {
		return abmName;
	}

	public void setAbmName(String abmName) {
		this.abmName = abmName;
	}

	public String getAbmpicUrl() {
		return abmpicUrl;
	}

	public void setAbmpicUrl(String abmpicUrl) {
		this.abmpicUrl = abmpicUrl;
	}

	public String getAbmIntro() {
		return abmIntro;
	}

	public void setAbmIntro(String abmIntro) {
		this.abmIntro = abmIntro;
	}

	public int getAbmadoId() {
		return abmadoId;
	}

	public void setAbmadoId(int abmadoId) {
		this.abmadoId = abmadoId;
	}

	public String getAbmadoTitle() {
		return abmadoTitle;
	}

	public void setAbmadoTitle(String abumadoTitle) {
		this.abmadoTitle = abumadoTitle;
	}

	public String getAbmadoImg() {
		return abmadoImg;
	}

	public void setAbmadoImg(String abmadoImg) {
		this.abmadoImg = abmadoImg;
	}

}
