/*
 * List adapter that renders order items, each cast to PandroaCommodityModel, as
 * store_order_list_item rows showing an image, product name, price and quantity. Rows are recycled
 * through a ViewHolder stored as the view's tag. Images load through the shared ImageLoader
 * singleton.
 */
package cn.calrevo.app.function.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevo.app.R;
import cn.calrevo.app.model.PandroaCommodityModel;
import cn.calrevo.app.util.DeviceUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class StoreOrderAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements must all be PandroaCommodityModel, since getView casts each one.
	 */
	private List items;
	private Context context;

	private ImageLoader imageLoader;

	public StoreOrderAdapter(Context context,List items) {
		super();
		this.context=context;
		this.items = items;

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	class ViewHolder {

		ImageView imageView;
		TextView details;
		TextView price;
		TextView num;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// When a row is recycled, this fresh holder is replaced by the tagged one, so findViewById
		// runs only when a row is first inflated.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.store_order_list_item, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.details = (TextView) convertView.findViewById(R.id.details);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(
				((PandroaCommodityModel) items.get(position))
						.getImageUrl(), holder.imageView);
		holder.details.setText(((PandroaCommodityModel) items
				.get(position)).getProductName());
		// The sale price goes through DeviceUtils.formatDecimal and is prefixed with the fullwidth
		// yuan sign.
		holder.price.setText("￥"
				+ DeviceUtils
						.formatDecimal(((PandroaCommodityModel) items
								.get(position)).getSalePrice()));
		// Concatenating an empty string converts the quantity to its text form before setText.
		holder.num.setText(((PandroaCommodityModel) items
				.get(position)).getQuantity()
				+ "");
		return convertView;
	}

}
