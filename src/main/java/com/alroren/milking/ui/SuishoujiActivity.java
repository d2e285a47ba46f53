/*
 * Shows the notes of the logged-in user's group in a paged list, with a sliding side menu,
 * pull-to-refresh and load-more on scroll. initView sets up the toolbar, menu, refresh frame,
 * header and adapter, then calls initData. initData fetches page 1 and replaces the list. It is
 * called again by pull-to-refresh, by a delayed autoRefresh and by a CreatSuishoujiEvent. When
 * scrolling stops on the last row, addData requests the next page, sending the id of the last
 * loaded note, and appends the result. Both loaders share pageNo, hasMore, isLoading and
 * loadGeneration. initData resets them and bumps loadGeneration so that replies to older page
 * requests are dropped.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Suishouji;
import com.alroren.milking.model.eventpojo.CreatSuishoujiEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.MenuListAdapter;
import com.alroren.milking.ui.Adapter.SuishoujiListAdapter;
import com.alroren.milking.ui.Base.HomeShareActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.view.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SuishoujiActivity extends HomeShareActivity{
	SlidingMenu  slidingMenu;
	private ListView menuList;

	private MenuListAdapter menuListAdapter;
	List<Suishouji> list_suishouji;
	SuishoujiListAdapter suishoujiAdapter;
	ListView suishoujiList;
	LinearLayout ll_empty;
	RelativeLayout suishoujiHeader;
	PtrClassicFrameLayout mPtrFrame;
	/**
	 * The last visible list position, including the header row at position 0. It is compared with
	 * the adapter count to detect reaching the bottom.
	 */
	int lastItem = 0;
	/**
	 * Keeps a second load-more request from starting while one is in flight.
	 */
	boolean isLoading = false;
	/**
	 * Set to false when a page comes back empty. It stays false until initData resets it.
	 */
	boolean hasMore = true;


	private Toolbar toolbar;
	TextView title_toolbar;
	LinearLayout ll_head;
	ImageView img_user_suishouji;
	TextView txt_username_suishouji;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suishouji);
		findViews();
		initView();
		FontManager.changeFonts(this.getRootView());


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		menuList = (ListView) findViewById(R.id.list_menu);
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.frame);
		suishoujiHeader = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.layout_suishouji_header, null);
		suishoujiList = (ListView) findViewById(R.id.list_suishouji);
	}

	private void initView()
	{
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// The navigation button opens or closes the side menu instead of finishing the
				// activity.
				slidingMenu.toggle();
			}
		});
		title_toolbar = (TextView) findViewById(R.id.toolbar_title);
		title_toolbar.setText("养娃随手记");
		title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
		toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
		toolbar.setNavigationIcon(R.mipmap.icon_menu);

		// The adapter receives the sliding menu so it can act on it.
		menuListAdapter = new MenuListAdapter(this, slidingMenu);
		menuList.setAdapter(menuListAdapter);
		menuListAdapter.notifyDataSetInvalidated();

		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler()
		{
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				initData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// A pull must reach 1.2 times the header height to trigger a refresh. With pull-to-refresh
		// false, the refresh starts on release rather than during the pull. The header stays
		// visible until refreshComplete is called.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		mPtrFrame.postDelayed(new Runnable()
		{
			@Override
			public void run() {
				// After 100 ms this shows the refresh header and runs onRefreshBegin, which calls
				// initData.
				mPtrFrame.autoRefresh();
			}
		}, 100);

		initHead();

		list_suishouji = new ArrayList<>();
		suishoujiAdapter = new SuishoujiListAdapter(this, list_suishouji);
		suishoujiList.setAdapter(suishoujiAdapter);
		suishoujiList.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more starts only when scrolling stops on the last row (the header is position
				// 0, so that row's position equals the adapter count) and no load is in
				// flight. isLoading is cleared again in addData, either by its hasMore check or by
				// its callbacks.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItem == suishoujiAdapter.getCount()) {
					if (isLoading) {
						Log.i(TAG, "正在加载，返回");
						return;
					} else {
						Log.i(TAG, "展示更多视图");
						isLoading = true;
						addData();
					}
				}

			}

			@Override
			public  void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = suishoujiList.getLastVisiblePosition();

			}
		});

		initData();
	}


	private void initHead(){
		ll_head = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_suishouji_head, null);
		// The header becomes list position 0. That is why a bottom row's position equals
		// suishoujiAdapter.getCount().
		suishoujiList.addHeaderView(ll_head);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A negative top margin shifts the whole list 600 pixels upward inside its parent.
		lp.setMargins(0, -600, 0, 0);
		suishoujiList.setLayoutParams(lp);

		img_user_suishouji = (ImageView) findViewById(R.id.img_user_suishouji);
		txt_username_suishouji = (TextView) findViewById(R.id.txt_username_suishouji);
		ImageLoader.getInstance().displayImage(MilkingApplication.getInstance().getLoginUser().userImage, img_user_suishouji, options);
		txt_username_suishouji.setText(MilkingApplication.getInstance().getLoginUser().username);
		FontManager.changeFont(txt_username_suishouji);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_creat_suishouji, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Opens the note-creation screen and returns true to consume the click.
		if (item.getItemId() == R.id.action_creatsuishouji){
			Intent intent = new Intent(this, SuishoujiCreatActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The page number most recently requested. It starts at 1 and is reset to 1 on each reload.
	 */
	int pageNo = 1;
	/**
	 * Incremented by every initData call. Each addData request captures the current value, and its
	 * callbacks act only if the value is unchanged.
	 */
	int loadGeneration = 0;
	void initData()
	{
		pageNo = 1;
		hasMore = true;
		// Clears a load-more flag left by an older generation. Otherwise its dropped reply would
		// never reset isLoading and would block later scrolling.
		isLoading = false;
		// Example: a page-3 request is in flight with generation 1 when a refresh sets pageNo to 1
		// and the generation to 2. The late page-3 reply sees 1 ≠ 2 and returns, so the list and
		// pageNo are untouched and the next load-more asks for page 2.
		loadGeneration++;
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("pageNo", pageNo);

		HttpUtil.post(SuishoujiActivity.this, "https://www.app.example/if/notes/getByPage.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d(TAG, "getCode : " + new String(responseBody));
				HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
				if (HttpResultParse.parse(SuishoujiActivity.this, result)){
					// Replaces the whole list with page 1, so a refresh never leaves stale notes
					// appended.
					list_suishouji.clear();
					list_suishouji.addAll(JSON.parseArray(result.data.getJSONArray("notesList").toJSONString(), Suishouji.class));
					suishoujiAdapter.notifyDataSetInvalidated();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish()
			{
				// Runs after both success and failure, so the refresh header always closes.
				mPtrFrame.refreshComplete();
				super.onFinish();
			}
		});

	}

	void addData()
	{
		// No request is sent when no pages remain or nothing is loaded yet, since there would be
		// no last id for startId. isLoading is cleared so a later scroll can try again.
		if (!hasMore || list_suishouji.isEmpty()){
			isLoading = false;
		} else {
			JSONObject param = new JSONObject();
			param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
			param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
			param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
			param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
			// Advanced before the request. It is rolled back on rejection or failure, so a retry
			// asks for the same page. Example: pageNo 2 sends 3, and a failure returns it to 2.
			param.put("pageNo", ++pageNo);
			// The id of the last note currently in the list tells the server where the next page
			// begins.
			param.put("startId", list_suishouji.get(list_suishouji.size() - 1).id);
			final int generation = loadGeneration;

			HttpUtil.post(SuishoujiActivity.this, "https://www.app.example/if/notes/getByPage.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (generation != loadGeneration) {
						return;
					}
					isLoading = false;
					Log.d(TAG, "getCode : " + new String(responseBody));
					HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
					if (HttpResultParse.parse(SuishoujiActivity.this, result)){
						List<Suishouji> add_suishouji = JSON.parseArray(result.data.getJSONArray("notesList").toJSONString(), Suishouji.class);
						// An empty or missing page ends paging: hasMore becomes false and the list
						// is left as it is.
						if (add_suishouji == null || add_suishouji.size() < 1 ){
							hasMore = false;
						} else {
							list_suishouji.addAll(add_suishouji);
							suishoujiAdapter.notifyDataSetChanged();
						}
					} else {
						// A reply that HttpResultParse rejects undoes the page advance, as a
						// network failure does.
						pageNo--;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (generation != loadGeneration) {
						return;
					}
					pageNo--;
					isLoading = false;
					Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}


	public void onEvent(CreatSuishoujiEvent event){
		// Reloads from page 1 so a newly created note appears without a manual refresh.
		initData();
	}
}
