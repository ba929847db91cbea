package com.prilalio.posonline.baidu.bean;

import java.io.Serializable;

/**
 * 消息开关状态，由Gson从messagebox.aspx（action=getparam）返回的result[0]生成。
 * Each switch is 1 (on) or 0 (off); the field names are the keys of the reply and of the "set" post.
 */
public class MsgSwitchStatus implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private int startmsg;
	private int offlinemsg;
	private int obdmsg;
	private int lowpowermsg;
	private int areamsg;
	private int shockmsg;
	private int othermsg;
	private int fourservicemsg;
	private int notifiermsg;
	private int sysmsg;

	public int getStartmsg() {
		return startmsg;
	}

	public void setStartmsg(int startmsg) {
		this.startmsg = startmsg;
	}

	public int getOfflinemsg() {
		return offlinemsg;
	}

	public void setOfflinemsg(int offlinemsg) {
		this.offlinemsg = offlinemsg;
	}

	public int getObdmsg() {
		return obdmsg;
	}

	public void setObdmsg(int obdmsg) {
		this.obdmsg = obdmsg;
	}

	public int getLowpowermsg() {
		return lowpowermsg;
	}

	public void setLowpowermsg(int lowpowermsg) {
		this.lowpowermsg = lowpowermsg;
	}

	public int getAreamsg() {
		return areamsg;
	}

	public void setAreamsg(int areamsg) {
		this.areamsg = areamsg;
	}

	public int getShockmsg() {
		return shockmsg;
	}

	public void setShockmsg(int shockmsg) {
		this.shockmsg = shockmsg;
	}

	public int getOthermsg() {
		return othermsg;
	}

	public void setOthermsg(int othermsg) {
		this.othermsg = othermsg;
	}

	public int getFourservicemsg() {
		return fourservicemsg;
	}

	public void setFourservicemsg(int fourservicemsg) {
		this.fourservicemsg = fourservicemsg;
	}

	public int getNotifiermsg() {
		return notifiermsg;
	}

	public void setNotifiermsg(int notifiermsg) {
		this.notifiermsg = notifiermsg;
	}

	public int getSysmsg() {
		return sysmsg;
	}

	public void setSysmsg(int sysmsg) {
		this.sysmsg = sysmsg;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MsgSwitchStatus)) {
			return false;
		}
		MsgSwitchStatus s = (MsgSwitchStatus) o;
		return startmsg == s.startmsg && offlinemsg == s.offlinemsg && obdmsg == s.obdmsg
				&& lowpowermsg == s.lowpowermsg && areamsg == s.areamsg && shockmsg == s.shockmsg
				&& othermsg == s.othermsg && fourservicemsg == s.fourservicemsg
				&& notifiermsg == s.notifiermsg && sysmsg == s.sysmsg;
	}

	@Override
	public int hashCode() {
		int h = startmsg;
		h = h * 31 + offlinemsg;
		h = h * 31 + obdmsg;
		h = h * 31 + lowpowermsg;
		h = h * 31 + areamsg;
		h = h * 31 + shockmsg;
		h = h * 31 + othermsg;
		h = h * 31 + fourservicemsg;
		h = h * 31 + notifiermsg;
		h = h * 31 + sysmsg;
		return h;
	}
}
