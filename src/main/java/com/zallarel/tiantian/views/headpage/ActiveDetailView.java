/*
 * Binds one feed entry (AcitiveItem) to a header row and a photo grid: setActiveInfo fills avatar,
 * name, type label and relative time, routes taps on avatar or name through openUserInfo, and
 * hands the entry's FeedShareItem list to a new ActiveDetailGridAdapter. The grid height is set
 * explicitly from the photo count by adjustGridHeight, five photos per row, using the same cell
 * width formula as ActiveDetailGridViewItemView.
 */
package com.zallarel.tiantian.views.headpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.widget.MySquareGridView;

import java.util.ArrayList;

import unnamed.ActiveDetailGridAdapter;
import com.zallarel.tiantian.http.beans.homepage.AcitiveItem;
import unnamed.FeedShareItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ScreenUtils;
import com.zallarel.tiantian.utils.time.TimeUtils;

/**
 * 新鲜事详情VIEW(动态浏览)
 */
public class ActiveDetailView extends LinearLayout {

	TextView nameView;//姓名
	TextView typeView;//签到类型
	TextView timeView;//时间
	ImageView headerImage;//用户头像
	MySquareGridView gridView;//存放图片的GridView
	
	public ActiveDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public ActiveDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ActiveDetailView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_active_detail, this);
		
		nameView = (TextView)findViewById(R.id.name);
		typeView = (TextView)findViewById(R.id.type);
		timeView = (TextView)findViewById(R.id.time);
		headerImage = (ImageView)findViewById(R.id.iv_user_header);
		gridView = (MySquareGridView)findViewById(R.id.gridview);
		
	}
	
	/**
	 * A null item leaves the view unchanged. Each call with a non-null list builds a new adapter,
	 * so a reused view drops its previous list.
	 */
	public void setActiveInfo(final AcitiveItem item) {
		if (item != null) {
			ImageLoader.getInstance().displayImage(item.getMember().getAvatar()+"!150x150", headerImage, TTApplication.circleImageOptions);
			typeView.setText(getFeedTypeText(item.getFeed_type()));
			nameView.setText(item.getMember().getLogin_name()+"");
			timeView.setText(TimeUtils.friendlyTime(item.getCreated_at()));
			headerImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openUserInfo(item);
				}
			});
			
			nameView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openUserInfo(item);
				}
			});
			
			// The adapter is attached before setList, and notifyDataSetChanged runs last, after
			// both the list and the grid height are set. A null list leaves whatever adapter the
			// grid already had.
			if (item.getItems() != null) {
				ActiveDetailGridAdapter mNewActiveGridViewAdapter = new ActiveDetailGridAdapter(getContext());
				gridView.setAdapter(mNewActiveGridViewAdapter);
				mNewActiveGridViewAdapter.setList(item.getItems());
				adjustGridHeight(gridView, item.getItems());
				mNewActiveGridViewAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
    /**
     * Sums the heights of all adapter items, each built without a recycled view and measured with
     * 0 specs (unspecified), on top of a 10px base, then applies the sum as the grid height; e.g.
     * 3 items of 100px give 310px. It adds one height per item, not per row.
     */
    public void setGridViewHeight(GridView gv) {
    	int count = gv.getAdapter().getCount();
        int h = 10;
        for (int i = 0; i < count; i ++){
            //测量每个子view的高度并累加
            View childview = gv.getAdapter().getView(i, null, gv);
            childview.measure(0, 0);
            h = h + childview.getMeasuredHeight();
        }
        
        ViewGroup.LayoutParams p = gv.getLayoutParams();
        p.height =  h;
        gv.setLayoutParams(p);
    }

	/**
	 * 根据照片张数变化grid高度
	 * @param gridView
	 * @param arrayList
	 */
	private void adjustGridHeight(MySquareGridView gridView,
			ArrayList<FeedShareItem> arrayList) {
		// An empty list leaves the grid height unchanged.
		int size = arrayList.size();
		if (size > 0) {
			int result = 0;
			// Rounds the row count up: 5 photos give 1 row, 7 give 2, 10 give 2.
			if (size % 5 == 0) {
				result = size / 5;
			} else {
				result = size / 5 + 1;
			}
			
			// Requires an Activity context. Height is rows times the cell width plus 50px; e.g. a
			// cell width of 187 and 2 rows give 424px.
			int screenWidth = ScreenUtils.getScreenWidth((Activity)getContext());
			int resultWidth = (screenWidth - ScreenUtils.dip2px((Activity)getContext(), 48)) / 5;
			gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, resultWidth * result + 50));
		}
	}

	/**
	 * 跳转到用户信息界面
	 */
	private void openUserInfo(AcitiveItem item) {
		// Navigates only when the member exists and both login name and id are non-empty; only the
		// id is passed, as "member_id".
		if (item.getMember() != null && item.getMember().getLogin_name() != null 
				&& item.getMember().getId() != null
				&& !TextUtils.isEmpty(item.getMember().getLogin_name()) 
				&& !TextUtils.isEmpty(item.getMember().getId())) {
			Intent intent = new Intent(getContext(), UserInfoActivity.class);
			intent.putExtra("member_id", item.getMember().getId());
			getContext().startActivity(intent);
		}
	}
	
	/**
	 * 根据动态类型返回描述文字
	 */
	private String getFeedTypeText(int type) {
		// Types 0 to 6 map to fixed labels; any other value returns the empty string, so the type
		// text shows blank.
		String typeStr = "";
		
		switch (type) {
		case 0:
			typeStr = "其他";
			break;
			
		case 1:
			typeStr = "赞了";
			break;
			
		case 2:
			typeStr = "入榜";
			break;
			
		case 3:
			typeStr = "评论了";
			break;
			
		case 4:
			typeStr = "关注了";
			break;
			
		case 5:
			typeStr = "评论了或者 发照片了";
			break;
			
		case 6:
			typeStr = "获奖";
			break;
		

		default:
			break;
		}

		return typeStr;
	}

}
