package com.vallador.www.ymappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;

import com.vallador.www.ymappa.bean.Order;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.Theme_detail_Activity;

import org.junit.Test;

/**
 * Every Activity of the manifest opens with the extras its callers hand it and finds the views its
 * code looks up (a missing view or a view of another type fails its onCreate).
 */
public class ScreensTest extends AppTest {

	@Test
	public void everyDeclaredScreenOpensWithItsCallersExtras() throws Exception {
		login(USER);
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.bottom_order_bt);
		final ListView orders = (ListView) home.findViewById(R.id.order_lv);
		waitFor("the user's orders", () -> orders.getAdapter().getCount() > 0);
		Order order = (Order) orders.getAdapter().getItem(0);

		Bundle extras = new Bundle();
		extras.putString("id", "101");
		extras.putString("pingjia_id", "101");
		extras.putString("id_proj", "11");
		extras.putString("price", "128.0");
		extras.putString("count", "1");
		extras.putString("money", "128.0");
		extras.putString("project_name", "全身保健");
		extras.putString("prepayId", order.getId());
		extras.putString("userId", USER);
		extras.putInt("isWho", 1);
		extras.putSerializable("ORDER", order);

		ActivityInfo[] screens = app().getPackageManager().getPackageInfo(app().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		assertEquals(36, screens.length);
		for (ActivityInfo screen : screens) {
			Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
			Intent intent = new Intent(app(), type).putExtras(extras);
			if (type == Theme_detail_Activity.class) {
				intent.putExtra("id", "2"); // the shop list hands on a shop's id
			}
			Activity opened = open(type, intent);
			assertNotNull(screen.name, opened.getWindow().getDecorView());
		}
		waitFor("the screens' answers", () -> true);
	}
}
