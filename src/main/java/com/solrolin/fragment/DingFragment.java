/*
 * Shows the user's saved customization requests in a pull-to-refresh list and lets the user edit
 * one, open its matches, or delete it. initView builds the adapter and both popups, then calls
 * getdata(1). getdata posts an MD5 of the user id and passes the JSON array to showdata, which
 * rebuilds listdata and the static datamap together. A long press stores the row index in
 * delposition and opens the delete popup. Confirming calls delItem, which drops the row only after
 * the server reports success. When the static isload flag is set, onShow and onResume fetch the
 * list again.
 */
package com.solrolin.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.activity.EditDingActivity;
import com.solrolin.activity.MatchHouseActivity;
import com.solrolin.activity.QuickRentActivity;
import com.solrolin.adapter.CustomizationAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.framework.TitleLayoutView;
import com.solrolin.util.DataUtil;
import com.solrolin.util.DelListWindow;
import com.solrolin.util.DingBean;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.solrolin.util.UserInfo;
import com.solrolin.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我定制的房子
 */
public class DingFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * When true, onShow and onResume show the progress bar and fetch page 1 again. showdata clears
     * it after a successful parse. It is static, so every instance shares it.
     */
    public static boolean isload = false;
    /**
     * Keyed by condition_id as a string and rebuilt together with listdata in showdata. A
     * duplicate id overwrites the earlier entry. Being static, it outlives this fragment instance.
     */
    public static Map<String, DingBean> datamap = new HashMap<String, DingBean>();
    private int[] imglist = new int[]{R.drawable.demoimg01, R.drawable.demoimg02, R.drawable.demoimg03};//列表图片
    private ListView listview;
    /**
     * The same list object is handed to the adapter, so each change here must be followed by
     * notifyDataSetChanged to show on screen.
     */
    private List<DingBean> listdata = new ArrayList<DingBean>();
    private PullToRefreshView pullview;
    /**
     * Shared by getdata and delItem but created only in getdata. delItem relies on getdata having
     * run first, which initView ensures.
     */
    private AsyncHttpClient post;
    private LinearLayout reload_layout;
    private TextView reload;
    private int page = 1;
    private int page_count = 1;
    private LinearLayout prebar;
    private LoadingWindow loadingWindow;
    /**
     * Index into listdata, set by longClick and read by the delete popup's confirm callback. It
     * points at the right row only if the list has not been rebuilt in between.
     */
    private int delposition = 0;

    //页面初始化
    @Override
    protected void initView() {
        // The reload layout and its button form the retry view that replaces the list when nothing
        // could be shown.
        reload_layout = (LinearLayout) super.getView(R.id.reload_layout);
        reload = (TextView) super.getView(R.id.reload);

        prebar = (LinearLayout) super.getView(R.id.prebar);
        listview = (ListView) this.getView(R.id.listview);
        pullview = (PullToRefreshView) super.getView(R.id.pullview);
        // Both pull directions end in getdata(1), so either gesture reloads the whole list.
        pullview.setOnFooterRefreshListener(this);
        pullview.setOnHeaderRefreshListener(this);
        List<String> url = new ArrayList<String>();
        //设计列表适配器
        adapter = new CustomizationAdapter(baseactivity, listdata
                , listener);
        // The adapter gets listener, which handles taps and long presses on the row controls.
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A plain row tap only toasts its position. Navigation comes from the adapter's
                // listener.
                Toast.makeText(baseactivity, "----" + position, Toast.LENGTH_SHORT).show();
            }
        });
        loadingWindow = new LoadingWindow(baseactivity, new LoadingWindow.LoadingInterface() {

            @Override
            public void dismiss() {
            }
        });
        // del() deletes the row at delposition, which longClick stored before showing this popup.
        delListWindow = new DelListWindow(baseactivity, new DelListWindow.DelCalback() {

            @Override
            public void del() {
                DingBean item = listdata.get(delposition);
                delItem(item.condition_id + "", delposition);

            }

            @Override
            public void cancl() {
            }
        });
        // First load. initEvent then hooks the retry button to onClick.
        getdata(1);
        initEvent();
    }

    private DelListWindow delListWindow;
    private CustomizationAdapter adapter;
    /**
     * View tags hold a condition id with a leading letter. A tag starting with "e" opens the
     * editor; any other tag opens the match screen.
     */
    private CustomizationAdapter.CustomizationClickListener listener =
            new CustomizationAdapter.CustomizationClickListener() {
                @Override
                public void click(View v) {
                    String id = (String) v.getTag();
                    // Every 'e' and 'p' character is removed, so "e42" and "p42" both give did
                    // "42".
                    String did = id.replace("e", "").replace("p", "");
                    if (id.startsWith("e")) {
                        Intent intent = new Intent(baseactivity, EditDingActivity.class);
                        intent.putExtra("did", did);
                        baseactivity.startActivity(intent);
                    } else {
                        // The bean is looked up only to pass its status to the match screen.
                        DingBean bean = getDingBeanByDid(did);
                        Intent intent = new Intent(baseactivity, MatchHouseActivity.class);
                        intent.putExtra("did", did);
                        intent.putExtra("status", bean.status);
                        baseactivity.startActivity(intent);
                    }
                }

                @Override
                public void longClick(View view) {
                    // Integer.valueOf throws NumberFormatException if the stripped tag is not
                    // numeric.
                    String did = ((String) view.getTag()).replace("e", "").replace("p", "");
                    int i_id = Integer.valueOf(did);
                    DingBean delding = null;
                    int p = 0;
                    DingBean db;
                    // Linear search for the first row whose condition_id equals the id; p keeps
                    // its index for the popup.
                    for (int i = 0; i < listdata.size(); i++) {
                        db = listdata.get(i);
                        if (i_id == db.condition_id) {
                            p = i;
                            delding = db;
                            break;
                        }
                    }
                    // If no row matched, for example because the list was rebuilt after the tag
                    // was set, a failure toast is shown instead of the popup.
                    if (delding != null) {
                        delposition = p;
                        delListWindow.setTitle("是否删除\"" + listdata.get(p).detail_addr + "\"这条定制信息");
                        delListWindow.show(prebar);
                    } else {
                        Toast.makeText(baseactivity, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }

                // Returns the first row with a matching condition_id, or null if there is none.
                public DingBean getDingBeanByDid(String did) {
                    int i_id = Integer.valueOf(did);
                    DingBean bean;
                    for (int i = 0; i < listdata.size(); i++) {
                        bean = listdata.get(i);
                        if (i_id == bean.condition_id)
                            return bean;
                    }
                    return null;
                }
            };


    /**
     * did is the condition id sent to the server, and position is the row removed when the server
     * confirms.
     */
    private void delItem(String did, final int position) {
        // Cancels whatever request is still running on the shared client, such as a list refresh,
        // before the delete is sent.
        if (post != null)
            post.cancelRequests(baseactivity, true);
        loadingWindow.show(listview);
        UserInfo uf = DataUtil.getUserInfo(baseactivity);
        RequestParams params = new RequestParams();
        params.add("uidpass", HttpUtil.Md5(uf.uid));
        params.add("condition_id", did);
        post.post(baseactivity, "http://api.example//Mobile/House/delete_customization", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ResultData rd = HttpUtil.getResult(new String(responseBody));
                // The row is removed by the index captured when the popup opened, not looked up
                // again by id.
                if (rd.isok) {
                    listdata.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(baseactivity, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Toast.makeText(baseactivity, baseactivity.getResources().getString(R.string.net_error),
                        Toast.LENGTH_SHORT).show();
                if (responseBody != null)
                    System.out.println(new String(responseBody));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingWindow.dismiss();
                // After the last row is deleted, the empty list gives way to the retry view.
                if (listdata.size() == 0) {
                    prebar.setVisibility(View.GONE);
                    reload_layout.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void initEvent() {
        reload.setOnClickListener(this);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_useding;
    }

    /**
     * 获取我定制的房子数据
     */
    private void getdata(final int page) {
        // page only decides whether a failure shows the retry view. Every caller here passes 1,
        // and no page value is sent.
        if (post != null)
            post.cancelRequests(baseactivity, true);
        UserInfo uf = DataUtil.getUserInfo(baseactivity);
        RequestParams params = new RequestParams();
        params.add("uidpass", HttpUtil.Md5(uf.uid));
        // Each call builds a new client and replaces the previous one.
        post = new AsyncHttpClient();
        post.post(baseactivity, "http://api.example//Mobile/House/getCustomization", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // On success rd.result carries the JSON array text that showdata parses.
                ResultData rd = HttpUtil.getResult(new String(responseBody));
                if (rd.isok) {
                    System.out.println("获取结果:" + rd.result);
                    showdata(rd.result);
                } else {
                    // A server-side failure on the first page swaps the spinner for the retry
                    // view.
                    if (page == 1) {
                        reload_layout.setVisibility(View.VISIBLE);
                        prebar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Toast.makeText(baseactivity, baseactivity.getResources().getString(R.string.net_error),
                        Toast.LENGTH_SHORT).show();
                if (responseBody != null)
                    System.out.println(new String(responseBody));
                if (page == 1) {
                    reload_layout.setVisibility(View.VISIBLE);
                    prebar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure: it stops both pull indicators and sets the final
                // visibility. For example, page 1 with 0 rows shows the retry view; otherwise both
                // the spinner and the retry view are hidden.
                setLoad(false);
                pullview.onHeaderRefreshComplete();
                pullview.onFooterRefreshComplete();
                if (page == 1 && listdata.size() == 0) {
                    prebar.setVisibility(View.GONE);
                    reload_layout.setVisibility(View.VISIBLE);
                } else {
                    prebar.setVisibility(View.GONE);
                    reload_layout.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Replaces rather than appends. On a JSONException, rows parsed before the bad element stay,
     * the adapter is still notified, and isload keeps its old value.
     */
    private void showdata(String json) {
        listdata.clear();
        datamap.clear();
        try {
            JSONArray jsonArray = new JSONArray(json);
            DingBean bean;
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = DataUtil.toDingBean(jsonArray.getJSONObject(i));
                listdata.add(bean);
                datamap.put(bean.condition_id + "", bean);
            }
            adapter.notifyDataSetChanged();
            isload = false;
        } catch (JSONException e) {
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    @Override
    public void onShow() {
        System.out.println("main-ding");
        super.onShow();
        //设置标题右边按钮
        float f = getActivity().getResources().getDisplayMetrics().density;
        int h = (int) (30 * f + 0.5f);
        int w = (int) (30 * f + 0.5f);
        int padding = (int) (10 * f + 0.5f);
        ImageView right = new ImageView(baseactivity);
        right.setScaleType(ImageView.ScaleType.CENTER);
        right.setScaleType(ImageView.ScaleType.CENTER);
        right.setPadding(padding * 2, padding, padding, padding);
        right.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        right.setClickable(true);
        right.setImageResource(R.drawable.icon_add);
        // A click on this button comes back to onClick with the title bar's RIGHTID.
        super.setRightCustomView(right, this);
        baseactivity.showBarIndex(2);
        //如果需要重新加载
        if (isload) {
            prebar.setVisibility(View.VISIBLE);
            getdata(1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        baseactivity.showBarIndex(2);
        // Repeats the isload check from onShow so a resume also picks up a pending reload.
        if (isload) {
            prebar.setVisibility(View.VISIBLE);
            getdata(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens QuickRentActivity to add a new customization request.
            case TitleLayoutView.RIGHTID: { // right bar button
                //添加定制房源
                baseactivity.startActivity(new Intent(baseactivity, QuickRentActivity.class));

            }
            break;
            // Retry: hides the retry view, shows the spinner and fetches page 1 again.
            case R.id.reload: {
                //重新加载
                prebar.setVisibility(View.VISIBLE);
                reload_layout.setVisibility(View.GONE);
                getdata(1);
            }
            break;
        }
    }

    @Override
    public void getResult(Message msg) {

    }

    @Override
    public String getTitle() {
        return baseactivity.getResources().getString(R.string.made_myhouse_title);
    }

    /**
     * The footer pull reloads the first page instead of fetching more, since getdata sends no
     * page.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        getdata(1);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getdata(1);
    }

    /**
     * Shows or hides the progress bar; getdata's onFinish calls it with false.
     */
    private void setLoad(boolean load) {
        if (load) {
            prebar.setVisibility(View.VISIBLE);
        } else {
            prebar.setVisibility(View.GONE);
        }
    }
}
