/*
 * Fills one card per order with its number, item count, red-highlighted total, a status label and
 * a nested four-column grid of item thumbnails, then shows or hides the card's action buttons from
 * the order's status code, expiry flag and shipping method. The caller hands in the list through
 * setData, and each bind reads one OrderListInfo from it. Every button click works from the order
 * captured at bind time: some open detail, tracking or payment screens with the order number as an
 * extra, and the rest open dialogs through DialogManager. The pay button first fetches the payment
 * plugin list over the network and opens the payment screen only when the response arrives.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.ExpressActivity;
import com.brinevo.gshop.activity.OrderDetailActivity;
import com.brinevo.gshop.activity.OrderPayActivity;
import com.brinevo.gshop.entites.AgainBuyInfo;
import com.brinevo.gshop.entites.OrderItemListInfo;
import com.brinevo.gshop.entites.OrderListInfo;
import com.brinevo.gshop.entites.PaymentPluginsInfo;
import com.brinevo.gshop.entites.PluginsListInfo;
import com.brinevo.gshop.manager.DialogManager;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Holds the caller's list reference as given; it stays null until setData runs, and
     * getItemCount treats null as zero rows.
     */
    private List<OrderListInfo> mData;

    public OrderAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference and redraws every row, so changes made to the old list
     * afterwards no longer show.
     */
    public void setData(List<OrderListInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrderViewHolder((OrderViewHolder) holder, position);
    }

    private void bindOrderViewHolder(OrderViewHolder holder, int pos) {
        final OrderListInfo orderListInfo = mData.get(pos);
        // The order number and quantity go into string resource templates; the quantity becomes
        // text by concatenation with an empty string.
        String number = String.format(mContext.getResources().getString(R.string.order_num), orderListInfo.getSn());
        String count = String.format(mContext.getResources().getString(R.string.order_goods_count), orderListInfo.getQuantity() + "");
        // The amount text is "¥" followed by StringUtils.formatAmount of the price.
        String amount = "¥" + StringUtils.formatAmount(orderListInfo.getPrice());
        String price = String.format(mContext.getResources().getString(R.string.order_goods_total), amount);
        SpannableStringBuilder style = new SpannableStringBuilder(price);
        // The red span runs from the first place the amount text occurs in the formatted total to
        // the end of that text, so only the money part is coloured.
        style.setSpan(new ForegroundColorSpan(Color.RED), price.indexOf(amount), price.indexOf(amount) + amount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        holder.orderNum.setText(number);
        // The server's status name is shown first; the switch below replaces it for each known
        // code, and any other code keeps this text.
        holder.orderStatus.setText(orderListInfo.getStatusName());
        holder.goodsCount.setText(count);
        holder.goodsTotal.setText(style);
        // A new layout manager and adapter are set on every bind because holders are recycled, and
        // the inner grid must show this order's items rather than those of the row that used the
        // holder before.
        holder.recyclerOrder.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
        holder.recyclerOrder.setAdapter(new OrderGoodsImgAdapter(mContext, orderListInfo.getOrderItemList()));
        // Turning off nested scrolling lets the inner grid move with the outer list instead of
        // taking scroll gestures itself.
        holder.recyclerOrder.setNestedScrollingEnabled(false);

        String statusEn = orderListInfo.getStatusEn();

        for (StatusEnum statusEnum : StatusEnum.values()) {
            if (statusEnum.toString().equals(statusEn)) {
            }
        }


        // statusEn must not be null here, since a switch on a null String throws
        // NullPointerException.
        switch (statusEn) {
            case "pendingPayment":
                holder.orderStatus.setText("等待付款");
                break;
            case "pendingReview":
                holder.orderStatus.setText("等待审核");
                break;
            case "pendingShipment":
                holder.orderStatus.setText("等待发货");
                break;
            case "shipped":
                holder.orderStatus.setText("已发货");
                break;
            case "received":
                holder.orderStatus.setText("已收货");
                break;
            case "completed":
                holder.orderStatus.setText("已完成");
                break;
            case "failed":
                holder.orderStatus.setText("已失败");
                break;
            case "canceled":
                holder.orderStatus.setText("已取消");
                break;
            case "denied":
                holder.orderStatus.setText("已拒绝");
                break;
            case "refunded":
                holder.orderStatus.setText("申请退款");
                break;
            case "returnsed":
                holder.orderStatus.setText("申请退货");
                break;
        }

        boolean hasExpired = orderListInfo.isHasExpired();
        // Both branches set visibility because a recycled holder keeps whatever the previous row
        // left; the same holds for every button below.
        if (hasExpired) {
            holder.hasEx.setVisibility(View.VISIBLE);
        } else {
            holder.hasEx.setVisibility(View.GONE);
        }
        //运单号
        if ("shipped".equals(statusEn) || "received".equals(statusEn) || "completed".equals(statusEn) || "refunded".equals(statusEn) || "returnsed".equals(statusEn)) {
            holder.orderCheck.setVisibility(View.VISIBLE);
            // The tracking button appears for shipped, received, completed, refunded and returnsed
            // orders, and only when the shipping method name differs from the fixed label compared
            // here.
            if (!"普通快递".equals(orderListInfo.getShipping_method_name())) {
                holder.orderEms.setVisibility(View.VISIBLE);
            } else {
                holder.orderEms.setVisibility(View.GONE);
            }
        } else {
            holder.orderCheck.setVisibility(View.VISIBLE);
            holder.orderEms.setVisibility(View.GONE);
        }
        //支付  取消
        if (orderListInfo.getExpire() != null && "pendingPayment".equals(statusEn) && !hasExpired) {
            holder.orderPay.setVisibility(View.VISIBLE);
        } else {
            holder.orderPay.setVisibility(View.GONE);
        }
        //取消   失效消失
        if (orderListInfo.getExpire() != null && !hasExpired && ("pendingPayment".equals(statusEn) || "pendingReview".equals(statusEn))) {
            holder.orderCancel.setVisibility(View.VISIBLE);
        } else {
            holder.orderCancel.setVisibility(View.GONE);
        }
        // 再次购买和确认收货
        if ((orderListInfo.getExpire() != null && hasExpired) || "received".equals(statusEn) || "canceled".equals(statusEn) || "failed".equals(statusEn) || "denied".equals(statusEn)) {
            holder.again.setVisibility(View.GONE);
        } else {
            holder.again.setVisibility(View.GONE);
        }
        // Confirming receipt is offered only while the order is in the shipped state.
        if ("shipped".equals(statusEn)) {
            holder.confirmThing.setVisibility(View.VISIBLE);
        } else {
            holder.confirmThing.setVisibility(View.GONE);
        }
        // Listeners are set again on each bind and read the final orderListInfo, so a click always
        // acts on the order this row currently shows.
        holder.orderCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看详情
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("sn", orderListInfo.getSn());
                mContext.startActivity(intent);
            }
        });

        holder.orderEms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ExpressActivity.class);
                intent.putExtra("sn", orderListInfo.getSn());
                intent.putExtra("ship", orderListInfo.getShipping_method_name());
                mContext.startActivity(intent);
            }
        });

        holder.orderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("OPT", "530");
                // The OPT value fixed above selects the request; the payment screen opens only
                // from the success callback, so nothing opens when the request fails.
                NetWorkUtils.volleyHttpGet(mContext, params, new NetWorkUtils.ResponseCallBack() {
                    @Override
                    public void response(JSONObject response) {
                        // The JSON response is turned back into a string and parsed by Gson into
                        // PaymentPluginsInfo to get the plugin list.
                        PaymentPluginsInfo paymentPluginsInfo = new Gson().fromJson(response.toString(), PaymentPluginsInfo.class);
                        List<PluginsListInfo> paymentPlugins = paymentPluginsInfo.getPaymentPlugins();
                        Intent intent = new Intent(mContext, OrderPayActivity.class);
                        intent.putExtra("sn", orderListInfo.getSn());
                        intent.putExtra("payment", orderListInfo.getPayment_method_name());
                        intent.putExtra("total", orderListInfo.getPrice());
                        // The cast picks the Serializable overload of putExtra, so the plugin list
                        // travels inside the Intent.
                        intent.putExtra("paymentPlugins", (Serializable) paymentPlugins);
                        mContext.startActivity(intent);
                    }
                }, new NetWorkUtils.ErrorListener() {
                    @Override
                    public void errorCallBack(String msg) {

                    }
                });
            }
        });
        holder.orderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.cancelOrderDialog(mContext, orderListInfo.getSn());
            }
        });

        holder.again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one quantity and product id pair per order item, so an order with two
                // lines gives a JSON array of two objects; an empty item list gives an empty
                // array.
                List<AgainBuyInfo> againBuyInfoList = new ArrayList<AgainBuyInfo>();
                List<OrderItemListInfo> orderItemList = orderListInfo.getOrderItemList();
                AgainBuyInfo againBuyInfo;
                for (OrderItemListInfo orderItem : orderItemList) {
                    againBuyInfo = new AgainBuyInfo();
                    againBuyInfo.setQuantity(orderItem.getQuantity());
                    againBuyInfo.setProductId(orderItem.getProduct_id());
                    againBuyInfoList.add(againBuyInfo);
                }
                LogUtils.d("OrderAdapter", new Gson().toJson(againBuyInfoList));
                // The dialog gets the pairs as a JSON string rather than as objects.
                DialogManager.BuyAgainDialog(mContext, new Gson().toJson(againBuyInfoList));
            }
        });
        holder.confirmThing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.confirmOrderDialog(mContext, orderListInfo.getSn());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means no rows instead of an exception.
        return mData == null ? 0 : mData.size();
    }

    /**
     * The constant names spell the same status codes that the switch in bindOrderViewHolder
     * matches.
     */
    private enum StatusEnum {
        pendingPayment, //"等待付款"
        pendingReview, //"等待审核"
        pendingShipment, //"等待发货"
        shipped, //"已发货"
        received, //"已收货"
        completed, //"已完成"
        failed, //  已失败
        canceled, //"已取消"
        denied, //"已拒绝"
        refunded, //"申请退款"
        returnsed; //"申请退货"
    }

    /**
     * Looks up each child view once when the row is inflated, so later binds reuse the references
     * instead of searching the layout again.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView orderNum;

        TextView orderStatus;

        TextView goodsCount;

        TextView goodsTotal;

        RecyclerView recyclerOrder;

        Button orderCheck;

        Button orderEms;

        Button orderPay;

        Button orderCancel;

        Button again;

        Button confirmThing;
        TextView hasEx;


        public OrderViewHolder(View itemView) {
            super(itemView);
            orderNum = (TextView) itemView.findViewById(R.id.tv_order_num);
            orderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
            goodsCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            goodsTotal = (TextView) itemView.findViewById(R.id.tv_goods_total);
            recyclerOrder = (RecyclerView) itemView.findViewById(R.id.rlv_order_img);
            orderCheck = (Button) itemView.findViewById(R.id.btn_check_order);
            orderEms = (Button) itemView.findViewById(R.id.btn_check_ems);
            orderPay = (Button) itemView.findViewById(R.id.btn_pay_order);
            orderCancel = (Button) itemView.findViewById(R.id.btn_cancel_order);
            again = (Button) itemView.findViewById(R.id.btn_again_buy);
            confirmThing = (Button) itemView.findViewById(R.id.btn_confirm_thing);
            hasEx = (TextView) itemView.findViewById(R.id.tv_hasEX);


        }
    }

}
