/*
 * Builds, entirely in code, a fixed-width panel that lists PayInfo entries as tappable rows of
 * price and count, and passes a tapped row to the SDK's pay dialog. The constructor builds the
 * frame once: a title bar with a back control and a centred title, then a scroll area holding
 * bottomLayout. setContent must be called afterwards to fill bottomLayout. It stores the list in
 * mobilePrice, which addItem reads while building and the row listeners read again at tap time.
 * Backgrounds come from app assets, and each row switches between normal and pressed images
 * through a StateListDrawable.
 */
package com.garlevel.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.info.PayInfo;

import java.io.InputStream;
import java.util.List;

@SuppressLint("NewApi")
public class PayModeCardMoneyView extends LinearLayout {
	/**
	 * Activity used both to create child views and to open assets; addLine and the background
	 * helpers need it after construction, so it is kept as a field.
	 */
	private Activity context;
	/**
	 * Panel width in dp, converted with CommTool.dip2px wherever it is used, so the column, the
	 * list container and the indented separators all share one pixel width.
	 */
	private int total_width = 280;
	/**
	 * Container inside the scroll view that setContent clears and refills; init creates it, so
	 * setContent can only run once the constructor has finished.
	 */
	LinearLayout bottomLayout;
	/**
	 * Null until setContent runs; addItem indexes into it, and each row's click listener passes
	 * this field on.
	 */
	List<PayInfo> mobilePrice;

	public PayModeCardMoneyView(Activity context) {
		super(context);
		this.context = context;
		// init reads context, so the field must be assigned before this call.
		init();
	}

	private void init() {
		LinearLayout outDiv = new LinearLayout(context);
		// Outer wrapper fills the parent and centres the fixed-width column, with 16dp of padding
		// above and below.
		outDiv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		outDiv.setOrientation(LinearLayout.VERTICAL);
		outDiv.setGravity(Gravity.CENTER);
		outDiv.setPadding(0, CommTool.dip2px(context, 16), 0,
				CommTool.dip2px(context, 16));
		addView(outDiv);

		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LayoutParams(
				CommTool.dip2px(context, total_width),
				LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		outDiv.addView(ll);

		RelativeLayout titleDiv = new RelativeLayout(context);
		titleDiv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, CommTool.dip2px(context, 44)));
		titleDiv.setPadding(CommTool.dip2px(context, 12), 0,
				CommTool.dip2px(context, 12), 0);
		ll.addView(titleDiv);

		LinearLayout titleLeftDiv = new LinearLayout(context);
		RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLeftDiv.setLayoutParams(tParams);
		titleLeftDiv.setOrientation(LinearLayout.HORIZONTAL);
		titleLeftDiv.setGravity(Gravity.CENTER_VERTICAL);
		titleDiv.addView(titleLeftDiv);

		ImageView back = new ImageView(context);
		titleLeftDiv.addView(back);
		TextView backv = new TextView(context);
		backv.setTextSize(16);
		backv.setSingleLine(true);
		backv.setTextColor(Color.parseColor("#333333"));
		backv.setText("返回");
		backv.setPadding(CommTool.dip2px(context, 4), 0, 0, 0);
		// With a pay dialog registered, a tap calls its showPayModeCardDialog(null, false)
		// overload; with none, the tap does nothing.
		backv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GameSdk.defaultSDK().getPayDiolog() != null)
					GameSdk.defaultSDK().getPayDiolog()
							.showPayModeCardDialog(null, false);
			}
		});
		// Both images load in one try block: if the back icon fails, the title background step is
		// skipped too, and any exception is dropped, leaving the default background.
		try {
			InputStream inputStream = context.getAssets().open("btn_back.png");
			back.setImageBitmap(BitmapFactory.decodeStream(inputStream));
			inputStream.close();
			InputStream inputStream2 = context.getAssets().open("bg_dialog_top.9.png");
			Bitmap bmp = BitmapFactory.decodeStream(inputStream2);
			inputStream2.close();
			// The nine-patch chunk from the decoded bitmap lets the image stretch to the 44dp bar;
			// the empty Rect gives zero padding.
			byte[] chunk = bmp.getNinePatchChunk();
			NinePatchDrawable np_drawable = new NinePatchDrawable(bmp, chunk,
					new Rect(), null);
			titleDiv.setBackgroundDrawable(np_drawable);
		} catch (Exception e) {
		}
		// The label is added after the try, so it sits to the right of the icon whether or not the
		// images loaded.
		titleLeftDiv.addView(backv);

		TextView title = new TextView(context);
		title.setTextSize(16);
		title.setSingleLine(true);
		title.setTextColor(Color.parseColor("#333333"));
		title.setText("选择卡金额");

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleParams);
		titleDiv.addView(title);

		// A height of 0 fails addLine's positive check, so only the 1px divider under the title is
		// added.
		addLine(ll, CommTool.dip2px(context, 0));

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollView.setVerticalScrollBarEnabled(false);
		try {
			InputStream inputStream = context.getAssets().open("bg_dialog_bottom1.9.png");
			Bitmap bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			byte[] chunk = bmp.getNinePatchChunk();
			NinePatchDrawable np_drawable = new NinePatchDrawable(bmp, chunk,
					new Rect(), null);
			scrollView.setBackgroundDrawable(np_drawable);
		} catch (Exception e) {
		}
		ll.addView(scrollView);

		bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Uses the same dp width as the column, so rows and separators line up with the title bar.
		bottomLayout.setLayoutParams(new LayoutParams(
				CommTool.dip2px(context, total_width),
				LayoutParams.WRAP_CONTENT));
		scrollView.addView(bottomLayout);
		// Adds a 6dp spacer and then a divider at the top of the list; setContent repeats this
		// after clearing, so every rebuilt list starts the same way.
		addLine(bottomLayout, CommTool.dip2px(context, 6));
	}

	// Full-width divider, preceded by a spacer of the given height when positive
	public void addLine(LinearLayout div, int height) {

		View view = new View(context);
		LinearLayout.LayoutParams nLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		// With height 0, only the 1px grey line is added. With dip2px(6), a tinted spacer of that
		// many pixels goes in first, so the line sits directly above whatever is added next.
		if (height > 0) {
			View spacer = new View(context);
			spacer.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height));
			spacer.setBackgroundColor(Color.parseColor("#F6F6EC"));
			div.addView(spacer);
		}
		view.setLayoutParams(nLayoutParams);
		view.setBackgroundColor(Color.parseColor("#dbdbdb"));
		div.addView(view);
	}

	/**
	 * Builds one 44dp row for mobilePrice entry index and appends it to div, followed by a
	 * separator except after the last entry; setContent calls it in ascending index order.
	 */
	private void addItem(LinearLayout div, final int index) {
		{

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, CommTool.dip2px(context, 44));

			LinearLayout contentDiv = new LinearLayout(context);
			contentDiv.setOrientation(LinearLayout.HORIZONTAL);
			contentDiv.setGravity(Gravity.CENTER_VERTICAL);
			contentDiv.setLayoutParams(params);

			// The last row gets the bottom nine-patch pair, matching the scroll view's background.
			// With three entries, index 2 takes setCommbgBottom, and 0 and 1 take setCommbg.
			if (index == mobilePrice.size() - 1) {
				setCommbgBottom(contentDiv);
			} else {
				setCommbg(contentDiv);
			}

			div.addView(contentDiv);

			TextView priceText = new TextView(context);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					CommTool.dip2px(context, 55), LayoutParams.WRAP_CONTENT);
			p.setMargins(CommTool.dip2px(context, 12), 0, 0, 0);
			priceText.setLayoutParams(p);
			priceText.setTextSize(16);
			priceText.setSingleLine(true);
			priceText.setTextColor(Color.parseColor("#333333"));
			// Price sits in a fixed 55dp slot, 12dp from the left, as the price followed by the
			// yuan character.
			priceText.setText(mobilePrice.get(index).getPrice() + "元");
			contentDiv.addView(priceText);

			TextView countText = new TextView(context);
			countText.setPadding(0, 0, CommTool.dip2px(context, 12), 0);
			countText.setTextSize(16);
			countText.setSingleLine(true);
			countText.setTextColor(Color.parseColor("#878377"));
			// Built as HTML so only the count is coloured green. The unit is getDec when
			// CommTool.stringValid accepts it, otherwise a fixed default word. For example, count
			// 100 with an invalid dec shows the prefix text, a green 100, then the default word
			// inside the parentheses.
			countText
					.setText(Html.fromHtml(new StringBuffer()
							.append("(可充值<font color='#53d769'>")
							.append(mobilePrice.get(index).getCount())
							.append("</font>")
							.append(
									CommTool.stringValid(mobilePrice.get(index)
											.getDec()) ? mobilePrice.get(index)
											.getDec() : "钻石").append(")")
							.toString()));
			contentDiv.addView(countText);

			// The separator goes only between rows, so the last row ends the list without one.
			if (index < mobilePrice.size() - 1)
				addLine(div);

			// index is final so the listener can capture it. On a tap it passes that index
			// together with the mobilePrice field as it stands at that moment.
			contentDiv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (GameSdk.defaultSDK().getPayDiolog() != null) {
						GameSdk.defaultSDK().getPayDiolog()
								.showPayModeCardDialog(index, mobilePrice);
					}
				}
			});

		}
	}

	// Item separator, indented on the left
	private void addLine(LinearLayout div) {
		// A row-wide strip made of a 12dp blank View and a grey View filling the rest, so the
		// separator starts in line with the price text's 12dp margin.
		LinearLayout line = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				CommTool.dip2px(context, total_width), 1);
		line.setLayoutParams(lp);
		line.setOrientation(LinearLayout.HORIZONTAL);
		div.addView(line);

		View left = new View(context);
		left.setLayoutParams(new LinearLayout.LayoutParams(CommTool.dip2px(
				context, 12), 1));
		line.addView(left);

		View right = new View(context);
		right
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
		right.setBackgroundColor(Color.parseColor("#dbdbdb"));
		line.addView(right);
	}

	/**
	 * Replaces the list and rebuilds the rows: it clears bottomLayout, re-adds the top spacer and
	 * divider, then calls addItem once per entry. A null list is still stored, but the existing
	 * rows stay; an empty list leaves only the spacer and divider.
	 */
	public void setContent(List<PayInfo> mobilePrice) {
		this.mobilePrice = mobilePrice;
		if (this.mobilePrice != null) {
			bottomLayout.removeAllViews();
			addLine(bottomLayout, CommTool.dip2px(context, 6));
			for (int i = 0; i < this.mobilePrice.size(); i++)
				addItem(bottomLayout, i);
		}
	}

	/**
	 * Gives a row a state-dependent background: pressed or focused while enabled shows bg_press,
	 * and plain enabled shows bg_normal. StateListDrawable picks the first set that matches, so
	 * both press entries must stay ahead of ENABLED_STATE_SET, which a pressed row also matches.
	 */
	@SuppressLint("NewApi")
	private void setCommbg(View chview) {
		try {
			InputStream inputStream = context.getAssets().open("bg_normal.png");
			Bitmap bmp_normal = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			InputStream inputStream2 = context.getAssets().open("bg_press.png");
			Bitmap bmp_press = BitmapFactory.decodeStream(inputStream2);
			inputStream2.close();

			BitmapDrawable drawable_normal = new BitmapDrawable(bmp_normal);
			BitmapDrawable drawable_press = new BitmapDrawable(bmp_press);

			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(View.PRESSED_ENABLED_STATE_SET, drawable_press);
			drawable.addState(View.ENABLED_FOCUSED_STATE_SET, drawable_press);
			drawable.addState(View.ENABLED_STATE_SET, drawable_normal);
			chview.setBackgroundDrawable(drawable);
		} catch (Exception e) {
		}
	}

	/**
	 * Same state order as setCommbg but with stretchable nine-patch images, the normal one being
	 * the same bottom image that backs the scroll view; any failure leaves the row's default
	 * background.
	 */
	@SuppressLint("NewApi")
	private void setCommbgBottom(View chview) {
		try {
			InputStream inputStream = context.getAssets().open("bg_dialog_bottom1.9.png");
			Bitmap bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			byte[] chunk = bmp.getNinePatchChunk();
			NinePatchDrawable np_drawable_normal = new NinePatchDrawable(bmp,
					chunk, new Rect(), null);

			InputStream inputStream2 = context.getAssets().open("bg_dialog_bottom_press.9.png");
			Bitmap bmp2 = BitmapFactory.decodeStream(inputStream2);
			inputStream2.close();
			byte[] chunk2 = bmp2.getNinePatchChunk();
			NinePatchDrawable np_drawable_press = new NinePatchDrawable(bmp2,
					chunk2, new Rect(), null);

			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(View.PRESSED_ENABLED_STATE_SET, np_drawable_press);
			drawable.addState(View.ENABLED_FOCUSED_STATE_SET, np_drawable_press);
			drawable.addState(View.ENABLED_STATE_SET, np_drawable_normal);
			chview.setBackgroundDrawable(drawable);
		} catch (Exception e) {
		}
	}
}
