/*
 * Mutable bean for one event record: three String fields and one long, each stored and returned
 * unchanged by plain getters and setters, with createDateTime reading 0 until set.
 */
package com.elbebex.core.business;

public class EventInfo {
	private String eventId;

	private String extra;

	private String source;

	private long createDateTime;

	public long getCreateDateTime() {
		return createDateTime;
	}

	public String getEventId() {
		return eventId;
	}

	public String getExtra() {
		return extra;
	}

	public String getSource() {
		return source;
	}

	public void setCreateDateTime(long createDateTime) {
		this.createDateTime = createDateTime;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
