/*
 * Declares the list operations an adapter exposes: replace, read, append and remove by position.
 */
package com.zallarel.tiantian.widget.adapter;

import java.util.List;

public interface CommonAdapterOptible<T> {

    void setList(List<T> list);

    List<T> getList();

    void addList(List<T> list);

    void removeItem(int position);

}
