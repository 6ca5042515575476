/*
 * Wraps one ITreeable entry as a node of an in-memory tree. Each node keeps its data, a parent
 * link, an ordered child list and a label taken from the data's name. Children are created by
 * addChild, which sets the parent link, and moveChild reorders them in place. getAllAsList and the
 * iterator read the structure without changing it.
 */
package at.torvaria.tree;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TreeNode<T extends ITreeable> implements Iterable<TreeNode<T>> {

	private T data;
	private TreeNode<T> parent;
	private List<TreeNode<T>> children;
	private boolean changed = false;
	private String label;

	/**
	 * data must be non-null, since its name is read for the label.
	 */
	public TreeNode(T data) {
		this.data = data;
		this.setLabel(data.getName());
		this.children = new LinkedList<TreeNode<T>>();
	}
	
	/**
	 * position is an index into the list after the child is removed, so it runs from 0 to the
	 * original size minus one.
	 */
	public void moveChild(TreeNode<T> child, int position){
		this.children.remove(child);
		this.children.add(position, child);
		
	}

	@Deprecated
	public TreeNode<T> addChild(T child, int pos) {
		TreeNode<T> childNode = new TreeNode<T>(child);
		childNode.parent = this;
		if (pos <= this.getChildren().size()) {
			this.children.add(pos, childNode);
		} else {
			this.children.add(childNode);
		}
		return childNode;
	}

	public List<TreeNode<T>> getChildren() {
		return this.children;
	}

	@JsonIgnore
	public List<TreeNode<T>> getSiblings(boolean excludeMyself) {
		List<TreeNode<T>> siblings = new ArrayList<>();
		TreeNode<T> parentNode = this.getParent();
		// copy so that excluding this node does not detach it from its parent; the root is its only sibling
		siblings.addAll(parentNode != null ? parentNode.getChildren() : Collections.singletonList(this));
		if (excludeMyself) {
			siblings.remove(this);
		}
		return siblings;

	}

	@JsonIgnore
	public List<TreeNode<T>> getAllAsList() {
		List<TreeNode<T>> retList = new ArrayList<TreeNode<T>>();
		addChildren2List(retList, this);
		return retList;
	}

	private void addChildren2List(List<TreeNode<T>> list, TreeNode<T> nodeParent) {
		list.add(nodeParent);
		for (TreeNode<T> node : nodeParent.getChildren()) {
			addChildren2List(list, node);
		}
	}

	@Override
	public Iterator<TreeNode<T>> iterator() {
		return children.iterator();
	}

	@JsonIgnore
	public TreeNode<T> getParent() {
		return parent;
	}

	public T getData() {
		return data;
	}

	@JsonIgnore
	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
