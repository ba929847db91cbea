package com.prilalio.posonline.baidu.bean;

import java.io.Serializable;

/**
 * 未读消息数，由Gson从messagebox.aspx（action=unread）返回的result[0]生成。
 */
public class UnreadMsgCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private int unreadMsgTotalCount;

	public int getUnreadMsgTotalCount() {
		return unreadMsgTotalCount;
	}
}
