/*
 * Runs the checkout screen: it loads the item being paid for, lists the usable payment channels
 * and coupons, creates or reuses an order, and hands payment off to PayHelper. If the incoming
 * PayParams already carry an order id, the flow reads that order through PayApi.loadPayDetail;
 * otherwise it reads a pay point and creates the order later with addOrder. All server calls are
 * tagged with TAG and deliver results through ResultCallback, and each callback checks isAdded
 * before it touches views. Payment outcomes come back through the PayPageListener methods and
 * through onResume status queries. The screen finishes by returning the order JSON and a status
 * code to the host activity.
 */
package pay.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.base.activity.fragment.ModuleBaseFragment;
import app.fortune.ActivityMonitor;
import app.fortune.OnlineParamManager;
import star.util.Logger;
import pay.http.RequestClient;
import app.launch.ImageLoader;
import com.talvavan.pay.http.GsonUtils;
import pay.checkout.data.PayApi;

import com.talvavan.pay.LoadStateView;
import com.talvavan.pay.R;
import com.talvavan.pay.callback.PayInfoCallback;
import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayCallbackModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;

import java.text.DecimalFormat;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoFragment extends ModuleBaseFragment implements PayPageListener,View.OnClickListener{

	/**
	 * Tags every PayApi request so onDestroy can cancel all of this screen's pending requests with
	 * one cancelTag call.
	 */
	public static final String TAG = PayInfoFragment.class.getSimpleName();

	public LoadStateView waitView;
	public View infoLayout,discountLayout,timeLayout;
	public TextView timeCountText,priceText,discountText,finalPriceText,nameText;
	public LoadStateView listWaitView;
	public ListView  channelList;
	public PayChannelAdapter channelAdapter;

	public Button confirmButton;
	public ImageView vipImage,introducerImage;
	public View feedLayout;

	/**
	 * Prints at most two decimals and drops trailing zeros, so 12.50 shows as "12.5" and 12.0
	 * shows as "12".
	 */
	public DecimalFormat priceFormat = new DecimalFormat("0.##");

	public CountDownTimer countDownTimer;	//定时器,倒计时
	public PayParams payParams;
	public PayOrderModel orderModel;
	public PayPointModel pointModel;
	public PayCallbackModel callbackModel; //数据回调,需要回传给调用方
	public PayHelper payHelper;
	public List<PayChannelModel> channels;
	/**
	 * Position of the chosen channel in channels. startPaymentFlow, reportChannelSelected and
	 * reportPayWay all read it, and it starts at the first channel.
	 */
	public int selectedIndex = 0;
	public ConfirmDialog failDialog,cancelDialog;
	/**
	 * When true, the next onResume queries the order status once and clears the flag; startPay
	 * sets it for every channel except alipay_app.
	 */
	public boolean needOrderStatusUpdate = false;
	/**
	 * Set just before this screen opens help, VIP help or the coupon page, so that
	 * handleReturnFromOther skips the status refresh on that one return.
	 */
	public boolean handleNeedResume = false;

	/**
	 * Created in onCreate and passed to PayApi.queryOrder in loadOrderStatus.
	 */
	public Handler handler;
	//红包
	public String couponTitle,couponCode;
	public String discountAmount;//优惠金额
	public View couponLayout;
	public TextView couponText;
	public CouponModel selectedCoupon;
	/**
	 * Coupon picked most recently, either automatically by loadCouponList or by the user on the
	 * coupon page. It is compared with appliedCouponId to decide whether the order must be changed
	 * before paying.
	 */
	public String selectedCouponId = "";
	/**
	 * Coupon already applied to the order on the server or baked into a new order; it matches
	 * selectedCouponId once the change has taken effect.
	 */
	public String appliedCouponId = "";
	/**
	 * The fragment arguments, kept so openCoupon can forward every original extra to the coupon
	 * page along with the price and currency.
	 */
	public Bundle arguments;

	/**
	 * 支付回调：成功
	 */
	@Override
	public void onPayConfirm() {
		// Rapid repeats are ignored. With no external order id, the order was created here, so the
		// server is asked for its real status; an external order is trusted as paid and the screen
		// finishes with status 2.
		if (PayHelper.isFastClick(getActivity())) return;

		if (TextUtils.isEmpty(payParams.getOrderId())){
			loadOrderStatus();
		} else {
			//订单由外部创建，直接返回支付成功
			reportPayWay(true);
			finishWithStatusPaid();
		}
	}

	/**
	 * 开启倒计时
	 */
	public final void startCountdown(){
		// Shows the discount area but hides the discount and final price texts, so only the timer
		// row is visible. The timer runs 15 min (900000 ms) and ticks every 1000 ms.
		discountLayout.setVisibility(View.VISIBLE);
		discountText.setVisibility(View.GONE);
		finalPriceText.setVisibility(View.GONE);

		//倒计时
		countDownTimer = new CountDownTimer(15 * 60 * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				// PayHelper.formatMinuteSecond turns the remaining milliseconds into the
				// minute:second text; onFinish pins it to "00:00".
				timeCountText.setText(PayHelper.formatMinuteSecond(millisUntilFinished));
			}

			public void onFinish() {
				timeCountText.setText("00:00");
			}
		}.start();
	}

	/**
	 * 支付失败
	 */
	public final void showFailDialogPanel() {
		// The dialog is built once and then reused, so repeated failures never stack dialogs or
		// rebuild listeners.
		if (failDialog != null && failDialog.isShowing()) return;

		// Confirm closes the dialog, logs a feedback click from the dialog (false) and opens help;
		// cancel only closes it.
		if (failDialog == null) {
			failDialog = new ConfirmDialog(getActivity());
			failDialog.setMessage(R.string.pay_fail_tip);
			failDialog.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					failDialog.dismiss();
					reportFeedAction(false);
					openHelp();
				}
			});

			failDialog.setCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					failDialog.dismiss();
				}
			});
		}

		// Closes any open cancel dialog so that only the failure message is on screen.
		if (cancelDialog != null && cancelDialog.isShowing()){
			cancelDialog.dismiss();
		}

		failDialog.show();
	}

	/**
	 * 打开帮助
	 */
	public final void openHelp() {
		// Marks the next return to this screen as expected, so handleReturnFromOther will not set
		// needOrderStatusUpdate. The navigator may be absent, in which case nothing opens.
		handleNeedResume = true;
		PayNavigator navigator = PayHelper.getNavigator();
		if (navigator != null) {
			navigator.openHelp(getActivity());
		}
	}


	/**
	 * 返回货币符号
	 * @param currency 货币
	 * @return 货币符号
	 */
	public final String currencySymbol(String currency){
		// Empty, "CNY" and "JPY" give "¥"; any other code gives "$". For example, "USD" gives "$",
		// and null gives "¥".
		return  !TextUtils.isEmpty(currency)
				&& !"CNY".equals(currency)
				&& !"JPY".equals(currency) ? "$" : "\u00a5";
	}

	/**
	 * 拉取介绍信
	 */
	public final void loadIntroducer() {
		// An empty or null URL leaves introducerImage as it is.
		PayApi.loadIntroducer(getActivity(), TAG, new ResultCallback<String>() {
			@Override
			public void onResult(String url) {
				// The fragment may have been detached while the request was in flight; returning
				// here keeps views and getActivity from being used after that.
				if (!isAdded()) return;

				if (!TextUtils.isEmpty(url)) {
					new ImageLoader(getActivity()).loadImage(url, introducerImage);
				}
			}
		});
	}

	/**
	 * 加载详情页面
	 */
	public final void loadPayDetailPage() {
		// Shows the loading state (1) on the info area; each branch then ends in 4 when data
		// arrives or 2 when the result is null, and the retry listener calls this method again.
		showLoadState(1);

		// Coupons need the flag, a user id and a coupon app id all at once. For an existing order
		// they also need getOrderPlatformid() == 1.
		final boolean isUseCoupon = payParams.isUseCoupon() && !TextUtils.isEmpty(payParams.getUserId()) && !TextUtils.isEmpty(payParams.getCouponAppId());
		if (isOrderCreated()) {
			PayApi.loadPayDetail(getActivity(), TAG, payParams.getOrderId(), payParams.getUserId(), new ResultCallback<PayOrderModel>() {
				@Override
				public void onResult(PayOrderModel result) {
					if(!isAdded())return;
					if (result != null) {
						// The model is stored before loadChannelsFromServer and bindPayInfo run,
						// because getOriginalAmount, getAmount and getCurrency read it.
						orderModel = result;
						if (callbackModel != null) callbackModel.setPayOrderModel(orderModel);

						//支付界面显示成功，才请求拉取channel数据
						loadChannelsFromServer();
						bindPayInfo(orderModel);
						boolean isShowCoupon = isUseCoupon && payParams.getOrderPlatformid() == 1;
						if (isShowCoupon) {
							loadCouponList();
							couponLayout.setVisibility(View.VISIBLE);
						} else {
							couponLayout.setVisibility(View.GONE);
						}

						showLoadState(4);
					} else {
						showLoadState(2);
					}
				}
			});
		} else {
			// No order exists yet, so the pay point supplies the name, price and currency;
			// addOrder creates the order when the user pays.
			PayApi.loadPayPoint(getActivity(), TAG, payParams, new ResultCallback<PayPointModel>() {
				@Override
				public void onResult(PayPointModel result) {
					if(!isAdded())return;
					if (result != null) {
						pointModel = result;
						if (callbackModel != null) callbackModel.setPayPointModel(pointModel);

						bindPayInfo(pointModel);
						//支付界面显示成功，才请求拉取channel数据
						loadChannelsFromServer();
						boolean isShowCoupon = isUseCoupon;
						if (isShowCoupon) {
							//拉取优惠券
							loadCouponList();
							couponLayout.setVisibility(View.VISIBLE);
						} else {
							couponLayout.setVisibility(View.GONE);
						}
						showLoadState(4);
					} else {
						showLoadState(2);
					}
				}
			});
		}
	}

	/**
	 * 将获取到的 pay channels 设置给 listView
	 */
	public final void loadChannelsFromServer() {
		// Puts the list area into loading state 1; the retry listener in showListState runs this
		// method again.
		showListState(1);
		PayApi.loadChannels(getActivity(), TAG, payParams.getAppId(), new ResultCallback<ResultModel<PayChannelModel>>() {
			@Override
			public void onResult(ResultModel<PayChannelModel> result) {
				if(!isAdded())return;

				// A null result, a null list or an empty list all show list state 2 rather than an
				// empty list.
				if (result != null && result.getList() != null && !result.getList().isEmpty()) {
					List<PayChannelModel> list = result.getList();
					setupChannelList(list);
					showListState(4);
				} else {
					showListState(2);
				}
			}
		});
	}

	/**
	 * 构建价格文本
	 * @param priceString 价格前缀文字
	 * @param currency 货币
	 * @param format 格式化
	 * @param realPrice 价格
	 * @param hasExist 是否加删除线
	 * @return SpanBuilder
	 */
	public final SpanBuilder buildPriceText(String priceString, String currency, DecimalFormat format, float realPrice, boolean hasExist) {
		SpanBuilder priceBuilder = new SpanBuilder(priceString);
		// Example: currency "USD" with a price of 9.9 gives "$9.9"; it is appended after the
		// prefix text with color, bold and 1.5x size.
		String priceDesc = currencySymbol(currency)+ format.format(realPrice);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.pay_common_color2));
		StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
		StrikethroughSpan strikeSpan = new StrikethroughSpan();
		// With hasExist the amount also gets a strikethrough; bindPayInfo uses this to cross out
		// the original price when a price adjustment applies.
		if (hasExist){
			priceBuilder.append(priceDesc, colorSpan, boldSpan, sizeSpan, strikeSpan);
		}else {
			priceBuilder.append(priceDesc, colorSpan, boldSpan, sizeSpan);
		}
		return priceBuilder;
	}

	/**
	 * 真正开始支付
	 * @param channel 支付渠道
	 */
	public final void startPay(PayChannelModel channel) {
		// Calls the host's onPayBtnClick, then shows a loading dialog until createPayment answers.
		// This needs orderModel to be non-null.
		notifyPayClick();
		final LoadingDialog loading = new LoadingDialog(getActivity());
		loading.show();
		PayApi.createPayment(getActivity(),TAG,orderModel.getOrderId(),channel.getId(),payParams.getAppId(), new ResultCallback<String>() {
			@Override
			public void onResult(String result) {
				if(!isAdded())return;

				String channelMark = channel.getMark();
				//取消请求提交对话框
				loading.dismiss();
				// An empty createPayment result means no payment data came back, so a network
				// error toast is shown and no channel is launched.
				if (TextUtils.isEmpty(result)) {
					ToastUtil.show(getActivity(), R.string.pay_net_error);
					return;
				}
				// The channel mark picks the PayHelper method that receives the server payload. A
				// mark that matches none of the four does nothing after the dialog closes.
				if ("alipay_app".equals(channelMark)) {
					payHelper.payByAlipayApp(getActivity(), result, PayInfoFragment.this);
				} else if ("wechat_app".equals(channelMark)) {
					// The WeChat and Alipay wap routes set needOrderStatusUpdate so the status is
					// queried when the user comes back to the screen.
					needOrderStatusUpdate = true;
					payHelper.payByWechatApp(getActivity(), result, PayInfoFragment.this);
				} else if ("wechat_h5".equals(channelMark)) {
					needOrderStatusUpdate = true;
					payHelper.payByWechatH5(getActivity(), result, PayInfoFragment.this);
				} else if ("alipay_wap".equals(channelMark)) {
					needOrderStatusUpdate = true;
					payHelper.payByAlipayWap(getActivity(), result, PayInfoFragment.this);
				}
			}
		});
	}

	/**
	 * 打开优惠劵
	 */
	public final void openCoupon() {
		handleNeedResume = true;
		float price = getAmount();
		// A custom amount from PayParams overrides the server amount for the coupon page.
		if (payParams.getCustomAmount() != null){
			price = payParams.getCustomAmount();
		}

		//打开优惠劵的界面
		Intent intent = new Intent(getActivity(), PayCouponActivity.class);
		// The keys are written into the original arguments bundle, so the coupon page gets every
		// original extra plus the price and currency symbol.
		arguments.putFloat("KEY_PRICE",price);	// NOTE 注意需要加上原有参数
		arguments.putString("KEY_CURRENCY",currencySymbol(getCurrency()));	//货币参数
		intent.putExtras(arguments);

		// Request code 785 must match the check in onActivityResult, or the chosen coupon is never
		// read back.
		getActivity().startActivityForResult(intent,785);
	}


	/**
	 * 打开VIP帮助
	 */
	public final void openVipHelp() {
		handleNeedResume = true;
		PayNavigator navigator = PayHelper.getNavigator();
		if (navigator != null) {
			navigator.openVipHelp(getActivity());
		}
	}

	/**
	 * 退出支付界面
	 *
	 * @param status 支付状态
	 */
	public final void finishWithStatus(int status) {
		Intent intent = new Intent();
		// The caller gets orderModel as JSON under "pay_order_data" and the status under
		// "pay_status"; finishWithStatusPaid passes 2.
		intent.putExtra("pay_order_data", GsonUtils.toJson(orderModel));
		intent.putExtra("pay_status", status);

		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * 更新 vip 显示状态
	 */
	public final void updateVipVisibility() {
		// VIP image is visible only when PayParams asks for the VIP intro.
		boolean showVip = payParams.isShowVipIntro();
		vipImage.setVisibility(showVip ? View.VISIBLE : View.GONE);
	}

	/**
	 * 是否创建了订单
	 * @return 是否已有订单号
	 */
	public final boolean isOrderCreated(){
		return !TextUtils.isEmpty(payParams.getOrderId());
	}

	/**
	 * On a return right after this screen opened help, VIP help or coupons, only the flag is
	 * cleared. Any other return sets needOrderStatusUpdate so onResume re-queries the order.
	 */
	public void handleReturnFromOther(){
		if (handleNeedResume){
			handleNeedResume = false;
			return;
		}
		needOrderStatusUpdate = true;
	}

	/**
	 * 获取商品原始金额
	 * @return 商品原始金额
	 */
	public final float getOriginalAmount(){
		// The source follows isOrderCreated, not which model happens to be loaded; a missing model
		// gives 0.
		if (isOrderCreated()){
			return orderModel != null?orderModel.getOriginalAmount():0;
		}else {
			return pointModel != null?pointModel.getOriginAmount():0;
		}
	}

	/**
	 * The host is told only when it registered a PayInfoCallback, which is also the only case in
	 * which onCreate builds callbackModel.
	 */
	public final void notifyPayClick() {
		if (payParams != null) {
			PayInfoCallback callback = payParams.getPayInfoCallback();
			if (callback != null) {
				if(callbackModel != null) callback.onPayBtnClick(callbackModel);
			}
		}
	}

	public final void startPaymentFlow() {
		// Payment cannot start until either model is loaded and at least one channel survived
		// setupChannelList.
		if ((orderModel == null && pointModel == null) || channels == null || channels.size() <= 0) return;

		//检查是否已经支付成功
		if (checkAlreadyPaid()) return;

		if (isOrderCreated()) {
			// For an externally created order, a newly picked coupon must be applied to that order
			// on the server before payment; when nothing changed, payment starts at once.
			if (!TextUtils.isEmpty(selectedCouponId) && !selectedCouponId.equals(appliedCouponId)) {
				reportCouponUse();
				final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
				loadingDialog.show();
				PayApi.applyCoupon(getActivity(), TAG, orderModel.getOrderId(), couponCode, new ResultCallback<String>() {
					@Override
					public void onResult(String result) {
						if(!isAdded())return;
						loadingDialog.dismiss();
						boolean success = false;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Codes 200 and 201 both count as applied. Any other code, bad
								// JSON or an empty reply leaves appliedCouponId unchanged and
								// shows a network error toast.
								int code = jsonObject.getInt("code");
								if (code == 200) {
									success = true;
									appliedCouponId = selectedCouponId;
								}else if (code == 201){
									success = true;
									appliedCouponId = selectedCouponId;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// An out-of-range selectedIndex or any exception from startPay is caught,
						// and the click then does nothing.
						if (success) {
							try {
								PayChannelModel channel = channels.get(selectedIndex);
								startPay(channel);
							} catch (Exception e) {
							}
						}else{
							ToastUtil.show(getActivity(), R.string.pay_net_error);
						}
					}
				});
			} else {
				try {
					PayChannelModel channel = channels.get(selectedIndex);
					startPay(channel);
				} catch (Exception e) {
				}
			}
		}else {
			// A coupon change discards the current order and stores the coupon id in payParams, so
			// addOrder creates a new order with the discount. addOrder then calls this method
			// again, which now reaches startPay because the ids match and orderModel is set.
			if (!TextUtils.isEmpty(selectedCouponId) && !selectedCouponId.equals(appliedCouponId)){
				appliedCouponId = selectedCouponId;
				//优惠券变更，需要重新创建订单
				orderModel = null;
				if(callbackModel != null) callbackModel.setPayOrderModel(orderModel);
				payParams.setCouponId(selectedCouponId);
				//统计使用优惠券
				reportCouponUse();
				//再创建新的
				addOrder();
			}else{
				// No coupon change and no order yet: create one first. addOrder's success path
				// loops back here and continues to startPay.
				if (orderModel == null){
					//创建订单
					addOrder();
				}else{
					try {
						//已经成功创建订单
						PayChannelModel channel = channels.get(selectedIndex);
						startPay(channel);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public final float getAmount(){
		// Needs the model that matches isOrderCreated to be loaded; the other model is not used as
		// a fallback.
		return isOrderCreated()?orderModel.getAmount():pointModel.getAmount();
	}

	public final void showListState(int state) {
		// LoadStateView switches between channelList and listWaitView by the state code; its retry
		// click reloads channels.
		LoadStateView.show(channelList, listWaitView, state, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadChannelsFromServer();
			}
		});
	}

	/**
	 * 将 channel list 设置给 listView
	 * @param channels list
	 */
	public final void setupChannelList(List<PayChannelModel> channels) {
		// The native WeChat channel needs the WeChat SDK class on the classpath; if Class.forName
		// fails, wechat_app is removed even when WeChat is installed.
		boolean supportWx = true;
		try {
			Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
		} catch (Exception e) {
			supportWx = false;
		}
		// Both WeChat channels are dropped when PayHelper says WeChat is not available on the
		// device.
		boolean wxInstalled = PayHelper.isWechatAvailable(getActivity());
		//是否控制微信开关
		boolean localVipOpen = true;
		// Defaults: the limit is on and set to 3000. Online parameter "mmc_pay_weixin_setting" can
		// replace both; a missing "isOpen" reads as false and a missing "price" reads as 0 under
		// org.json opt rules.
		int localVipAmount = 30*100;
		String localVipJson = OnlineParamManager.getInstance().getParamCompat(getActivity(),"mmc_pay_weixin_setting","");
		if (!TextUtils.isEmpty(localVipJson)){
			try {
				JSONObject object = new JSONObject(localVipJson);
				localVipOpen = object.optBoolean("isOpen");
				localVipAmount = object.optInt("price");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		//遍历,将不可用的对象去除
		ListIterator<PayChannelModel> iterator = channels.listIterator();
		// Removal goes through the iterator, which is what lets channels be dropped from the same
		// list while walking it.
		while (iterator.hasNext()) {
			PayChannelModel model = iterator.next();

			if ("wechat_app".equals(model.getMark())) {
				if (!supportWx || !wxInstalled) {
					iterator.remove(); continue;
				}
			}else if ("wechat_h5".equals(model.getMark())) {
				if (!wxInstalled) {
					iterator.remove(); continue;
				}
			}

			// With the limit on, WeChat channels are hidden for amounts above the limit. For
			// example, with an original amount of 5000 and the default limit of 3000, both WeChat
			// marks are removed.
			if (localVipOpen && getOriginalAmount() > localVipAmount && ("wechat_app".equals(model.getMark()) || "wechat_h5".equals(model.getMark()))){
				iterator.remove();continue;
			}
		}
		// The filtered list becomes the shared channels list, so selectedIndex refers to positions
		// in this trimmed list.
		this.channels = channels;
		this.channelAdapter = new PayChannelAdapter(getActivity(), this.channels);
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pay_list_item_header, channelList, false);
		channelList.addHeaderView(headerView);
		channelList.setAdapter(channelAdapter);
		channelList.setOnItemClickListener(channelAdapter);
		// Each selection stores the position and logs the channel name; the payment itself starts
		// only from the confirm button.
		channelAdapter.setChannelSelectListener(new PayChannelAdapter.ChannelSelectListener() {
			@Override
			public void onSelected(int position) {
				selectedIndex = position;
				PayChannelModel channel = channels.get(selectedIndex);
				if (channel == null)
					return;
				reportPayMethod(channel.getName());
			}
		});
	}

	public final void bindPayInfo(Object model){
		//检查是否支付
		checkAlreadyPaid();

		// checkAlreadyPaid is called only for its toast here; binding continues even when the
		// order is already paid.
		String priceString = getString(R.string.pay_info_price);
		if (model instanceof PayOrderModel) {
			PayOrderModel orderModel = (PayOrderModel) model;
			nameText.setText(orderModel.getSubject());
			// For an existing order, the price line shows the original amount, or the custom
			// amount if there is one, with no strikethrough and no discount row.
			float exitsAmount = getOriginalAmount();
			//自定义金额优先
			if (hasCustomAmount()){
				exitsAmount = payParams.getCustomAmount();
			}
			priceText.setText(buildPriceText(priceString,getCurrency(),priceFormat,exitsAmount,false));
		}else if (model instanceof PayPointModel){
			PayPointModel pointModel = (PayPointModel) model;
			// A subject passed in PayParams takes priority over the pay point's own name.
			if (TextUtils.isEmpty(payParams.getSubject())) {
				nameText.setText(pointModel.getName());
			}else{
				nameText.setText(payParams.getSubject());
			}
			// A custom amount replaces the server price and skips both the discount row and the
			// countdown.
			if (hasCustomAmount()){
				priceText.setText(buildPriceText(priceString,getCurrency(),priceFormat,payParams.getCustomAmount(),false));
			}else {
				// A price adjustment strikes through the original price and shows the adjusted
				// amount together with the adjustment end time from getPriceAdjustmentNote.
				if (pointModel.isPriceAdjustment()){
					priceText.setText(buildPriceText(priceString,getCurrency(),priceFormat,getOriginalAmount(),true));
					//显示优惠
					showDiscount(priceFormat,getCurrency(),getOriginalAmount(),getAmount(),
							getPriceAdjustmentNote());
				}else {
					// Without an adjustment, the plain original price is shown, and the fixed
					// 15-minute countdown runs only when PayParams enables it.
					priceText.setText(buildPriceText(priceString,getCurrency(),priceFormat,getOriginalAmount(),false));
					//是否后台开启了
					if (payParams.isDefCountdown()){
						//开启倒计时
						startCountdown();
					}
				}
			}
		}
	}

	/**
	 * 显示优惠信息
	 * @param originalPrice 原始价格
	 * @param finalPrice 打折之后的价格
	 * @param adjustmentTime  打折截止时间
	 */
	public final void showDiscount(DecimalFormat format, String currency, float originalPrice,
							  float finalPrice, String adjustmentTime) {
		// Called both for price adjustments and whenever a coupon is chosen, so it rewrites the
		// discount and final price texts each time.
		discountLayout.setVisibility(View.VISIBLE);
		//显示倒计时
		if (!TextUtils.isEmpty(adjustmentTime)) {
			// The end time is parsed with the pattern "yyyy-MM-dd HH:mm:ss". The timer row is
			// shown only when PayHelper.hoursUntil reports under 168 hours (one week).
			long countTime = PayHelper.parseTime("yyyy-MM-dd HH:mm:ss",adjustmentTime);
			long leftHour = PayHelper.hoursUntil(countTime);
			//展示倒计时时间
			if (leftHour < 24 * 7) {
				//一周内显示
				timeLayout.setVisibility(View.VISIBLE);
				long currentTime = System.currentTimeMillis();
				// Only one timer ever runs. If one exists, its onTick is called directly to
				// refresh the text with the new remaining time, and its own schedule stays as it
				// was.
				if (countDownTimer == null) {
					countDownTimer = new CountDownTimer(countTime - currentTime, 1000) {
						public void onTick(long millisUntilFinished) {
							timeCountText.setText(PayHelper.formatHourMinuteSecond(millisUntilFinished));
						}

						public void onFinish() {
							timeCountText.setText("00:00:00");
						}
					}.start();
				} else {
					countDownTimer.onTick(countTime - currentTime);
				}
			} else {
				timeLayout.setVisibility(View.GONE);
			}
		}else{
			timeLayout.setVisibility(View.GONE);
		}

		//显示限时折扣
		String discountString = getString(R.string.pay_info_discount);
		SpanBuilder discountBuilder = new SpanBuilder(discountString);
		// Example: original 100 and final 80 give diff 20, shown as "-20". The same formatted
		// value is stored in discountAmount for analytics.
		double diffPrice = originalPrice-finalPrice;
		String discountAmountDesc = "-" + format.format(diffPrice);
		discountBuilder.append(discountAmountDesc, new ForegroundColorSpan(0xff111111), new StyleSpan(android.graphics.Typeface.BOLD), new RelativeSizeSpan(1.2f));
		discountText.setText(discountBuilder);
		discountText.setVisibility(View.VISIBLE);

		//显示最终价格
		String finalPriceString = getString(R.string.pay_info__final_price);
		// The final price reuses buildPriceText with no strikethrough, using the given currency
		// and format.
		finalPriceText.setText(buildPriceText(finalPriceString,currency,format,finalPrice,false));
		finalPriceText.setVisibility(View.VISIBLE);
		//优惠金额
		discountAmount = format.format(diffPrice);
	}

	public final void showLoadState(int state) {
		// Same three-state pattern as showListState, but for the whole info area; retry reloads
		// the whole detail page.
		LoadStateView.show(infoLayout, waitView, state, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPayDetailPage();
			}
		});
	}

	/**
	 * 完成支付返回数据
	 */
	public final void finishWithStatusPaid() {
		// Status 2 is the paid status passed to finishWithStatus; every successful path uses it.
		finishWithStatus(2);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the coupon page's OK result; a missing data intent leaves the current
		// coupon as it is.
		if (requestCode == 785 && resultCode == Activity.RESULT_OK){
			if (data != null) {
				String couponAppId = data.getStringExtra("KEY_COUPON_ID");
				String couponCode = data.getStringExtra("KEY_COUPON_CODE");
				String title = data.getStringExtra("KEY_COUPON_TITLE");
				// If the coupon page sent no price, the current amount of the loaded model is
				// used.
				float pirce = data.getFloatExtra("KEY_PRICE",!TextUtils.isEmpty(payParams.getOrderId())?orderModel.getAmount():pointModel.getAmount());
				String selectedText = "已选择：" + title;
				couponText.setText(selectedText);
				selectedCouponId = couponAppId;
				couponTitle = title;
				this.couponCode = couponCode;
				// The original price shown is the server original, or the custom amount when one
				// is set; the final price is the price returned by the coupon page.
				float originalPrice = getOriginalAmount();
				//显示优惠金额
				float surplusAmount = pirce;
				if (hasCustomAmount()){
					originalPrice = payParams.getCustomAmount();
					surplusAmount = pirce;
				}
				//显示优惠券
				showDiscount(priceFormat,getCurrency(),originalPrice,surplusAmount,getPriceAdjustmentNote());
				// The full coupon model is kept for analytics in reportOrderCreated, reportPayWay
				// and loadOrderStatus.
				String jsonData = data.getStringExtra("KEY_MODEL");
				selectedCoupon = GsonUtils.fromJson(jsonData, CouponModel.class);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Paying logs the selected channel and the click before startPaymentFlow runs.
		if (v == confirmButton){
			//点击付款
			reportChannelSelected();
			reportPayNow();
			startPaymentFlow();
		}else if (v == feedLayout){
			//反馈
			reportFeedAction(true);
			openHelp();
		}else if(v == couponLayout){
			//点击‘更多优惠券’
			reportCouponClick();
			openCoupon();
		}else if(v == vipImage){
			reportVipClick();
			openVipHelp();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.arguments = getArguments();
		//获取页面相关的数据
		payParams = (PayParams) this.arguments.getSerializable("com_velviria_pay_intent_params");
		if (payParams == null) {
			getActivity().finish(); return;
		}
		// Created here and released in onDestroy; startPay relies on it.
		payHelper = new PayHelper();
		//初始化统计
		AnalyticsTracker.init();

		handler = new Handler();
		//数据回调
		PayInfoCallback callback = payParams.getPayInfoCallback();
		// callbackModel exists only when the host supplied a PayInfoCallback; every later update
		// checks it for null.
		if (callback != null) {
			callbackModel = new PayCallbackModel();
			callbackModel.setPayParams(payParams);
			//支付界面初始化回调
			callback.onPayViewCreated(callbackModel);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound in onViewCreated, which also starts all loading.
		return inflater.inflate(R.layout.pay_main_fragment, container, false);
	}

	/**
	 * 页面销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every pending request tagged TAG, so no result arrives for this screen after it
		// is torn down.
		RequestClient.getInstance().cancelTag(TAG);
		//释放支付
		payHelper.release();
		//取消 countDownTimer
		if (countDownTimer!=null) {
			// Stops whichever timer startCountdown or showDiscount created.
			countDownTimer.cancel();
		}
		//取消统计
		AnalyticsTracker.release();

		// Gives the host callbackModel one last time, holding whatever order, point and coupon
		// were recorded.
		if (payParams != null) {
			//回调函数
			PayInfoCallback callback = payParams.getPayInfoCallback();
			if (callback != null) {
				callback.onPayViewDestroy(callbackModel);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before querying, so each return triggers at most one status check;
		// with no order there is nothing to query.
		if (needOrderStatusUpdate) {
			needOrderStatusUpdate = false;
			if (orderModel != null) loadOrderStatus();
		}
	}

	/**
	 * 初始化当前 Fragment 的View
	 * @param view 当前view
	 * @param savedInstanceState bundle
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// All views must be bound before loadPayDetailPage runs, because its callbacks write into
		// them.
		waitView = (LoadStateView) view.findViewById(R.id.pay_info_wait);
		infoLayout = view.findViewById(R.id.pay_info);
		discountLayout = view.findViewById(R.id.pay_discount_lay);
		timeLayout = view.findViewById(R.id.pay_time_lay);
		// The discount area stays hidden until bindPayInfo, startCountdown or showDiscount reveals
		// it.
		discountLayout.setVisibility(View.GONE);

		//时间
		timeCountText = (TextView) view.findViewById(R.id.pay_time_count);
		//初始化价格
		priceText = (TextView) view.findViewById(R.id.pay_info_price);
		nameText = (TextView) view.findViewById(R.id.pay_info_name);
		discountText = (TextView) view.findViewById(R.id.pay_price_discount);
		finalPriceText = (TextView) view.findViewById(R.id.pay_price_final);
		//列表
		listWaitView = (LoadStateView) view.findViewById(R.id.pay_list_wait);
		// The channel list shows loading at once, even though loadChannelsFromServer runs only
		// after the detail data arrives.
		listWaitView.showLoading();
		channelList = (ListView) view.findViewById(R.id.pay_list_view);
		//支付按钮
		confirmButton = (Button) view.findViewById(R.id.pay_confirm_btn);
		confirmButton.setOnClickListener(this);

		//VIP img
		vipImage = (ImageView) view.findViewById(R.id.pay_vip_img);
		// The VIP banner image comes from online parameter "mmc_pay_vip_url"; when it is empty, no
		// image is loaded.
		String vipUrl = OnlineParamManager.getInstance().getParamCompat(getActivity(),"mmc_pay_vip_url","");
		if (!TextUtils.isEmpty(vipUrl)){
			new ImageLoader(getActivity()).loadImage(vipUrl,vipImage);
		}
		vipImage.setOnClickListener(this);

		//介绍信
		introducerImage = (ImageView) view.findViewById(R.id.pay_introducer_img);

		//反馈
		feedLayout = view.findViewById(R.id.pay_feed_layout);
		feedLayout.setOnClickListener(this);

		//优惠劵
		couponLayout = view.findViewById(R.id.pay_coupon_lay);
		couponText = (TextView) view.findViewById(R.id.pay_coupon_text);
		couponLayout.setOnClickListener(this);
		// The coupon row stays hidden until loadPayDetailPage decides that coupons apply.
		couponLayout.setVisibility(View.GONE);
		//加载界面相关的数据
		loadPayDetailPage();
		//获取介绍信
		loadIntroducer();
		//更新
		updateVipVisibility();
		//统计已经打开了支付界面
		reportEnterPay();
	}

	/**
	 * 添加订单
	 */
	public final void addOrder() {
		// Logs the attempt to both trackers before the request; trackAddOrderResult logs the
		// outcome afterwards.
		ActivityMonitor.onEvent(getActivity(), "V3_Pay_AddOrder", "添加订单");
		AnalyticsTracker.track("V3_Pay_AddOrder", "添加订单");

		final LoadingDialog loading = new LoadingDialog(getActivity());
		loading.show();
		PayApi.addOrder(getActivity(), TAG, payParams, new ResultCallback<PayOrderModel>() {
			@Override
			public void onResult(PayOrderModel result) {
				if(!isAdded())return;
				loading.dismiss();
				// A null result means the order was not created; the user sees a toast and can
				// press pay again.
				if (result == null) {
					trackAddOrderResult(false);
					//如果创建订单失败，吐出 toast
					ToastUtil.show(getActivity(), R.string.pay_net_error);
				} else {
					trackAddOrderResult(true);
					orderModel = result;
					// An order that comes back already paid finishes with status 2 right away;
					// otherwise startPaymentFlow runs again and, now that orderModel is set,
					// reaches startPay.
					if (callbackModel != null) callbackModel.setPayOrderModel(orderModel);
					reportOrderCreated();
					//直接支付成功返回
					if (orderModel.isPay()) {
						finishWithStatusPaid();
					} else {
						startPaymentFlow();
					}

				}
			}
		});
	}

	/**
	 * 校验当前是否已经支付了
	 * @return true：已经支付，false: 还没有
	 */
	public final boolean checkAlreadyPaid() {
		// Shows a toast and reports true only when the loaded order is marked paid; with no order
		// it reports false.
		if (orderModel != null && orderModel.isPay()){
			ToastUtil.showText(getActivity(), "此订单已经支付过了，请确认");
			return true;
		}
		return false;
	}

	/**
	 * 显示取消对话框
	 */
	public final void showCancelDialog() {
		// Built once and reused; both buttons simply close it.
		if (cancelDialog != null && cancelDialog.isShowing()) return;

		if (cancelDialog == null) {
			cancelDialog = new ConfirmDialog(getActivity());
			cancelDialog.setMessage(R.string.pay_cancel_tip);
			cancelDialog.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelDialog.dismiss();
				}
			});

			cancelDialog.setCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelDialog.dismiss();
				}
			});
		}

		cancelDialog.show();
	}

	/**
	 * 支付回调：取消
	 */
	@Override
	public void onCancel() {
		// Rapid repeats are ignored; a cancel is logged as a failed payment before the dialog
		// appears.
		if (PayHelper.isFastClick(getActivity())) return;

		reportPayWay(false);
		showCancelDialog();
	}

	/**
	 * 加载订单状态
	 */
	public final void loadOrderStatus() {
		// Needs orderModel to be non-null; the order id comes from it.
		final LoadingDialog loading = new LoadingDialog(getActivity());
		loading.show();

		// The handler is passed along with the order id and 0 to PayApi.queryOrder, and the
		// loading dialog stays up until that query answers.
		PayApi.queryOrder(getActivity(), TAG, handler, orderModel.getOrderId(), 0, new ResultCallback<PayOrderModel>() {
			@Override
			public void onResult(PayOrderModel result) {
				if(!isAdded())return;
				loading.dismiss();
				// A non-null query result replaces orderModel.
				if (result != null) orderModel = result;
				// The host model is refreshed even when the query returned null, in which case it
				// keeps the previous order.
				if (callbackModel != null) callbackModel.setPayOrderModel(orderModel);

				// Paid: log success, finish with status 2, and log coupon use when a coupon and a
				// discount amount were recorded. Any other result logs failure and shows the
				// failure dialog.
				if (result != null && result.isPay()) {
					//支付成功结束，返回
					reportPayWay(true);
					finishWithStatusPaid();
					if (selectedCoupon != null && !TextUtils.isEmpty(discountAmount))
						AnalyticsTracker.trackCoupon(getActivity(), selectedCoupon, discountAmount);
				} else {
					reportPayWay(false);
					//弹出dialog对话框，是否重新支付
					showFailDialogPanel();
				}
			}
		});
	}

	/**
	 * 加载优惠券列表
	 */
	public final void loadCouponList() {
		// The coupon query uses getLingjiUserId when it is non-empty, and otherwise the plain user
		// id.
		String userId = payParams.getUserId();
		String lingjiUserId = userId;
		if (!TextUtils.isEmpty(payParams.getLingjiUserId())){
			lingjiUserId = payParams.getLingjiUserId();
		}
		String appId = payParams.getCouponAppId();
		int couponRule = payParams.getCouponRule();
		String couponExtend = payParams.getCouponExtend();
		String couponExtend2 = payParams.getCouponExtend2();

		PayApi.loadCoupons(getActivity(), TAG, lingjiUserId, appId, couponRule, couponExtend,couponExtend2,new ResultCallback<List<CouponModel>>() {
			@Override
			public void onResult(List<CouponModel> result) {
				if (!isAdded()) return;

				// A null or empty list leaves the coupon row in its default state.
				if (result != null && !result.isEmpty()) {
					float price = getAmount();
					if (hasCustomAmount()){
						price = payParams.getCustomAmount();
					}
					// Every coupon's threshold is compared with the price before any coupon, and
					// the loop stops after the first coupon that qualifies.
					float finalPrice = price;
					for (CouponModel couponModel : result) {
						CouponModel.ScopeModel scope = couponModel.getScope();
						// Skips coupons whose scope amount is above the price; a price of 50 skips
						// a coupon needing 60.
						if (finalPrice < scope.getAmount()) continue;
						String couponType = couponModel.getType();
						// For "random" and "save", the price becomes the larger of price - save
						// and price - maxSave. Example: price 50, save 5, maxSave 10 gives max(45,
						// 40) = 45.
						if ("random".equals(couponType)) {
							float save = couponModel.getSave().floatValue();
							float max = couponModel.getMaxSave().floatValue();
							//取最大优惠
							float one = price - save;
							float two = price - max;
							//改变商品的金额
							price = Math.max(one, two);
						} else if ("discount".equals(couponType)) {
							float discount = couponModel.getDiscount().floatValue();
							// discount is a percentage: discount 80 on a price of 50 gives 40.
							// With maxSave 5 the floor is 45, so the price becomes max(40, 45) =
							// 45.
							float discountPrice = (discount == 0 ? 0 : (discount / 100.0f)) * price;
							//加上折扣比例
							float maxPirce = couponModel.getMaxSave().floatValue();
							float max = price - maxPirce;
							//改变商品的金额
							price = Math.max(discountPrice, max);
							//一分还是要支付
							if (price > 0 && price < 0.01f) {
								// A discounted price above zero but below one cent, such as 0.005,
								// is raised to 0.01.
								price = 0.01f;
							}
						} else if ("save".equals(couponType)) {
							float save = couponModel.getSave().floatValue();
							float max = couponModel.getMaxSave().floatValue();
							//取最大优惠
							float one = price - save;
							float two = price - max;
							//改变商品的金额
							price = Math.max(one, two);
						}
						// The first coupon that qualifies becomes the selected coupon, so pressing
						// pay will apply it through startPaymentFlow.
						String title = "已选择：" + couponModel.getName();
						couponText.setText(title);
						selectedCouponId = scope.getCouponId();
						couponTitle = couponModel.getName();
						couponCode = couponModel.getCode();
						//显示优惠券
						float originalPrice = getOriginalAmount();
						float surplusAmount = price;
						if (hasCustomAmount()){
							originalPrice = payParams.getCustomAmount();
							surplusAmount = price;
						}
						// The discount row compares the original or custom amount with the coupon
						// price worked out above.
						showDiscount(priceFormat,getCurrency(),originalPrice,surplusAmount,getPriceAdjustmentNote());
						selectedCoupon = couponModel;
						if (callbackModel != null) callbackModel.setCouponModel(selectedCoupon);
						// Only the first coupon that qualifies is applied; the rest of the list is
						// ignored.
						break;
					}
				}
			}
		});
	}

	/**
	 *
	 * 获取币种
	 */
	public final String getCurrency() {
		// Like getAmount, this reads the model that matches isOrderCreated, and that model must
		// already be loaded.
		return isOrderCreated()?orderModel.getCurrency():pointModel.getCurrency();
	}

	/**
	 *	是否为自定义金额
	 * @return true: 是，false: 不是
	 */
	public final boolean hasCustomAmount() {
		// A custom amount counts unless it is exactly 0.01, and 0.01 still counts when
		// Logger.debug is on. For example, 0.01 in a non-debug build gives false, while 5.0 gives
		// true.
		if (payParams.getCustomAmount() != null){
			if (payParams.getCustomAmount() == 0.01f && Logger.debug) return true;
			if (payParams.getCustomAmount() !=  0.01f) return true;
		}
		return false;
	}

	/**
	 * 获取原始的priceNote
	 * @return  原始的priceNote
	 */
	public final String getPriceAdjustmentNote(){
		// Returns the adjustment end time only for a pay point with an active price adjustment; an
		// existing order always gives null.
		return !isOrderCreated()?(pointModel.isPriceAdjustment()?pointModel.getPriceAdjustmentE():null):null;
	}

	///////////////////////////////////////////////////////////////////
	// 统计
	///////////////////////////////////////////////////////////////////

	/**
	 * 支付回调：失败
	 */
	@Override
	public void onFailedRetry() {
		// Rapid repeats are ignored. Without an external order id the real status is fetched,
		// which may still turn out paid; with one, failure is logged and the dialog is shown
		// directly.
		if (PayHelper.isFastClick(getActivity())) return;

		if (TextUtils.isEmpty(payParams.getOrderId())) {
			//如果外面没有将订单创建，则去请求自己的订单
			loadOrderStatus();
		} else {
			reportPayWay(false);
			showFailDialogPanel();
		}
	}

	/**
	 * 统计 V3_Pay_Way 支付渠道选择
	 */
	public final void reportChannelSelected() {
		// Logs "mark_name" of the selected channel when the list is non-empty; a null entry is
		// skipped.
		if (channels != null && channels.size() > 0) {
			final PayChannelModel channel = channels.get(selectedIndex);
			if (channel == null)
				return;
			String eventDes = channel.getMark() + "_" + channel.getName();
			ActivityMonitor.onEvent(getActivity(), "V3_Pay_Way", eventDes);
			AnalyticsTracker.track("V3_Pay_Way", eventDes);
		}
	}

	/**
	 * 统计：选择支付方式
	 * @param payMethod 支付方式名称
	 */
	public final void reportPayMethod(String payMethod) {
		// Sent each time a channel is picked in the list, with the channel name in the text.
		String eventDes = "支付方式：" + payMethod;
		ActivityMonitor.onEvent(getActivity(), "v1024_pay", eventDes);
		AnalyticsTracker.track("v1024_pay", eventDes);
	}

	/**
	 * 统计：选择立即支付
	 */
	public final void reportPayNow() {
		// Sent on every press of the pay button, before any checks in startPaymentFlow.
		final String eventDes = "支付组件-立即支付";
		ActivityMonitor.onEvent(getActivity(), "v1024_pay_pay", eventDes);
		AnalyticsTracker.track("v1024_pay_pay", eventDes);
	}

	/**
	 * 统计：使用优惠券
	 */
	public final void reportCouponUse() {
		//这里点击事件是选择优惠后点击立即支付时统计
		//统计名字为使用xxx下单  区别于打开红包列表选择优惠券时的统计
		String eventDes = "使用" + couponTitle + "下单";
		// couponTitle is whatever loadCouponList or onActivityResult stored last.
		ActivityMonitor.onEvent(getActivity(), "V3_Pay_Coupon", eventDes);
		AnalyticsTracker.track("V3_Pay_Coupon", eventDes);
	}

	/**
	 * 统计：选择优惠券
	 */
	public final void reportCouponClick() {
		// One coupon-row click sends two events to each tracker: the coupon entry and the
		// pay-with-coupon event.
		String eventDes = "点击去优惠券";
		ActivityMonitor.onEvent(getActivity(), "V3_Pay_Coupon", eventDes);
		String payDes = "支付组件-使用优惠券支付";
		ActivityMonitor.onEvent(getActivity(), "v1024_pay_youhuiqun", payDes);
		AnalyticsTracker.track("V3_Pay_Coupon", eventDes);
		AnalyticsTracker.track("v1024_pay_youhuiqun", payDes);
	}

	/**
	 * 统计：点击VIP
	 */
	public final void reportVipClick() {
		// Sent just before the VIP help page opens.
		String eventDes = "点击去Vip介绍页";
		ActivityMonitor.onEvent(getActivity(), "V3_Vip_Img", eventDes);
		AnalyticsTracker.track("V3_Vip_Img", eventDes);
	}

	/**
	 * 统计：进入支付界面
	 */
	public final void reportEnterPay() {
		// Sent once per view creation, after loading has started.
		String eventDes = "进入支付页面";
		ActivityMonitor.onEvent(getActivity(), "v1024_zhifu", eventDes);
		AnalyticsTracker.track("v1024_zhifu", eventDes);
	}

	/**
	 * 统计：反馈
	 * @param isBottomText 是否由底部文字触发
	 */
	public final void reportFeedAction(boolean isBottomText) {
		// true means the feedback text at the bottom was tapped; false means the failure dialog's
		// confirm button.
		String eventDes = isBottomText ? "底部文字点击" : "弹框点击";
		ActivityMonitor.onEvent(getActivity(), "V3_Pay_Feed", eventDes);
		AnalyticsTracker.track("V3_Pay_Feed", eventDes);
	}

	/**
	 * Logs whether addOrder returned an order, under the same event name as the attempt.
	 */
	public final void trackAddOrderResult(boolean isSuccess) {
		String result = isSuccess ? "添加订单成功" : "添加订单失败";
		ActivityMonitor.onEvent(getActivity(), "V3_Pay_AddOrder", result);
		AnalyticsTracker.track("V3_Pay_AddOrder", result);
	}

	/**
	 * 统计：订单生成
	 */
	public final void reportOrderCreated() {
		// Needs orderModel and its pay module to be set; addOrder calls it only after storing a
		// non-null result.
		AnalyticsTracker.trackOrderCreated(orderModel.getOrderId(), orderModel.getSubject(),
				String.valueOf(orderModel.getAmount()), orderModel.getPayModule().getTitle(),
				selectedCoupon, discountAmount);
	}

	/**
	 * Uses orderModel and the channel at selectedIndex, so both must be set before any pay outcome
	 * is reported.
	 */
	public final void reportPayWay(boolean isSuccess) {
		if (isSuccess) {
			// Only a success also sends the channel mark to ActivityMonitor; both outcomes go to
			// AnalyticsTracker.trackPay.
			ActivityMonitor.onEvent(getActivity(), "V3_Pay_Way", channels.get(selectedIndex).getMark());
		}
		AnalyticsTracker.trackPay(orderModel.getOrderId(), orderModel.getSubject(),
				String.valueOf(orderModel.getAmount()), channels.get(selectedIndex).getMark(),
				isSuccess, orderModel.getPayModule().getTitle(),
				selectedCoupon, discountAmount);
	}
}
