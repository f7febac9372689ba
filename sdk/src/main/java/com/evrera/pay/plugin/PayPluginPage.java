/*
 * Builds and drives a bottom-aligned payment picker inside UmfPayActivity. On start it turns the
 * request extra into an UmfOrder and queries protocol 500000 for the amount, the channels and the
 * saved agreements, then fills the first page and slides it in. Three pages share one
 * RelativeLayout and are switched by visibility and translate animations. Listener classes in this
 * package call back into the package-private fields and static helpers. A chosen channel is
 * created through ChannelFactory, reports through ChannelResultCallback and receives forwarded
 * activity results, and every outcome ends in setResult on the host activity.
 */
package com.evrera.pay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrera.pay.channel.BaseChannel;
import com.evrera.pay.channel.ChannelFactory;
import com.evrera.pay.code.DicConstants;
import com.evrera.pay.http.HttpDialog;
import com.evrera.pay.http.HttpRequest;
import com.evrera.pay.http.HttpResponse;
import com.evrera.pay.http.UmfHttpCallback;
import com.evrera.pay.http.UmfHttpManager;
import com.evrera.pay.model.ChannelModel;
import com.evrera.pay.model.UmfOrder;
import com.evrera.pay.sdk.UmfPayActivity;
import com.evrera.pay.sdk.UmfRequest;
import com.evrera.pay.util.ChannelUtil;
import com.evrera.pay.util.MyJson;
import com.evrera.pay.util.UmfCompatUtil;
import com.evrera.pay.util.UmfLog;
import com.evrera.pay.util.ViewUtil;
import com.evrera.pay.values.ColorValues;
import com.evrera.pay.view.BasePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayPluginPage extends BasePage implements UmfHttpCallback {

  static final String LOG_TAG = PayPluginPage.class.getSimpleName();

  /**
   * The three pages sit in the same bottom-aligned slot of rootView and are shown one at a time by
   * visibility. Back handling checks pageTwo before payResultPage.
   */
  LinearLayout pageOne, pageTwo;
  LinearLayout payResultPage;

  /**
   * Root of the content view; every tag lookup for lists and submit buttons starts here, so
   * createContentView must have run before any refresh.
   */
  View rootView;

  /**
   * channelAdapter backs tag_list_view1 on pageOne and cardAdapter backs tag_list_view2 on
   * pageTwo. Both are created on their first refresh and then reused through setItems.
   */
  ChannelAdapter channelAdapter;
  ChannelAdapter cardAdapter;


  /**
   * channels come from the response's productId, productChannels from productList and
   * agreementChannels from payAgreementList. doHttpSuccess replaces null lists with empty ones,
   * and a refresh needs all three to be set.
   */
  private List channels;
  List agreementChannels;

  private List productChannels;

  /**
   * order is built by checkParams and later gains the amount and the agreement id. channel holds
   * the running pay channel so that activity results can be forwarded to it.
   */
  private UmfOrder order;
  private BaseChannel channel;

	/**
	 * Click wiring: payDoneListener is the result page's done button and cancelListener its cancel
	 * button. goPayListener serves both list pages' submit buttons, and closeResultListener the
	 * result page's close icon and back key. backListener is pageTwo's back icon and closeListener
	 * pageOne's close icon.
	 */
	private View.OnClickListener payDoneListener = new CancelClickListener(this);
	private View.OnClickListener cancelListener = new SlideBackClickListener(this);
	private View.OnClickListener goPayListener = new SelectionClickListener(this);
	private View.OnClickListener closeResultListener = new UpayHelpClickListener(this);
	private View.OnClickListener backListener = new DetailClickListener(this);
	private View.OnClickListener closeListener = new CloseClickListener(this);

  public PayPluginPage(UmfPayActivity activity) {
    super(activity);
  }

    /**
     * A failed validation has already finished the activity, so the method returns before the
     * progress dialog or the 500000 query start. The last step puts a cancel result in place as
     * the default, which finishWithResult and the pay result handlers replace later.
     */
    @Override
    public void onHostContentView() {
        super.onHostContentView();

      if (!checkParams()) return;

      showListProgress();

      queryProductList();

        Intent returnIntent = DicConstants.getIntentForCode(null
          , DicConstants.RESULT_CANCEL, null);

        getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
    }

  /**
   * Reads the UmfRequest from the host intent's data extra and turns it into order. A missing
   * extra and an order that fails isValid both finish with RESULT_FIRST_USER and the parameter
   * error code, and false tells the caller to stop.
   */
  private boolean checkParams() {
    UmfRequest request = (UmfRequest) getActivity().getIntent().getSerializableExtra("data");
    if (request == null) {
      UmfLog.e(LOG_TAG, "[初始化]检测参数为空");
      finishWithResult(Activity.RESULT_FIRST_USER, DicConstants.RESULT_ERROR_CODE_PARAM);
      return false;
    } else {
      order = UmfOrder.createOrder(request);
      if (!order.isValid()) {
        UmfLog.e(LOG_TAG, "[初始化]检测参数无效");
        finishWithResult(Activity.RESULT_FIRST_USER, DicConstants.RESULT_ERROR_CODE_PARAM);
        return false;
      }
    }
    return true;
  }

  /**
   * resultCode is the Activity result and newResultCode the SDK code. The message is looked up
   * from that code, both go into a fresh intent as msg and code, and the activity finishes at
   * once.
   */
  private void finishWithResult(int resultCode, String newResultCode) {
    String newResultMsg = DicConstants.getResultMsgForCode(newResultCode);
    Intent returnIntent = new Intent();
    returnIntent.putExtra("msg", newResultMsg);
    returnIntent.putExtra("code", newResultCode);

    getActivity().setResult(resultCode, returnIntent);
    getActivity().finish();
  }

	/**
	 * Builds all three pages up front and stacks them in one RelativeLayout. Later lookups rely on
	 * the tags set here: tag_list_view1 and tag_list_view2 for the lists, tag_submit1 for the
	 * submit buttons and tag_toolbar for the toolbar icons.
	 */
	public View createContentView() {
		RelativeLayout layout = new RelativeLayout(getActivity());
		rootView = layout;
		rootView.setTag("tag_root_view");
		pageOne = createVerticalLayout();
		pageOne.addView(createToolbar("选择支付方式", "umf_icon_close.png", closeListener));
		pageOne.addView(createDivider(0));
		pageOne.addView(createListView("tag_list_view1"));
		pageOne.addView(createSubmitButton("去支付", goPayListener));

		pageTwo = createVerticalLayout();
		pageTwo.addView(createToolbar("选择支付方式2", "umf_back.png", backListener));
		pageTwo.addView(createDivider(0));
		pageTwo.addView(createListView("tag_list_view2"));
		pageTwo.addView(createSubmitButton("去支付", goPayListener));

    // The result page carries the two help rows, a done button and a bordered grey cancel button.
    // Its done button is also tagged tag_submit1, so the other lookups for that tag are made on a
    // single page.
    payResultPage = createVerticalLayout();
    payResultPage.addView(createToolbar("支付宝支付", "umf_icon_close.png", closeResultListener));
    payResultPage.addView(createDivider(0));
    // The help container gets weight 1 and a 15 dp margin on every side, so it takes the height
    // left over between the toolbar and the two buttons.
    RelativeLayout helpContainer = new RelativeLayout(getActivity());
		LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(ViewUtil.dip2px(15), ViewUtil.dip2px(15), ViewUtil.dip2px(15), ViewUtil.dip2px(15));
    lp.weight = 1;
    LinearLayout helpRows = new LinearLayout(getActivity());
    helpRows.setOrientation(LinearLayout.VERTICAL);
    View row1 = createRowView("如您已经在支付宝客户端中完成支付操作请点击【支付完成】");
    View row2 = createRowView("如您未安装支付宝客户端，请点击【取消】并选择其他支付方式支付");
    LinearLayout.LayoutParams row2_lp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    row2_lp.setMargins(0, ViewUtil.dip2px(10), 0, 0);
    helpRows.addView(row1);
    helpRows.addView(row2, row2_lp);
    helpRows.setTag("tag_result_text");
    helpContainer.addView(helpRows);
    payResultPage.addView(helpContainer, lp);

    payResultPage.addView(createSubmitButton("支付完成", payDoneListener));
    payResultPage.addView(createStyledButton("tag_submit2", "取消", cancelListener,
        Color.BLACK, Color.parseColor("#DDDDDD"), true, Color.parseColor("#DDDDDD"), Color.parseColor("#BBBBBB")));
		// All pages share these params: full width, 360 dp high and aligned to the parent's
		// bottom. They therefore overlap exactly, and the animations move them as whole sheets.
		RelativeLayout.LayoutParams pageLp =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(360));
		pageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(pageOne, pageLp);
		layout.addView(pageTwo, pageLp);
		layout.addView(payResultPage, pageLp);
    // Everything starts hidden; pageOne is shown only after the product query succeeds.
    pageOne.setVisibility(View.GONE);
    pageTwo.setVisibility(View.GONE);
    payResultPage.setVisibility(View.GONE);
		return layout;
	}

  /**
   * Builds one help line: a 5 dp black oval dot beside 16 sp black text. The 10 dp top margin
   * drops the dot below the row's top edge, and the text sits 10 dp to the right of it.
   */
  private View createRowView(String text) {
    LinearLayout row = new LinearLayout(getActivity());
    row.setOrientation(LinearLayout.HORIZONTAL);
    ImageView point = new ImageView(getActivity());
    ShapeDrawable d = new ShapeDrawable(new OvalShape());
    d.getPaint().setColor(Color.BLACK);
    d.getPaint().setStyle(Paint.Style.FILL);
    UmfCompatUtil.setBackground(point, d);

    TextView content = new TextView(getActivity());
    content.setTextSize(16.0f);
    content.setTextColor(Color.BLACK);
    content.setText(text);

    LinearLayout.LayoutParams point_lp =
        new LinearLayout.LayoutParams(ViewUtil.dip2px(5)
        , ViewUtil.dip2px(5));
    point_lp.setMargins(0, ViewUtil.dip2px(10), 0, 0);
    LinearLayout.LayoutParams text_lp =
        new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    text_lp.setMargins(ViewUtil.dip2px(10), 0, 0, 0);
    row.addView(point, point_lp);
    row.addView(content, text_lp);
    return row;
  }

	/**
	 * The list takes weight 1, so it fills the space between the toolbar and the submit button.
	 * Its 1 px divider is inset 15 dp from the left edge.
	 */
	private View createListView(String tag) {
		ListView listView = new ListView(getActivity());
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    lp.weight = 1;
    listView.setLayoutParams(lp);
				
		InsetDrawable insetDrawable =
				new InsetDrawable(new ColorDrawable(ColorValues.div_line),
						ViewUtil.dip2px(15), 0, 0, 0);
		
		listView.setDivider(insetDrawable);
		listView.setDividerHeight(1);
		
		listView.setTag(tag);
		return listView;
	}

	private View createDivider(int marginVertical) {
		View view = new View(getActivity());
		view.setBackgroundColor(ColorValues.div_line);
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(1));
		lp.setMargins(ViewUtil.dip2px(0), ViewUtil.dip2px(0), ViewUtil.dip2px(0), ViewUtil.dip2px(0));
		view.setLayoutParams(lp);
		return view;
	}

	private LinearLayout createVerticalLayout() {
		LinearLayout linear = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setLayoutParams(lp);
		linear.setBackgroundColor(Color.WHITE);
		return linear;
	}
  
	/**
	 * Turns each agreement map into a Upay ChannelModel whose data is a copy of the map, so
	 * pAgreementId can be read from it later. A null list gives an empty list. On an exception it
	 * logs and returns what was converted before the failure; for example, two maps followed by a
	 * non-map element give two models.
	 */
	private static List convertAgreements(List list) {
		List newList = new ArrayList();
		try {
			if (list == null) return newList;
			for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
        Map agreement = (Map) iterator.next();
        ChannelModel channel = DicConstants.createChannelModelFromProductId(DicConstants.ProductId_Upay);
        channel.data = new HashMap(agreement);
        newList.add(channel);
			}
		} catch (Exception ex) {
			UmfLog.e(LOG_TAG, ex.getMessage(), ex);
		}
		return newList;
	}
  
	/**
	 * Rebuilds pageOne's items from channels when paySupported is true, or from productChannels
	 * when it is false. Example: channels [upay, alipay], three agreements and four
	 * productChannels give [agreement0, agreement1, Flag_More_Card, alipay, Flag_More_Pay]. With
	 * no agreements the upay entry becomes Flag_Add_Card.
	 */
	private void refreshChannelList(boolean paySupported) {
    // The selection is remembered by index, not by item, so after a rebuild the same position is
    // reselected even if a different item now sits there.
    int itemSelectPosition = -1;
		if (channelAdapter != null)
      itemSelectPosition = channelAdapter.getSelectedPosition();
		List<Object> channelList = new ArrayList<>();
		Iterator iterator = (paySupported ? channels : productChannels).iterator();
		
		while (iterator.hasNext()) {
			ChannelModel model = (ChannelModel) iterator.next();
			if (model.getName().equals(DicConstants.ProductId_Upay)) {
        if (agreementChannels.isEmpty()) {
          channelList.add("Flag_Add_Card");
        } else {
          // at most two saved cards are listed on the first page
          int i = Math.min(agreementChannels.size(), 2);
          for (int j = 0; j < i; j++)
            channelList.add(agreementChannels.get(j));
          channelList.add("Flag_More_Card");
        }
			} else {
				channelList.add(model);
			}
		}
      
		// Flag_More_Pay is offered only when the short list is shown and the full product list
		// holds a different number of channels.
		if (paySupported && channels.size() != productChannels.size())
			channelList.add("Flag_More_Pay");
		ListView listView = (ListView)rootView.findViewWithTag("tag_list_view1");
		if (channelAdapter == null) {
			channelAdapter = new ChannelAdapter(getActivity(), channelList);
			channelAdapter.setClickListener(channelItemListener);
			listView.setAdapter(channelAdapter);
			// On first creation the first item is preselected only when it is a ChannelModel,
			// which may be a channel or a saved card. A leading flag leaves nothing selected, so
			// the submit button stays disabled.
			if (!channelList.isEmpty()) {
				Object selectModel = channelList.get(0);
				if (selectModel instanceof ChannelModel) {
					channelAdapter.setSelectedItem(selectModel);
				}
			}
		} else {
			channelAdapter.setItems(channelList);
			// Example: a previous selection at index 4 and a new list of three items clear the
			// selection, and updateSubmitState then disables the button.
			if (itemSelectPosition != -1 && itemSelectPosition < channelList.size()) {
				Object selectModel = channelList.get(itemSelectPosition);
				channelAdapter.setSelectedItem(selectModel);
			} else {
				channelAdapter.setSelectedItem(null);
			}
		}
		updateSubmitState();
	}
    
	/**
	 * rootView.findViewWithTag returns the first match in child order, and pageOne is added first,
	 * so only pageOne's submit button is toggled here. channelAdapter must already exist.
	 */
	final void updateSubmitState() {
		if (channelAdapter.getSelectedItem() == null) {
			rootView.findViewWithTag("tag_submit1").setEnabled(false);
		} else {
			rootView.findViewWithTag("tag_submit1").setEnabled(true);
		}
	}
    
	/**
	 * Back first leaves pageTwo by clicking its toolbar icon, then leaves the result page by
	 * calling closeResultListener with a null view. Only when neither page is visible does the
	 * base class handle the key.
	 */
	@Override
	public boolean onHostBackPressed() {
		if (pageTwo.getVisibility() == View.VISIBLE) {
			pageTwo.findViewWithTag("tag_toolbar").performClick();
			return true;
		}
		if (payResultPage.getVisibility() == View.VISIBLE) {
			closeResultListener.onClick(null);
			return true;
		}
		return super.onHostBackPressed();
	}
    
	/**
	 * The agreement id is stored on order before the channel is created, so a null id clears a
	 * value left from an earlier attempt. The channel is kept in its field for onActivityResult,
	 * and an unknown channel name finishes with the parameter error code.
	 */
	private void startPay(String channelName, String pAgreementId) {
    order.pAgreementId = pAgreementId;
		if ((channel = ChannelFactory.createChannel(getActivity(), channelName)) != null) {
			channel.setChannelCallback(new ChannelResultCallback(this));
			channel.requestPay(order);
		} else {
			UmfLog.e(LOG_TAG, "[初始化]当前通道不支持, Channel : " + channelName);
      
      finishWithResult(Activity.RESULT_FIRST_USER, DicConstants.RESULT_ERROR_CODE_PARAM);
		}
	}

	/**
	 * Forwards the host's activity results to the current channel; results that arrive before any
	 * pay attempt are dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (channel != null) {
      channel.onActivityResult(requestCode, resultCode, data);
		}
	}

	public boolean httpCallPreFilter(HttpRequest request) {
		return false;
	}

	public boolean httpCallAfterFilter(HttpResponse response) {
		return false;
	}

	/**
	 * Handles only protocol 500000 and ignores responses once the activity is finishing; both of
	 * those cases return false. A success sets the amount and the three lists, puts the formatted
	 * amount on both submit buttons, builds pageOne and slides it in. A non-success response
	 * finishes with the init error code.
	 */
	public boolean doHttpSuccess(String protocol, HttpRequest request, HttpResponse response) {
    if (!getActivity().isFinish()) {
      HttpDialog.getInstance(getActivity()).dismissProgress();
          
      if ("500000".equals(protocol)) {
        if (response.isSuccess()) {
              Map result = response.getResult();
              order.orderAmount = (String) result.get("amount");
              List channelList
                  = ChannelUtil.getChannelsFromProductId((String) result.get("productId"));
              List productList
                  = ChannelUtil.getChannelsFromProductId((String) result.get("productList"));
              
              List agreementList = null;
              String agreementJson = (String) result.get("payAgreementList");
              if (!TextUtils.isEmpty(agreementJson)) {
                agreementList = convertAgreements(MyJson.jsonToList(agreementJson));
              }
              
              channels = channelList != null ? channelList : new ArrayList<>();
              productChannels = productList != null ? productList : new ArrayList<>();
              agreementChannels = agreementList != null ? agreementList : new ArrayList<>();
              
              // An empty product list leaves nothing to pay with, so the activity finishes with
              // the channel-empty code before any page is shown.
              if (productList.isEmpty()) {
                finishWithResult(Activity.RESULT_FIRST_USER, DicConstants.RESULT_ERROR_CODE_ChannelEmpty);
                return true;
              }
              String amount = AmountFormatter.formatAmount((String) result.get("amount"), true);
              ((Button) pageTwo.findViewWithTag("tag_submit1")).setText("去支付 " + amount + "元");
              ((Button) pageOne.findViewWithTag("tag_submit1")).setText("去支付 " + amount + "元");
              refreshChannelList(true);
              // slide the first page up from the bottom
              TranslateAnimation animation = new TranslateAnimation(
                  Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                  Animation.RELATIVE_TO_PARENT, 1.0F, Animation.ABSOLUTE, 0.0F);
              // The animation starts pageOne one full parent height below its place
              // (RELATIVE_TO_PARENT 1.0 on Y) and moves it to 0 over 800 ms. The view is made
              // visible right after the animation starts.
              animation.setDuration(800L);
              pageOne.startAnimation(animation);
              pageOne.setVisibility(View.VISIBLE);
              return true;
            }
          finishWithResult(Activity.RESULT_FIRST_USER, DicConstants.RESULT_ERROR_CODE_INIT);
          return true;
        }
      }
      return false;
    }

	/**
	 * Only a failed 500000 query is handled here: the progress dialog is closed and the activity
	 * finishes with the init error code. Other protocols return false.
	 */
	public boolean doHttpFailed(HttpResponse response) {
      if ("500000".equals(response.getRequest().getProtocol())) {
        HttpDialog.getInstance(getActivity()).dismissProgress();
        finishWithResult(Activity.RESULT_FIRST_USER, DicConstants.RESULT_ERROR_CODE_INIT);
        return true;
      }
    return false;
	}
	/**
	 * Sends the order's merchant, customer, trade, amount and sign fields under protocol 500000
	 * with this page as the callback. doHttpSuccess and doHttpFailed handle the reply.
	 */
	private void queryProductList() {
    Map params = new HashMap();
    params.put("merIds", order.merId);
    params.put("merCustId", order.merCustId);
    params.put("tradeNo", order.tradeNo);
    params.put("orderAmount", order.orderAmount);
    params.put("sign", order.sign);
    
    UmfHttpManager.request("500000", params, this);
  }

  private void showListProgress() {
    HttpDialog.getInstance(getActivity()).showProgress(false);
  }

	/**
	 * Primary button: white text on the theme colour, the darkened theme colour when pressed and a
	 * darkened Enabled_Color when disabled. It is always tagged tag_submit1.
	 */
	private View createSubmitButton(String buttonText, View.OnClickListener listener) {
		return createStyledButton("tag_submit1", buttonText, listener, Color.WHITE
        , AmountFormatter.getThemeColor(), false
        , PluginResources.darkenColor(AmountFormatter.getThemeColor())
        , PluginResources.darkenColor(ColorValues.Enabled_Color));
	}

  /**
   * Backs the button with a StateListDrawable of three rounded shapes, 4 dp on every corner (eight
   * values, an x and a y radius per corner). States are added pressed-and-enabled first, disabled
   * second and the empty default last, because the first matching state set wins and the empty set
   * matches everything.
   */
  private View createStyledButton(String tag, String buttonText, View.OnClickListener listener,
                                  int text_color, int color, boolean hasBorder,
                                  int press_color, int disable_color) {
    Button btn = new Button(getActivity());
    btn.setText(buttonText);
    btn.setTextColor(text_color);
    btn.setTextSize(16.0f);
    StateListDrawable listDrawable = new StateListDrawable();
    float[] outerRadius
        = new float[] {ViewUtil.dip2px(4), ViewUtil.dip2px(4), ViewUtil.dip2px(4)
        , ViewUtil.dip2px(4), ViewUtil.dip2px(4), ViewUtil.dip2px(4)
        , ViewUtil.dip2px(4), ViewUtil.dip2px(4)};
    RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);

    ShapeDrawable normalDrawable =
        new ShapeDrawable(roundRectShape);
    ShapeDrawable pressedDrawable =
        new ShapeDrawable(roundRectShape);

    // With a border, only the normal shape is drawn as a 2 px stroke; the pressed and disabled
    // shapes stay filled.
    if (hasBorder) {
      normalDrawable.getPaint().setStyle(Paint.Style.STROKE);
      normalDrawable.getPaint().setStrokeWidth(2);
    }
    ShapeDrawable disabledDrawable =
        new ShapeDrawable(roundRectShape);
    normalDrawable.getPaint().setColor(color);
    pressedDrawable.getPaint().setColor(press_color);

    disabledDrawable.getPaint().setColor(disable_color);
    listDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
    listDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
    listDrawable.addState(new int[]{}, normalDrawable);
    btn.setBackgroundDrawable(listDrawable);

    LinearLayout.LayoutParams button_lp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    button_lp.setMargins(ViewUtil.dip2px(15), ViewUtil.dip2px(10)
        , ViewUtil.dip2px(15), ViewUtil.dip2px(10));
    btn.setPadding(0, ViewUtil.dip2px(10), 0, ViewUtil.dip2px(10));
    btn.setLayoutParams(button_lp);
    btn.setTag(tag);
    btn.setOnClickListener(listener);
    return btn;
  }
	/**
	 * The icon sits in a 45 dp square at the left, centred vertically, and the title is centred in
	 * the bar. Only the icon takes the click and the tag_toolbar tag that onHostBackPressed
	 * clicks.
	 */
	private View createToolbar(String title, String image, View.OnClickListener listener) {
		RelativeLayout toolbar = new RelativeLayout(getActivity());
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageDrawable(PluginResources.loadDrawable(image));
		imageView.setOnClickListener(listener);
		imageView.setPadding(ViewUtil.dip2px(15), ViewUtil.dip2px(15), ViewUtil.dip2px(15), ViewUtil.dip2px(15));
    imageView.setTag("tag_toolbar");
		TextView titleText = new TextView(getActivity());
		titleText.setTextSize(18.0f);
		titleText.setTextColor(Color.BLACK);
		titleText.setText(title);
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(ViewUtil.dip2px(45),
                ViewUtil.dip2px(45));
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		toolbar.addView(imageView, lp);
		toolbar.addView(titleText, titleLp);
		return toolbar;
	}

  // logs the pay result and passes it back to the host activity
  static void handlePayResult(PayPluginPage page, Intent intent) {
    // Sets RESULT_OK only when the code is ok and RESULT_CANCELED otherwise, passing the channel's
    // intent on either way. The activity finishes only for codes that isResultFinish accepts.
    String code = intent.getStringExtra("code");
    String msg = intent.getStringExtra("msg");
    String channelName = intent.getStringExtra("channel");
    String channelData = intent.getStringExtra("channel_data");
    UmfLog.i(LOG_TAG, "[支付结果] Code        :" + code);
    UmfLog.i(LOG_TAG, "[支付结果] Msg         :" + msg);
    UmfLog.i(LOG_TAG, "[支付结果] channelName :" + channelName);
    UmfLog.i(LOG_TAG, "[支付结果] channelData :" + channelData);
    if (DicConstants.isResultOk(code)) {
      page.getActivity().setResult(Activity.RESULT_OK, intent);
    } else {
      page.getActivity().setResult(Activity.RESULT_CANCELED, intent);
    }
    if (DicConstants.isResultFinish(code)) {
      page.getActivity().finish();
    }
  }

  // slides the given page out to the right and the first page back in
  static void slideBackToPageOne(PayPluginPage page, View view) {
    // The leaving view moves from x 0 to one parent width right while pageOne comes from one width
    // left to 0, both over 300 ms, so the two move side by side.
    TranslateAnimation outAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F,
        Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
    outAnimation.setDuration(300L);
    TranslateAnimation inAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, -1.0F, Animation.ABSOLUTE, 0.0F,
        Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
    inAnimation.setDuration(300L);
    page.pageOne.startAnimation(inAnimation);
    page.pageOne.setVisibility(View.VISIBLE);
    view.startAnimation(outAnimation);
    view.setVisibility(View.GONE);
  }

  /**
   * The third argument is not used. No agreement id is passed, so order.pAgreementId is cleared.
   */
  static void payWithChannel(PayPluginPage page, String chName, String ignored) {
    page.startPay(chName, null);
  }

  /**
   * Only a model named upay with map data supplies pAgreementId, as convertAgreements stores it on
   * saved-card models; any other model pays without one.
   */
  static void payWithChannelModel(PayPluginPage page, ChannelModel model) {
    String pAgreementId = null;
    Map data;
    if ("upay".equals(model.getName()) && (data = (Map) model.data) != null) {
      pAgreementId = (String) data.get("pAgreementId");
    }
    page.startPay(model.getName(), pAgreementId);
  }

  // fills the second page with all saved cards plus the add-card entry
  static void showCardList(PayPluginPage page) {
    // Unlike pageOne, this list holds every saved card followed by Flag_Add_Card, so it is never
    // empty. The first creation therefore selects the first card, or the add-card entry when there
    // are no cards.
    List list = new ArrayList<>();
    list.addAll(page.agreementChannels);
    list.add("Flag_Add_Card");
    ListView listView = (ListView) page.rootView.findViewWithTag("tag_list_view2");
    if (page.cardAdapter == null) {
      page.cardAdapter = new ChannelAdapter(page.getActivity(), list);
      page.cardAdapter.setClickListener(page.channelItemListener);
      listView.setAdapter(page.cardAdapter);
      page.cardAdapter.setSelectedItem(list.get(0));
    } else {
      page.cardAdapter.setItems(list);
    }
    if (page.cardAdapter.getItems().isEmpty()) {
      page.pageTwo.findViewWithTag("tag_submit1").setEnabled(false);
    } else {
      page.pageTwo.findViewWithTag("tag_submit1").setEnabled(true);
    }
  }

  /**
   * pageOne leaves to the left by one parent width while pageTwo enters from the right, both over
   * 500 ms. Visibility switches at once, without waiting for the animations to end.
   */
  static void slideToCardPage(PayPluginPage page) {
    TranslateAnimation outAnimation = new TranslateAnimation(
        Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F,
        Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
    outAnimation.setDuration(500L);
    TranslateAnimation inAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 1.0F, Animation.ABSOLUTE, 0.0F,
        Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
    inAnimation.setDuration(500L);
    page.pageOne.startAnimation(outAnimation);
    page.pageOne.setVisibility(View.GONE);
    page.pageTwo.startAnimation(inAnimation);
    page.pageTwo.setVisibility(View.VISIBLE);
  }

  /**
   * Rebuilds pageOne from productChannels; the boolean is not used, and Flag_More_Pay is never
   * added in this mode.
   */
  static void refreshAllChannels(PayPluginPage page, boolean ignored) {
    page.refreshChannelList(false);
  }

  /**
   * Same motion as slideToCardPage but towards payResultPage. With animate false, only the
   * visibility switch happens.
   */
  static void slideToPayResultPage(PayPluginPage page, boolean animate) {
    TranslateAnimation outAnimation = new TranslateAnimation(
        Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F,
        Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
    outAnimation.setDuration(500L);
    TranslateAnimation inAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 1.0F, Animation.ABSOLUTE, 0.0F,
        Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
    inAnimation.setDuration(500L);
    if (animate) {
      page.pageOne.startAnimation(outAnimation);
      page.payResultPage.startAnimation(inAnimation);
    }
    page.pageOne.setVisibility(View.GONE);
    page.payResultPage.setVisibility(View.VISIBLE);
  }

	/**
	 * Shared item-click listener for both list adapters. It is created during field
	 * initialisation, before any adapter exists to use it.
	 */
	View.OnClickListener channelItemListener = new TagClickListener(this);

}
