package com.prilalio.posonline.baidu.bean;

import java.io.Serializable;

/**
 * 围栏信息，由Gson从AreaManage.aspx返回的result[0]生成。
 * The fence screen only keeps the object, it reads none of its values, so no field is declared.
 */
public class EfenceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
