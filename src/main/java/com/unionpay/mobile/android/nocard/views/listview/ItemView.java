/*
 * Lays out a list row as a RelativeLayout with a single-line title on the left. An optional group
 * on the right holds the fourth-parameter icon followed by the second-parameter icon. Only the
 * second-parameter icon gets a position tag and a click listener, through setPosition and
 * setRemoveClickListener. The title is limited to the space left of the group, and it is parsed as
 * HTML.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mobile.android.ui.UiConstants;

public final class ItemView extends RelativeLayout {
	private Context context;
	private TextView titleView;
	private ImageView removeIcon;

	public ItemView(Context context, Drawable backgroundDrawable, Drawable removeIconDrawable, Drawable leftIconDrawable) {
		super(context);
		this.titleView = null;
		this.removeIcon = null;
		this.context = context;
		// CardListView passes null here and sets the background after building the row.
		if (backgroundDrawable != null) {
			setBackgroundDrawable(backgroundDrawable);
		}

		final int padding = UiConstants.padding;
		setPadding(padding, padding, padding, padding);

		LinearLayout linearLayout = null;
	    // The group is built only when at least one icon is given. Without it, the title can use
	    // the full width.
	    if(leftIconDrawable != null || removeIconDrawable != null)
	    {
			linearLayout = new LinearLayout(context);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The hash-derived id lets the title refer to the group with LEFT_OF.
			linearLayout.setId(linearLayout.hashCode());
			
			if(leftIconDrawable != null)
			{
			    ImageView leftIconView = new ImageView(context);
			    leftIconView.setId(leftIconView.hashCode());
			    leftIconView.setBackgroundDrawable(leftIconDrawable);
			    linearLayout.addView(leftIconView);
			}
			
			// Added after the left icon, so this icon sits rightmost.
			addRemoveIcon(removeIconDrawable, linearLayout);

			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, UiConstants.itemHeight);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			relativeLayoutParams.rightMargin = UiConstants.padding;
			addView(linearLayout, relativeLayoutParams);
		}

		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UiConstants.itemHeight);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		if(linearLayout != null)
		{
		    // The title ends where the icons start instead of running under them.
		    relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, linearLayout.getId());
		}
		relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		relativeLayoutParams.rightMargin = relativeLayoutParams.leftMargin = UiConstants.margin;
		titleView = new TextView(context);
		titleView.setTextSize(20F);
		// A long title keeps its start and end and loses its middle.
		titleView.setEllipsize(TruncateAt.MIDDLE);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setSingleLine();
		addView(titleView, relativeLayoutParams);
	}

    /**
     * Adds nothing when no drawable is given. Without this icon, setPosition and
     * setRemoveClickListener have no effect.
     */
    private void addRemoveIcon(Drawable removeIconDrawable, LinearLayout linearLayout) 
    {
        if(removeIconDrawable != null)
        {
        	removeIcon = new ImageView(context);
        	removeIcon.setBackgroundDrawable(removeIconDrawable);
        	int iconSize = UiConstants.iconSize;
        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        	layoutParams.leftMargin = UiConstants.margin;
        	linearLayout.addView(removeIcon, layoutParams);
        }
    }

	/**
	 * RemoveClickListener reads this tag as the row position.
	 */
	public final void setPosition(int position) {
		if (removeIcon != null) {
			removeIcon.setTag(Integer.valueOf(position));
		}
	}

	public final void setRemoveClickListener(View.OnClickListener clickListener) {
		if (removeIcon != null) {
			removeIcon.setOnClickListener(clickListener);
		}
	}

	/**
	 * Html.fromHtml renders markup in the title. An empty string clears the header.
	 */
	public final void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(Html.fromHtml(title));
		}
	}
}
