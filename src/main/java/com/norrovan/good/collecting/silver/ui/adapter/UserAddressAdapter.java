/*
 * Lists a user's shipping addresses with name, phone, detail address, a default-address mark and
 * delete and edit buttons. bindView wires each row: delete asks for confirmation in a dialog
 * before calling the remote delete, edit opens AddressInsertActivity with the address, and tapping
 * the row passes the address to the listener set through setOnItemClickListener. The address list
 * is shared state: a successful delete removes the entry from it and redraws, and setAddresses
 * replaces it.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.UserAddress;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.nfc.AddressInsertActivity;
import com.norrovan.good.collecting.silver.ui.listener.ItemClickListener;
import com.chanpay.library.widget.CommonDialog;

import java.util.HashMap;
import java.util.List;

public class UserAddressAdapter extends BaseAdapter {

	private Context context;
	
	private List<UserAddress> addresses;

    /**
     * When true, bindView hides each row's delete button; the default false shows it.
     */
    private boolean hideDelete;
    
    /**
     * 是否隐藏删除按钮
     */
    public void setHideDelete(boolean hideDelete) {
        // Only rows bound afterwards are affected, since no redraw is requested; set it before the
        // list is shown or refresh afterwards.
        this.hideDelete = hideDelete;
    }
    
	public UserAddressAdapter(Context context, List<UserAddress> addresses) {
		this.context = context;
		this.addresses = addresses;
	}
	
	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nfc_address, null);
			convertView.setTag(new UserAddressHolder(convertView));
		}

		UserAddress address = (UserAddress) getItem(position);
		UserAddressHolder holder = (UserAddressHolder) convertView.getTag();
		bindView(address, holder);

		return convertView;
	}

	/**
	 * Every listener is created again on each bind and captures the current address, so a recycled
	 * row acts on the entry it shows now. The default icon is shown only when isDefault is "1" and
	 * is hidden otherwise, and both branches set it for recycled rows.
	 */
	private void bindView(final UserAddress address, UserAddressHolder holder) {
		holder.nameView.setText(address.getRealName());    // 收件人
		holder.phoneView.setText(address.getMobile()); // 手机号
		holder.addressView.setText(address.getDetailAddress());     // 收货地址

		// 是否为默认地址
		if(isDefaultAddress(address.getIsDefault())) {
			holder.defaultIcon.setVisibility(View.VISIBLE);
		} else {
			holder.defaultIcon.setVisibility(View.GONE);
		}

		// Visibility is set in both branches because a reused row may still have the other state.
		if (hideDelete) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
		
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only from the dialog's right-hand confirm button; cancelling
                // leaves the list unchanged.
                DialogHelper.showDialogWithRightClick(context, "提示", "确定删除此收货地址？", "取消", "确定", new CommonDialog.OnRightClickListener() {
                    @Override
                    public void onClick() {
                        deleteAddress(address);
                    }
                });
            }
        });
		holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address goes in the "address" extra, along with a title, so
                // AddressInsertActivity opens in edit mode for this entry.
                context.startActivity(new Intent(context, AddressInsertActivity.class)
                .putExtra("address", address).
                putExtra("titlename", "编辑收货地址"));
            }
        });
		holder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set through setOnItemClickListener before a row is tapped;
                // it receives the tapped address.
                itemClickListener.onItemClicked(address);
            }
        });
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Sends the address number to the delete endpoint. The local list changes only when the
	 * response code equals ApiCode.SUCCESS, so any other response leaves the row in place. On
	 * success the entry is removed from the shared list by equality, and setAddresses redraws
	 * before the toast.
	 */
	private void deleteAddress(UserAddress address) {
		HashMap<String, String> params = new HashMap<>();
        params.put("addressNo", address.getAddressNo());
        NetWorks.DeleteQkUserAddress(params, context, new CommDataObserver<CommonData>(context) {
            @Override
            public void onSuccess(CommonData o) {
                if (ApiCode.SUCCESS.equals(o.getCode())) {
                	addresses.remove(address);
                	setAddresses(addresses);
                    ToastUtils.show(context, "地址删除成功");
                }
            }
        });
	}
	
	private ItemClickListener itemClickListener;

	/**
	 * 是否为默认地址
	 */
	private boolean isDefaultAddress(final String isDefault) {
		// Empty gives false and only an exact "1" gives true; e.g. "0" or "true" both give false.
		if (StringUtils.isEmpty(isDefault))  return false;
		
		if (isDefault.equals("1")) return true;
		
		return false;
	}

	/**
	 * Replaces the list and redraws all rows.
	 */
	public void setAddresses(List<UserAddress> addresses) {
		this.addresses = addresses;
		notifyDataSetChanged();
	}


	protected class UserAddressHolder {
		// 地址条目
		private RelativeLayout addressLayout;
		// 地址信息
		private LinearLayout addressContainer;
		// 收件人
		private TextView nameView;
		// 手机号
		private TextView phoneView;
		// 收货地址
		private TextView addressView;
		// 是否默认按钮
		private ImageView defaultIcon;
		// 删除按钮
		private ImageButton deleteButton;
		// 编辑按钮
		private ImageButton editButton;

		/**
		 * Looks up every view of the row once when it is inflated; later binds read them back from
		 * the tag.
		 */
		public UserAddressHolder(View view) {
			addressLayout = view.findViewById(R.id.rl_address);
			addressContainer = view.findViewById(R.id.ll_address);
			nameView = view.findViewById(R.id.type_);
			phoneView = view.findViewById(R.id.phone_);
			addressView = view.findViewById(R.id.address_);
			defaultIcon = view.findViewById(R.id.iv_default);
			deleteButton = view.findViewById(R.id.delete);
			editButton = view.findViewById(R.id.edit);
		}
	}
}
