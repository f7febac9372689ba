/*
 * Builds a toolbar entirely in code, with no layout resources: a back button that shows a pressed
 * colour, and a title label, both placed in one RelativeLayout that is the bar's only child. After
 * construction, callers only use setNavigationOnClickListener, setText and getText. These find the
 * two children through the string tags set in the constructor, so each tag and its lookup must
 * keep the same text.
 */
package com.evrera.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrera.pay.image.ImageDecoder;
import com.evrera.pay.util.UmfCompatUtil;
import com.evrera.pay.util.ViewUtil;
import com.evrera.pay.values.ColorValues;

/**
 * Toolbar 55dp high, with the back button at left, vertically centred, and the title centred
 * across the whole bar. Children are found later by tag, not through fields.
 */
public class UmfToolbar extends FrameLayout {

	/**
	 * All child views are created and attached here, so the three public methods can be called as
	 * soon as the constructor returns.
	 */
	public UmfToolbar(Context context) {
		super(context);

		// Holds the button and the title, so both are positioned by RelativeLayout rules rather
		// than by the FrameLayout.
		RelativeLayout relativeLayout = new RelativeLayout(this.getContext());

		// StateListDrawable uses the first state set that matches. The empty set matches every
		// state, so the pressed+enabled entry must be added before it.
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Two separate drawables are needed because each state in the list gets its own colour.
		ShapeDrawable clickedDrawable = new ShapeDrawable(new RectShape());
		ShapeDrawable normalDrawable = new ShapeDrawable(new RectShape());
		normalDrawable.getPaint().setColor(ColorValues.toolbar);
		// The pressed colour comes from cell_press_background. The normal colour matches the bar
		// background set at the end of the constructor, so the button only stands out while
		// pressed.
		clickedDrawable.getPaint().setColor(ColorValues.cell_press_background);
		// Both attributes must be present, so a disabled button keeps the normal colour even when
		// touched.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, clickedDrawable);
		stateListDrawable.addState(new int[] {}, normalDrawable);

		ImageView backImageView = new ImageView(this.getContext());
		// Must match the tag looked up in setNavigationOnClickListener.
		backImageView.setTag("tag_backView");
		// The icon is decoded at runtime from an embedded Base64 string, so no drawable resource
		// is needed.
		backImageView.setImageBitmap(ImageDecoder.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAEIAAABCCAYAAADjVADoAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDpCRTQzM0VBRkY2RTMxMUU1OTE5MkRBODYxOTcyM0E4RCIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDpCRTQzM0VCMEY2RTMxMUU1OTE5MkRBODYxOTcyM0E4RCI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOkJFNDMzRUFERjZFMzExRTU5MTkyREE4NjE5NzIzQThEIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOkJFNDMzRUFFRjZFMzExRTU5MTkyREE4NjE5NzIzQThEIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+WbgnKwAAA+tJREFUeNrsnFlIVGEUx89kSQSCYCDYQ2EFPWQPQmQP0m7RQgtU+lJCUZBtFBVE20NSUWRB20O0Ga1UUhllVJYt9BAWlFE9KFkUIe20WGHnzz0DEnjPjZm5c+8Z//B/kDkO42+++b6zfGOkra2NOkUUiQVEUVFRIP+ompqa//6dLp1rIdwgZrAfs7GcG9llsT5h1xBCWMne0u7nPuxd7D/sfamyItb9A6G9lqfKitjMXuXyeC/rICLs7eylStw9yyAAYS97vhL3hb3MKog09n52qRL3kT2O/cgiCLyuSnaxEteCvI5db/H4TGcfZ09T4t6yR7OfxIt8kNSdfYY9Xol7JRCexXMJBkU92FXsMUpcE3ukZJRkDUQGu5pdqMQ9l5XQnIhNKdnKZF9iD1XiGtijZG8gayCyUDWz85W4ejkdWixWn9ns6x4g3JeV0JLIF5MsEDnsWvYgJa5OVsIHi/2I3uyb7AFK3DXJGD/78aL8BpErEPopcdg8J7K/+fXC/ASBFXBLVoSbzrKnsn/4+Q75BWKg7Alaz+AYeya71e/Pqx8gcCrckFPCTQfYs9i/k7F7JxrEENn0eipxe9hzyek7kjUQSJevSubopm3sheR0pMkaCCRAl6WGcFM5e0WyISQKBEroi1JNumk1e01QSt941xpT2CeludKR8O6j9V4RpEZIPEGgrVapPCcgLKAYBjFBB1EiENJcYnAizGEfpgAqHiD6sw8pEH5JjnCCAqp4gJis7Amtki1WUYAVj1NDO/q6ecgqTYBAkfTT5fHotGqxdRCNHmoEwNhJ7kNcEwnVKfZ0D1UjJtrrLYMg2QzRR/iuxG0QIGZBQOgsTSK9s4SPyA75yJgEQVJ2jyW917hENtGIVRDQbfLWfca9h4NKMhb6foTXecRs9lFK8rAp0R0qTKhGkD6mK5aTJ90qCAj3IYezXytxOHHOkXM1wCQICPcY0LprUuLQ1LlAelMntCCiGegw9gslDmN/L22+0IKAXgqMp0ocVg+m5JlWQUBvZM94qMQVSE6SZRUE9E6O1gdKnNfhUGhBQO8Fxh0lLo+ccWGOVRDQJ3JG/7VKnNcBcmhBQF/ZE9hXlLi+5FwpyLUKgqRaRe/zvBKHFVFH+iWT0IKA0O5Dc+e0Ehe9dpRnFQSEDleJFGFuypbTJN8qCAiDoFJybua7KUvyjAKrIKIw5rF3K3GZkoEWWgUBYV6yiL1VicuQ2mSwVRBRGPhW30YlDtVqhWUQUa0l5z6Flo6bBwFtIudeRUcjxuZUAQHh235lHcAoTyUQEEYAmJ3clVqlQY7bI7E8aRi/Eg1Vi81mlklTpPMfaTj6K8AAIEK4HTzc2XYAAAAASUVORK5CYILrSURBVHja7JxZSFRhFMfPZEkEgmAg2ENhBT1kD0JkD9Ju0UILVPpSQlGQbRQVRNtDUlFkQdtDtBmtVFIZZVSWLfQQFpRRPShZFCHttFhh5889AxJ4z42ZuXPvGf/wf5A5DuNvvvm+s3xjpK2tjTpFFIkFRFFRUSD/qJqamv/+nS6dayHcIGawH7M="));
		// 15dp padding on each side of the 55dp square leaves 25dp for the icon.
		backImageView.setPadding(ViewUtil.dip2px(15), ViewUtil.dip2px(15), ViewUtil.dip2px(15), ViewUtil.dip2px(15));
		// The state list becomes the button's background, so press feedback shows behind the
		// padded icon.
		UmfCompatUtil.setBackground(backImageView, stateListDrawable);

		TextView textView = new TextView(this.getContext());
		// Must match the tag looked up in setText and getText.
		textView.setTag("tag_titleView");
		// The single-argument setTextSize uses sp units, so the title scales with the user's font
		// size setting.
		textView.setTextSize(18);
		textView.setTextColor(Color.BLACK);

		// No horizontal rule is added, so RelativeLayout keeps the button at the left edge.
		RelativeLayout.LayoutParams backImageViewLp = new RelativeLayout.LayoutParams(ViewUtil.dip2px(55), ViewUtil.dip2px(55));
		backImageViewLp.addRule(RelativeLayout.CENTER_VERTICAL);

		// WRAP_CONTENT is read from FrameLayout.LayoutParams, but its value is the same constant
		// that RelativeLayout uses.
		RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The title is centred on the whole layout, not on the space to the right of the button,
		// so a long title can run under the button.
		textViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);

		relativeLayout.addView(backImageView, backImageViewLp);
		relativeLayout.addView(textView, textViewLp);

		// Bar height equals the back button's 55dp height.
		this.addView(relativeLayout, FrameLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(55));
		// Matches the button's normal colour, so the bar looks uniform when nothing is pressed.
		setBackgroundColor(ColorValues.toolbar);
	}

	/**
	 * A new listener replaces the previous one. Setting a listener also makes the ImageView
	 * clickable, which lets the pressed state above appear.
	 */
	public void setNavigationOnClickListener(OnClickListener l) {
		// Both tagged views are always added in the constructor, so these lookups find a view.
		View backView = findViewWithTag("tag_backView");
		backView.setOnClickListener(l);
	}

	/**
	 * The cast holds because the tag is set only on the TextView.
	 */
	public void setText(String text) {
		TextView label = (TextView) findViewWithTag("tag_titleView");
		label.setText(text);
	}

	public String getText() {
		TextView label = (TextView) findViewWithTag("tag_titleView");
		// Before any setText call this is the TextView's default empty text, so the method returns
		// "" rather than null.
		return label.getText().toString();
	}
}
