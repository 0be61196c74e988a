/*
 * Shows one category of the user's messages as a paged list with date headers. The category comes
 * from the "name" intent extra ("1" to "4"). onCreate picks the title, the empty-state text and
 * the server endpoint for that category. getMessageList then fetches pages through MessageManager,
 * tags each row with the matching MessageListAdapter view type and decides which rows show a date
 * header. The page counter is shared by the first load, refresh and the adapter's load-more
 * callback. Categories "2" and "3" also allow deleting one message by long press or all of them
 * with the clear button, and a successful read or delete posts RefrashMessageCountEvent on
 * EventBus.
 */
package com.dalraro.a21du.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.dalraro.a21du.AfterSale.ServiceDetailsOrderActivity;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.main.dialog.QeCodeDialog;
import com.dalraro.a21du.main.entity.RefrashMessageCountEvent;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.HuodongMubanActivity;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.main.view.ZhekouLiebiaoActivity;
import com.dalraro.a21du.mine.view.activity.CommentActivity;
import com.dalraro.a21du.mine.view.activity.OrderDetailActivity2;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsInternetConfig.InsNetApi;
import com.dalraro.a21du.network.entity.MessageListBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.MessageManager;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    /**
     * Next page to request, counted from 1. Any non-load-more request resets it to 1, and each
     * page that gets added to the adapter increments it.
     */
    private int page = 1;
    /**
     * Size of a full page. A fresh load that returns exactly this many rows (20) leaves load-more
     * open; fewer rows end it.
     */
    private int pageSize = 20;
    private MessageListAdapter mAdapter;
    RecyclerView rcv_footprint;
    private View empty;
    TextView title;
    /**
     * Category code from the intent. Every branch in this class compares it against "1" to "4",
     * and any other value matches none of them, so nothing is loaded.
     */
    String nameString;
    private ImageView iv_image;
    private TextView tvDesc;
    /**
     * Clear-all button. Only categories "2" and "3" make it visible, and it stays greyed and
     * disabled until the first page returns at least one row.
     */
    private TextView tv_qing_kong;

    /**
     * true hides the list and shows the empty view; false does the reverse, so exactly one of the
     * two is visible.
     */
    private void showEmpty(boolean isShow) {
        rcv_footprint.setVisibility(isShow ? View.GONE : View.VISIBLE);
        empty.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        rcv_footprint = findViewById(R.id.rcv_footprint);
        empty = findViewById(R.id.empty);
        iv_image = findViewById(R.id.iv_image);
        tvDesc = findViewById(R.id.tv_desc);
        tv_qing_kong = findViewById(R.id.tv_qing_kong);
        tv_qing_kong.setOnClickListener(this);
        title = findViewById(R.id.title);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        // The category code must be read before initView and the branches below, since both
        // compare against nameString.
        try{
            Intent intent = getIntent();
            nameString = intent.getStringExtra("name");
        }catch (Exception e){
        }
        // initView creates mAdapter, which the response handler of getMessageList reads and
        // replaces data in, so it has to run before the first request is started.
        initView();
        // Each branch sets the title, starts a fresh first-page load from that category's endpoint
        // and sets the empty-state text and image, which appear only if the first page comes back
        // empty.
        if (nameString.equalsIgnoreCase("1")) {
            title.setText("账户通知");
            getMessageList(InsNetApi.getAccountNotice, false);
            tvDesc.setText("暂无账户信息");
            Glide.with(mActivity).load(R.mipmap.icon_empty_notification).into(iv_image);
        } else if (nameString.equalsIgnoreCase("2")) {
            title.setText("交易物流");
            getMessageList(InsNetApi.getDeliveryNotice, false);
            tvDesc.setText("暂无物流信息");
            Glide.with(mActivity).load(R.mipmap.icon_empty_notification).into(iv_image);
            // The button starts visible but disabled; getMessageList enables it and changes its
            // colour once a first page with rows arrives.
            tv_qing_kong.setVisibility(View.VISIBLE);
            tv_qing_kong.setTextColor(Color.parseColor("#BBBBBB"));
            tv_qing_kong.setEnabled(false);
        } else if (nameString.equalsIgnoreCase("3")) {
            title.setText("优惠促销");
            getMessageList(InsNetApi.getDiscountNotice, false);
            tvDesc.setText("暂无促销优惠信息");
            Glide.with(mActivity).load(R.mipmap.icon_empty_notification).into(iv_image);
            // Opening category "3" also sends a bulk read-status update for the "youhui" type,
            // independent of the list request started above.
            notifyMessageReaded("youhui");
            tv_qing_kong.setVisibility(View.VISIBLE);
            tv_qing_kong.setTextColor(Color.parseColor("#BBBBBB"));
            tv_qing_kong.setEnabled(false);
        } else if (nameString.equalsIgnoreCase("4")) {
            title.setText("系统消息");
            getMessageList(InsNetApi.feedBackFeedbackList, false);
            tvDesc.setText("暂无系统消息");
            Glide.with(mActivity).load(R.mipmap.icon_empty_notification).into(iv_image);
        }

    }

    /**
     * Marks every message of the given type as read on the server. Only a response with code 0
     * posts RefrashMessageCountEvent; failures are ignored and nothing changes on screen.
     */
    private void notifyMessageReaded(String type) {
        MessageManager.getInstance().updateReadStatus(type, new InsNetRequestCallback<String>() {

            @Override
            public void onSuccess(String str) {
                // Code 0 is treated as success here, as in every other response handler in this
                // class.
                BaseBean bean = new Gson().fromJson(str, BaseBean.class);
                if (bean.getCode() == 0) {
                    EventBus.getDefault().post(new RefrashMessageCountEvent());
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Reloads the first page of the current category with the same endpoint mapping as onCreate,
     * without touching the title, empty-state text or clear button setup.
     */
    public void refresh() {
        if (nameString.equalsIgnoreCase("1")) {
            getMessageList(InsNetApi.getAccountNotice, false);
        } else if (nameString.equalsIgnoreCase("2")) {
            getMessageList(InsNetApi.getDeliveryNotice, false);
        } else if (nameString.equalsIgnoreCase("3")) {
            getMessageList(InsNetApi.getDiscountNotice, false);
        } else if (nameString.equalsIgnoreCase("4")) {
            getMessageList(InsNetApi.feedBackFeedbackList, false);
        }
    }

    /**
     * Fetches one page from the given endpoint. A fresh load (isLoadMore false) resets page to 1
     * and replaces the adapter's data; a load-more appends. The response handler reads the shared
     * page field again when the reply arrives, so page == 1 there means "first page".
     */
    private void getMessageList(InsNetApi api, final boolean isLoadMore) {
        if (!isLoadMore) {
            page = 1;
        }
        // The request carries the current page and pageSize. The callback below runs later, after
        // this method has returned.
        MessageManager.getInstance().getMessageList(api, page, pageSize, new InsNetRequestCallback<String>() {

            @Override
            public void onSuccess(String str) {
                try {
                    // An empty reply, a null bean or a null data block is skipped silently,
                    // leaving the list, empty view and load-more state as they were.
                    if (!TextUtils.isEmpty(str)) {
                        MessageListBean bean = GsonUtils.fromJson(str, MessageListBean.class);
                        if (bean != null) {
                            if (bean.getCode() == 0) {
                                MessageListBean.DataBean data = bean.getData();
                                if (data != null) {
                                    List<MessageListBean.DataBean.ListBean> dataList = data.getList();

                                    // Only the first page decides the empty view and the clear
                                    // button. For example, a first page with 0 rows shows the
                                    // empty view and greys out the button, and a first page with 3
                                    // rows shows the list and enables it.
                                    if (page == 1) {
                                        showEmpty(dataList == null || dataList.size() == 0);
                                        if (dataList == null || dataList.size() == 0) {
                                            tv_qing_kong.setTextColor(Color.parseColor("#BBBBBB"));
                                            tv_qing_kong.setEnabled(false);
                                        } else {
                                            tv_qing_kong.setTextColor(Color.parseColor("#FF02B2FF"));
                                            tv_qing_kong.setEnabled(true);
                                        }
                                    }

                                    // Every row gets the view type that matches the category, so
                                    // MessageListAdapter picks the right layout. System messages
                                    // also have created_at overwritten from reply_at.
                                    for (int i = 0; i < dataList.size(); i++) {
                                        MessageListBean.DataBean.ListBean b = dataList.get(i);
                                        if ("1".equals(nameString)) {
                                            b.setMessageItemType(MessageListAdapter.TYPE_ACCOUNT_NOTICE);
                                        } else if ("2".equals(nameString)) {
                                            // 交易物流
                                            b.setMessageItemType(MessageListAdapter.TYPE_DELIVERY);
                                        } else if ("3".equals(nameString)) {
                                            // 优惠促销
                                            b.setMessageItemType(MessageListAdapter.TYPE_ACCOUNT_DISCOUNTS_NOTICE);
                                        } else if ("4".equals(nameString)) {
                                            // 系统消息
                                            b.setMessageItemType(MessageListAdapter.TYPE_SYSTEM_NOTICE);
                                            // 只取 reply_at 空格前的日期部分
                                            if (!TextUtils.isEmpty(b.getReply_at()) && b.getReply_at().contains(" ")) {
                                                // For example, a reply_at of "D T" becomes a
                                                // created_at of "D". A reply_at without a space
                                                // leaves created_at as the server sent it.
                                                b.setCreated_at(b.getReply_at().substring(0,
                                                        b.getReply_at().indexOf(" ")));
                                            }
                                        }
                                        // show_time is true only when this row's getDate differs
                                        // from the row before it. For example, dates A, A, B on an
                                        // empty list give true, false, true, so only the first row
                                        // of each date group shows a header.
                                        if (i > 0) {
                                            {
                                                MessageListBean.DataBean.ListBean lastItem = dataList.get(i - 1);
                                                if (TextUtils.equals(lastItem.getDate(), b.getDate())) {
                                                    b.show_time = false;
                                                } else {
                                                    b.show_time = true;
                                                }
                                            }
                                        } else {
                                            // The first row of a page is compared with the last
                                            // row already in the adapter. A load-more page that
                                            // continues the same date therefore does not repeat
                                            // the header.
                                            List<MessageListBean.DataBean.ListBean> oldData = mAdapter.getData();
                                            if (oldData != null && oldData.size() != 0) {
                                                MessageListBean.DataBean.ListBean lastItem = oldData.get(oldData.size() - 1);
                                                if (TextUtils.equals(lastItem.getDate(), b.getDate())) {
                                                    b.show_time = false;
                                                } else {
                                                    b.show_time = true;
                                                }
                                            } else {
                                                // With no earlier row to compare, the first row
                                                // always shows its date header.
                                                dataList.get(i).show_time = true;
                                            }
                                        }
                                    }
                                    // For a fresh load, the whole list is replaced and page is
                                    // advanced to 2. With pageSize 20, a reply of 20 rows calls
                                    // loadMoreComplete, so scrolling can request page 2; a reply
                                    // of 7 rows calls loadMoreEnd.
                                    if (!isLoadMore) {
                                        mAdapter.setNewInstance(dataList);
                                        page++;
                                        if (dataList.size() == pageSize) {
                                            mAdapter.getLoadMoreModule().loadMoreComplete();
                                        } else {
                                            mAdapter.getLoadMoreModule().loadMoreEnd();
                                        }
                                    } else {

                                        // A non-empty load-more page is appended and advances
                                        // page, then calls loadMoreComplete even when it is short
                                        // (say 7 rows). The next scroll therefore asks for one
                                        // more page, and only that page's empty result reaches
                                        // loadMoreEnd.
                                        if (dataList.size() > 0) {
                                            mAdapter.addData(dataList);
                                            page++;
                                            mAdapter.getLoadMoreModule().loadMoreComplete();
                                        } else {
                                            if (dataList.size() == pageSize) {
                                                mAdapter.addData(dataList);
                                                page++;
                                                mAdapter.getLoadMoreModule().loadMoreEnd();
                                            } else {
                                                mAdapter.getLoadMoreModule().loadMoreEnd();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A non-zero code shows the server's message as a toast and leaves
                                // the list untouched.
                                ToastUtil.showShort(bean.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or processing the reply is only logged. Only a
                    // load-more also puts the adapter's load-more footer into its failed state.
                    e.printStackTrace();
                    if (isLoadMore) {
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // A network failure is reported only for load-more. A failed fresh load leaves
                // whatever is currently shown.
                if (isLoadMore) {
                    mAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    @Override
    public void initView() {
        mAdapter = new MessageListAdapter(null);
        rcv_footprint.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcv_footprint.setAdapter(mAdapter);
        // Load-more requests further pages for categories 1 to 4.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same category-to-endpoint mapping as onCreate, but with isLoadMore true, so page
                // is not reset and rows are appended.
                if (nameString.equalsIgnoreCase("1")) {
                    getMessageList(InsNetApi.getAccountNotice, true);
                } else if (nameString.equalsIgnoreCase("2")) {
                    getMessageList(InsNetApi.getDeliveryNotice, true);
                } else if (nameString.equalsIgnoreCase("3")) {
                    getMessageList(InsNetApi.getDiscountNotice, true);
                } else if (nameString.equalsIgnoreCase("4")) {
                    getMessageList(InsNetApi.feedBackFeedbackList, true);
                }
            }
        });
        // Only categories "2" and "3" open a delete confirmation. Other categories do nothing on
        // long press, though the event is still consumed.
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                                           final int position) {
                // 长按删除
                if (nameString.equalsIgnoreCase("2") || nameString.equalsIgnoreCase("3")) {
                    ConfirmDialog dialog = new ConfirmDialog(mActivity);
                    dialog.setTitle("确认删除记录？");
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row is looked up when the user confirms, using the position
                            // captured at long-press time.
                            final MessageListBean.DataBean.ListBean listBean = mAdapter.getData().get(position);
                            //单条删除
                            String messageid = listBean.getMessage_id();

                            // Writes the shared m_type field, which qikong also writes, right
                            // before the single-delete request uses it.
                            if (nameString.equalsIgnoreCase("2")) {
                                m_type = "wuliu";
                            } else if (nameString.equalsIgnoreCase("3")) {
                                m_type = "youhui";
                            }
                            // Deletes one message, identified by type and message_id. Failures are
                            // ignored and the row stays.
                            MessageManager.getInstance().messageDelStatus(m_type, messageid,
                                    new InsNetRequestCallback<String>() {
                                        @Override
                                        public void onSuccess(String str) {
                                            BaseBean bean = new Gson().fromJson(str, BaseBean.class);
                                            if (bean.getCode() == 0) {
                                                ToastUtil.showLong("清除成功");
                                                // If the removed row carried its date group's header
                                                // and the next row hides its own, the header moves
                                                // down. For example, rows 3 (true) and 4 (false):
                                                // deleting 3 sets 4 to true, so after removal that
                                                // row, now at 3, still shows the date.
                                                if (listBean.show_time) {
                                                    if (position + 1 < mAdapter.getData().size()) {
                                                        if (!mAdapter.getData().get(position + 1).show_time) {
                                                            mAdapter.getData().get(position + 1).show_time =
                                                                    true;
                                                        }
                                                    }
                                                }
                                                // Removes the row by object, then rebinds the row
                                                // that moved into its position so its changed
                                                // show_time takes effect.
                                                mAdapter.remove(listBean);

                                                mAdapter.notifyItemChanged(position);
                                                if (position < mAdapter.getData().size()) {
                                                    mAdapter.notifyItemChanged(position);
                                                }
                                                //通知刷新数量
                                                EventBus.getDefault().post(new RefrashMessageCountEvent());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String code, String msg) {

                                        }
                                    });
                        }
                    });
                    dialog.show();
                }
                // 返回值表示是否拦截该事件处理
                return true;
            }
        });
        // Load-more does not fire on its own when the first page does not fill the screen.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_qing_kong:
                qikong();
                break;
            default:

                break;
        }
    }

    /**
     * Message type sent with delete requests. The long-press handler and qikong both set it right
     * before each request.
     */
    String m_type = "";

    /**
     * Clears all messages of the current category after confirmation, only for categories "2" and
     * "3"; other categories return before any dialog is built. On success, a fresh first-page
     * reload brings back the empty view and greys the button when nothing is left.
     */
    private void qikong() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);

        if (nameString.equalsIgnoreCase("2")) {
            m_type = "wuliu";
            dialog.setTitle("确认删除记录？");
        } else if (nameString.equalsIgnoreCase("3")) {
            m_type = "youhui";
            dialog.setTitle("确认删除记录？");
        } else {
            return;
        }
        // The listener reads m_type when the user confirms, not when the dialog is built.
        dialog.setConfirmListener(view -> {
            MessageManager.getInstance().messageDelStatus(m_type, new InsNetRequestCallback<String>() {
                @Override
                public void onSuccess(String str) {
                    BaseBean bean = new Gson().fromJson(str, BaseBean.class);
                    if (bean.getCode() == 0) {
                        ToastUtil.showLong("清除成功");
                        if (nameString.equalsIgnoreCase("2")) {

                            getMessageList(InsNetApi.getDeliveryNotice, false);
                        } else if (nameString.equalsIgnoreCase("3")) {
                            getMessageList(InsNetApi.getDiscountNotice, false);
                        }

                        // Posted only after a successful clear, alongside the reload; failures
                        // change nothing on screen.
                        EventBus.getDefault().post(new RefrashMessageCountEvent());
                    }
                }

                @Override
                public void onFailure(String code, String msg) {

                }
            });
        });
        dialog.show();
    }

    /**
     * Multi-type row adapter. getMessageList sets each item's type from the category, and the
     * constructor binds each type to its own layout. It implements LoadMoreModule so
     * getLoadMoreModule is available to the activity.
     */
    private class MessageListAdapter extends BaseMultiItemQuickAdapter<MessageListBean.DataBean.ListBean,
            BaseViewHolder> implements LoadMoreModule {

        /**
         * Values 1 to 4 line up with the category codes "1" to "4" in nameString.
         */
        public static final int TYPE_ACCOUNT_NOTICE = 1;//账户通知
        public static final int TYPE_DELIVERY = 2;//交易物流
        public static final int TYPE_ACCOUNT_DISCOUNTS_NOTICE = 3;//优惠促销
        public static final int TYPE_SYSTEM_NOTICE = 4;//系统消息

        public MessageListAdapter(List<MessageListBean.DataBean.ListBean> data) {
            super(data);
            addItemType(TYPE_ACCOUNT_NOTICE, R.layout.message_recycle_item_account_notice);
            addItemType(TYPE_DELIVERY, R.layout.message_recycle_item_delivery);
            addItemType(TYPE_ACCOUNT_DISCOUNTS_NOTICE, R.layout.message_recycle_item_account_discounts);
            addItemType(TYPE_SYSTEM_NOTICE, R.layout.message_recycle_item_system_notices);
        }

        @Override
        protected void convert(BaseViewHolder holder, MessageListBean.DataBean.ListBean item) {
            switch (item.getItemType()) {
                case TYPE_ACCOUNT_NOTICE:
                    holder.setGone(R.id.tv_time, !item.show_time);
                    holder.setText(R.id.tv_time, item.getDate());

                    StaticUtil.setTextBold(holder.getView(R.id.tv_title), 1.2f);
                    holder.setText(R.id.tv_title, item.getType_content());
                    holder.setText(R.id.tv_time_month, item.getCreated_at());
                    // The image URL is InitManager's resource base URL followed by the item's img
                    // path, with a placeholder shown if loading fails.
                    Glide.with(getContext())
                            .load(InitManager.getInstance().getResUrl() + item.getImg())
                            .error(R.mipmap.pic_moren)
                            .into((ImageView) holder.getView(R.id.iv_icon));
                    TextView tvIntro = holder.getView(R.id.tv_intro);
                    TextView tv_money = holder.getView(R.id.tv_sub);
                    // bill_type selects the sub line and the intro text, which always ends with "
                    // ¥" and the formatted money. An empty bill_type uses type_content as the
                    // intro label and leaves the sub line blank.
                    String type = item.getBill_type();
                    if (TextUtils.isEmpty(type)) {
                        tv_money.setText("");
                        tvIntro.setText(item.getType_content() + " ¥" + UnitUtil.parseDouble22String(item.getMoney()));
                    } else {
                        switch (type) {
                            case "1":
                                String money = "";
                                // The sub line shows the order code, plus a second line with the
                                // mobile number only when one is set. The intro label uses content
                                // when there is no order code.
                                tv_money.setText("订单编号：" + item.getOrder_code() + (TextUtils.isEmpty(item.getMobile()) ? money : "\n消费账号：" + item.getMobile()));
                                String title = TextUtils.isEmpty(item.getOrder_code()) ?
                                        item.getContent() : "订单消费";
                                tvIntro.setText(title + " ¥" + UnitUtil.parseDouble22String(item.getMoney()));
                                break;
                            case "2":
                                tv_money.setText("订单编号：" + item.getOrder_code());
                                tvIntro.setText("订单退款"
                                        + " ¥" + UnitUtil.parseDouble22String(item.getMoney()));
                                break;
                            case "3":
                                tv_money.setText("补贴");
                                tvIntro.setText("充值" + " ¥" + UnitUtil.parseDouble22String(item.getMoney()));
                                break;
                            case "4":
                            // Types "4" and "5" share the same texts.
                            case "5":
                                tv_money.setText("自行充值");
                                tvIntro.setText("充值" + " ¥" + UnitUtil.parseDouble22String(item.getMoney()));
                                break;
                            default:
                                //未知
                                tv_money.setText("");
                                tvIntro.setText(item.getType_content()
                                        + " ¥" + UnitUtil.parseDouble22String(item.getMoney()));
                                break;
                        }
                    }
                    // Any branch that left the sub line empty, such as no bill_type or an unknown
                    // one, falls back to the item's content.
                    if (TextUtils.isEmpty(tv_money.getText())) {
                        tv_money.setText(item.getContent());
                    }
                    break;
                case TYPE_DELIVERY:
                    // Tapping the shop area opens that shop's page with keyOfShopCode; a row
                    // without a shop code ignores the tap.
                    holder.getView(R.id.ll_shop).setOnClickListener(v -> {
                        String shop_code = item.getShop_code();
                        if (TextUtils.isEmpty(shop_code)) {
                            return;
                        }
                        Intent myIntent1 = new Intent(getContext(), HomepageActivity.class);
                        myIntent1.putExtra("keyOfShopCode", shop_code);
                        startActivity(myIntent1);
                    });
                    holder.setGone(R.id.tv_time, !item.show_time);
                    holder.setText(R.id.tv_time, item.getDate());
                    GlideUtils.loadImage((ImageView) holder.getView(R.id.riv_shop_icon), item.getShop_logo());
                    // The unread dot shows only when read_status is exactly "0"; any other value,
                    // including null, hides it.
                    holder.setGone(R.id.iv_read_status, !TextUtils.equals("0", item.getRead_status()));
                    holder.setText(R.id.tv_shop_name, item.getShop_title());
                    holder.setText(R.id.tv_time_sub, item.getCreated_at());

                    TextView tv_status = holder.getView(R.id.tv_status);
                    TextView tv_intro = holder.getView(R.id.tv_intro);
                    TextView tv_action = holder.getView(R.id.tv_action);
                    LinearLayout ll_action = holder.getView(R.id.ll_action);
                    String status1 = item.getStatus();
                    String sh_status = item.getSh_status();
                    String delivery_method = item.getDelivery_method();
                    String aso_status = item.getAso_status();
                    tv_status.setText(item.getTitle());
                    String text = "{0}";
                    // The pattern holds only the argument, so the intro text is placed as it is.
                    tv_intro.setText(MessageFormat.format(text, item.getIntro()));
                    // sh_status "0" chooses the action from the order status; any other value
                    // chooses it from aso_status. Each action both opens its target and calls
                    // readSingle with the row's current adapter position.
                    if (TextUtils.equals("0", sh_status)) {
                        switch (status1) {
                            case "2": // 待提货
                                // delivery_method "1" offers order details, and the click handler
                                // is attached only when params carries an order code. Every other
                                // method shows the pickup verification code dialog instead.
                                if (TextUtils.equals("1", delivery_method)) {
                                    MessageListBean.DataBean.ListBean.Params params = item.getParams();
                                    tv_action.setText("查看详情");
                                    if (!TextUtils.isEmpty(params.getOrder_code())) {
                                        ll_action.setOnClickListener(v -> {
                                            MyApplication.jump2OderDetail(item.getParams().getOrder_code(), null);
                                            readSingle(item, holder.getAbsoluteAdapterPosition());//点击查看订单详情已读
                                        });
                                    }
                                } else {
                                    tv_action.setText("查看提货核销码");
                                    ll_action.setOnClickListener(v -> {
                                        String s =
                                                "pagePopupGoodsOrderInfo?order_code=" + item.getParams().getOrder_code();

                                        // The dialog receives a page path that carries the order
                                        // code as a query parameter.
                                        new QeCodeDialog(mActivity, "核销码", "", s).show();
                                        readSingle(item, holder.getAbsoluteAdapterPosition());//点击查看订单详情已读
                                    });
                                }
                                break;
                            case "3": // 待评价
                                tv_action.setText("去评价");
                                ll_action.setOnClickListener(v -> {
                                    Intent intent = new Intent(mActivity, CommentActivity.class);
                                    intent.putExtra("position", 0);
                                    intent.putExtra("order_code", item.getParams().getOrder_code());
                                    mActivity.startActivity(intent);
                                    readSingle(item, holder.getAbsoluteAdapterPosition());//点击查看订单详情已读
                                });
                                break;
                            case "6":
                                tv_action.setText("查看账单");
                                ll_action.setOnClickListener(v -> {
                                    Intent intent = new Intent(mActivity, WebviewActivity2.class);
                                    intent.putExtra("title", "账单");
                                    // The bill page address is InsBaseResponse.BASE_WEB_URL
                                    // followed by "/bill".
                                    intent.putExtra("url", InsBaseResponse.BASE_WEB_URL + "/bill");
                                    startActivity(intent);
                                    readSingle(item, holder.getAbsoluteAdapterPosition());//点击查看订单详情已读
                                });
                                break;
                            default:
                                tv_action.setText("查看订单详情");
                                ll_action.setOnClickListener(v -> {
                                    MyApplication.jump2OderDetail(item.getParams().getOrder_code(), null);
                                    readSingle(item, holder.getAbsoluteAdapterPosition());//点击查看订单详情已读
                                });
                                break;
                        }
                    } else {
                        // aso_status "0", "1" or "5" opens the after-sale detail with afs_code and
                        // order_code. Any other value, and an empty aso_status, opens the order
                        // detail.
                        if (!TextUtils.isEmpty(aso_status)) {
                            switch (aso_status) {
                                case "0":
                                case "1":
                                case "5":
                                    tv_action.setText("查看退款详情");
                                    ll_action.setOnClickListener(v -> {
                                        ServiceDetailsOrderActivity.Companion.startServiceDetailsOrderActivity(mActivity,
                                                item.getAfs_code(), item.getOrder_code());
                                        readSingle(item, holder.getAbsoluteAdapterPosition());//点击查看订单详情已读
                                    });
                                    break;
                                default:
                                    tv_action.setText("查看订单详情");
                                    ll_action.setOnClickListener(v -> {
                                        MyApplication.jump2OderDetail(item.getParams().getOrder_code(), null);
                                        readSingle(item, holder.getAbsoluteAdapterPosition());//点击查看订单详情已读
                                    });
                                    break;
                            }
                        } else {
                            //售后状态为空 订单详情页面
                            tv_action.setText("查看订单详情");
                            ll_action.setOnClickListener(v -> {
                                MyApplication.jump2OderDetail(item.getParams().getOrder_code(), null);
                                readSingle(item, holder.getAbsoluteAdapterPosition());//点击查看订单详情已读
                            });
                        }

                    }
                    GlideUtils.loadImage((ImageView) holder.getView(R.id.iv_goods_img), item.getImg());
                    break;
                case TYPE_ACCOUNT_DISCOUNTS_NOTICE:
                    holder.setGone(R.id.tv_time, !item.show_time);
                    holder.setText(R.id.tv_time, item.getDate());
                    StaticUtil.setTextBold(holder.getView(R.id.tv_title), 1.2f);
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_intro, item.getIntro());
                    Glide.with(getContext())
                            .load(InitManager.getInstance().getResUrl() + item.getImg())
                            .error(R.mipmap.pic_moren)
                            .into((ImageView) holder.getView(R.id.iv_image));
                    // Tapping the row opens a screen chosen by the item's actions string. An
                    // unknown action leaves intent null, so nothing starts. Three of the cases
                    // return early when params is null.
                    holder.getView(R.id.ll_).setOnClickListener(v -> {
                        String action = item.getActions();
                        MessageListBean.DataBean.ListBean.Params params = item.getParams();
                        Intent intent = null;
                        switch (action) {
                            case "pageMessageHome":
                                intent = new Intent(getApplicationContext(), HomeActivity.class);
                                intent.putExtra("index", 1);
                                break;
                            case "pageShopHome":
                                intent = new Intent(getApplicationContext(), HomepageActivity.class);
                                intent.putExtra("keyOfShopCode", params.getShop_code());
                                break;
                            case "pageShopActionHome":
                                if (params == null) {
                                    return;
                                }
                                String active_code1 = params.getActions_code();
                                intent = new Intent(mActivity, HomepageActivity.class);
                                intent.putExtra("keyOfShopCode", params.getShop_code());
                                intent.putExtra("shopActionCode", active_code1);
                                intent.putExtra("hide_hot", true);
                                break;
                            case "pageIndexActiveHome":
                                if (params == null) {
                                    return;
                                }
                                String active_code = params.getActions_code();
                                intent = new Intent(mActivity, HuodongMubanActivity.class);
                                intent.putExtra("active_code", active_code);
                                break;
                            case "pageCouponHome":
                                // This case starts its own screen through
                                // YouhuiShangpinActivity.jump, so intent stays null and the start
                                // below is skipped.
                                YouhuiShangpinActivity.jump(mActivity, params.getActions_code());
                                break;
                            case "pageDiscountHome":
                                if (params == null) {
                                    return;
                                }
                                intent = new Intent(mActivity, ZhekouLiebiaoActivity.class);
                                intent.putExtra("active_code", params.getActions_code());
                                break;
                            case "pageGoodsOrderInfo":
                                intent = new Intent(getApplicationContext(), OrderDetailActivity2.class);
                                intent.putExtra(OrderDetailActivity2.KEY_ORDER_NUM, params.getOrder_code());
                                break;
                        }
                        if (intent != null) {
                            mActivity.startActivity(intent);
                        }
                    });
                    break;
                case TYPE_SYSTEM_NOTICE:
                    // The header here uses created_at, which getMessageList cut from reply_at,
                    // rather than getDate.
                    holder.setGone(R.id.tv_time, !item.show_time);
                    holder.setText(R.id.tv_time, item.getCreated_at());
                    // The unread dot hides only when is_read is "1"; any other value, including
                    // null, shows it.
                    holder.getView(R.id.iv_read_status)
                            .setVisibility(TextUtils.equals(item.getIs_read(), "1") ? View.GONE : View.VISIBLE);
                    holder.setText(R.id.tv_time_sub, item.getReply_at());
                    holder.setText(R.id.tv_intro, item.getReply_content());
                    // Tapping opens FankuiHuifuActivity for the item's feedback_id and then marks
                    // the message read.
                    holder.getView(R.id.ll_action).setOnClickListener(v -> {
                        Intent intent = new Intent(mActivity, FankuiHuifuActivity.class);
                        intent.putExtra("feedback_id", item.getFeedback_id());
                        startActivity(intent);
                        readSingleFeedBack(item, holder.getAbsoluteAdapterPosition());
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks a system message read by its message_id. On code 0 it posts RefrashMessageCountEvent,
     * sets is_read to "1" locally and rebinds the row so the unread dot hides without reloading;
     * failures are ignored.
     */
    private void readSingleFeedBack(MessageListBean.DataBean.ListBean item, int position) {
        MessageManager.getInstance().feedBackRead(item.getMessage_id(), new InsNetRequestCallback<String>() {

            @Override
            public void onSuccess(String str) {
                BaseBean bean = new Gson().fromJson(str, BaseBean.class);
                if (bean.getCode() == 0) {
                    EventBus.getDefault().post(new RefrashMessageCountEvent());
                    item.setIs_read("1");
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Marks an order message read by its message_id. On code 0 it posts RefrashMessageCountEvent
     * and sets read_status to "1", which hides the unread dot when the row is rebound; failures
     * are ignored.
     */
    private void readSingle(MessageListBean.DataBean.ListBean item, int position) {
        MessageManager.getInstance().updateReadStatusById(item.getMessage_id(),
                new InsNetRequestCallback<String>() {

                    @Override
                    public void onSuccess(String str) {
                        BaseBean bean = new Gson().fromJson(str, BaseBean.class);
                        if (bean.getCode() == 0) {
                            EventBus.getDefault().post(new RefrashMessageCountEvent());
                            item.setRead_status("1");
                            mAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
    }
}
