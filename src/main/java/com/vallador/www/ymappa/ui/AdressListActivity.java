/*
 * Shows the signed-in user's saved addresses and lets them open a booking, add an address or
 * delete one. onCreate reads the theme flag that HomeThemeActivity stores, then initViews wires
 * the list and requests the addresses, handing the reply to AddressListCallback together with this
 * activity. The addresses list, selectedIndex and deleteDialog are package-visible, so those
 * helper classes can reach them. A long-press records selectedIndex before the dialog opens, and
 * deleteSelectedAddress later reads it to build the delete request.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.AddressAdapter;
import com.vallador.www.ymappa.model.Address;
import com.vallador.www.ymappa.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class AdressListActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {
	private RelativeLayout backLayout;
	private Button addButton;
	private ListView listView;
	AddressAdapter addressAdapter;
	List addresses = new ArrayList();
	Handler handler = new AddressHandler(this);
	private boolean isTheme;
    private int who;

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.app_adress_list_back_layout);
		addButton = (Button) findViewById(R.id.app_adress_list_add);
		listView = (ListView) findViewById(R.id.app_adress_list_list);
		addressAdapter = new AddressAdapter();
		listView.setAdapter(addressAdapter);
		backLayout.setOnClickListener(this);
		addButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// 来源标识，为 9 时点击条目不进入预约
		who = getIntent().getIntExtra("iswho", 0);
		loadAddresses();
	}

	void loadAddresses() {
		// The user id comes from the "user" entry of the "vallador" preferences, with a fixed
		// fallback id when none is stored; only AddressListCallback sees the reply.
		HttpRequest
				.get("http://203.0.113.10/rest/services/app/ldxuseraddresslist/getlistjson?userid="
						+ getSharedPreferences("vallador",
								Context.MODE_PRIVATE).getString("user",
								"000000000000000"),
						new AddressListCallback(this));
	}

	private void readThemeFlag() {
		// This is true once HomeThemeActivity has been opened, because that screen writes the same
		// key into the same preferences file.
		isTheme = getSharedPreferences("istheme", Context.MODE_APPEND)
				.getBoolean("istheme", false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.app_adress_list_back_layout) {
			finish();
		} else if (v.getId() == R.id.app_adress_list_add) {
			Intent intent = new Intent(this, TianjiaAddressActivity.class);
			intent.putExtra("iswho", who);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_addresslist);
		readThemeFlag();
		initViews();
	}

	int selectedIndex;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item data is read from addresses by the clicked position, so the rows must be in the
		// same order as this list.
		if (who != 9) {
			String name = ((Address) addresses.get(position)).getName();
			String phone = ((Address) addresses.get(position)).getPhone();
			String address = ((Address) addresses.get(position)).getAddress();
			Intent intent = new Intent(this, YuyueActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			// In theme mode a fixed address string replaces the saved address.
			if (isTheme) {
				intent.putExtra("address", "示例市示例路100号");
			} else {
				intent.putExtra("address", address);
			}
			intent.putExtra("iswhos", 1);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// deleteSelectedAddress indexes addresses with this value, so it is set before the dialog
		// can be confirmed.
		selectedIndex = position;
		deleteDialog = createDeleteDialog();
		deleteDialog.setCancelable(true);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
		// Returning true consumes the long-press, so the list does not also treat it as a plain
		// click.
		return true;
	}

	Dialog deleteDialog;

	protected Dialog createDeleteDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("确定要删除吗？");
		b.setNegativeButton("取消", new DeleteCancelListener(this));
		b.setPositiveButton("确定", new DeleteConfirmListener(this));
		return b.create();
	}

	void deleteSelectedAddress() {
		// The record id of the entry chosen by the last long-press is sent, so addresses must
		// still hold an entry at selectedIndex when this runs.
		HttpRequest.get(
				"http://203.0.113.10/rest/services/app/ldxuseraddress/delete?recordid="
						+ ((Address) addresses.get(selectedIndex)).getId(),
				new DeleteResponseCallback(this));
	}
}
