/*
 * Single callback interface through which a list reports a change of selection.
 */
package com.vallador.www.ymappa.interfaces;

/**
 * 列表里选中的条目有变化时回调，position 为 -1 表示没有选中
 */
public interface ItemSelectListener {
	void onItemSelected(int position);
}
