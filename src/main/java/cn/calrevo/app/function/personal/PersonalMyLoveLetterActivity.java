/*
 * Lists the user's love letters under two tabs, fetched from Letter/GetMyLoveLetters with type 0
 * for the out tab and 1 for the in tab. The first load uses type 1. A tab click recolours both
 * tabs, clears the shared letters list, rebinds the adapter so the old rows disappear, and starts
 * a new signed request handled by PersonalMyLoveLetterHandler. The adapter holds the same letters
 * list and reads each entry as an AddressInfoModel. It shows getPhone as the content, getCode as
 * the creation text, and getProvince parsed to an int to pick a letter image from
 * LoveLetterResources.
 */
package cn.calrevo.app.function.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.function.love.LoveLetterResources;
import cn.calrevo.app.model.AddressInfoModel;
import cn.calrevo.app.util.ApiConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PersonalMyLoveLetterActivity extends BaseActivity implements View.OnClickListener {

    ListView listView;
    LinearLayout noDataLayout;
    /**
     * Raw list of AddressInfoModel items. The adapter holds this same reference, so clearing it
     * here also empties the adapter.
     */
    List letters;
    LetterAdapter adapter;
    /**
     * Read by LetterAdapter.getView for every row image.
     */
    private DisplayImageOptions displayOptions;
    private TextView outTab;
    private TextView inTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_love_letter);
        initViews();
        // Starts with type 1, the same type the in tab requests.
        loadLetters(1, 0);
    }

    private void initViews() {
        hideLoading();

        listView = (ListView) findViewById(R.id.listview_main);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        letters = new ArrayList();

        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. considerExifParams applies
        // the photo's EXIF orientation, and the displayer rounds corners with a 90-pixel radius.
        displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.head_img)
                        .showImageForEmptyUri(R.drawable.head_img)
                        .showImageOnFail(R.drawable.head_img)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(90))
                        .build();

        outTab = (TextView) findViewById(R.id.tv_love_letter_out);
        inTab = (TextView) findViewById(R.id.tv_love_letter_in);

        outTab.setOnClickListener(this);
        inTab.setOnClickListener(this);
    }

    /**
     * Creates the adapter on the first call. Later calls hand it the current list and invalidate
     * it. Both paths call setAdapter and attach a new item click listener.
     */
    final void refreshAdapter() {
        if (adapter == null) {
            adapter = new LetterAdapter(PersonalMyLoveLetterActivity.this, letters);
        } else {
            adapter.setLetters(letters);
            adapter.notifyDataSetInvalidated();
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PersonalMyLoveLetterItemClickListener(PersonalMyLoveLetterActivity.this));
    }

    /**
     * type is sent as a string and signed as "type" plus its value, alongside the client and
     * timestamp strings.
     */
    private void loadLetters(int type, int page) {
        showLoading(getResources().getString(R.string.get_data));
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(PersonalMyLoveLetterActivity.this);
        long timeStamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timeStamp);
        params.put("type", type + "");

        String sign;
        sign = ApiConfig.sign(new String[]{"clientandroid",
                "timestamp" + timeStamp,
                "type" + type});

        params.put("sign", sign);
        client.post(ApiConfig.apiUrl + "Letter/GetMyLoveLetters", params, new PersonalMyLoveLetterHandler(PersonalMyLoveLetterActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_love_letter_out:
                outTab.setTextColor(getResources().getColor(R.color.left_font_color));
                inTab.setTextColor(getResources().getColor(R.color.gray_chat_time));
                // Clearing before the request means the previous tab's rows vanish while the new
                // data loads.
                letters.clear();
                refreshAdapter();
                loadLetters(0, 0);
                break;
            case R.id.tv_love_letter_in:
                inTab.setTextColor(getResources().getColor(R.color.left_font_color));
                outTab.setTextColor(getResources().getColor(R.color.gray_chat_time));
                letters.clear();
                refreshAdapter();
                loadLetters(1, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Binds AddressInfoModel entries to list rows, loading each row's image through the
     * ImageLoader singleton.
     */
    private class LetterAdapter extends BaseAdapter {

        Context context;
        private List letters = new ArrayList();

        public ImageLoader imageLoader;

        /**
         * Initialises the shared ImageLoader with a default configuration. refreshAdapter builds
         * this adapter only once per activity.
         */
        public LetterAdapter(Context context, List letters) {
            this.context = context;
            this.letters = letters;

            ImageLoaderConfiguration config;
            config = new ImageLoaderConfiguration.Builder(context).build();

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }

        public void setLetters(List letters) {
            this.letters = letters;
        }

        @Override
        public int getCount() {
            return letters.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered, and caches its children in a
            // LetterViewHolder tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).
                        inflate(R.layout.personalcenter_myloveletter_list_item,
                                null);

                LetterViewHolder holder = new LetterViewHolder();
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.createText = (TextView) convertView.findViewById(R.id.tv_create);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }

            LetterViewHolder holder = (LetterViewHolder) convertView.getTag();
            // getPhone fills the content text and getCode the creation text.
            holder.contentText.setText(((AddressInfoModel)letters.get(position)).getPhone());
            holder.createText.setText(((AddressInfoModel)letters.get(position)).getCode());

            imageLoader.displayImage("drawable://" + LoveLetterResources.getLetterResource(Integer.parseInt(((AddressInfoModel)letters.get(position)).getProvince())),
                    holder.image, displayOptions);

            return convertView;
        }
    }

    /**
     * Caches a row's three child views so recycled rows skip repeated findViewById calls.
     */
    class LetterViewHolder {
        TextView contentText;
        TextView createText;
        ImageView image;
    }
}
