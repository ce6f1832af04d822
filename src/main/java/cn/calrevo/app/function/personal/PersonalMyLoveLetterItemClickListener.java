/*
 * Opens LoveLetterLookActivity for a tapped love letter. It passes the letter's Id, kept in the
 * model's city field, as an int extra named LoveLetterExtraIdFromPersonal.
 */
package cn.calrevo.app.function.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.calrevo.app.function.love.LoveLetterLookActivity;
import cn.calrevo.app.model.AddressInfoModel;

class PersonalMyLoveLetterItemClickListener implements AdapterView.OnItemClickListener{
    PersonalMyLoveLetterItemClickListener(PersonalMyLoveLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // position indexes activity.letters directly, so the adapter must show letters in that
        // order; an Id that is not numeric makes Integer.parseInt throw NumberFormatException.
        intent.putExtra("LoveLetterExtraIdFromPersonal", Integer.parseInt(((AddressInfoModel) activity.letters.get(position)).getCity()));
        intent.setClass(activity, LoveLetterLookActivity.class);
        activity.startActivity(intent);
    }

    final PersonalMyLoveLetterActivity activity;
}
