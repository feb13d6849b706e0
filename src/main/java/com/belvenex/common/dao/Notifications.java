/*
 * Holds a notification record keyed by id, with flags as a bit set built from the FLAG_ constants.
 * Notif tests its own typ against the same bits. and() adds a flag and returns the same object, so
 * calls can be chained.
 */
package com.belvenex.common.dao;

public class Notifications {
	public static final int FLAG_NEW = 1;
	public static final int FLAG_UPDATE = 2;
	public static final int FLAG_NOTIFIED = 4;
	public static final int FLAG_MESSAGE = 8;
	private String id;
	private Integer flags;
	private String messages;
	private String updates;
	
	public Notifications() {
	}

	public Notifications(String id) {
		this.id = id;
	}

	public Notifications(String id, Integer flags, String messages, String updates) {
		this.id = id;
		this.flags = flags;
		this.messages = messages;
		this.updates = updates;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFlags() {
		return flags;
	}

	public void setFlags(Integer flags) {
		this.flags = flags;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

	public String getUpdates() {
		return updates;
	}

	public void setUpdates(String updates) {
		this.updates = updates;
	}

	public Notifications and(int flag){
		// A null flags value starts from the flag itself; otherwise the bit is ORed in. For
		// example, and(FLAG_NEW).and(FLAG_MESSAGE) on a fresh object gives 1, then 9.
		if(flags == null)flags = flag;
		else flags |= flag;
		return this;
	}

}
