/*
 * Shows the catalogue of client apps in two parts: apps whose package is installed go to a gallery
 * where a tap launches them, and the rest go to a list view. read runs a CommonTask whose work
 * step takes the app list from the DBClientsList cache when that cache is under 12 hours old and
 * non-empty, and otherwise fetches it with ClientAdo and stores it. Its completion step hands both
 * lists to their adapters or shows an error. The isreading flag stops a second read while one is
 * loading, and tapping the error layout retries.
 */
package com.solrano.sx;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrano.sx.adapter.AppGalleryAdapter;
import com.solrano.sx.adapter.AppListViewAdapter;
import com.solrano.sx.net.ClientAdo;
import com.solrano.sx.net.bean.ClientListBean;
import com.solrano.sx.net.bean.ClientListJsonBean;
import com.solrano.sx.net.bean.DBClientsList;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sx.util.SystemUtil;
import com.solrano.sx.view.MyGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 乐讯软件
 */
public class SolranoAppAct extends BaseActivity {
	
	private List<ClientListBean> installAppList; //已安装列表
	private List<ClientListBean> unInstallAppList; //未安装列表
	private ListView community_solrano_app_listview_id;
	private ImageView community_solrano_app_post_img_bg_id;
	private MyGallery community_solrano_app_gallery_id;
	private AppGalleryAdapter installAdapter;
	private AppListViewAdapter unInstallAdapter; 
	final String TAG = "SolranoAppAct";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_new_game);
		backkeyExit = false;
		initLogin();
		// initView must run before initData, because the adapters built in read use the pool that
		// initPool creates.
		initView();
		initEvent();
		initData();
	}
	
	protected void initView() {
		super.initView();
		community_solrano_app_listview_id = (ListView)findViewById(R.id.community_solrano_app_listview_id);
		community_solrano_app_post_img_bg_id = (ImageView)findViewById(R.id.community_solrano_app_post_img_bg_id);
		community_solrano_app_gallery_id = (MyGallery)findViewById(R.id.community_solrano_app_gallery_id);
		initPool();
	}
	protected void initEvent() {
		super.initEvent();
		if(headtitle != null) {
			headtitle.setText("乐讯软件");
		}
		setClickErrorLayoutListener(new ClickErrorLayout() {
			
			@Override
			public void onClick() {
				try {
					read(); //重新加载应用列表
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		});
		community_solrano_app_gallery_id.setOnMyGalleryItemClickListener(onItemClickListener);
	}
	

	@Override
	protected void initData() {
		super.initData();
		read();
		
	}
	
	private MyGallery.MyGalleryOnItemClickListener onItemClickListener = new MyGallery.MyGalleryOnItemClickListener() {

		@Override
		public void onItemClick(int position) {
			try {
				if (installAdapter != null) {
					ClientListBean bean = installAdapter.getItem(position);
					if(bean != null && !TextUtils.isEmpty(bean.pkgname)) {
						SystemUtil.openApp(act, bean.pkgname);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	
	/**
	 * Set in onTaskStart and cleared in onTaskOver.
	 */
	boolean isreading = false; //正在加载？
	/**
	 * 加载数据 并 设置到adapter
	 */
	private void read() {
		if (isreading)
			return;
		new CommonTask().setListener(new OnTaskListener() {
			// Filled by onTaskDo and only copied to the activity fields in onTaskOver; both stay
			// null if the fetch fails or returns nothing.
			List<ClientListBean> _installList, _uninstallList;

			@Override
			public void onTaskOver(Object val) {
				isreading = false;
				try {
					installAppList = _installList;
					unInstallAppList = _uninstallList;
					// Null and empty count the same, so a failed fetch also ends here with the
					// error view.
					if ((installAppList == null || installAppList.size() <= 0) 
							&& (unInstallAppList == null || unInstallAppList.size() <= 0)) {
						showError("很抱歉应用列表暂时为空",true);
						return;
					}
					
					// With nothing installed the gallery is hidden rather than given an empty
					// adapter.
					if(installAppList != null && installAppList.size()  >0) {
						//已 安装应用列表 adapter
						installAdapter = new AppGalleryAdapter(act, pool);
						installAdapter.setList(installAppList);
						community_solrano_app_gallery_id.setAdapter(installAdapter);
						
					} else {
						//已安装为空
						community_solrano_app_gallery_id.setVisibility(View.GONE);
					}
					//未 安装应用列表 adapter
					if(unInstallAppList != null && unInstallAppList.size()  >0) {
						unInstallAdapter = new AppListViewAdapter(act, pool);
						unInstallAdapter.setList(unInstallAppList);
						community_solrano_app_listview_id.setAdapter(unInstallAdapter);
					}
					// Reached only when at least one list has entries.
					hideError();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.v("SolranoAppAct", "read more over..........");
			}

			@Override
			public void onTaskStart() {
				isreading = true;
			}

			
			// 12 × 60 × 60 × 1000 = 43,200,000 ms.
			private long max_limit_time = (60 * 60 * 1000 * 12 ); //12小时
			@Override
			public void onTaskDo() {
				try {
					//当前应用集合，包括已安装应用和未安装应用
					List<ClientListBean> appList = null;
					long lastTime = new DBClientsList(act).getLastUpdateTimme();
					// The cache is used when it has a recorded time and is at most 12 hours old:
					// stored at time T, it is reused up to T + 12 h and fetched again after that.
					if (lastTime > 0 && System.currentTimeMillis() <= (max_limit_time + lastTime)) {
						appList = new DBClientsList(act).getList();
						// An empty cache inside that window still falls back to the network.
						if(appList == null || appList.size() <= 0) {
							ClientListJsonBean appListBean = ClientAdo.getClientList();
							appList = appListBean.clientlist;
							if(appList != null && appList.size()  >0) {
								// Only a non-empty fetch is inserted into the cache.
								new DBClientsList(act).insert(appList);
							}
						}
					} else {
						ClientListJsonBean appListBean = ClientAdo.getClientList();
						appList = appListBean.clientlist;
						if(appList != null && appList.size()  >0) {
							new DBClientsList(act).insert(appList);
						}
					}
					
					
					if(appList != null && appList.size()  >0) {
						//筛选已安装应用
						Map<String, String> isInstalllMap = SystemUtil.getInstallAppPackage(act.getApplicationContext(),2);
						// If no installed packages come back, _installList stays null and every
						// app goes to the uninstalled list, so the gallery is hidden.
						if(isInstalllMap != null && isInstalllMap.size() >0) {
							_uninstallList = new ArrayList<ClientListBean>();
							_installList = new ArrayList<ClientListBean>();
							for (ClientListBean bean : appList) {
								if(bean != null) {
									// An entry without a package name cannot match an installed
									// app, so it is listed as not installed; null entries are
									// dropped.
									if(TextUtils.isEmpty(bean.pkgname)) {
										_uninstallList.add(bean);
									} else {
										if(isInstalllMap.containsKey(bean.pkgname)) {
											_installList.add(bean);
										} else {
											_uninstallList.add(bean);
										}
									}
								}
							}
							Log.v(TAG, "unInstallAppList isze:"+_uninstallList.size() + "  | installAppList："+_installList.size());
						} else {
							//未安装应用为 appList
							_uninstallList = appList;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).execute();
	}
	
}
