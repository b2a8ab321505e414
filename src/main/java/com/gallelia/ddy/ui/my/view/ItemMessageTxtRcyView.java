/*
 * A RecyclerView row holder for a text message. swapData shows the time and renders the content as
 * the title, colouring the first match of the message's HighlightWord pattern in the theme colour.
 * It shows the link view only for four of the message type codes and ends with refresh, which
 * shows the row whenever data is non-null.
 */
package com.gallelia.ddy.ui.my.view;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>文字消息</p>
 */
public class ItemMessageTxtRcyView extends RecyclerView.ViewHolder{

    private View view;

    private TextView itemMessageTxtRcyViewTime;
    private TextView itemMessageTxtRcyViewTitle;
    private TextView itemMessageTxtRcyViewContent;
    private TextView itemMessageTxtRcyViewUrl;

    private MessageDetailInfo data;

    //跳转到首页页面刷新支付订单
    public static final int SKIP_HOME_ORDER_TYPE = 1099;

    //时长不足
    public static int DURATION_INSUFFICIENT_TYPE = 1001;
    //时长已过期
    public static int DURATION_PAST_DUE_TYPE = 1002;
    //支付成功
    public static int PAY_SUCCESS_TYPE = 1004;

    //代金券领取成功
    public static int VOUCHERCARD_GET_SUCCESS_TYPE = 1005;

    //月卡到期提醒
    public static int MONTH_CARD_EXPIRE = 1006;

    //月卡已过期
    public static int MONTH_CARD_EXPIRED = 1007;

    /**
     * Caches the four text views once; swapData only writes to them.
     */
    public ItemMessageTxtRcyView(View itemView) {
        super(itemView);
        view = itemView;

        itemMessageTxtRcyViewTime = itemView.findViewById(R.id.item_message_txt_rcy_view_time);
        itemMessageTxtRcyViewTitle = itemView.findViewById(R.id.item_message_txt_rcy_view_title);
        itemMessageTxtRcyViewContent = itemView.findViewById(R.id.item_message_txt_rcy_view_content);
        itemMessageTxtRcyViewUrl = itemView.findViewById(R.id.item_message_txt_rcy_view_url);
    }

    public View getView() {
        return view;
    }

    public MessageDetailInfo getData() {
        return data;
    }

    public void refresh() {
        if (data != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * data and its MsgContent must be non-null, since both are dereferenced before any check.
     */
    public void swapData(final MessageDetailInfo data) {
        this.data = data;
        itemMessageTxtRcyViewTime.setText(data.CreateTime);
        // Turns the four-character text backslash r backslash n into a real carriage return and
        // line feed.
        String html = data.MsgContent.replace("\\r\\n","\r\n");
        if (!TextUtils.isEmpty(data.HighlightWord)) {
            // HighlightWord is compiled as a regular expression, not literal text, so its
            // metacharacters take effect and an invalid pattern throws PatternSyntaxException.
            Pattern p = Pattern.compile(data.HighlightWord, Pattern.CASE_INSENSITIVE);
            //只高亮正则匹配的第一个结果
            String Rulereplacement = "<font color=\"" + String.format("#%06X", (0xFFFFFF & itemView.getContext().getColor(R.color.theme_primary))) + "\">$0</font>";

            Matcher m = p.matcher(html);
            if (m.find()) {// 如果正则遍历找到满足条件的子串
                // Only the first match is wrapped in the font tag built above; $0 puts the matched
                // text back inside it. The colour is masked with 0xFFFFFF to drop alpha and padded
                // to six hex digits, so 0xFF1E88E5 becomes #1E88E5.
                html = m.replaceFirst(Rulereplacement);
            }
            // Whenever HighlightWord is set, the whole content is parsed as HTML, even with no
            // match, so markup in it renders and line breaks collapse to spaces; the plain branch
            // keeps the raw text.
            itemMessageTxtRcyViewTitle.setText(Html.fromHtml(html));
        } else {
            itemMessageTxtRcyViewTitle.setText(html);
        }

        // The link view shows for codes 1001, 1002, 1006 and 1007 and hides for any other code,
        // including 1004 and 1005; these fields are not final, so reassigning them changes this
        // check.
        if(data.MsgType == DURATION_INSUFFICIENT_TYPE ||
                data.MsgType == DURATION_PAST_DUE_TYPE ||
                data.MsgType == MONTH_CARD_EXPIRE ||
                data.MsgType == MONTH_CARD_EXPIRED){
            itemMessageTxtRcyViewUrl.setVisibility(View.VISIBLE);
        }else{
            itemMessageTxtRcyViewUrl.setVisibility(View.GONE);
        }

        refresh();
    }
}
