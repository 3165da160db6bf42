/*
 * Displays income summary rows. Each DataBean supplies a title (type), an amount (num), a
 * description, and an integer id from 1 to 4 that chooses the drawables and colors. A tap on the
 * icon mIvCashGo starts an action screen for that id. Taps on the row layout or the detail text
 * both go through setGo and open a details screen. Id 4 is styled but has no action on either
 * path. A row whose id is outside 1 to 4 gets no styling at all.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MyIncomeNewBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.CashRecordActivity;
import com.telnono.quanmin.app.ui.activity.ChangeMoneyActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeCashActivity;
import com.telnono.quanmin.app.ui.activity.MyIncomeDiamondActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.utils.SetData;

import java.util.List;

public class MyIncomeListViewAdapter extends BaseAdapter {
    Context mContext;
    List<MyIncomeNewBean.DataBean> list;

    public MyIncomeListViewAdapter(Context mContext, List<MyIncomeNewBean.DataBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_money_package, null);
            viewHolder = new ViewHolder();

            viewHolder.mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            viewHolder.mIvCashGo = (ImageView) view.findViewById(R.id.iv_cash_go);
            viewHolder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.mRlCashGo = (LinearLayout) view.findViewById(R.id.rl_cash_go);
            viewHolder.mTvDes = (TextView) view.findViewById(R.id.tv_des);
            viewHolder.mTvCashDetail = (TextView) view.findViewById(R.id.tv_cash_detail);
            viewHolder.mIvMoney = (ImageView) view.findViewById(R.id.iv_money);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.mTvTitle.setText(list.get(i).getType());
        viewHolder.mTvMoney.setText(list.get(i).getNum());
        viewHolder.mTvDes.setText(list.get(i).getDesc());
        // The ids are checked one by one. An id outside 1 to 4 sets no background or color, so a
        // recycled row keeps the previous row's look and a fresh row keeps the layout defaults.
        if (list.get(i).getId() == 1) {
            // Each branch sets four things together: the icon background, the money image
            // background, the detail text color and the amount text color.
            viewHolder.mIvCashGo.setBackgroundResource(R.drawable.income_cash_bg);
            viewHolder.mIvMoney.setBackgroundResource(R.drawable.iv_cash_bg);
            viewHolder.mTvCashDetail.setTextColor(mContext.getResources().getColor(R.color.tv_income_e8715d));
            viewHolder.mTvMoney.setTextColor(mContext.getResources().getColor(R.color.tv_income_e8715d));
        } else if (list.get(i).getId() == 2) {
            viewHolder.mIvCashGo.setBackgroundResource(R.drawable.income_coin_bg);
            viewHolder.mIvMoney.setBackgroundResource(R.drawable.iv_coin_bg);
            viewHolder.mTvCashDetail.setTextColor(mContext.getResources().getColor(R.color.tv_income_ffc328));
            viewHolder.mTvMoney.setTextColor(mContext.getResources().getColor(R.color.tv_income_ffc328));
        } else if (list.get(i).getId() == 3) {
            viewHolder.mIvCashGo.setBackgroundResource(R.drawable.income_diamond_bg);
            viewHolder.mIvMoney.setBackgroundResource(R.drawable.iv_diamond_bg);
            viewHolder.mTvCashDetail.setTextColor(mContext.getResources().getColor(R.color.tv_income_7b97eb));
            viewHolder.mTvMoney.setTextColor(mContext.getResources().getColor(R.color.tv_income_7b97eb));
        } else if (list.get(i).getId() == 4) {
            viewHolder.mIvCashGo.setBackgroundResource(R.drawable.income_gold_bg);
            viewHolder.mIvMoney.setBackgroundResource(R.drawable.iv_gold_bg);
            viewHolder.mTvCashDetail.setTextColor(mContext.getResources().getColor(R.color.tv_income_9378e3));
            viewHolder.mTvMoney.setTextColor(mContext.getResources().getColor(R.color.tv_income_9378e3));
        }
        // The listeners are replaced on every bind so that a recycled view captures the current
        // position i, which is final so the anonymous classes can read it.
        viewHolder.mIvCashGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 1 passes the displayed amount to CashRecordActivity as the "userPrice" extra.
                if (list.get(i).getId() == 1) {
                    Intent cashIntent = new Intent(mContext, CashRecordActivity.class);
                    cashIntent.putExtra("userPrice", list.get(i).getNum());
                    mContext.startActivity(cashIntent);
                } else if (list.get(i).getId() == 2) {
                    mContext.startActivity(new Intent(mContext, TaskNewActivity.class));
                } else if (list.get(i).getId() == 3) {
                    // Id 3 also records the "RechargePageRecharge" statistic with the current user
                    // ID after starting the activity.
                    mContext.startActivity(new Intent(mContext, ChangeMoneyActivity.class));
                    FunctionManage.foundStatistics(mContext, "RechargePageRecharge", SetData.getUserID());
                } else if (list.get(i).getId() == 4) {
                }
            }
        });
        // The row layout and the detail text share setGo, so both do the same thing.
        viewHolder.mRlCashGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGo(i);
            }
        });
        viewHolder.mTvCashDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGo(i);
            }
        });
        return view;
    }

    /**
     * Opens the details screen for the entry at position i, which must be a valid index into list.
     * Ids 1 and 2 both open MyIncomeCashActivity. Id 2 adds an "isShowCoin" extra whose value is
     * the same string as its key. Id 3 opens MyIncomeDiamondActivity and records "DiamondDetails".
     * Id 4 does nothing.
     */
    public void setGo(int i) {
        if (list.get(i).getId() == 1) {
            mContext.startActivity(new Intent(mContext, MyIncomeCashActivity.class));
        } else if (list.get(i).getId() == 2) {
            Intent rlIntent = new Intent(mContext, MyIncomeCashActivity.class);
            rlIntent.putExtra("isShowCoin", "isShowCoin");
            mContext.startActivity(rlIntent);
        } else if (list.get(i).getId() == 3) {
            mContext.startActivity(new Intent(mContext, MyIncomeDiamondActivity.class));
            FunctionManage.foundStatistics(mContext, "DiamondDetails", SetData.getUserID());
        } else if (list.get(i).getId() == 4) {
        }
    }

    class ViewHolder {
        TextView mTvMoney, mTvTitle, mTvDes, mTvCashDetail;
        ImageView mIvCashGo,mIvMoney;
        LinearLayout mRlCashGo;

    }
}
