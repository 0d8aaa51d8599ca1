package org.welsalor.base.dao;

/**
 * One tag (t_tag). A hidden tag keeps its links but is left out where tags are offered.
 */
public class TagInfo {
	public long id;
	public String name;
	public boolean hide;
}
