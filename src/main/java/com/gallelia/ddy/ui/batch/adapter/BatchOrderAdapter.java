/*
 * Shows a grid of orders for batch operations, with a per-row screenshot or status text, a card
 * icon, a name and a selection overlay. convert binds each row: it sizes the header by spanCount,
 * then fills the name and icon, then runs requestScreenshot for rows inside the visible window
 * that have no image yet. requestScreenshot picks a placeholder, a status text or a live
 * screenshot from the order's state, and screenshot/retryScreenshot load the image asynchronously.
 * A view tag built from order id and position lets late callbacks recognise rows that were
 * rebound. The owner drives the shared isDestroy, isPause and visible-window fields through
 * destroy, pauseScreenshot, resumeScreenshot* and setNewData.
 */
package com.gallelia.ddy.ui.batch.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.CollectionUtils;
import com.zalrezo.ddy.base.util.ConvertUtils;
import com.zalrezo.ddy.base.util.EncryptUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.glide.GlideRoundTransform;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.batch.bean.OrderInfoWrapper;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.login.bean.respone.DeviceTypeInfo;
import com.gallelia.ddy.ui.screenshot.ScreenshotCenter;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import java.util.List;

/**
 * 批量操作订单列表对应adapter
 */
public class BatchOrderAdapter extends BaseQuickAdapter<OrderInfoWrapper<OrderInfoRespone>, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Column count of the grid. It must be set through setSpanCount before rows bind, because
     * header sizing and screenshot dimensions both read it.
     */
    private int spanCount;
    /**
     * Pixel sizes are converted once per adapter, so setOrderFlag does no dp conversion on each
     * bind.
     */
    private final int dp36 = ConvertUtils.dp2px(36);
    private final int dp26 = ConvertUtils.dp2px(26);
    private final int dp14 = ConvertUtils.dp2px(14);
    private final int dp12 = ConvertUtils.dp2px(12);
    private final int dp6 = ConvertUtils.dp2px(6);
    /**
     * Notified after every row click, once the selector has been updated and the row redrawn.
     */
    private final OnItemCheckedChangeListener onItemCheckedChangeListener;
    /**
     * Once set by destroy it is never cleared: convert stops requesting screenshots, and pending
     * screenshot callbacks fall back to the default icon.
     */
    private boolean isDestroy;
    /**
     * While true, convert shows the default icon instead of requesting a screenshot. Only
     * resumeScreenshotRange clears it.
     */
    private boolean isPause;
    /**
     * Window of adapter positions eligible for screenshot requests. Both bounds are compared
     * inclusively in convert.
     */
    private int firstVisibleItemPosition;
    private int lastVisibleItemPosition;
    /**
     * Read in requestScreenshot ahead of every other state check. It is replaced on each
     * setNewData call.
     */
    private boolean IsRiskProtection; //是否风控保护


    /**
     * Starts with no data and registers itself as the click handler, so row clicks go to
     * onItemClick below.
     */
    public BatchOrderAdapter(OnItemCheckedChangeListener listener) {
        super(R.layout.item_batch_order, null);
        onItemCheckedChangeListener = listener;
        setOnItemClickListener(this);
    }

    /**
     * Passes the clicked order to the shared selector, then rebinds only that row so convert
     * redraws its check mark and mask, and finally tells the listener.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final OrderInfoWrapper<OrderInfoRespone> orderInfoWrapper = getData().get(position);
        BatchOrderSelector.getInstance().selectOrder(orderInfoWrapper.getWrapItem());
        notifyItemChanged(position);
        onItemCheckedChangeListener.onItemCheckedChange();
    }

    /**
     * Layout and name are always refreshed. The screenshot step is skipped after destroy and is
     * gated on pause, visibility and the item's loaded flag.
     */
    @Override
    protected void convert(BaseViewHolder helper, final OrderInfoWrapper<OrderInfoRespone> item) {
        setOrderFlag(helper);
        setOrderLevelAndName(helper, item);
        long orderId = item.getWrapItem().OrderId;
        if (!isDestroy) {
            // 过滤掉非屏幕中的订单请求截图
            // item.isHaveShotImg()判断是否已经加载成功
            // 如果已经成功了，就不重新加载，防止ui不断变化，
            // 如果想要强制刷新，需要先setHaveShotImg(false)
            if (isPause) {
                Log.i("BatchOrderAdapter", orderId + "load screencap loadPause");
                // Paused rows get the placeholder, but haveShotImg is left unchanged. That lets a
                // later resume still request their image.
                helper.setImageResource(R.id.iv_screenshot, getDefaultIconResId());
            } else if (firstVisibleItemPosition <= helper.getAdapterPosition() &&
                    lastVisibleItemPosition >= helper.getAdapterPosition() &&
                    !item.isHaveShotImg()) {
                Log.i("BatchOrderAdapter", orderId + "load screencap requestScreenshot:");
                requestScreenshot(helper, item);
            }
        }
        // Selection is read from the selector on every bind, so check mark and mask follow it even
        // for recycled views.
        boolean b = BatchOrderSelector.getInstance().isOrderSelected(item.getWrapItem());
        helper.setVisible(R.id.iv_order, b).setVisible(R.id.view_masking, b);
        // With the library's setGone, usedFlag is shown only when this order id, as a string, is
        // in the list stored under that key; otherwise it is GONE.
        helper.setGone(R.id.usedFlag, SharepreferenceUtils.getArray("quick_access_common").contains(String.valueOf(orderId)));
    }

    /**
     * Resizes the header row and the level icon in place and sets the name's text size for the
     * current column count. For example, spanCount 2 gives a 26dp icon, a 26dp-high header with a
     * 12dp top margin, and 12sp text. Any count other than 1 to 4 leaves the previous sizes
     * untouched.
     */
    private void setOrderFlag(BaseViewHolder helper) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((LinearLayout) helper.getView(R.id.layout_flag)).getLayoutParams();
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) helper.getView(R.id.iv_order_level).getLayoutParams();
        TextView tvOrderName = helper.getView(R.id.tv_order_name);
        switch (spanCount) {
            case 1:
                params.topMargin = dp12;
                params.height = dp36;
                imgParams.width = dp36;
                imgParams.height = dp36;
                tvOrderName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 2:
                params.topMargin = dp12;
                params.height = dp26;
                imgParams.width = dp26;
                imgParams.height = dp26;
                tvOrderName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                break;
            case 3:
            case 4:
                params.topMargin = dp6;
                params.height = dp14;
                imgParams.width = dp14;
                imgParams.height = dp14;
                tvOrderName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
        }
    }

    /**
     * Loads the card-type icon for the order's MonthCardType. It then shows the remark when one
     * exists, or else a name built from the id parts. Text colour is set in both branches, so a
     * recycled view never keeps the previous order's colour.
     */
    private void setOrderLevelAndName(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item) {
        OrderInfoRespone orderInfoRespone = item.getWrapItem();
        DeviceTypeInfo deviceTypeInfo = PresetManger.getInstance().getDeviceTypeInfo(orderInfoRespone.MonthCardType);
        GlideManager.glide(mContext, (ImageView) helper.getView(R.id.iv_order_level), deviceTypeInfo.CardIcon);
        if (TextUtils.isEmpty(orderInfoRespone.OrderRemark)) {
            // Example: prefix "A", id 1001 and suffix "B" give "A-1001B". The dash follows the
            // prefix only, and the suffix is appended directly.
            StringBuilder orderName = new StringBuilder();
            if (!TextUtils.isEmpty(orderInfoRespone.OrderIdPrefix)) {
                orderName
                        .append(orderInfoRespone.OrderIdPrefix)
                        .append("-");
            }
            orderName.append(orderInfoRespone.OrderId);
            if (!TextUtils.isEmpty(orderInfoRespone.OrderIdSuffix)) {
                orderName.append(orderInfoRespone.OrderIdSuffix);
            }
            UIUtils.setAuthTransferStatus((TextView) helper.getView(R.id.tv_order_name), orderName.toString(), orderInfoRespone);
        } else {
            UIUtils.setAuthTransferStatus((TextView) helper.getView(R.id.tv_order_name), item.getWrapItem().OrderRemark, orderInfoRespone);
        }
        //订单待维护状态，订单名称颜色改为橙色
        if (FilterModel.isWaitMaintain(orderInfoRespone)) {
            helper.setTextColor(R.id.tv_order_name, Color.parseColor("#cf6800"));
        } else {
            helper.setTextColor(R.id.tv_order_name, Color.WHITE);
        }
    }

    /**
     * Chooses what the screenshot area shows. The checks run in order: risk protection,
     * maintenance, clone status, then OrderStatus. Only OrderStatus 2 or 14 on an unlocked order
     * starts a real screenshot. The others show a drawable or a status string.
     */
    private void requestScreenshot(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item) {
        OrderInfoRespone info = item.getWrapItem();
        ImageView imageView = helper.getView(R.id.iv_screenshot);
        TextView tv_describe = helper.getView(R.id.tv_describe);
        View viewSafeVerify = helper.getView(R.id.view_safe_verify);
        if (item.getWrapItem() == null) {
            Log.i("BatchOrderAdapter", "updateScreen info=null");
            return;
        }
        viewSafeVerify.setVisibility(View.INVISIBLE);
        // Marked as loaded before any branch runs. Text-only states and failed screenshots
        // therefore count as done too, and convert will not retry them until onViewRecycled resets
        // the flag.
        item.setHaveShotImg(true);
        Log.i("BatchOrderAdapter", item.getWrapItem().OrderId + ",setHaveShotImg:" + item.isHaveShotImg());
        //判断是否是风控保护安全验证
        if (IsRiskProtection) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.INVISIBLE);
            viewSafeVerify.setVisibility(View.VISIBLE);
            return;
        }
        if (FilterModel.isMaintaining(info)) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText("维护中");
            return;
        }
        // A non-zero clone status overrides every OrderStatus branch. Values other than 1, 2 or 3
        // make the text visible without setting it, so it keeps whatever text it had before.
        if (info.DeviceCloneStatus != 0) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            if (info.DeviceCloneStatus == 1) {
                tv_describe.setText(R.string.index_phone_clone_create);
            } else if (info.DeviceCloneStatus == 2) {
                tv_describe.setText(R.string.index_phone_clone_cancel);
            } else if (info.DeviceCloneStatus == 3) {
                tv_describe.setText(R.string.index_phone_clone_ing);
            }
        } else if (info.OrderStatus == 6
                || info.OrderStatus == 4
                || info.OrderStatus == -5
                || info.OrderStatus == -7) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.index_game_abnormal);
        } else if (info.OrderStatus == -6 || info.OrderStatus == -8) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.index_game_abnormal);
        } else if (info.OrderStatus == 1) {
            imageView.setVisibility(View.VISIBLE);
            tv_describe.setVisibility(View.INVISIBLE);
            // Clearing the tag before loading a fixed drawable makes any screenshot callback still
            // in flight for this view fail its tag check, so it cannot overwrite the drawable.
            imageView.setTag(R.id.image_view_tag, null);
            GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_linking);
        } else if (info.OrderStatus == 5) {
            imageView.setVisibility(View.VISIBLE);
            tv_describe.setVisibility(View.INVISIBLE);
            imageView.setTag(R.id.image_view_tag, null);
            GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_restart_black);
        } else if (info.OrderStatus == 7) {
            imageView.setVisibility(View.VISIBLE);
            tv_describe.setVisibility(View.INVISIBLE);
            imageView.setTag(R.id.image_view_tag, null);
            GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_reset_black);
        } else if (info.OrderStatus == -1) { //已删除
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.order_status_deleted);
        } else if (info.OrderStatus == 2 || info.OrderStatus == 14) {
            imageView.setVisibility(View.VISIBLE);
            tv_describe.setVisibility(View.INVISIBLE);
            // Shows the placeholder only if the view is empty, so a recycled view keeps its
            // current image while the new screenshot loads.
            if (imageView.getDrawable() == null) {
                imageView.setImageResource(getDefaultIconResId());
            }
            if (info.IsLock) {
                imageView.setTag(R.id.image_view_tag, null);
                GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_lock);
            } else {
                screenshot(helper, item);

            }
        } else if (info.OrderStatus == 3) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.order_status_ending);
        } else if (info.OrderStatus == -2) {
            imageView.setVisibility(View.VISIBLE);
            tv_describe.setVisibility(View.INVISIBLE);
            imageView.setTag(R.id.image_view_tag, null);
            GlideManager.glide(mContext, imageView, "", R.drawable.bg_phone_abnormal);
        } else if (info.OrderStatus == -4 || info.OrderStatus == 15) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.order_status_expire);
        } else if (info.OrderStatus == 11) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.order_status_recovering);
        } else if (info.OrderStatus == 13) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.order_status_recovering);
        } else if (info.OrderStatus == 12) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.order_status_recovering);
        } else if (info.OrderStatus == -101) {//待派发
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.order_status_waiting_deiliver);
        } else if (info.OrderStatus == -102) {
            imageView.setVisibility(View.INVISIBLE);
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(R.string.order_status_waiting_deiliver);
        }
    }

    /**
     * 截图
     *
     * @param helper ViewHolder
     * @param item   OrderInfoWrapper
     */
    private void screenshot(final BaseViewHolder helper, final OrderInfoWrapper<OrderInfoRespone> item) {
        final OrderInfoRespone info = item.getWrapItem();
        final ImageView imageView = helper.getView(R.id.iv_screenshot);
        final TextView tv_describe = helper.getView(R.id.tv_describe);
        // Example: order 1001 at position 3 hashes the string "10013". Moving the row, rebinding
        // another order, or any branch that clears the tag all break the match.
        imageView.setTag(R.id.image_view_tag, EncryptUtils.encryptMD5ToString(item.getWrapItem().OrderId + String.valueOf(helper.getAdapterPosition())));
        int width = 720 / spanCount;
        int height = 1280 / spanCount;
        ScreenshotCenter.getInstance().screencap(info, width, height, true, new ScreenshotCenter.Callback() {
            @Override
            public void onSuccess(long orderId, byte[] imgByte) {
                if (isDestroy) {
                    imageView.setImageResource(getDefaultIconResId());
                    return;
                }
                // Re-fetches the view from the holder. It is the same view the tag was set on, so
                // the tag comparison below stays valid.
                ImageView iv_screenshot = helper.getView(R.id.iv_screenshot);
                iv_screenshot.setVisibility(View.VISIBLE);
                tv_describe.setVisibility(View.INVISIBLE);

                //此处需 判断imageView是否被其他截图数据影响
                Object imageView_tag = iv_screenshot.getTag(R.id.image_view_tag);
                if (imageView_tag instanceof String &&
                        TextUtils.equals(
                                imageView_tag.toString(),
                                EncryptUtils.encryptMD5ToString(item.getWrapItem().OrderId +
                                        String.valueOf(helper.getAdapterPosition())))) {
                    // 截图成功
                    if (imgByte.length != 0) {
                        Log.i("BatchOrderAdapter", item.getWrapItem().OrderId + "load screencap success");
                        // The tag is cleared before Glide loads the bytes. This lets a later,
                        // matching callback be ignored and keeps a pending retry from firing.
                        iv_screenshot.setTag(R.id.image_view_tag, null);
                        GlideManager.glideSkipMemoryCache(mContext, iv_screenshot, getDefaultIconResId(), imgByte, new GlideManager.AutoRotateTransformation(BaseApplication.getInstance(), 90), new CenterCrop(), new GlideRoundTransform(BaseApplication.getInstance(), 4));
                    }
                    // 截图返回为空
                    else {
                        // An empty byte array counts as a failed capture. It triggers at most one
                        // delayed retry, and the tag is left set so that the retry can confirm
                        // ownership.
                        retryScreenshot(helper, item);
                    }
                } else {
                    Log.i("BatchOrderAdapter", orderId + "onSuccess tagMismatch, keep current");
                }
            }

            @Override
            public void onFailure(long orderId, String msg) {
                // Failures are only logged. haveShotImg stays true, so this row is not requested
                // again until its view is recycled.
                Log.e("BatchOrderAdapter", "screenshot fail " + orderId + ":" + msg);
            }
        });
    }

    /**
     * Schedules one new screenshot after 2500 ms, only if the item has not retried since it was
     * last recycled. The tag is captured now and compared when the timer fires. A row that was
     * rebound, recycled or filled by a fixed drawable in the meantime is skipped.
     */
    private void retryScreenshot(final BaseViewHolder helper, final OrderInfoWrapper<OrderInfoRespone> item) {
        if (item.isHaveRetry()) {
            return;
        }
        final ImageView imageView = helper.getView(R.id.iv_screenshot);
        final Object expectedTag = imageView.getTag(R.id.image_view_tag);
        helper.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (expectedTag != null && expectedTag.equals(imageView.getTag(R.id.image_view_tag))) {
                    screenshot(helper, item);
                }
            }
        }, 2500);

        // Set right after posting, so a second empty result within the same binding does not queue
        // another retry.
        item.setHaveRetry(true);
    }

    /**
     * Both selection helpers hand the whole data list to the selector and trigger no redraw here.
     * Rows show the new state on their next bind.
     */
    public void pickAll() {
        BatchOrderSelector.getInstance().pickAll(getData());
    }

    public void reversePick() {
        BatchOrderSelector.getInstance().reversePick(getData());
    }

    public void destroy() {
        isDestroy = true;
    }

    public void pauseScreenshot() {
        isPause = true;
    }

    /**
     * Moves the window and rebinds that range without clearing isPause. While paused, those rows
     * therefore still get the placeholder. Example: position 4 and itemCount 6 set the window to
     * 4..10.
     */
    public void resumeScreenshot(int position, int itemCount) {
        firstVisibleItemPosition = position;
        lastVisibleItemPosition = position + itemCount;
        notifyItemRangeChanged(position, itemCount);
    }

    /**
     * Clears the pause first and then rebinds, so convert can request screenshots for rows inside
     * the new window that are not yet loaded.
     */
    public void resumeScreenshotRange(int position, int itemCount) {
        isPause = false;
        firstVisibleItemPosition = position;
        lastVisibleItemPosition = position + itemCount;
        notifyItemRangeChanged(position, itemCount);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Resets overlay, status text, image and tag, so a reused view starts clean and old callbacks
     * fail their tag check. It also resets the item's loaded and retry flags, so the order is
     * requested again when it comes back into view. The null check covers a holder whose position
     * no longer maps to an item.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.setVisible(R.id.iv_order, false)
                .setVisible(R.id.view_masking, false)
                .setVisible(R.id.tv_describe, false)
                .setVisible(R.id.iv_screenshot, true)
                .setImageResource(R.id.iv_screenshot, getDefaultIconResId());
        ((ImageView) holder.getView(R.id.iv_screenshot)).setTag(R.id.image_view_tag, null);
        OrderInfoWrapper<OrderInfoRespone> item = getItem(holder.getAdapterPosition());
        if (item != null) {
            item.setHaveShotImg(false);
            item.setHaveRetry(false);
        }
    }


    /**
     * Stores the risk flag before handing data to the base class, because the rebind it triggers
     * reads the flag. The window is widened to the whole list, so every row is eligible on first
     * bind; null or empty data gives a window of 0..0.
     */
    public void setNewData(boolean isRiskProtection, List<OrderInfoWrapper<OrderInfoRespone>> data) {
        IsRiskProtection = isRiskProtection;
        firstVisibleItemPosition = 0;
        lastVisibleItemPosition = CollectionUtils.isEmpty(data) ? 0 : data.size();
        super.setNewData(data);
    }

    /**
     * The single placeholder used for paused, destroyed and recycled rows, and while a screenshot
     * loads.
     */
    private int getDefaultIconResId() {
        return R.drawable.bg_batch_default_min_second_oem;
    }


    /**
     * Implemented by the owner to react, for example by updating counts, after a row click has
     * changed the selection.
     */
    public interface OnItemCheckedChangeListener {

        void onItemCheckedChange();

    }
}
