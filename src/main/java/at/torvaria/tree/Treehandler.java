/*
 * Builds an in-memory tree of ITreeable entries from a flat list and keeps entries and storage in
 * step as nodes are added, removed and moved. The constructor takes the first root entry and
 * attaches every other entry below the node whose level path it extends. It then sorts every child
 * list by ordering. Add, remove and move rewrite levels, depth and ordering for the new place and
 * pass the entries to the ITreeService. Lookups by hierarchy identifier search depth-first and
 * cache hits in a map that removeChild resets.
 */
package at.torvaria.tree;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Treehandler<T extends ITreeable> {

	/**
	 * Flat source list; buildTree scans all of it once for each attached node.
	 */
	private List<T> treeList;
	private TreeNode<T> rootNode;
	/**
	 * Lazy cache from hierarchy identifier to node; it stays null until the first lookup, and
	 * removeChild sets it back to null.
	 */
	private Map<String, TreeNode<T>> hirarchyMap;
	private ITreeService<T> service;
	private Log log = LogFactory.getLog(Treehandler.class);

	/**
	 * Needs at least one entry whose isRootNode is true, and only the first one becomes the root.
	 * Children are attached in list order and then sorted by ordering, so the stored ordering
	 * values decide sibling order.
	 */
	public Treehandler(List<T> treeList, ITreeService<T> service) {
		this.treeList = treeList;
		this.service = service;
		for (T node : treeList) {
			if (node.isRootNode()) {
				this.rootNode = new TreeNode<T>(node);
				break;
			}
		}
		this.buildTree(0, rootNode.getData().getLevel0(), rootNode);
		sort(rootNode.getChildren());
	}

	/**
	 * Serializes with a new ObjectMapper on each call; a JsonProcessingException is logged and
	 * turns into an empty string.
	 */
	public String getAsJson(TreeNode<T> node) {
		ObjectMapper om = new ObjectMapper();
		try {
			return om.writeValueAsString(node);
		} catch (JsonProcessingException e) {
			log.error("Error while parsing node to JSON", e);
			return "";
		}
	}

	/**
	 * Sorts the list in place by ascending ordering, then recurses, so every level below the given
	 * list is sorted too.
	 */
	private void sort(List<TreeNode<T>> children) {
		children.sort(new Comparator<TreeNode<T>>() {
			@Override
			public int compare(TreeNode<T> o1, TreeNode<T> o2) {
				return o1.getData().getOrdering() - o2.getData().getOrdering();
			}
		});
		for (TreeNode<T> node : children) {
			sort(node.getChildren());
		}
	}

	public TreeNode<T> getTree() {
		return this.rootNode;
	}

	// Attaches every entry one level below the given parent id to root, then recurses into it.
	private void buildTree(int level2Compare, int parentId, TreeNode<T> root) {
		// an entry must lie below the whole path of root, not only below its last level
		int[] rootPath = Arrays.copyOf(levels(root.getData()), level2Compare + 1);
		// level2Compare is root's depth and parentId is root's own level at that depth. Example:
		// root [1,0,…] at depth 0; entry [1,2,0,…] with depth 1 passes the prefix [1], has level1
		// 2 > 0 and level0 1, so it is attached and scanned below via buildTree(1, 2, node). An
		// entry [1,2,5,0,…] of depth 2 then matches there.
		for (T childNode : treeList) {
			if (!Arrays.equals(Arrays.copyOf(levels(childNode), level2Compare + 1), rootPath)) {
				continue;
			}
			// Case k accepts only entries of depth k+1 that have a nonzero level k+1. Root itself
			// and deeper descendants are skipped in this pass and are reached through the
			// recursion. No case handles a root at depth 9, so the scan stops there.
			switch (level2Compare) {
			case 0:
				if (childNode.getLevel1() > 0 && level2Compare + 1 == childNode.getDepth() && childNode.getLevel0() == parentId) {
					// A position past the end makes TreeNode.addChild append, so siblings keep
					// list order until sort runs.
					TreeNode<T> childTreeNode = root.addChild(childNode, root.getChildren().size() + 1);
					buildTree(childNode.getDepth(), childNode.getLevel1(), childTreeNode);
				}
				break;
			case 1:
				if (childNode.getLevel2() > 0 && level2Compare + 1 == childNode.getDepth() && childNode.getLevel1() == parentId) {

					TreeNode<T> childTreeNode = root.addChild(childNode, root.getChildren().size() + 1);
					buildTree(childNode.getDepth(), childNode.getLevel2(), childTreeNode);
				}
				break;
			case 2:
				if (childNode.getLevel3() > 0 && level2Compare + 1 == childNode.getDepth() && childNode.getLevel2() == parentId) {

					TreeNode<T> childTreeNode = root.addChild(childNode, root.getChildren().size() + 1);
					buildTree(childNode.getDepth(), childNode.getLevel3(), childTreeNode);
				}
				break;
			case 3:
				if (childNode.getLevel4() > 0 && level2Compare + 1 == childNode.getDepth() && childNode.getLevel3() == parentId) {
					TreeNode<T> childTreeNode = root.addChild(childNode, root.getChildren().size() + 1);
					buildTree(childNode.getDepth(), childNode.getLevel4(), childTreeNode);
				}
				break;
			case 4:
				if (childNode.getLevel5() > 0 && level2Compare + 1 == childNode.getDepth() && childNode.getLevel4() == parentId) {
					TreeNode<T> childTreeNode = root.addChild(childNode, root.getChildren().size() + 1);
					buildTree(childNode.getDepth(), childNode.getLevel5(), childTreeNode);
				}
				break;
			case 5:
				if (childNode.getLevel6() > 0 && level2Compare + 1 == childNode.getDepth() && childNode.getLevel5() == parentId) {
					TreeNode<T> childTreeNode = root.addChild(childNode, root.getChildren().size() + 1);
					buildTree(childNode.getDepth(), childNode.getLevel6(), childTreeNode);
				}
				break;
			case 6:
				if (childNode.getLevel7() > 0 && level2Compare + 1 == childNode.getDepth() && childNode.getLevel6() == parentId) {
					TreeNode<T> childTreeNode = root.addChild(childNode, root.getChildren().size() + 1);
					buildTree(childNode.getDepth(), childNode.getLevel7(), childTreeNode);
				}
				break;
			case 7:
				if (childNode.getLevel8() > 0 && level2Compare + 1 == childNode.getDepth() && childNode.getLevel7() == parentId) {
					TreeNode<T> childTreeNode = root.addChild(childNode, root.getChildren().size() + 1);
					buildTree(childNode.getDepth(), childNode.getLevel8(), childTreeNode);
				}
				break;
			case 8:
				if (childNode.getLevel9() > 0 && level2Compare + 1 == childNode.getDepth() && childNode.getLevel8() == parentId) {
					TreeNode<T> childTreeNode = root.addChild(childNode, root.getChildren().size() + 1);
					buildTree(childNode.getDepth(), childNode.getLevel9(), childTreeNode);
				}
				break;
			}

		}
	}

	/**
	 * Index i of the array holds the level for depth i.
	 */
	private int[] levels(T node) {
		return new int[] { node.getLevel0(), node.getLevel1(), node.getLevel2(), node.getLevel3(), node.getLevel4(),
				node.getLevel5(), node.getLevel6(), node.getLevel7(), node.getLevel8(), node.getLevel9() };
	}

	/**
	 * Detaches child together with its subtree and renumbers the remaining siblings from 0. Only
	 * child's own data is passed to delete. The child must have a parent, so the root cannot be
	 * passed.
	 */
	public void removeChild(TreeNode<T> child) {
		hirarchyMap = null; // the hirarchy identifiers of the removed nodes are free again
		TreeNode<T> parent = child.getParent();
		parent.getChildren().remove(child);
		reindexOrdering(parent.getChildren());
		service.delete(child.getData());
	}

	/**
	 * Parents are compared by hierarchy identifier. For the same parent, position is a list index,
	 * and if it equals the current ordering the method returns without reindexing or saving. For
	 * another parent, the child is deleted through the service, its data gets id -1, and it is
	 * added under the new parent with new levels and depth. Its former children are then re-added
	 * below the new node.
	 */
	public void moveChild(TreeNode<T> child, TreeNode<T> parent, int position) {
		if (parent.getData().getHirarchyIdentifier().equals(child.getParent().getData().getHirarchyIdentifier())) {
			if (child.getData().getOrdering() == position) {
				return;
			} else {
				parent.moveChild(child, position);
			}
		} else {
			T childData = child.getData();
			removeChild(child);
			childData.setId(-1);
			addChild(parent, childData, position);

			// addChild made a new node at the index of its ordering, the children of the old one follow it
			updateChildrenAfterMovement(parent.getChildren().get(childData.getOrdering()), child.getChildren());
		}
		// In the cross-parent case addChild has already reindexed and saved this data; this step
		// repeats both.
		reindexOrdering(parent.getChildren());
		service.saveOrUpdate(child.getData());
	}

	// Adds the children of a moved node below its new node, with the levels and depth of their new place, and saves them.
	private void updateChildrenAfterMovement(TreeNode<T> newParent, List<TreeNode<T>> children) {
		// Each child is appended, because the position equals the size. After reindexOrdering its
		// ordering therefore equals its index, and that is how the next line finds the new node to
		// recurse into. The same data objects are reused, and fillLevels overwrites their levels
		// and depth.
		for (TreeNode<T> node : children) {
			addChild(newParent, node.getData(), newParent.getChildren().size());
			updateChildrenAfterMovement(newParent.getChildren().get(node.getData().getOrdering()), node.getChildren());
		}
	}

	/**
	 * Any position larger than the child count appends, so size()+2 always puts the new entry
	 * last.
	 */
	public void addChild(TreeNode<T> parent, T child) {
		addChild(parent, child, parent.getChildren().size() + 2);
	}

	/**
	 * Levels are filled before the child is attached, so getMaxChildIndex sees only the existing
	 * siblings. All siblings are renumbered and marked changed, but only the new child goes to
	 * saveOrUpdate. Example: with 3 children and position 1, the entry gets ordering 1 and the old
	 * entries at 1 and 2 become 2 and 3.
	 */
	public void addChild(TreeNode<T> parent, T child, int position) {
		fillLevels(parent, child);
		child.setDepth(parent.getData().getDepth() + 1);
		parent.addChild(child, position);
		reindexOrdering(parent.getChildren());
		service.saveOrUpdate(child);
	}

	/**
	 * Sets each ordering to its list index and flags the node changed. For example, orderings 0
	 * and 2 left after a removal become 0 and 1.
	 */
	private void reindexOrdering(List<TreeNode<T>> children) {

		for (int i = 0; i < children.size(); i++) {
			children.get(i).getData().setOrdering(i);
			children.get(i).setChanged(true);
		}
	}

	/**
	 * Copies the parent's whole level path, then writes a new number into the slot for parent
	 * depth + 1. Example: a parent at depth 1 with [1,2,0,…] whose children have level2 3 and 7
	 * gives [1,2,8,0,…]. A parent at depth 9 matches no case, so the child keeps the parent's path
	 * unchanged.
	 */
	private void fillLevels(TreeNode<T> parent, T child) {
		child.setLevel9(parent.getData().getLevel9());
		child.setLevel8(parent.getData().getLevel8());
		child.setLevel7(parent.getData().getLevel7());
		child.setLevel6(parent.getData().getLevel6());
		child.setLevel5(parent.getData().getLevel5());
		child.setLevel4(parent.getData().getLevel4());
		child.setLevel3(parent.getData().getLevel3());
		child.setLevel2(parent.getData().getLevel2());
		child.setLevel1(parent.getData().getLevel1());
		child.setLevel0(parent.getData().getLevel0());
		switch (parent.getData().getDepth()) {
		case 0:
			child.setLevel1(getMaxChildIndex(parent));
			break;
		case 1:
			child.setLevel2(getMaxChildIndex(parent));
			break;
		case 2:
			child.setLevel3(getMaxChildIndex(parent));
			break;
		case 3:
			child.setLevel4(getMaxChildIndex(parent));
			break;
		case 4:
			child.setLevel5(getMaxChildIndex(parent));
			break;
		case 5:
			child.setLevel6(getMaxChildIndex(parent));
			break;
		case 6:
			child.setLevel7(getMaxChildIndex(parent));
			break;
		case 7:
			child.setLevel8(getMaxChildIndex(parent));
			break;
		case 8:
			child.setLevel9(getMaxChildIndex(parent));
			break;

		}
	}

	/**
	 * Returns one more than the highest level among the current children at their depth. A
	 * childless parent yields 1. A number freed by a deletion comes back only if it was the
	 * highest.
	 */
	private int getMaxChildIndex(TreeNode<T> parent) {
		int maxIdx = 0;
		for (TreeNode<T> child : parent.getChildren()) {

			switch (parent.getData().getDepth() + 1) {
			case 0:
				maxIdx = Math.max(maxIdx, child.getData().getLevel0());
				break;
			case 1:
				maxIdx = Math.max(maxIdx, child.getData().getLevel1());
				break;
			case 2:
				maxIdx = Math.max(maxIdx, child.getData().getLevel2());
				break;
			case 3:
				maxIdx = Math.max(maxIdx, child.getData().getLevel3());
				break;
			case 4:
				maxIdx = Math.max(maxIdx, child.getData().getLevel4());
				break;
			case 5:
				maxIdx = Math.max(maxIdx, child.getData().getLevel5());
				break;
			case 6:
				maxIdx = Math.max(maxIdx, child.getData().getLevel6());
				break;
			case 7:
				maxIdx = Math.max(maxIdx, child.getData().getLevel7());
				break;
			case 8:
				maxIdx = Math.max(maxIdx, child.getData().getLevel8());
				break;
			case 9:
				maxIdx = Math.max(maxIdx, child.getData().getLevel9());
				break;
			}

		}
		return maxIdx + 1;
	}

	/**
	 * Returns null when no node has this identifier.
	 */
	public TreeNode<T> getNode(String hirarchyIdentifier) {
		return searchInHirarchyMap(hirarchyIdentifier);
	}

	/**
	 * A cache miss falls back to a full search, and only found nodes are stored, so an unknown
	 * identifier is searched again on every call. Only removeChild resets the map; add and move
	 * leave cached entries in place.
	 */
	private TreeNode<T> searchInHirarchyMap(String hirarchyIdentifier) {
		if (hirarchyMap == null) {
			hirarchyMap = new HashMap<>();
		}
		if (hirarchyMap.get(hirarchyIdentifier) == null) {
			TreeNode<T> tn = findTreeNodeByHirarchyIdentifier(hirarchyIdentifier);
			if (tn == null) {
				return null;
			} else {
				hirarchyMap.put(hirarchyIdentifier, tn);
			}
		}
		return hirarchyMap.get(hirarchyIdentifier);
	}

	/**
	 * Returns the node's live child list, or null for an unknown identifier; the second lookup is
	 * served from the cache.
	 */
	public List<TreeNode<T>> getChildren(String hirarchyIdentifier) {
		return searchInHirarchyMap(hirarchyIdentifier) != null ? searchInHirarchyMap(hirarchyIdentifier).getChildren()
				: null;
	}

	/**
	 * Checks the root first, then its descendants depth-first in child order, so the first match
	 * in pre-order wins.
	 */
	private TreeNode<T> findTreeNodeByHirarchyIdentifier(String hirarchyIdentifier) {
		if (rootNode.getData().getHirarchyIdentifier().equals(hirarchyIdentifier)) {
			return rootNode;
		} else {
			return recursiveFindTreeNodeByHirarchyIdentifier(rootNode.getChildren(), hirarchyIdentifier);
		}
	}

	private TreeNode<T> recursiveFindTreeNodeByHirarchyIdentifier(List<TreeNode<T>> treeNodeList,
			String hirarchyIdentifier) {
		// A hit from a child's subtree is held in node and returned at the start of the next pass,
		// or after the loop when that child was the last one. null means nothing below matched.
		TreeNode<T> node = null;
		for (TreeNode<T> tn : treeNodeList) {
			if (node != null) {
				return node;
			}
			if (tn.getData().getHirarchyIdentifier().equals(hirarchyIdentifier)) {
				return tn;
			} else {
				node = recursiveFindTreeNodeByHirarchyIdentifier(tn.getChildren(), hirarchyIdentifier);
			}
		}

		return node;
	}

}
