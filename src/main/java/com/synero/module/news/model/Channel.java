/*
 * Holds one news channel's fields, a list of child channels and eight ad position strings, and
 * isnewadd defaults to false. Two channels are equal when they are the same object or share a
 * non-null id. hashCode follows id, so channels with the same id collapse to one entry in hash
 * sets.
 */
package com.synero.module.news.model;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable{

	public String id;
	public String title;
	public String is_subscribe;
	public String pass;
	public String tj;
	public String px;
	public String open_type;
	public String third_url;
	public String can_reply;
	public String can_newTop;
	public String pid;
	public String is_district;
	public List<Channel> district_child;

	public String ad_pos;
	public String ad_pos2;
	public String ad_pos3;
	public String ad_pos4;
	public String ad_pos5;
	public String ad_pos6;
	public String ad_pos7;
	public String ad_pos8;

	public boolean isnewadd=false;
	@Override
	public boolean equals(Object o) {
		if(o instanceof Channel){
			if(o==this||(id!=null&&id.equals(((Channel) o).id))){
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id!=null?id.hashCode():System.identityHashCode(this);
	}
}
