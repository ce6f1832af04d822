/*
 * Builds a PandroaCommodityModel from a product detail response and passes it, with the
 * constructor's position, to showDetail. The data.attributes array becomes a list of
 * StoreDetailAttributesModel, each holding its Values as StoreDetailValueModel entries with id,
 * text and selected flag. The new model replaces the activity's commodity field before showDetail
 * runs. Non-200 codes, HTTP failures and malformed JSON hide loading and show a message.
 */
package cn.calrevo.app.function.pandora;

import cn.calrevo.app.R;
import cn.calrevo.app.model.PandroaCommodityModel;
import cn.calrevo.app.model.StoreDetailAttributesModel;
import cn.calrevo.app.model.StoreDetailValueModel;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PandoraProductResponseHandler extends JsonHttpResponseHandler {
	final PandoraSelActivity activity;
	/**
	 * Passed through unchanged to showDetail; this handler reads it nowhere else.
	 */
	private final int position;

	PandoraProductResponseHandler(PandoraSelActivity activity, int position)
	{
		this.activity = activity;
		this.position = position;
	}
	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONObject arg3)
	{
		super.onFailure(arg0, arg1, arg2, arg3);
		this.activity.hideLoading();
		ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject arg2)
	{
		super.onSuccess(arg0, arg1, arg2);
		try
		{
			if (arg2.getInt("code") == 200)
			{
				JSONObject obj = arg2.getJSONObject("data");
				JSONArray array = obj.getJSONArray("attributes");
				List<StoreDetailAttributesModel> productAttributeList = new ArrayList<StoreDetailAttributesModel>();
				// Attributes and values keep the order of the JSON arrays, and an empty attributes
				// array yields an empty list. Any missing key throws and abandons the whole
				// commodity.
				for (int i = 0; i < array.length(); i++)
				{
					List<StoreDetailValueModel> values = new ArrayList<StoreDetailValueModel>();
					JSONObject jsonobj = array.getJSONObject(i);
					JSONArray arrayValue = jsonobj.getJSONArray("Values");
					for (int j = 0; j < arrayValue.length(); j++)
					{
						StoreDetailValueModel model = new StoreDetailValueModel();
						JSONObject items = arrayValue.getJSONObject(j);
						model.setValueId(items.getInt("ValueId"));
						model.setValueStr(items.getString("ValueStr"));
						model.setSelected(items.getBoolean("Selected"));
						values.add(model);
					}
					StoreDetailAttributesModel model = new StoreDetailAttributesModel();
					model.setAttributeId(jsonobj.getInt("AttributeId"));
					model.setAttributeCode(jsonobj.getString("AttributeCode"));
					model.setAttributeName(jsonobj.getString("AttributeName"));
					model.setValues(values);
					productAttributeList.add(model);
				}

				this.activity.commodity = new PandroaCommodityModel();
				this.activity.commodity.setProductId(obj.getInt("ProductId"));
				this.activity.commodity.setProductName(obj.getString("ProductName"));
				String sku = obj.getString("SKU");
				// org.json's getString turns a JSON null into the text "null", so both an empty
				// SKU and that text are stored as "". Meta_Description below gets the same
				// treatment.
				if (StringUtil.isEmpty(sku) || "null".equals(sku))
					this.activity.commodity.setSKU("");
				else
					this.activity.commodity.setSKU(obj.getString("SKU"));
				String md = obj.getString("Meta_Description");
				if (StringUtil.isEmpty(md) || "null".equals(md))
					this.activity.commodity.setMeta_Description("");
				else
					this.activity.commodity.setMeta_Description(obj.getString("Meta_Description"));
				// Prices, stock, link and image URL are kept as strings without that null
				// handling, so a JSON null arrives as "null".
				this.activity.commodity.setCostPrice(obj.getString("CostPrice"));
				this.activity.commodity.setSalePrice(obj.getString("SalePrice"));
				this.activity.commodity.setStock(obj.getString("Stock"));
				this.activity.commodity.setLink(obj.getString("Link"));
				this.activity.commodity.setImageUrl(obj.getString("ImageUrl"));
				this.activity.commodity.setAttributes(productAttributeList);
				// Loading is not hidden on this path; only the error branches call hideLoading().
				this.activity.showDetail(this.activity.commodity, this.position);
			} else
			{
				this.activity.hideLoading();
				ToastUtils.showToast(this.activity, arg2.getString("message"));
			}
		} catch (JSONException e)
		{
			this.activity.hideLoading();
			ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}
}
