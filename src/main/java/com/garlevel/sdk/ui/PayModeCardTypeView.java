/*
 * Builds, in code, a fixed-width panel listing a fixed set of card types, each as a tappable row
 * with an icon and a name, and hands the tapped row's index to the SDK's pay dialog. Unlike the
 * amount panel it needs no later data call: the constructor's init builds the title bar, the
 * scroll area and every row from two parallel arrays. Row backgrounds are StateListDrawables built
 * from asset images, with the last row using the bottom nine-patch pair.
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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;

@SuppressLint("NewApi")
public class PayModeCardTypeView extends LinearLayout {
	/**
	 * Activity used to create views and to open assets in init, addItem and the background
	 * helpers.
	 */
	private Activity context;
	/**
	 * Panel width in dp, converted with CommTool.dip2px for the column, the list container and
	 * each separator strip.
	 */
	private int total_width = 280;

	/**
	 * Display names, paired by index with card_type_list_img. Both arrays must keep the same
	 * length and order, because addItem indexes them with the same position.
	 */
	private String[] card_type_list = { "神州行充值卡", "联通充值卡", "电信充值卡", "盛大一卡通",
			"完美一卡通", "搜狐一卡通", "网易一卡通" };

	/**
	 * Asset file names for the row icons; addItem decodes card_type_list_img[index], so an index
	 * with no entry here throws inside that try and the row gets no icon.
	 */
	private String[] card_type_list_img = { "ic_card1.png", "ic_card2.png",
			"ic_card3.png", "ic_card4.png", "ic_card5.png", "ic_card6.png",
			"ic_card7.png" };

	public PayModeCardTypeView(Activity context) {
		super(context);
		this.context = context;
		// init reads both arrays and context, so field initialisers and the context assignment
		// must come first.
		init();
	}

	private void init() {
		LinearLayout outDiv = new LinearLayout(context);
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
		// With a pay dialog registered, a tap calls showPayModeCardDialog(null, false); with none,
		// it does nothing.
		backv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GameSdk.defaultSDK().getPayDiolog() != null)
					GameSdk.defaultSDK().getPayDiolog()
							.showPayModeCardDialog(null, false);
			}
		});
		// Streams are opened inline and handed straight to decodeStream. A failure on the icon
		// skips the title background as well, and the exception is dropped.
		try {
			back.setImageBitmap(BitmapFactory.decodeStream(context.getAssets()
					.open("btn_back.png")));
			Bitmap bmp_normal = BitmapFactory.decodeStream(context.getAssets()
					.open("bg_dialog_top.9.png"));
			byte[] chunk = bmp_normal.getNinePatchChunk();
			NinePatchDrawable np_drawable_normal = new NinePatchDrawable(
					bmp_normal, chunk, new Rect(), null);
			titleDiv.setBackgroundDrawable(np_drawable_normal);
		} catch (Exception e) {
		}
		titleLeftDiv.addView(backv);

		TextView title = new TextView(context);
		title.setTextSize(16);
		title.setSingleLine(true);
		title.setTextColor(Color.parseColor("#333333"));
		title.setText("选择卡类型");

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleParams);
		titleDiv.addView(title);

		// A height of 0 skips the spacer, leaving just the 1px line under the title.
		addLine(ll, CommTool.dip2px(context, 0));

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		scrollView.setVerticalScrollBarEnabled(false);
		try {
			Bitmap bmp = BitmapFactory.decodeStream(context.getAssets().open(
					"bg_dialog_bottom1.9.png"));
			byte[] chunk = bmp.getNinePatchChunk();
			NinePatchDrawable np_drawable = new NinePatchDrawable(bmp, chunk,
					new Rect(), null);
			scrollView.setBackgroundDrawable(np_drawable);
		} catch (Exception e) {
		}
		ll.addView(scrollView);

		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		bottomLayout.setLayoutParams(new LayoutParams(
				CommTool.dip2px(context, total_width),
				LayoutParams.WRAP_CONTENT));
		scrollView.addView(bottomLayout);
		// 6dp tinted spacer and a divider before the first row.
		addLine(bottomLayout, CommTool.dip2px(context, 6));

		// One row per card_type_list entry, in index order; rows are built once and never rebuilt.
		for (int i = 0; i < card_type_list.length; i++)

			addItem(bottomLayout, i);
	}

	// Full-width divider, preceded by a spacer of the given height when positive
	public void addLine(LinearLayout div, int height) {

		View view = new View(context);
		LinearLayout.LayoutParams nLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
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
	 * Builds one 44dp row for card index: a 24dp icon 12dp from the left, then the name, with a
	 * separator afterwards unless it is the last entry.
	 */
	private void addItem(LinearLayout div, final int index) {
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, CommTool.dip2px(context, 44));

			LinearLayout contentDiv = new LinearLayout(context);
			contentDiv.setOrientation(LinearLayout.HORIZONTAL);
			contentDiv.setGravity(Gravity.CENTER_VERTICAL);
			contentDiv.setLayoutParams(params);

			// Index 6 is the last of the seven names, so that row takes the bottom background. The
			// separator check below uses card_type_list.length instead, so the two must agree if
			// the arrays change length.
			if (index==6){
				setCommbgBottom(contentDiv);
			}else{
				setCommbg(contentDiv);
			}

			div.addView(contentDiv);

			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					CommTool.dip2px(context, 24), CommTool.dip2px(context, 24));
			p.setMargins(CommTool.dip2px(context, 12), 0, 0, 0);
			iv.setLayoutParams(p);

			// An icon that fails to load leaves an empty 24dp slot, so the name stays aligned with
			// the other rows.
			try {
				iv.setImageBitmap(BitmapFactory.decodeStream(context.getAssets()
						.open(card_type_list_img[index])));
			} catch (Exception e) {
			}

			contentDiv.addView(iv);

			TextView title = new TextView(context);
			title.setTextSize(16);
			title.setSingleLine(true);
			title.setTextColor(Color.parseColor("#333333"));
			title.setPadding(CommTool.dip2px(context, 12), 0, CommTool.dip2px(
							context, 12), 0);
			title.setText(card_type_list[index]);
			contentDiv.addView(title);

			// The separator goes only between rows; the last row, at index 6, has none.
			if (index < card_type_list.length - 1)
				addLine(div);

			// Passes only the captured row index to the single-argument showPayModeCardDialog;
			// with no pay dialog registered, nothing happens.
			contentDiv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (GameSdk.defaultSDK().getPayDiolog() != null){
						GameSdk.defaultSDK().getPayDiolog()
								.showPayModeCardDialog(index);
					}
				}
			});

		}
	}

	// Item separator, indented past the card icon
	private void addLine(LinearLayout div) {
		// The 48dp blank lead is 12dp icon margin + 24dp icon + 12dp title padding, so the grey
		// line starts under the card name rather than the icon.
		LinearLayout line = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				CommTool.dip2px(context, total_width), 1);
		line.setLayoutParams(lp);
		line.setOrientation(LinearLayout.HORIZONTAL);
		div.addView(line);

		View left = new View(context);
		left.setLayoutParams(new LinearLayout.LayoutParams(CommTool.dip2px(
				context, 48), 1));
		line.addView(left);

		View right = new View(context);
		right
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
		right.setBackgroundColor(Color.parseColor("#dbdbdb"));
		line.addView(right);
	}

	/**
	 * Pressed-or-focused while enabled shows bg_press, and plain enabled shows bg_normal. The
	 * press entries come first because StateListDrawable uses the first matching set, and
	 * ENABLED_STATE_SET would also match a pressed row.
	 */
	@SuppressLint("NewApi")
	private void setCommbg(View chview) {

		try {
			Bitmap bmp_normal = BitmapFactory.decodeStream(context.getAssets()
					.open("bg_normal.png"));
			Bitmap bmp_press = BitmapFactory.decodeStream(context.getAssets()
					.open("bg_press.png"));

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
	 * Nine-patch version of the same three-state background, used only for the last row; the
	 * normal image is the one behind the scroll view.
	 */
	@SuppressLint("NewApi")
	private void setCommbgBottom(View chview) {
		try {
			Bitmap bmp = BitmapFactory.decodeStream(context.getAssets()
					.open(
							"bg_dialog_bottom1.9.png"));
			byte[] chunk = bmp.getNinePatchChunk();
			NinePatchDrawable np_drawable_normal = new NinePatchDrawable(bmp,
					chunk, new Rect(), null);

			Bitmap bmp2 = BitmapFactory.decodeStream(context.getAssets().open(
					"bg_dialog_bottom_press.9.png"));
			byte[] chunk2 = bmp2.getNinePatchChunk();
			NinePatchDrawable np_drawable_press = new NinePatchDrawable(bmp2,
					chunk2, new Rect(), null);

			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(View.PRESSED_ENABLED_STATE_SET, np_drawable_press);
			drawable.addState(View.ENABLED_FOCUSED_STATE_SET,
					np_drawable_press);
			drawable.addState(View.ENABLED_STATE_SET, np_drawable_normal);
			chview.setBackgroundDrawable(drawable);
		} catch (Exception e) {
		}
	}
}
