/*
 * Loads technician lists and subcategory tiles for WomenActivity. Each UsersCallback parses its
 * reply on the HTTP worker and sends the list to the activity's handler, tagged with the sort mode
 * that was current when the callback was built. The handler stores the list under that mode and
 * shows it only if the user is still on that mode. ProjectsCallback sends grid data under the
 * PROJECTS code, and a grid tap switches to mode 4 and loads that subcategory.
 */
package com.vallador.www.ymappa.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.vallador.www.ymappa.bean.CategoryItem;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WomenActivity 的回调。技师列表的消息 what 为请求时的排序方式（1 推荐，2 订单，3 好评，4 小类），
 * 各自存到对应的 list，是当前排序方式时显示；PROJECTS 为小类宫格的数据
 */
class UsersHandler extends Handler {
	/**
	 * Kept apart from sort modes 1 to 4 so grid data never lands in a user list.
	 */
	static final int PROJECTS = 5;
	private WomenActivity activity;

	UsersHandler(WomenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PROJECTS) {
			activity.categories.addAll((List) msg.obj);
			activity.gridAdapter.setData(activity.categories);
			activity.adjustGridHeight(activity.gridView);
			return;
		}
		// Modes 1, 2 and 3 pick their own list; any other code, 4 included, goes to allUsers.
		List users = msg.what == 1 ? activity.defaultUsers
				: msg.what == 2 ? activity.orderedUsers
						: msg.what == 3 ? activity.ratedUsers : activity.allUsers;
		users.clear();
		users.addAll((List) msg.obj);
		// A reply for a mode the user has since left is stored but not shown, e.g. what 2 arriving
		// while sortMode is 3.
		if (msg.what == activity.sortMode) {
			activity.listAdapter.setData(users);
		}
	}
}

class UsersCallback implements HttpUtil.CallBack {
	private WomenActivity activity;
	private int sortMode;

	UsersCallback(WomenActivity activity) {
		this.activity = activity;
		// Read at construction, so sortMode must be set before the callback is created, as the
		// grid listener does.
		this.sortMode = activity.sortMode;
	}

	@Override
	public void onRequestComplete(String result) {
		List users = activity.parseUserList(result);
		activity.handler.obtainMessage(sortMode, users).sendToTarget();
	}
}

// 小类：[{"id","name"}, ...]
class ProjectsCallback implements HttpUtil.CallBack {
	private WomenActivity activity;

	ProjectsCallback(WomenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		List<CategoryItem> items = new ArrayList<CategoryItem>();
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				CategoryItem item = new CategoryItem();
				item.setId(o.getString("id"));
				item.setName(o.getString("name"));
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even after a parse error, with the items read before it, possibly none.
		activity.handler.obtainMessage(UsersHandler.PROJECTS, items).sendToTarget();
	}
}

// 点宫格里的小类，列出该小类的技师
class GridItemClickListener implements OnItemClickListener {
	private WomenActivity activity;

	GridItemClickListener(WomenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.sortMode = 4;
		activity.loadUsers(position);
	}
}
