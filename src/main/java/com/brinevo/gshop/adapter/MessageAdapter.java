/*
 * Lists messages with the time and title shown and the body folded away. A tap on a row toggles
 * the body open or closed. The first tap after the row is bound also sends a GET request to the
 * server with the current user id from SpUtils and the message id, and ignores the reply. The read
 * flag lives only in that one binding, so a row that scrolls away and is bound again sends the
 * request again on its next first tap.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.entites.MessageInfo;
import com.brinevo.gshop.utils.AppUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageAdapter extends RecyclerView.Adapter {
    Context mContext;
    List<MessageInfo> mData;
    /**
     * Overwritten on every bind, so it holds only the last bound message; the click listener uses
     * the captured messageId instead of this field.
     */
    private MessageInfo messageInfo;

    public MessageAdapter(Context context, List<MessageInfo> list) {
        mContext = context;
        mData = list;
    }

    public void setData(List<MessageInfo> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageHolder((MessageViewHolder) holder, position);
    }

    private void bindMessageHolder(final MessageViewHolder holder, int pos) {
        // A one-element array lets the anonymous listener change the flag, and a new one is made
        // on every bind.
        final boolean[] isRead = {false};
        messageInfo = mData.get(pos);
        final String messageId = messageInfo.getId();
        // The create date is turned into milliseconds, formatted by AppUtils.longToTime, and put
        // into the message_time string resource.
        long time = messageInfo.getCreate_date().getTime();
        String sTime = AppUtils.longToTime(time);
        String formatTime = String.format(mContext.getResources().getString(R.string.message_time), sTime);
        String format = String.format(mContext.getResources().getString(R.string.message_title), messageInfo.getTitle());
        holder.messageTime.setText(formatTime);
        holder.messageTitle.setText(format);
        holder.messageContent.setText(messageInfo.getContent());
        // A recycled row starts folded, as a new one does.
        holder.messageContent.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE and VISIBLE are toggled; a view that is INVISIBLE is left as it is.
                if (holder.messageContent.getVisibility() == View.GONE) {
                    holder.messageContent.setVisibility(View.VISIBLE);
                } else if (holder.messageContent.getVisibility() == View.VISIBLE) {
                    holder.messageContent.setVisibility(View.GONE);
                }
                // The request goes out on the first tap in this binding, whether that tap opens
                // the body or closes it. The member id falls back to an empty string when no
                // userId is stored.
                if (!isRead[0]) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("OPT", "524");
                    map.put("memberId", (String) SpUtils.get(mContext, "userId", ""));
                    map.put("id", messageId);
                    NetWorkUtils.volleyHttpGet(mContext, map, new NetWorkUtils.ResponseCallBack() {
                        @Override
                        public void response(JSONObject obj) {

                        }
                    }, new NetWorkUtils.ErrorListener() {
                        @Override
                        public void errorCallBack(String msg) {

                        }
                    });
                }
                // The flag is set as soon as the request is sent, without waiting for a reply, so
                // a failed request is not sent again within this binding.
                isRead[0] = true;

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView messageTime;
        TextView messageTitle;
        TextView messageContent;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageTime = (TextView) itemView.findViewById(R.id.tv_message_time);
            messageTitle = (TextView) itemView.findViewById(R.id.tv_message_title);
            messageContent = (TextView) itemView.findViewById(R.id.tv_children);
        }
    }
}
