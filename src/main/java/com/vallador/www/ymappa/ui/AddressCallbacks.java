/*
 * Callbacks for the address list and add-address screens. The HTTP callbacks parse or wrap the
 * server reply and post it to the activity's AddressHandler, which refills the list, reloads after
 * a delete, or moves on after a save. The handler reads the activities' fields directly, so those
 * fields must be set up before a reply arrives.
 */
package com.vallador.www.ymappa.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vallador.www.ymappa.model.Address;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表（AdressListActivity）和添加地址（TianjiaAddressActivity）的回调。
 * LIST：地址列表取到；DELETED：删除完成，重新取列表；SAVED：保存的应答（JSONObject）
 */
class AddressHandler extends Handler {
	static final int LIST = 1;
	static final int DELETED = 2;
	static final int SAVED = 3;
	private AdressListActivity list;
	private TianjiaAddressActivity add;

	/**
	 * A handler built here has no add-address activity, so it may only receive LIST and DELETED;
	 * SAVED would dereference the null add field.
	 */
	AddressHandler(AdressListActivity list) {
		this.list = list;
	}

	/**
	 * This instance may only receive SAVED, since LIST and DELETED use the list activity, which
	 * stays null here.
	 */
	AddressHandler(TianjiaAddressActivity add) {
		this.add = add;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LIST:
			// Clearing and then calling addAll replaces the contents of the same list object, so
			// anything that holds the list sees the new addresses.
			list.addresses.clear();
			list.addresses.addAll((List) msg.obj);
			list.addressAdapter.setData(list.addresses);
			break;
		case DELETED:
			// Nothing is removed locally; the whole list is fetched again after a delete.
			list.loadAddresses();
			break;
		case SAVED:
			// optString gives an empty string when "success" is missing, so such a reply takes the
			// failure branch.
			if ("true".equals(((JSONObject) msg.obj).optString("success"))) {
				// 保存成功，带着联系人去预约
				add.nextIntent.putExtra("name", add.name);
				add.nextIntent.putExtra("phone", add.phone);
				add.nextIntent.putExtra("address", add.address);
				add.startActivity(add.nextIntent);
			} else {
				Toast.makeText(add, "保存失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}

// 地址列表：{"data":[{"id","name","mobile","address"}]}
class AddressListCallback implements HttpUtil.CallBack {
	private AdressListActivity activity;

	AddressListCallback(AdressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		// On a JSONException, the entries parsed before the bad one are kept and still sent. For
		// example, if the third entry lacks "mobile", two addresses are shown.
		List<Address> addresses = new ArrayList<Address>();
		try {
			JSONArray array = new JSONObject(result).getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Address address = new Address();
				address.setId(o.getString("id"));
				address.setName(o.getString("name"));
				address.setPhone(o.getString("mobile"));
				address.setAddress(o.getString("address"));
				addresses.add(address);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.handler.obtainMessage(AddressHandler.LIST, addresses).sendToTarget();
	}
}

class DeleteCancelListener implements DialogInterface.OnClickListener {
	private AdressListActivity activity;

	DeleteCancelListener(AdressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteDialog.dismiss();
	}
}

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private AdressListActivity activity;

	DeleteConfirmListener(AdressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteSelectedAddress();
	}
}

class DeleteResponseCallback implements HttpUtil.CallBack {
	private AdressListActivity activity;

	DeleteResponseCallback(AdressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		// The reply body is not inspected; any completed delete request triggers a reload.
		activity.handler.sendEmptyMessage(AddressHandler.DELETED);
	}
}

class AddressSaveCallback implements HttpUtil.CallBack {
	private TianjiaAddressActivity activity;

	AddressSaveCallback(TianjiaAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		try {
			// If the reply is not valid JSON, no SAVED message is sent, so the screen shows
			// neither the next page nor the failure toast.
			activity.handler.obtainMessage(AddressHandler.SAVED, new JSONObject(result)).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
