/*
 * Declares what a tree entry must expose for Treehandler: a depth, ten level numbers that form its
 * path from the root, its ordering among siblings, a name, a hierarchy identifier and a settable
 * id.
 */
package at.torvaria.tree;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface ITreeable {
	public int getDepth();
	public void setDepth(int depth);
	/**
	 * Jackson leaves the level getters out of its JSON; the level at index depth is the entry's
	 * own number, and lower indices hold its ancestors' numbers.
	 */
	@JsonIgnore
	public int getLevel0();
	@JsonIgnore
	public int getLevel1();
	@JsonIgnore
	public int getLevel2();
	@JsonIgnore
	public int getLevel3();
	@JsonIgnore
	public int getLevel4();
	@JsonIgnore
	public int getLevel5();
	@JsonIgnore
	public int getLevel6();
	@JsonIgnore
	public int getLevel7();
	@JsonIgnore
	public int getLevel8();
	@JsonIgnore
	public int getLevel9();
	public void setLevel0(int l);
	public void setLevel1(int l);
	public void setLevel2(int l);
	public void setLevel3(int l);
	public void setLevel4(int l);
	public void setLevel5(int l);
	public void setLevel6(int l);
	public void setLevel7(int l);
	public void setLevel8(int l);
	public void setLevel9(int l);
	public boolean isRootNode();
	public String getName();
	public String getHirarchyIdentifier();
	public int getOrdering();
	public void setOrdering(int o);
	public void setId(int id);
}
