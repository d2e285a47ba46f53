/*
 * Lets the user choose and order menus. initData splits MenuService's full list into the user's
 * selected menus, shown in a DragGridView, and the remaining ones, shown in a plain GridView. It
 * also wires every button and grid to a listener object built with this activity. setEditMode
 * toggles both adapters and the edit-only views together. saveMenuOrder posts the current order of
 * selectedMenus to the server. onCreate must run initViews before initData, and setEditMode needs
 * the adapters that initData creates.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MenuService;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.HttpHelper;
import com.alroren.milking.model.Menu;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.ui.Adapter.MenuAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontUtils;
import com.alroren.milking.view.DragGridView;
import com.alroren.milking.view.adapter.SelectedMenuAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cz.msebera.android.httpclient.entity.StringEntity;

public class DragMenuActivity extends BaseActivity {
	DragGridView selectedGrid;
	GridView menuGrid;
	SelectedMenuAdapter selectedAdapter;
	MenuAdapter menuAdapter;
	ImageView submitButton;
	ImageView closeButton;
	ImageView orderButton;
	ImageView closeOrderButton;
	TextView closeText;
	TextView orderText;
	RelativeLayout orderLayout;
	RelativeLayout closeLayout;
	TextView tipsText1;
	TextView tipsText2;
	LinearLayout tipsLayout;
	/**
	 * Current mode as last set by setEditMode; false until then.
	 */
	boolean isEditing;
	/**
	 * The user's menus in display order, backing selectedAdapter; their order at save time is what
	 * saveMenuOrder sends.
	 */
	List<Menu> selectedMenus = new ArrayList<Menu>();
	/**
	 * This empty list is replaced in initData by MenuService's list, from which the selected menus
	 * are then removed.
	 */
	List<Menu> allMenus = new ArrayList<Menu>();

	private void initViews() {
		selectedGrid = (DragGridView) findViewById(R.id.draggv);
		menuGrid = (GridView) findViewById(R.id.gv);
		submitButton = (ImageView) findViewById(R.id.submit);
		closeButton = (ImageView) findViewById(R.id.img_close);
		orderButton = (ImageView) findViewById(R.id.img_order);
		closeOrderButton = (ImageView) findViewById(R.id.img_close_order);
		closeText = (TextView) findViewById(R.id.txt_close);
		orderText = (TextView) findViewById(R.id.txt_order);
		orderLayout = (RelativeLayout) findViewById(R.id.rl_order);
		closeLayout = (RelativeLayout) findViewById(R.id.rl_close);
		tipsText1 = (TextView) findViewById(R.id.txt_tips1);
		tipsText2 = (TextView) findViewById(R.id.txt_tips2);
		tipsLayout = (LinearLayout) findViewById(R.id.ll_tips3);
	}


	/**
	 * Switches between edit mode and normal mode.
	 */
	final void setEditMode(boolean isEdit) {

		isEditing = isEdit;
		selectedAdapter.setShow(isEdit);
		menuAdapter.setShow(isEdit);
		// The order and close controls swap using GONE, while the tips and the available grid use
		// INVISIBLE, so those keep their space and the layout does not shift.
		if (isEdit) {
			orderLayout.setVisibility(View.VISIBLE);
			closeLayout.setVisibility(View.GONE);
			tipsText1.setVisibility(View.VISIBLE);
			tipsText2.setVisibility(View.VISIBLE);
			tipsLayout.setVisibility(View.VISIBLE);
			menuGrid.setVisibility(View.VISIBLE);
		} else {
			closeLayout.setVisibility(View.VISIBLE);
			orderLayout.setVisibility(View.GONE);
			tipsText1.setVisibility(View.INVISIBLE);
			tipsText2.setVisibility(View.INVISIBLE);
			tipsLayout.setVisibility(View.INVISIBLE);
			menuGrid.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {

		allMenus = MenuService.getAllMenu();
		// Needs a logged-in user with a non-null usermenu, or the loop below throws. The loop
		// keeps the user's order and the user's own Menu objects. For example, all ids [1,2,3,4]
		// and user ids [3,9,1] give selected [3,1], since 9 has no match.
		List<Menu> userSelectedMenu = MilkingApplication.getInstance().getLoginUser().usermenu;

		// keep only the user's menus that still exist in the full menu list
		for (Menu menu1 : userSelectedMenu) {
			for (Menu menu2 : allMenus) {
				if (menu1.id == menu2.id) {
					selectedMenus.add(menu1);
					break;
				}
			}
		}
		// remove the selected menus from the list of available menus
		for (Menu menu1 : selectedMenus) {
			// Removes every entry that shares an id with a selected menu, so in the example above
			// the available list becomes [2,4].
			Iterator<Menu> it = allMenus.iterator();
			while (it.hasNext()) {
				Menu menu2 = it.next();
				if (menu1.id == menu2.id) {
					it.remove();
				}
			}
		}

		selectedAdapter = new SelectedMenuAdapter(this, selectedMenus);
		menuAdapter = new MenuAdapter(this, allMenus);

		selectedGrid.setAdapter(selectedAdapter);
		menuGrid.setAdapter(menuAdapter);

		menuGrid.setOnItemClickListener(new DragMenuGridItemListener(this));
		selectedGrid.setOnItemClickListener(new DragMenuDragItemListener(this));
		submitButton.setOnClickListener(new DragMenuSubmitListener(this));
		closeButton.setOnClickListener(new DragMenuCloseListener(this));
		closeOrderButton.setOnClickListener(new DragMenuCloseOrderListener(this));
		orderButton.setOnClickListener(new DragMenuOrderListener(this));
		closeText.setOnClickListener(new DragMenuCloseTextListener(this));
		orderText.setOnClickListener(new DragMenuOrderTextListener(this));
	}

	/**
	 * Sends the selected menus, in their current order, to the server.
	 */
	final void saveMenuOrder() {
		// For ids [3,1] this builds "3,1," with a trailing comma, and an empty selection sends an
		// empty string. Each Menu's menuOrder is set in place to its index before any response
		// arrives.
		StringBuffer usermenu = new StringBuffer();
		for (int i = 0; i < selectedMenus.size(); i++) {
			usermenu.append(selectedMenus.get(i).id + ",");
			selectedMenus.get(i).menuOrder = i;
		}
		JSONObject params = new JSONObject();
		params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		params.put("usermenu", usermenu.toString());

		try {
			// The params go as a UTF-8 JSON request body, and DragMenuSaveCallback handles the
			// result. If the charset is rejected, the error is only printed and no request is
			// sent.
			HttpHelper.post(this, "https://www.babycare.example/if/user/setMenu.htm?", new StringEntity(JSON.toJSONString(params), "utf-8"),
					new DragMenuSaveCallback(this));
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dragmenu);
		initViews();
		initData();
		FontUtils.changeFonts(getRootView());
	}

	/**
	 * Finishes only when the event's isRefresh flag is set; otherwise the event is ignored.
	 */
	public void onEvent(AddRecordFinishEvent addRecordFinishEvent) {
		if (addRecordFinishEvent.isRefresh) {
			finish();
		}
	}
}
