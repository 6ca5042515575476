/*
 * Persistence hooks Treehandler calls to delete or save a tree entry.
 */
package at.torvaria.tree;

public interface ITreeService<T extends ITreeable> {

	public void delete(T data);
	public void saveOrUpdate(T data);
}
