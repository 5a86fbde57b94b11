/*
 * Holds one banner's values as plain strings. Each value is filled by its setter and read back by
 * its getter. Nothing is parsed or checked here, so flags such as is_white and viewType keep
 * exactly the text they were set with, and any conversion happens in the code that reads them.
 */
package com.quateria.app.wrapper;

/**
 * One banner (ad) parsed by DataParser.parseAdJson.
 */
public class BannerWrapper {

	/**
	 * Every field is null until its setter runs, so readers must allow null for any value the
	 * source left out. The left and right groups each hold an image, a title and a description,
	 * and bannerImage and fullImage are kept separately from them.
	 */
	private String id, name, is_white, bannerImage, fullImage, website, viewType, leftImage,
			leftTitle, leftDercription, rightImage, rightTitle, rightDescription;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_white() {
		return is_white;
	}

	public void setIs_white(String is_white) {
		this.is_white = is_white;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getFullImage() {
		return fullImage;
	}

	public void setFullImage(String fullImage) {
		this.fullImage = fullImage;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getLeftImage() {
		return leftImage;
	}

	public void setLeftImage(String leftImage) {
		this.leftImage = leftImage;
	}

	public String getLeftTitle() {
		return leftTitle;
	}

	public void setLeftTitle(String leftTitle) {
		this.leftTitle = leftTitle;
	}

	public String getLeftDercription() {
		return leftDercription;
	}

	public void setLeftDercription(String leftDercription) {
		this.leftDercription = leftDercription;
	}

	public String getRightImage() {
		return rightImage;
	}

	public void setRightImage(String rightImage) {
		this.rightImage = rightImage;
	}

	public String getRightTitle() {
		return rightTitle;
	}

	public void setRightTitle(String rightTitle) {
		this.rightTitle = rightTitle;
	}

	public String getRightDescription() {
		return rightDescription;
	}

	public void setRightDescription(String rightDescription) {
		this.rightDescription = rightDescription;
	}
}
