package com.prilalio.posonline.baidu.bean;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

/**
 * 用户树节点，由4/usertree.aspx返回的result[0]生成：一个用户及其下一级用户（chidren）。
 * level, opened and selected are the state of the tree list on screen, not part of the reply.
 */
public class UserGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String holdid;
	private String name;
	private boolean haschild;
	private ArrayList<UserGroup> chidren;

	private int level;
	private boolean opened;
	private boolean selected;

	public String getHoldid() {
		return holdid;
	}

	public String getName() {
		return name;
	}

	public boolean isHaschild() {
		return haschild;
	}

	public void setHaschild(boolean haschild) {
		this.haschild = haschild;
	}

	public ArrayList<UserGroup> getChidren() {
		return chidren;
	}

	public void setChidren(ArrayList<UserGroup> chidren) {
		this.chidren = chidren;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Reads a node and its chidren. haschild may come as true/false or 1/0; when it is missing it
	 * follows whether chidren has entries. Children of the children are read the same way.
	 */
	public static class UserGroupDeserializer implements JsonDeserializer<UserGroup> {

		@Override
		public UserGroup deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			JsonObject object = json.getAsJsonObject();
			UserGroup group = new UserGroup();
			group.holdid = getString(object, "holdid");
			group.name = getString(object, "name");
			JsonElement children = object.get("chidren");
			if (children != null && children.isJsonArray()) {
				group.chidren = new ArrayList<UserGroup>();
				for (JsonElement child : children.getAsJsonArray()) {
					group.chidren.add((UserGroup) context.deserialize(child, UserGroup.class));
				}
			}
			JsonElement haschild = object.get("haschild");
			if (haschild != null && haschild.isJsonPrimitive()) {
				JsonPrimitive value = haschild.getAsJsonPrimitive();
				group.haschild = value.isBoolean() ? value.getAsBoolean() : "1".equals(value.getAsString());
			} else {
				group.haschild = group.chidren != null && !group.chidren.isEmpty();
			}
			return group;
		}

		private static String getString(JsonObject object, String key) {
			JsonElement value = object.get(key);
			return value == null || value.isJsonNull() ? null : value.getAsString();
		}
	}
}
