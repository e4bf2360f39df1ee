/*
 * One callback for clicks inside list rows, typed by the row's item.
 */
package pro.wt.mvplib.inner;

/**
 * Click on a list item: the clicked view's id (or a type), the item's position and the item.
 */
public interface IOnItemClick<T> {
    void onItemClick(int view_id, int position, T bean);
}
