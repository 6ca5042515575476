/*
 * Tests Treehandler, which builds a tree of TreeNode from a flat list of ITreeable entries whose
 * level fields hold the ids along each entry's path. Its add, move and remove operations renumber
 * paths and sibling orderings and report changes to an ITreeService. Node is the test's entry
 * type, and the service stub only appends "save" or "delete" plus the name to calls. This lets
 * each test check exactly which entries reached the service and in what order.
 */
package at.torvaria.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TreehandlerTest {

	/** A tree entry as the products store them: its levels are the ids of its path. */
	public static class Node implements ITreeable {
		private final String name;
		/**
		 * Ten slots back getLevel0 to getLevel9, so the deepest possible depth is 9.
		 */
		private final int[] levels = new int[10];
		private int depth;
		private int ordering;
		private int id;

		/**
		 * The last path index becomes the depth, so a one-element path is a root. A path longer
		 * than ten throws from arraycopy.
		 */
		Node(String name, int ordering, int... path) {
			this.name = name;
			this.ordering = ordering;
			this.depth = path.length - 1;
			System.arraycopy(path, 0, levels, 0, path.length);
		}

		public int getDepth() { return depth; }
		public void setDepth(int depth) { this.depth = depth; }
		public int getLevel0() { return levels[0]; }
		public int getLevel1() { return levels[1]; }
		public int getLevel2() { return levels[2]; }
		public int getLevel3() { return levels[3]; }
		public int getLevel4() { return levels[4]; }
		public int getLevel5() { return levels[5]; }
		public int getLevel6() { return levels[6]; }
		public int getLevel7() { return levels[7]; }
		public int getLevel8() { return levels[8]; }
		public int getLevel9() { return levels[9]; }
		public void setLevel0(int l) { levels[0] = l; }
		public void setLevel1(int l) { levels[1] = l; }
		public void setLevel2(int l) { levels[2] = l; }
		public void setLevel3(int l) { levels[3] = l; }
		public void setLevel4(int l) { levels[4] = l; }
		public void setLevel5(int l) { levels[5] = l; }
		public void setLevel6(int l) { levels[6] = l; }
		public void setLevel7(int l) { levels[7] = l; }
		public void setLevel8(int l) { levels[8] = l; }
		public void setLevel9(int l) { levels[9] = l; }
		public boolean isRootNode() { return depth == 0; }
		public String getName() { return name; }
		public int getOrdering() { return ordering; }
		public void setOrdering(int o) { ordering = o; }
		public void setId(int id) { this.id = id; }

		/**
		 * Joins levels 0 to depth with dots, e.g. path 1, 1, 2 gives "1.1.2"; it is the key that
		 * getNode looks up.
		 */
		public String getHirarchyIdentifier() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= depth; i++) {
				sb.append(i > 0 ? "." : "").append(levels[i]);
			}
			return sb.toString();
		}
	}

	private final List<String> calls = new ArrayList<String>();

	private final ITreeService<Node> service = new ITreeService<Node>() {
		public void delete(Node data) { calls.add("delete " + data.getName()); }
		public void saveOrUpdate(Node data) { calls.add("save " + data.getName()); }
	};

	private Treehandler<Node> handler() {
		// The entries are given out of order so the handler has to nest them by path: root 1 has b
		// (1.2, ordering 0) and a (1.1, ordering 1), and a has a1 and a2.
		return new Treehandler<Node>(Arrays.asList(new Node("a1", 0, 1, 1, 1), new Node("a", 1, 1, 1),
				new Node("root", 0, 1), new Node("b", 0, 1, 2), new Node("a2", 1, 1, 1, 2)), service);
	}

	private static List<String> labels(TreeNode<Node> node) {
		List<String> labels = new ArrayList<String>();
		for (TreeNode<Node> child : node) {
			labels.add(child.getLabel());
		}
		return labels;
	}

	@Test
	public void buildsSortedTreeFromFlatList() {
		Treehandler<Node> handler = handler();
		TreeNode<Node> root = handler.getTree();

		assertEquals("root", root.getLabel());
		// Siblings follow their ordering, not their path id: b with ordering 0 comes before a with
		// ordering 1.
		assertEquals(Arrays.asList("b", "a"), labels(root));
		assertEquals(Arrays.asList("a1", "a2"), labels(handler.getNode("1.1")));
		// getNode and getChildren hand out the same TreeNode instances.
		assertSame(handler.getNode("1.1.2"), handler.getChildren("1.1").get(1));
		assertEquals("a", handler.getNode("1.1.2").getParent().getLabel());
		// Identifiers with no entry give null from both lookups.
		assertNull(handler.getNode("9.9"));
		assertNull(handler.getChildren("9.9"));
		// getAllAsList includes the node itself, so the root lists all 5 entries.
		assertEquals(5, root.getAllAsList().size());
		// The JSON of a node carries its own label and its children's labels.
		String json = handler.getAsJson(handler.getNode("1.1"));
		assertTrue(json, json.contains("\"label\":\"a\""));
		assertTrue(json, json.contains("\"label\":\"a2\""));
	}

	@Test
	public void addMoveAndRemoveReindexOrderingAndCallTheService() {
		Treehandler<Node> handler = handler();
		TreeNode<Node> a = handler.getNode("1.1");

		// The path and ordering given here are overwritten by addChild. a3 is appended as the
		// third child, so it gets ordering 2 and path id 3 under 1.1.
		Node a3 = new Node("a3", 7, 0);
		handler.addChild(a, a3);
		assertEquals(Arrays.asList("a1", "a2", "a3"), labels(a));
		assertEquals("1.1.3", a3.getHirarchyIdentifier());
		assertEquals(2, a3.getOrdering());

		// Moving within the same parent to index 0 puts a3 first and renumbers it to ordering 0.
		handler.moveChild(a.getChildren().get(2), a, 0);
		assertEquals(Arrays.asList("a3", "a1", "a2"), labels(a));
		assertEquals(0, a3.getOrdering());

		// a1 moves under b (1.2), and a2, left behind in a, is renumbered to ordering 1.
		handler.moveChild(a.getChildren().get(1), handler.getNode("1.2"), 0);
		assertEquals(Arrays.asList("a3", "a2"), labels(a));
		assertEquals(Arrays.asList("a1"), labels(handler.getNode("1.2")));
		assertEquals(1, a.getChildren().get(1).getData().getOrdering());

		handler.removeChild(a.getChildren().get(0));
		assertEquals(Arrays.asList("a2"), labels(a));
		assertEquals(0, a.getChildren().get(0).getData().getOrdering());
		// Expected log: the add saves a3, and the move within a saves a3. The move to another
		// parent shows up as delete a1 followed by two saves of a1, and the removal deletes a3. a2
		// is renumbered twice yet never appears.
		assertEquals(Arrays.asList("save a3", "save a3", "delete a1", "save a1", "save a1", "delete a3"), calls);
	}

	@Test
	public void deeperNodesFollowTheirWholePathAlsoWhenMoved() {
		// Besides b1 at 1.2.1, the loop adds d2 to d8 with all-ones paths, from 1.1.1 down to nine
		// ones.
		List<Node> nodes = new ArrayList<Node>(Arrays.asList(new Node("root", 0, 1), new Node("a", 0, 1, 1),
				new Node("b", 1, 1, 2), new Node("b1", 0, 1, 2, 1)));
		for (int depth = 2; depth <= 8; depth++) {
			// Depth d means d + 1 path entries, each set to 1.
			int[] path = new int[depth + 1];
			Arrays.fill(path, 1);
			nodes.add(new Node("d" + depth, 0, path));
		}
		Treehandler<Node> handler = new Treehandler<Node>(nodes, service);

		// The whole path decides the parent: b1 also has 1 at level 2 but sits under b, so 1.1.1
		// holds only d3 and 1.2.1 has no children.
		assertEquals(Arrays.asList("d3"), labels(handler.getNode("1.1.1")));
		assertTrue(handler.getNode("1.2.1").getChildren().isEmpty());

		// d8 is at depth 8, so its children use the last slot: x and y get level9 values 1 and 2.
		TreeNode<Node> d8 = handler.getNode("1.1.1.1.1.1.1.1.1");
		Node x = new Node("x", 0, 0);
		Node y = new Node("y", 0, 0);
		handler.addChild(d8, x);
		handler.addChild(d8, y);
		assertEquals(Arrays.asList(1, 2), Arrays.asList(x.getLevel9(), y.getLevel9()));

		// d2 moves under the root at index 2, after a and b, so it becomes 1.3. Every descendant
		// is rewritten one level shorter, and the old identifier no longer resolves.
		handler.moveChild(handler.getNode("1.1.1"), handler.getTree(), 2);
		assertNull(handler.getNode("1.1.1"));
		assertEquals(Arrays.asList("d3"), labels(handler.getNode("1.3")));
		// getAllAsList of 1.3 lists d2 to d8 in depth order, so index 6 is d8, now at 1.3 followed
		// by six ones.
		assertEquals("1.3.1.1.1.1.1.1", handler.getNode("1.3").getAllAsList().get(6).getData().getHirarchyIdentifier());
		assertEquals(Arrays.asList("x", "y"), labels(handler.getNode("1.3.1.1.1.1.1.1")));
		assertEquals("1.3.1.1.1.1.1.1.2", y.getHirarchyIdentifier());
		assertTrue(calls.toString(), calls.contains("save y"));
	}
}
