/*
 * Shows the user's saved addresses in a vertical list and lets the user add one or edit one. When
 * the screen is opened with a "type" extra, the user can also pick one address and return it to
 * the caller. getData asks AddressManager for the list on create and again on every resume. The
 * activity also registers as an observer, so changes to the list or to an item reported by the
 * manager refresh the adapter. The adapter reads the addresses field directly, so each update
 * assigns that field and then calls notifyDataSetChanged.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.mine.manager.AddressManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.StaticUtil;

import java.text.MessageFormat;
import java.util.List;

/** 地址管理 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, AddressManager.AddressObserver {
    RecyclerView rcv_address_manager;
    private LinearLayout ll_empty;
    private TextView tv_add;
    private RecyclerView.Adapter<ViewHolder> adapter;
    /**
     * Addresses currently shown; this is null until the first load, and getItemCount treats null
     * as zero rows.
     */
    private List<Address> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        ll_empty = findViewById(R.id.ll_empty);
        tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        getData();
        initView();
    }

    @Override
    public void initView() {
        rcv_address_manager = findViewById(R.id.rcv_address_manager);
        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(AddressManagerActivity.this).inflate(R.layout.item_address_manager, parent, false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                Address address = addresses.get(position);
                if (address.isDefault()) {
                    holder.tv_address_manager_default.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_address_manager_default.setVisibility(View.GONE);
                }

                // Each row's edit view opens the edit screen with the row's address_code as
                // keyNum, which that screen uses to look the address up in AddressManager.
                holder.v_item_address_manager_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddressManagerActivity.this, AddressEditActivity.class);
                        intent.putExtra("keyNum", address.address_code);
                        startActivity(intent);
                    }
                });

                if (address.address != null) {
                    // The address line joins province, city, area and detail with no separators,
                    // and is filled only when the detail part is non-null.
                    holder.tv_address_manager_address.setText(
                            MessageFormat.format("{0}{1}{2}{3}", address.province_text, address.city_text,
                                    address.area_text, address.address));
                } else {
                    holder.tv_address_manager_address.setText("");
                }
                if (address.receiver != null) {
                    StaticUtil.setTextBold(holder.tv_address_manager_name, 1.3f);
                    holder.tv_address_manager_name.setText(address.receiver);
                } else {
                    holder.tv_address_manager_name.setText("");
                }
                if (address.mobile != null) {
                    holder.tv_address_manager_phone.setText(address.mobile);
                } else {
                    holder.tv_address_manager_phone.setText("");
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //只有带type参数打开时才把选中的地址返回给上一页
                        Intent intent = getIntent();
                        String type = intent.getStringExtra("type");
                        if (TextUtils.isEmpty(type)) {
                            return;
                        }
                        // The chosen Address is returned under "data" with result code 200 rather
                        // than RESULT_OK, so callers must check for 200. Passing it through
                        // putExtra requires Address to be Parcelable or Serializable.
                        Intent intent1 = new Intent();
                        intent1.putExtra("data", address);
                        setResult(200, intent1);
                        finish();
                    }

                });
            }

            @Override
            public int getItemCount() {
                return addresses == null ? 0 : addresses.size();
            }

        };
        rcv_address_manager.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_address_manager.setLayoutManager(linearLayoutManager);
        findViewById(R.id.tv_address_manager_add).setOnClickListener(this);
        findViewById(R.id.v_address_manager_back).setOnClickListener(this);
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding only sets their content.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_address_manager_address;
        private TextView tv_address_manager_phone;
        private TextView tv_address_manager_name;
        private TextView tv_address_manager_default;
        private View v_item_address_manager_edit;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_address_manager_address = itemView.findViewById(R.id.tv_address_manager_address);
            v_item_address_manager_edit = itemView.findViewById(R.id.v_item_address_manager_edit);
            tv_address_manager_default = itemView.findViewById(R.id.tv_address_manager_default);
            tv_address_manager_phone = itemView.findViewById(R.id.tv_address_manager_phone);
            tv_address_manager_name = itemView.findViewById(R.id.tv_address_manager_name);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up the addresses added, edited or deleted in
        // AddressEditActivity when the user comes back.
        getData();
    }

    private void getData() {
        AddressManager instance = AddressManager.getInstance(this);
        instance.addObserver(this);
        instance.getAddressList(new InsNetRequestCallback<List<Address>>() {
            @Override
            public void onSuccess(List<Address> addressList) {
                //判断是否为空
                if (addressList == null || addressList.size() == 0) {
                    // Switches between the list and the empty-state layout; the returned list is
                    // stored even when it is null or empty.
                    rcv_address_manager.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    rcv_address_manager.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                }
                addresses = addressList;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(List<Address> addressList, String msg) {
                // On failure the previous list stays on screen, and a toast appears only when the
                // manager gave a message.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(AddressManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_address_manager_back://返回
                finish();
                break;
            case R.id.tv_address_manager_add://添加地址
            // Both add controls open the edit screen without keyNum, so it starts in create mode.
            case R.id.tv_add:
                Intent intent = new Intent(this, AddressEditActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onAddressChange(Address address) {
        // A single changed address redraws all rows from the list already held.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressesChange(List<Address> addresses) {
        this.addresses = addresses;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressDetailObtained(AddressManager.AddressInfo addressInfo) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregisters the observer that getData added, so the manager stops calling into a
        // destroyed activity.
        AddressManager.getInstance(this).removeObserver(this);
    }

}
