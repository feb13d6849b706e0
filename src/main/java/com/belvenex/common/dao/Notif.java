/*
 * Immutable notification entry whose typ carries the Notifications bit flags, which the is*
 * methods test.
 */
package com.belvenex.common.dao;

public class Notif {
	public final int prio, typ, icon;
	public final String coding, text;
	
	public Notif(int prio, int typ, String text, int icon) {
		this(prio, typ, null, text, icon);
	}

	public Notif(int prio, int typ, String coding, String text, int icon) {
		this.prio = prio;
		this.typ = typ;
		this.coding = coding;
		this.text = text;
		this.icon = icon;
	}
	
	public String toString() {
		// Shows one letter per set flag, e.g. typ 9 (FLAG_NEW | FLAG_MESSAGE) with text "hi"
		// prints "[nm ]=9 : hi".
		return String.format("[%s%s%s]=%s : %s", isNew() ? "n" : " ", isMessage() ? "m" : " ", isUpdate() ? "u" : " ", typ, text);
	}

	public boolean isUpdate() {
		return (typ & Notifications.FLAG_UPDATE) > 0;
	}

	public boolean isNew() {
		return (typ & Notifications.FLAG_NEW) > 0;
	}

	public boolean isMessage() {
		return (typ & Notifications.FLAG_MESSAGE) > 0;
	}
}
