/*
 * Getter-only contract for a set of shared parameters: string identifiers, location strings, long
 * numeric ids, AES key and IV strings, and two boolean flags; implementations choose where each
 * value comes from.
 */
package com.elbebex.core.business;

public interface IPubParams {
	public String getAppId();

	public String getPid();

	public String getChanId();

	public long getVersionNun();

	public String getUHID();

	public String getDHID();

	public long getExpId();

	public long getGroupId();

	public String getSN();

	public String getOid();

	public long getBuketId();

	public String getSR();

	public String getLati();

	public String getLongi();

	public String getAraCode();

	public String getMapSp();

	public String getOrigChanId();

	public String getUserToken();

	public String getAesKey();

	public String getAesIv();

	public boolean isForceground();

	public boolean openDbError();

}
