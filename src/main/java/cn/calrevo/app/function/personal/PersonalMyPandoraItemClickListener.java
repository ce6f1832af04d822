/*
 * Opens PersonalMyPandoraDetailsActivity for a tapped Pandora grid item. It passes the item's
 * posture id, tool image URL and underwear image URL as the string extras postureId, toolsUrl and
 * undiesUrl.
 */
package cn.calrevo.app.function.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.calrevo.app.model.ProductDetailModel;

class PersonalMyPandoraItemClickListener implements AdapterView.OnItemClickListener{
    PersonalMyPandoraItemClickListener(PersonalMyPandoraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // position indexes activity.items, so the grid must list items in that order. remark,
        // origin and color hold PostureId, ToolProductImgUrl and UnderwearProductImgUrl, as set by
        // PersonalMyPandoraHandler.
        intent.putExtra("postureId", ((ProductDetailModel) activity.items.get(position)).getRemark());
        intent.putExtra("toolsUrl", ((ProductDetailModel) activity.items.get(position)).getOrigin());
        intent.putExtra("undiesUrl", ((ProductDetailModel) activity.items.get(position)).getColor());
        intent.setClass(activity, PersonalMyPandoraDetailsActivity.class);
        activity.startActivity(intent);
    }

    final PersonalMyPandoraActivity activity;
}
