/*
 * Shows a fixed grid of eighteen category labels and, at start, requests search keywords of type 2
 * from the server. Per-cell styling comes from highlightFlags, which selects one of two
 * backgrounds and text colors. Taps go to RationalMainItemClickListener and the keyword reply goes
 * to RationalMainLoadHandler, each given this activity.
 */
package cn.calrevo.app.function.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.util.ApiConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class StoreRationalMainActivity extends BaseActivity {
	GridAdapter gridAdapter;
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_rational_main);
		initGridView();
        loadKeywords();
	}

	private void initGridView()
	{
		initBaseView();
        // The adapter reads colors from this activity's resources while it is being constructed.
        gridAdapter = new GridAdapter(this);
        gridView = (GridView)findViewById(R.id.gridview);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new RationalMainItemClickListener(this)); 
	}
	
	private class GridAdapter extends BaseAdapter
	{
		private Context context;
        /**
         * Each \n splits a label over two lines in its cell; labels without one stay on a single
         * line.
         */
        String[] labels = {"性感\n内衣",
        		"丝袜\n美腿",
        		"制服\n诱惑",
        		"性感\n睡裙",
        		"开档\n连体",
        		"性感\n内裤",
        		"束缚\n游戏",
        		"G点\n震动",
        		"双管\n齐下",
        		"跳弹",
        		"SM",
        		"后庭\n玩具",
        		"穿戴\n玩具",
        		"私处\n挑逗",
        		"AV\n按摩棒",
        		"震动\n套环",
        		"按摩油",
        		"安全套",
        };

	    /**
	     * Holds one flag per label, so this array and labels must keep 18 entries in matching
	     * order. A flag of 0 or 1 indexes both backgroundResIds and textColors: position 7 has
	     * flag 1 and gets background02 and color 02, while position 17 has flag 0.
	     */
	    int[] highlightFlags = {0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,0};
	    int[] backgroundResIds = {R.drawable.store_rational_main_gridview_background01,R.drawable.store_rational_main_gridview_background02};
	    /**
	     * As a field initializer of an inner class, this runs when the adapter is constructed and
	     * uses the enclosing activity's resources.
	     */
	    int[] textColors = {getResources().getColor(R.color.store_text_color_01),getResources().getColor(R.color.store_text_color_02)};
	    
	    
        public GridAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return labels.length;
        }
        @Override
        public Object getItem(int position) {
            // getItem and getItemId return no data, so anything that needs the clicked cell has to
            // work from its position.
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A view is inflated only when no recycled one is passed in; the holder is stored as
            // its tag so that reused views skip the lookups.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.store_ration_main_gridview_item, null);
                GridItemHolder holder = new GridItemHolder();
                holder.label = (TextView) view.findViewById(R.id.textView);
                view.setTag(holder);
            }
            GridItemHolder holder = (GridItemHolder) view.getTag();
            holder.label.setBackgroundResource(backgroundResIds[highlightFlags[position]]);
            holder.label.setText(labels[position]);
            holder.label.setTextColor(textColors[highlightFlags[position]]);
            return view;
        }
    }
	
	class GridItemHolder {
        TextView label;
    }
	
	
	/**
	 * Posts Mdse/GetSearchKeywords with type 2, signing the same timestamp value that is sent.
	 */
	private void loadKeywords() {
		showLoading(getResources().getString(R.string.get_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("type", 2);
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid", 
				"timestamp" + time, 
				"type" + 2}));
		client.post(ApiConfig.apiUrl + "Mdse/GetSearchKeywords", params, new RationalMainLoadHandler(this));
	}
}
