package com.dalraro.a21du.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.dalraro.a21du.BaseFragment;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.message.activity.MessageDetailsActivity;
import com.dalraro.a21du.network.InsInternetConfig.InsNetApi;
import com.dalraro.a21du.network.entity.MessageListBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.MessageManager;

import java.util.List;

/**
 * Home tab 1: the four message categories of MessageDetailsActivity, each with its unread count.
 * A row opens MessageDetailsActivity with the category's "name". The sum of the counts goes to the
 * tab badge through HomeActivity.getUnReadMessage.
 */
public class MessageFragment extends BaseFragment {
    /**
     * Index i of these arrays is one category: the "name" extra MessageDetailsActivity reads, the
     * list endpoint it loads for that name, and this screen's row and count views.
     */
    private static final String[] NAMES = {"1", "2", "3", "4"};
    private static final InsNetApi[] APIS = {InsNetApi.getAccountNotice, InsNetApi.getDeliveryNotice,
            InsNetApi.getDiscountNotice, InsNetApi.feedBackFeedbackList};
    private static final int[] ROW_IDS = {R.id.ll_message_account, R.id.ll_message_delivery,
            R.id.ll_message_discount, R.id.ll_message_system};
    private static final int[] COUNT_IDS = {R.id.tv_message_account_num, R.id.tv_message_delivery_num,
            R.id.tv_message_discount_num, R.id.tv_message_system_num};
    /**
     * Unread messages are counted in the first page of each list, so counts stop at this size.
     */
    private static final int PAGE_SIZE = 100;
    private final int[] counts = new int[NAMES.length];

    public MessageFragment() {
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView() {
        super.initView();
        for (int i = 0; i < NAMES.length; i++) {
            final String name = NAMES[i];
            mView.findViewById(ROW_IDS[i]).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
                intent.putExtra("name", name);
                startActivity(intent);
            });
        }
        // Counts that arrived before the views existed are shown now.
        showCounts();
    }

    /**
     * Reloads the four unread counts. HomeActivity calls it on start and on
     * RefrashMessageCountEvent, possibly before the views exist.
     */
    @Override
    public void refresh() {
        super.refresh();
        for (int i = 0; i < NAMES.length; i++) {
            getUnreadCount(i);
        }
    }

    /**
     * Counts the unread items of one category the way MessageDetailsActivity marks them: system
     * messages (feedback replies) by is_read not "1", the others by read_status "0". A failed or
     * unparsable reply keeps the previous count.
     */
    private void getUnreadCount(final int index) {
        MessageManager.getInstance().getMessageList(APIS[index], 1, PAGE_SIZE, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String str) {
                try {
                    MessageListBean bean = GsonUtils.fromJson(str, MessageListBean.class);
                    if (bean == null || bean.getCode() != 0 || bean.getData() == null) return;
                    List<MessageListBean.DataBean.ListBean> list = bean.getData().getList();
                    int count = 0;
                    if (list != null) {
                        for (MessageListBean.DataBean.ListBean item : list) {
                            if ("4".equals(NAMES[index]) ? !"1".equals(item.getIs_read()) : "0".equals(item.getRead_status())) {
                                count++;
                            }
                        }
                    }
                    counts[index] = count;
                    showCounts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    /**
     * A count of 0 hides that row's number and above 99 shows "99+", as the tab badge does.
     */
    private void showCounts() {
        int total = 0;
        for (int i = 0; i < counts.length; i++) {
            total += counts[i];
            if (mView != null) {
                TextView tv = mView.findViewById(COUNT_IDS[i]);
                tv.setVisibility(counts[i] == 0 ? View.GONE : View.VISIBLE);
                tv.setText(counts[i] > 99 ? "99+" : String.valueOf(counts[i]));
            }
        }
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).getUnReadMessage(total);
        }
    }
}
