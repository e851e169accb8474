/*
 * Plain data holder for an app entry, filled in one of two shapes. The four-argument constructor
 * sets name, sname, key_data and ad_click from AllApp rows, the eight-argument one sets the
 * AppMaster fields, and the fields of the other shape stay null until a setter fills them.
 */
package com.auto;

public class AppDataBeans {

	
	/**
	 * Package-private, so classes in com.auto can read and write these directly as well as through
	 * the accessors.
	 */
	String name;
	String sname;
	String key_data;
	String ad_click;
	
	/**
	 * Set only by the eight-argument constructor or by the setters below.
	 */
	private String Logo;
	private String Account_name;
	private String Application_name;
	private String Package_name;
	private String Short_description;
	private String Download;
	private String Rating;
	private String Promo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getKey_data() {
		return key_data;
	}

	public void setKey_data(String key_data) {
		this.key_data = key_data;
	}

	public String getAd_click() {
		return ad_click;
	}

	public void setAd_click(String ad_click) {
		this.ad_click = ad_click;
	}

	/**
	 * Arguments follow the AllApp column order, which getAppdata reads by position 0 to 3.
	 */
	public AppDataBeans(String name, String sname, String key_data, String ad_click) {
		super();
		this.name = name;
		this.sname = sname;
		this.key_data = key_data;
		this.ad_click = ad_click;
	}

	public String getAccount_name() {
		return Account_name;
	}

	/**
	 * Setters store the value as given, with no check for null or empty strings.
	 */
	public void setAccount_name(String account_name) {
		Account_name = account_name;
	}
	public String getApplication_name() {
		return Application_name;
	}

	public void setApplication_name(String application_name) {
		Application_name = application_name;
	}

	public String getPackage_name() {
		return Package_name;
	}

	public void setPackage_name(String package_name) {
		Package_name = package_name;
	}

	public String getShort_description() {
		return Short_description;
	}

	public void setShort_description(String short_description) {
		Short_description = short_description;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getPromo() {
		return Promo;
	}

	public void setPromo(String promo) {
		Promo = promo;
	}

	public String getDownload() {
		return Download;
	}

	public void setDownload(String download) {
		Download = download;
	}

	public String getRating() {
		return Rating;
	}

	public void setRating(String rating) {
		Rating = rating;
	}

	/**
	 * The parameter order matches the AppMaster columns read by position in getAppMasterData, which
	 * must agree with CREATE_AppMaster.
	 */
	public AppDataBeans(String account_name, String application_name,
                        String package_name, String short_description, String logo,
                        String promo, String download, String rating) {
		super();
		Account_name = account_name;
		Application_name = application_name;
		Package_name = package_name;
		Short_description = short_description;
		Logo = logo;
		Promo = promo;
		Download = download;
		Rating = rating;
	}
	
	
	
}
