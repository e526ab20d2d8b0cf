/*
 * Holds ten string fields with getters only; nothing in the class sets them, so they stay null
 * until code that can reach package-private fields fills them.
 */
package com.yijun.app.http;

public class Concern {
	String cid, designerid, username, truename, avatar, empiric, designer, designer_type, introduce_one, addtime;

	public String getCid() {
		return cid;
	}

	public String getDesignerid() {
		return designerid;
	}

	public String getUsername() {
		return username;
	}

	public String getTruename() {
		return truename;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getEmpiric() {
		return empiric;
	}

	public String getDesigner() {
		return designer;
	}

	public String getDesigner_type() {
		return designer_type;
	}

	public String getIntroduce_one() {
		return introduce_one;
	}

	public String getAddtime() {
		return addtime;
	}
}
