/*
 * Plain mutable bean with twenty-two String fields and one long, each exposed through a getter and
 * setter that store and return the value unchanged. There is no validation, copying or default
 * beyond Java's null and 0, and no method reads another field, so fields may be set in any order.
 */
package com.elbebex.core.business;

/**
 * Not final and its fields are protected, so subclasses can read and write them directly without
 * going through the setters.
 */
public class BaseInfo {

	protected String appId;

	protected String verName;

	protected String verCode;

	protected String pid;

	protected String chanId;

	protected String oid;

	/**
	 * The only primitive field: it reads 0 until setTs is called, so an unset value looks the same
	 * as an explicit 0.
	 */
	protected long ts;

	protected String mac;

	protected String netModel;

	protected String lang;

	protected String sr; // 分辨率

	protected String uhid;

	protected String dhid;

	protected String capBssid;

	protected String capSsid;

	protected String sn;

	protected String imei;

	/**
	 * Coordinates are held as strings, so no parsing or range check happens here; malformed text
	 * is returned exactly as set.
	 */
	protected String lati; // 纬度

	protected String longi; // 经度

	protected String aracode; // 区域代码

	protected String mapSP; // 定位提供商

	protected String userToken;

	/**
	 * Independent of chanId: setting either leaves the other unchanged.
	 */
	protected String origChanId; // 原始渠道编号

	/**
	 * Getters return null for any String field that was never set.
	 */
	public String getAppId() {
		return appId;
	}

	public String getAracode() {
		return aracode;
	}

	public String getCapBssid() {
		return capBssid;
	}

	public String getCapSsid() {
		return capSsid;
	}

	public String getChanId() {
		return chanId;
	}

	public String getDhid() {
		return dhid;
	}

	public String getImei() {
		return imei;
	}

	public String getLang() {
		return lang;
	}

	public String getLati() {
		return lati;
	}

	public String getLongi() {
		return longi;
	}

	public String getMac() {
		return mac;
	}

	public String getMapSP() {
		return mapSP;
	}

	public String getNetModel() {
		return netModel;
	}

	public String getOid() {
		return oid;
	}

	public String getOrigChanId() {
		return origChanId;
	}

	public String getPid() {
		return pid;
	}

	public String getSn() {
		return sn;
	}

	public String getSr() {
		return sr;
	}

	public long getTs() {
		return ts;
	}

	public String getUhid() {
		return uhid;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getVerCode() {
		return verCode;
	}

	public String getVerName() {
		return verName;
	}

	/**
	 * Setters accept null or empty input and overwrite without checks, so the last call wins.
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAracode(String aracode) {
		this.aracode = aracode;
	}

	public void setCapBssid(String capBssid) {
		this.capBssid = capBssid;
	}

	public void setCapSsid(String capSsid) {
		this.capSsid = capSsid;
	}

	public void setChanId(String chanId) {
		this.chanId = chanId;
	}

	public void setDhid(String dhid) {
		this.dhid = dhid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setLati(String lati) {
		this.lati = lati;
	}

	public void setLongi(String longi) {
		this.longi = longi;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMapSP(String mapSP) {
		this.mapSP = mapSP;
	}

	public void setNetModel(String netModel) {
		this.netModel = netModel;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setOrigChanId(String origChanId) {
		this.origChanId = origChanId;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setSr(String sr) {
		this.sr = sr;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public void setUhid(String uhid) {
		this.uhid = uhid;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

}
