/*
 * Searches service providers by name and opens the chosen provider's detail screen. onCreate loads
 * every id and name pair; SearchIdsCallback receives the reply with this activity, and parseNames
 * fills names and idByName. Typing in the SearchView applies the text as the list's filter. A
 * tapped row is turned back into an id through idByName before this activity closes.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.net.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnQueryTextListener {
	private RelativeLayout backLayout;
	private SearchView searchView;
	ProgressBar progressBar;

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.app_activity_search_back_layout);
		progressBar = (ProgressBar) findViewById(R.id.app_activity_search_progress_bar);
		backLayout.setOnClickListener(this);
		searchView = (SearchView) findViewById(R.id.app_activity_search_search);
		resultList = (ListView) findViewById(R.id.app_activity_search_result_list);
		resultList.setOnItemClickListener(this);
		resultList.setTextFilterEnabled(true);
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint("查找");
		// getStringExtra returns null when no "proj" extra was sent, and that null replaces the
		// default value.
		proj = getIntent().getStringExtra("proj");
	}

	private int start = 0;

	ArrayAdapter<String> resultAdapter;
	
	private String proj = "3";

	private int total;
	List names = new ArrayList();
	private Map idByName = new HashMap();

	Handler handler = new SearchHandler(this);

	private List pending = new ArrayList();

	ListView resultList;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.app_activity_search_back_layout) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_activity_search);
		initViews();
		loadNames();
	}

	/**
	 * Each entry is appended to names and mapped from name to id. If two providers share a name,
	 * both rows show, but idByName keeps the later id, so either row opens that provider. A
	 * missing id or name throws and stops parsing at that entry, keeping the earlier ones.
	 */
	protected void parseNames(String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			total = jsonObject.getInt("total");
			JSONArray array = jsonObject.getJSONArray("data");
			JSONObject jishiObject;
			String id;
			String name;
			for (int i = 0; i < array.length(); i++) {
				jishiObject = array.getJSONObject(i);
				id = jishiObject.getString("id");
				name = jishiObject.getString("name");
				names.add(name);
				idByName.put(name, id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadNames() {

		HttpRequest
				.get("http://203.0.113.10/rest/services/app/ldxprouserlist/getlistjsonIdAndName",
						new SearchIdsCallback(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, JishiActivity.class);
		// The row's text is looked up rather than its position, so this still works after the
		// filter hides rows.
		intent.putExtra("id", (String) idByName.get(resultAdapter
				.getItem(position)));
		startActivity(intent);
		// Because this activity closes here, pressing back on the detail screen skips the search
		// page.
		finish();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// An empty query shows the full list again instead of filtering on nothing.
		if (TextUtils.isEmpty(newText)) {
			resultList.clearTextFilter();
		} else {
			resultList.setFilterText(newText);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submission to the SearchView's default handling; only typing
		// drives the results.
		return false;
	}
}
