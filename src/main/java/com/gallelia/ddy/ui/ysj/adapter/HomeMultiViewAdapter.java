/*
 * Renders one card per wrapped order in a grid. Each card shows a label and multi-select marks,
 * and in the screen area either a status placeholder or a live screenshot. Binding goes through
 * convert or convertPayloads into requestScreenshot, which picks a placeholder or calls
 * screenshot. That method asks ScreenshotCenter for bytes and loads them through Glide. Each
 * wrapper carries haveShotImg, requesting and haveRetry flags, and each view carries tags holding
 * the pending timeout or retry Runnable, the Glide target and an "orderId:position" key, all
 * cleared in onViewRecycled. Call setSpanCount before binding, since screenshot divides by
 * spanCount.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.SharepreferenceUtils;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.glide.GlideRoundTransform;
import com.gallelia.ddy.tools.utils.UIUtils;
import com.gallelia.ddy.ui.batch.bean.OrderInfoWrapper;
import com.gallelia.ddy.ui.batch.utils.BatchOrderSelector;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.screenshot.ScreenshotCenter;
import com.gallelia.ddy.ui.sync.core.SyncLog;

import java.util.List;

/**
 * 首页多开adapter
 */

public class HomeMultiViewAdapter extends BaseQuickAdapter<OrderInfoWrapper<OrderInfoRespone>, BaseViewHolder> {

    /**
     * 截图请求超时(ms)。
     * 超时后若仍处于 requesting 状态则强制复位标记, 下次刷新可重新请求。
     */
    private static final long REQUESTING_TIMEOUT_MS = 7000L;

    /**
     * Set by pauseScreenshot and cleared by resumeScreenshotRange or refreshScreenshotRange. While
     * true, convert shows the default icon instead of requesting, and a status payload clears
     * haveShotImg so the next full bind requests again.
     */
    private boolean isPause;

    /**
     * One-way switch: set by destroy and never cleared here. Once set, convert and convertPayloads
     * do no screenshot work, and a late success callback shows the default icon instead of the
     * image.
     */
    private boolean isDestroy;

    /**
     * Start of the inclusive adapter-position range allowed to request screenshots. prepareNewData
     * resets it to 0.
     */
    private int firstVisibleItemPosition;

    /**
     * Inclusive end of that range. prepareNewData sets it to size - 1, or -1 for an empty list, so
     * that no position matches.
     */
    private int lastVisibleItemPosition;

    /**
     * Number of grid columns; it stays 0 until setSpanCount is called. It picks the label font
     * size and divides the requested capture size, so binding a running card while it is 0 throws
     * ArithmeticException in screenshot.
     */
    private int spanCount;

    /**
     * Replaced on every data load. While true, every card shows the safe-verify overlay, and
     * isStatusOverride returns true for every non-null item.
     */
    private boolean IsRiskProtection;

    /**
     * 多选模式开关。
     */
    private boolean mMultiSelectMode = false;

    /**
     * 当前 RecyclerView (视图多开), 用于根据 adapterPosition 反查 ViewHolder 以刷新截图。
     */
    private RecyclerView mAttachedRv;

    /**
     * 多选响应回调。
     */
    public interface OnMultiSelectClickListener {
        /**
         * 卡片被点击。
         *
         * @param orderId  操作ID
         */
        void onCardClick(long orderId);
    }

    /**
     * Holds the callback passed to setMultiSelectClickListener; it is null until one is set.
     */
    private OnMultiSelectClickListener mMultiSelectListener;

    public HomeMultiViewAdapter() {
        // Every card uses the item_home_multi_view layout; no initial list is passed, so data
        // arrives later through setNewData or setNewDiffData.
        super(R.layout.item_home_multi_view, null);
    }

    /**
     * 设置多选响应回调。
     */
    public void setMultiSelectClickListener(OnMultiSelectClickListener listener) {
        this.mMultiSelectListener = listener;
    }

    /**
     * 切换多选模式。仅保存开关, 不刷新 UI。
     */
    public void setMultiSelectMode(boolean enable) {
        // Visible cards keep their old marks until they are bound again, because updateSelectState
        // runs only from convert and convertPayloads.
        this.mMultiSelectMode = enable;
    }

    /**
     * 刷新指定卡片的选中态视觉: 根据 selected + mMultiSelectMode 显示/隐藏角标与选中遮罩。
     */
    public void updateSelectState(BaseViewHolder helper, boolean isSelected) {
        View check = helper.getView(R.id.multi_select_check);
        View mark  = helper.getView(R.id.multi_select_mark);
        View mask  = helper.getView(R.id.multi_select_mask);
        // When multi-select is off, all three views are hidden whatever isSelected says. When it
        // is on, the corner check always shows and only its background tells the two states apart.
        if (mMultiSelectMode) {
            check.setVisibility(View.VISIBLE);
            check.setBackgroundResource(isSelected
                    ? R.drawable.sync_card_check_selected_bg
                    : R.drawable.sync_card_check_bg);
            // 选中状态: 显示标记 + 遮罩
            mark.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            mask.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        } else {
            check.setVisibility(View.GONE);
            mark.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
        }
    }

    /**
     * Full bind. The label, font size, selection marks and used flag are refreshed on every call,
     * while screenshot work depends on isDestroy, isPause and the visible range.
     */
    @Override
    protected void convert(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item) {
        setOrderFlag(helper);
        setOrderLevelAndName(helper, item);
        long orderId = item.getWrapItem().OrderId;
        // 多选模式: 同步视图复选角标/遮罩
        updateSelectState(helper, BatchOrderSelector.getInstance().isOrderSelected(item.getWrapItem()));
        if (!isDestroy) {
            if (isPause) {
                SyncLog.d("SyncShot", orderId, "convert skip: reason=paused, pos=" + helper.getAdapterPosition());
                // 暂停刷新时, 显式把图标重置为默认图标
                helper.setImageResource(R.id.iv_screenshot, getDefaultIconResId());
            } else {
                int adapterPosition = helper.getAdapterPosition();
                // The range is inclusive. With range [2-5], positions 2 through 5 may request and
                // position 6 is logged as out_of_range. NO_POSITION (-1) also falls outside
                // whenever the range starts at 0 or above.
                if (firstVisibleItemPosition <= adapterPosition && lastVisibleItemPosition >= adapterPosition) {
                    // 已截图且状态未被覆盖项目直接跳过避免重复截图；状态被覆盖的项即使有图也必须更新为替换图
                    if (!item.isHaveShotImg() || isStatusOverride(item.getWrapItem())) {
                        SyncLog.d("SyncShot", orderId,
                                "convert request: pos=" + adapterPosition
                                        + ", range=[" + firstVisibleItemPosition + "-" + lastVisibleItemPosition + "]");
                        requestScreenshot(helper, item);
                    } else {
                        SyncLog.d("SyncShot", orderId, "convert skip: reason=haveShotImg, pos=" + adapterPosition);
                    }
                } else {
                    SyncLog.d("SyncShot", orderId, "convert skip: reason=out_of_range, pos="
                            + adapterPosition + ", range=[" + firstVisibleItemPosition + "-" + lastVisibleItemPosition + "]");
                }
            }
        }
        // Shows usedFlag only when the order id, as a string, is in the stored
        // "quick_access_common" array; otherwise the view is GONE.
        helper.setGone(R.id.usedFlag, SharepreferenceUtils.getArray("quick_access_common").contains(String.valueOf(orderId)));
    }

    /**
     * Only sets the name font size: 14sp for 1–2 columns and 10sp for 3–4. Any other spanCount
     * leaves whatever size the reused view already had.
     */
    private void setOrderFlag(BaseViewHolder helper) {
        TextView textView = (TextView) helper.getView(R.id.tv_order_name);
        switch (spanCount) {
            case 1:
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 3:
            case 4:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
        }
    }

    /**
     * The label is the remark when it is not empty; otherwise it is prefix + OrderId + suffix,
     * skipping empty parts. For example, prefix "A", id 1024 and an empty suffix give "A1024". The
     * text colour is then chosen from FilterModel.isWaitMaintain.
     */
    private void setOrderLevelAndName(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item) {
        OrderInfoRespone info = item.getWrapItem();
        if (TextUtils.isEmpty(info.OrderRemark)) {
            StringBuilder orderName = new StringBuilder();
            if (!TextUtils.isEmpty(info.OrderIdPrefix)) {
                orderName.append(info.OrderIdPrefix);
            }
            orderName.append(info.OrderId);
            if (!TextUtils.isEmpty(info.OrderIdSuffix)) {
                orderName.append(info.OrderIdSuffix);
            }
            UIUtils.setAuthTransferStatusMatchTextSize((TextView) helper.getView(R.id.tv_order_name), orderName.toString(), info);
        } else {
            UIUtils.setAuthTransferStatusMatchTextSize((TextView) helper.getView(R.id.tv_order_name), item.getWrapItem().OrderRemark, info);
        }
        if (FilterModel.isWaitMaintain(info)) {
            helper.setTextColor(R.id.tv_order_name, Color.parseColor("#cf6800"));
        } else {
            helper.setTextColor(R.id.tv_order_name, Color.BLACK);
        }
    }

    /**
     * Picks what the screen area of a card shows, checking in this order: maintaining, risk
     * protection, clone status, then OrderStatus. Only statuses 2 and 14 with IsLock false go on
     * to a real capture.
     */
    private void requestScreenshot(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item) {
        OrderInfoRespone info = item.getWrapItem();
        ImageView image = helper.getView(R.id.iv_screenshot);
        TextView text = (TextView) helper.getView(R.id.tv_describe);
        View safeVerify = helper.getView(R.id.view_safe_verify);
        View maintain = helper.getView(R.id.view_multi_maintain);
        // The views are looked up first; the method returns without touching any view or flag when
        // the wrapped order is null.
        if (item.getWrapItem() == null) {
            return;
        }
        SyncLog.d("SyncShot", info.OrderId, "requestScreenshot: pos=" + helper.getAdapterPosition()
                + ", status=" + info.OrderStatus + ", clone=" + info.DeviceCloneStatus
                + ", risk=" + IsRiskProtection + ", maintaining=" + FilterModel.isMaintaining(info));
        // Both overlays are hidden before branching, so only the overlay chosen below stays
        // visible on a reused view.
        safeVerify.setVisibility(View.INVISIBLE);
        maintain.setVisibility(View.INVISIBLE);
        // 标记为已有图(防止重复截图) 和正在请求
        item.setHaveShotImg(true);
        item.setRequesting(true);
        if (FilterModel.isMaintaining(info)) {
            image.setVisibility(View.INVISIBLE);
            text.setVisibility(View.INVISIBLE);
            maintain.setVisibility(View.VISIBLE);
        } else if (IsRiskProtection) {
            image.setVisibility(View.INVISIBLE);
            text.setVisibility(View.INVISIBLE);
            safeVerify.setVisibility(View.VISIBLE);
        } else {
            // Clone status 1, 2 or 3 selects a text. Any other non-zero value shows the text view
            // with whatever text it already held.
            if (info.DeviceCloneStatus != 0) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                if (info.DeviceCloneStatus == 1) {
                    text.setText(R.string.index_phone_clone_create);
                } else if (info.DeviceCloneStatus == 2) {
                    text.setText(R.string.index_phone_clone_cancel);
                } else if (info.DeviceCloneStatus == 3) {
                    text.setText(R.string.index_phone_clone_ing);
                }
            } else if (info.OrderStatus == 6 || info.OrderStatus == 4 || info.OrderStatus == -5 || info.OrderStatus == -7) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.index_game_abnormal);
            } else if (info.OrderStatus == -6 || info.OrderStatus == -8) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.index_game_abnormal);
            } else if (info.OrderStatus == 1) {
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.INVISIBLE);
                //连接中
                image.setTag(R.id.image_view_tag, null);
                image.setImageResource(R.drawable.bg_phone_linking);
            } else if (info.OrderStatus == 7) {
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.INVISIBLE);
                //重置中
                image.setTag(R.id.image_view_tag, null);
                image.setImageResource(R.drawable.bg_phone_reset_black);
            } else if (info.OrderStatus == -1) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.order_status_deleted);
            } else if (info.OrderStatus == 5) {
                //重启中
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.INVISIBLE);
                image.setTag(R.id.image_view_tag, null);
                image.setImageResource(R.drawable.bg_phone_restart_black);
                SyncLog.d("SyncShot", info.OrderId, "set reboot icon: pos=" + helper.getAdapterPosition());
            } else if (info.OrderStatus == 2 || info.OrderStatus == 14) {
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.INVISIBLE);
                // 锁定状态: 显示锁定图, 不截图
                if (info.IsLock) {
                    image.setTag(R.id.image_view_tag, null);
                    image.setImageResource(R.drawable.bg_phone_lock);
                } else {
                    // 进入截图分支前先将 ImageView 复位为默认图, 避免残留上一帧位图
                    image.setImageResource(getDefaultIconResId());
                    SyncLog.d("SyncShot", info.OrderId, "shot branch Running: reset default before screencap, viewTag="
                            + image.getTag(R.id.image_view_tag) + ", pos=" + helper.getAdapterPosition());
                    // Any OrderStatus not matched by this chain changes nothing past the overlays
                    // hidden above.
                    screenshot(helper, item);
                }
            } else if (info.OrderStatus == 3) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.order_status_ending);
            } else if (info.OrderStatus == -2) {
                //异常
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.INVISIBLE);
                image.setTag(R.id.image_view_tag, null);
                image.setImageResource(R.drawable.bg_phone_abnormal);
            }  else if (info.OrderStatus == -4 || info.OrderStatus == 15) {   // 到期
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.order_status_expire);
            }else if (info.OrderStatus == 11) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.order_status_recovering);
            } else if (info.OrderStatus == 13) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.order_status_recovering);
            } else if (info.OrderStatus == 12) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.order_status_recovering);
            } else if (info.OrderStatus == -101) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.order_status_waiting_deiliver);
            } else if (info.OrderStatus == -102) {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.order_status_waiting_deiliver);
            }
        }
    }

    /**
     * Sends one capture request for a card and wires its result back to the same view. A 7000 ms
     * timeout, the tag key check and the status re-check together stop stale or late results from
     * landing on the wrong card.
     */
    private void screenshot(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item) {
        // Captures happen only when the stored show type is MULTI_VIEW. This return happens before
        // any timeout is posted, so the requesting flag set by the caller is left as it is.
        int showType = SPUtils.getInstance().getInt("main_show_type", Constants.CARE_VIEW);
        if (showType != Constants.MULTI_VIEW) {
            return;
        }
        OrderInfoRespone info = item.getWrapItem();
        ImageView image = helper.getView(R.id.iv_screenshot);
        TextView text = (TextView) helper.getView(R.id.tv_describe);
        // The key combines order id and adapter position, for example "1024:3". onSuccess compares
        // it again so that a holder now bound to another order or position ignores the result.
        image.setTag(R.id.image_view_tag, item.getWrapItem().OrderId + ":" + helper.getAdapterPosition());
        // The request size is a 720×1280 frame divided by the column count using integer division.
        // For example, 3 columns give 240×426, since 1280 / 3 = 426.
        int width = 720 / spanCount;
        int height = 1280 / spanCount;
        SyncLog.d("SyncShot", info.OrderId, "screencap req: pos=" + helper.getAdapterPosition()
                + ", reqW=" + width + ", reqH=" + height + ", showType=" + showType);
        // 截图请求超时兜底: 超时后若仍未回调, 强制 resetFlags 让下次刷新能重新请求。
        final OrderInfoWrapper<OrderInfoRespone> capturedItem = item;
        final BaseViewHolder capturedHelper = helper;
        final long capturedOrderId = info.OrderId;
        // If no callback has arrived after REQUESTING_TIMEOUT_MS and the wrapper is still
        // requesting, resetFlags is called, the same reset used by onViewRecycled and
        // updateOrderInfo. This lets a later refresh stop skipping the card.
        final Runnable requestingTimeout = new Runnable() {
            @Override
            public void run() {
                if (capturedItem.isRequesting()) {
                    SyncLog.w("SyncShot", capturedOrderId, "requesting_timeout: reset after " + REQUESTING_TIMEOUT_MS + "ms, will retry next tick");
                    capturedItem.resetFlags();
                }
            }
        };
        // 挂到 itemView 的 tag 上, 供 onViewRecycled 取出并 removeCallbacks
        capturedHelper.itemView.setTag(R.id.requesting_timeout_tag, requestingTimeout);
        capturedHelper.itemView.postDelayed(requestingTimeout, REQUESTING_TIMEOUT_MS);
        // The callback keeps the holder and item captured here. Both may be rebound before it
        // runs, which is why the checks below come before any image is applied.
        ScreenshotCenter.getInstance().screencap(info, width, height, true, new ScreenshotCenter.Callback() {
            @Override
            public void onSuccess(long orderId, byte[] image_bytes) {
                // 已收到回调, 取消超时回调并复位 requesting 标记
                capturedHelper.itemView.removeCallbacks(requestingTimeout);
                capturedHelper.itemView.setTag(R.id.requesting_timeout_tag, null);
                capturedItem.setRequesting(false);
                // After destroy, the screenshot is dropped and the default icon is shown instead.
                if (isDestroy) {
                    image.setImageResource(getDefaultIconResId());
                    return;
                }
                // 截图应用前再次校验状态覆盖，若覆盖则跳过
                if (isStatusOverride(item.getWrapItem())) {
                    SyncLog.w("SyncShot", orderId, "shot apply skip: reason=status_override, curStatus="
                            + item.getWrapItem().OrderStatus + ", pos=" + helper.getAdapterPosition());
                    return;
                }
                // This is a fresh lookup on the captured holder and shadows the outer image
                // variable; it refers to the same view.
                ImageView image = (ImageView) capturedHelper.getView(R.id.iv_screenshot);
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.INVISIBLE);
                //防止图片和实际卡片不对应
                Object object = image.getTag(R.id.image_view_tag);
                // A mismatch means the view was reused, moved or given a placeholder since the
                // request. For example, tag "1024:3" against a holder now at position 5 compares
                // with "1024:5" and fails.
                if (object instanceof String && TextUtils.equals(object.toString(), item.getWrapItem().OrderId + ":" + helper.getAdapterPosition())) {
                    SyncLog.d("SyncShot", orderId, "shot apply: curStatus="
                            + item.getWrapItem().OrderStatus + ", pos=" + helper.getAdapterPosition());
                    // Empty bytes lead to at most one delayed retry, limited by the haveRetry
                    // flag.
                    if (image_bytes.length == 0) {
                        // 截图无正常图片要求重新获取截图
                        SyncLog.w("SyncShot", orderId, "shot: result=empty_bytes, retrying");
                        retryScreenshot(helper, item);
                    } else {
                        SyncLog.d("SyncShot", orderId, "shot: result=success, bytes=" + image_bytes.length);
                        // Clearing the key before loading makes any duplicate callback for this
                        // request fail the match.
                        image.setTag(R.id.image_view_tag, null);
                        // 用 CustomTarget 接收加载结果, 并挂到 ImageView 的 tag 上供回收时 clear
                        final ImageView targetImage = image;
                        // A CustomTarget is used instead of into(image) and stored under
                        // adapter_image_target_tag so onViewRecycled can clear it. onLoadCleared
                        // does nothing, so the drawable already shown stays.
                        com.bumptech.glide.request.target.CustomTarget<android.graphics.drawable.Drawable> target =
                                new com.bumptech.glide.request.target.CustomTarget<android.graphics.drawable.Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull android.graphics.drawable.Drawable resource,
                                                                @Nullable com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                                        targetImage.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                                    }
                                };
                        image.setTag(R.id.adapter_image_target_tag, target);
                        // Capture bytes bypass the memory cache. The transforms run in the order
                        // given: auto-rotate with 90, then center crop, then rounded corners of
                        // radius 4.
                        Glide.with(mContext).load(image_bytes)
                                .skipMemoryCache(true)
                                .transform(new GlideManager.AutoRotateTransformation(BaseApplication.getInstance(), 90),
                                        new CenterCrop(),
                                        new GlideRoundTransform(BaseApplication.getInstance(), 4))
                                .dontAnimate()
                                .into(target);
                    }
                } else {
                    SyncLog.w("SyncShot", orderId, "shot: result=tag_mismatch, keep current, pos=" + helper.getAdapterPosition());
                }
            }

            @Override
            public void onFailure(long orderId, String err_msg) {
                // 失败回调同样取消超时回调
                capturedHelper.itemView.removeCallbacks(requestingTimeout);
                capturedHelper.itemView.setTag(R.id.requesting_timeout_tag, null);
                SyncLog.w("SyncShot", orderId, "shotFail: err=" + err_msg + ", pos=" + helper.getAdapterPosition());
                // 主动复位标记
                item.resetFlags();
            }
        });
    }

    /**
     * 截图结果为空时延迟 2.5 秒重试一次截图
     */
    private void retryScreenshot(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item) {
        // Only one retry per wrapper. refreshScreenshotRange clears haveRetry so that each refresh
        // allows another one.
        if (item.isHaveRetry()) {
            return;
        }
        final OrderInfoWrapper<OrderInfoRespone> itemRef = item;
        final BaseViewHolder helperRef = helper;
        // The retry calls screenshot directly, so it skips the status branches of
        // requestScreenshot and the isPause check, but still goes through the show-type, status
        // and tag checks in screenshot and its callback.
        final Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                // 执行时清除标记
                helperRef.itemView.setTag(R.id.screenshot_retry_tag, null);
                screenshot(helperRef, itemRef);
            }
        };
        // 挂到 itemView 的 tag 上, 供 onViewRecycled 取出并 removeCallbacks
        helper.itemView.setTag(R.id.screenshot_retry_tag, retryRunnable);
        // The Runnable is posted on the itemView and stored under screenshot_retry_tag, so
        // recycling the holder within 2500 ms cancels it.
        helper.itemView.postDelayed(retryRunnable, 2500);
        item.setHaveRetry(true);
    }

    public void destroy() {
        // Does not clear data or cancel posted runnables; it only changes how later binds and
        // callbacks behave.
        isDestroy = true;
    }

    public void pauseScreenshot() {
        // Already-sent requests still finish; only binds after this point skip capturing.
        isPause = true;
    }

    /**
     * Sets a new range and rebinds it. The item count is last - first + 1, so a range of 4–9 calls
     * notifyItemRangeChanged(4, 6), and each convert requests cards that have no shot or an
     * override status.
     */
    public void resumeScreenshotRange(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        isPause = false;
        this.firstVisibleItemPosition = firstVisibleItemPosition;
        this.lastVisibleItemPosition = lastVisibleItemPosition;
        notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
    }

    /**
     * 手动刷新：
     *
     * 与 {@link #resumeScreenshotRange} 的区别：
     *   - resume 通过 notifyItemRangeChanged 触发 convert() → requestScreenshot()。
     *   - refresh 直接遍历可见区间内被 attach 的 ViewHolder，设置请求标记后直接调用
     *     screenshot()，跳过正在请求与状态被覆盖的项。
     */
    public void refreshScreenshotRange(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        // Clears the pause and stores the range even when it later returns early, so later binds
        // use the new range.
        isPause = false;
        this.firstVisibleItemPosition = firstVisibleItemPosition;
        this.lastVisibleItemPosition = lastVisibleItemPosition;
        List<OrderInfoWrapper<OrderInfoRespone>> data = getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        RecyclerView rv = mAttachedRv;
        if (rv == null) {
            return;
        }
        // The range is clamped to the data. For example, range -1..12 on 10 items gives 0..9.
        int start = Math.max(firstVisibleItemPosition, 0);
        int end = Math.min(lastVisibleItemPosition, data.size() - 1);
        int requestCount = 0;
        int skipRequesting = 0;
        int skipStatus = 0;
        int skipNoVh = 0;
        int skipOther = 0;
        // Positions are checked in order: missing data, in-flight request, override status, then
        // no laid-out holder. Only a card passing all four gets a capture.
        for (int pos = start; pos <= end; pos++) {
            OrderInfoWrapper<OrderInfoRespone> wrapper = data.get(pos);
            if (wrapper == null || wrapper.getWrapItem() == null) {
                skipOther++;
                continue;
            }
            if (wrapper.isRequesting()) {
                skipRequesting++;
                SyncLog.d("SyncShot", wrapper.getWrapItem().OrderId, "skip: reason=requesting, pos=" + pos);
                continue;
            }
            // 状态覆盖的项不截图
            if (isStatusOverride(wrapper.getWrapItem())) {
                skipStatus++;
                SyncLog.d("SyncShot", wrapper.getWrapItem().OrderId,
                        "skip: reason=status_override, status=" + wrapper.getWrapItem().OrderStatus + ", pos=" + pos);
                continue;
            }
            // Returns null for positions that are not currently laid out, and those are counted as
            // skipNoVh.
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
            if (!(vh instanceof BaseViewHolder)) {
                skipNoVh++;
                SyncLog.d("SyncShot", wrapper.getWrapItem().OrderId, "skip: reason=no_viewholder, pos=" + pos);
                continue;
            }
            // 标记为已有图并正在请求, 允许再次重试
            wrapper.setHaveShotImg(true);
            wrapper.setRequesting(true);
            // Clearing haveRetry lets an empty result from this request retry once more.
            wrapper.setHaveRetry(false);
            screenshot((BaseViewHolder) vh, wrapper);
            requestCount++;
        }
        // Logs one summary line per refresh with the number of cards requested and skipped for
        // each reason.
        SyncLog.i("SyncShot", "tick: range=[" + start + "-" + end + "]"
                + ", requested=" + requestCount
                + ", skipRequesting=" + skipRequesting
                + ", skipStatus=" + skipStatus
                + ", skipNoVh=" + skipNoVh
                + ", skipOther=" + skipOther);
    }

    /**
     * 判断设备状态是否应覆盖截图区域显示替换图片
     */
    private boolean isStatusOverride(OrderInfoRespone info) {
        if (info == null) {
            return true;
        }
        // 维护中
        if (FilterModel.isMaintaining(info)) {
            return true;
        }
        // 风控保护中
        if (IsRiskProtection) {
            return true;
        }
        // 克隆状态
        if (info.DeviceCloneStatus != 0) {
            return true;
        }
        // 锁定状态
        if (info.IsLock) {
            return true;
        }
        // 显示替换图或文字的状态
        return info.OrderStatus == 1 || info.OrderStatus == 5 || info.OrderStatus == 7
                || info.OrderStatus == -2 || info.OrderStatus == 4 || info.OrderStatus == 6
                || info.OrderStatus == -5 || info.OrderStatus == -7 || info.OrderStatus == -6
                || info.OrderStatus == -8 || info.OrderStatus == 3 || info.OrderStatus == -1
                || info.OrderStatus == -4 || info.OrderStatus == 15 || info.OrderStatus == 11
                || info.OrderStatus == 13 || info.OrderStatus == 12 || info.OrderStatus == -101
                || info.OrderStatus == -102;
    }

    public void setSpanCount(int spanCount) {
        // Does not rebind; new sizes take effect on the next bind.
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so refreshScreenshotRange can find the holders for visible positions; it is
        // cleared on detach, and refresh then returns early.
        this.mAttachedRv = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.mAttachedRv = null;
    }

    /**
     * Puts a holder back into a neutral state before it is reused. Pending runnables are
     * cancelled, the wrapper's flags reset, default visuals restored and Glide loads cleared.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // 复位发生之前抓 adapterPosition; 复位后 holder.getAdapterPosition() 可能拿到 NO_POSITION(-1)
        final int recyclePos = holder.getAdapterPosition();
        super.onViewRecycled(holder);
        // 打印回收前 ImageView 是否仍有 drawable + 当前 viewTag
        ImageView recycleImage = holder.getView(R.id.iv_screenshot);
        SyncLog.d("SyncShot", "onViewRecycled: pos=" + recyclePos
                + ", drawableNull=" + (recycleImage == null || recycleImage.getDrawable() == null)
                + ", viewTag=" + (recycleImage == null ? null : recycleImage.getTag(R.id.image_view_tag)));
        // 取消尚未触发的超时/重试 Runnable, 防止 holder 被复用后旧 runnable 继续执行
        Object timeoutTag = holder.itemView.getTag(R.id.requesting_timeout_tag);
        // Removing the tagged Runnables stops an old timeout or retry from acting on an order this
        // holder will show next.
        if (timeoutTag instanceof Runnable) {
            holder.itemView.removeCallbacks((Runnable) timeoutTag);
            holder.itemView.setTag(R.id.requesting_timeout_tag, null);
        }
        Object retryTag = holder.itemView.getTag(R.id.screenshot_retry_tag);
        if (retryTag instanceof Runnable) {
            holder.itemView.removeCallbacks((Runnable) retryTag);
            holder.itemView.setTag(R.id.screenshot_retry_tag, null);
        }
        // The position captured before recycling indexes the current data list; its wrapper's
        // flags are reset so that the card requests again when bound later.
        if (recyclePos != RecyclerView.NO_POSITION) {
            List<OrderInfoWrapper<OrderInfoRespone>> list = getData();
            if (list != null && recyclePos >= 0 && recyclePos < list.size()) {
                OrderInfoWrapper<OrderInfoRespone> wrapper = list.get(recyclePos);
                if (wrapper != null) {
                    wrapper.resetFlags();
                }
            }
        }
        // Restores the default look: text hidden, screenshot view visible with the default icon,
        // and both overlays hidden.
        holder.setVisible(R.id.tv_describe, false)
                .setVisible(R.id.iv_screenshot, true)
                .setImageResource(R.id.iv_screenshot, getDefaultIconResId());
        holder.setVisible(R.id.view_multi_maintain, false).setVisible(R.id.view_safe_verify, false);
        ImageView ivShot = holder.getView(R.id.iv_screenshot);
        // With the key removed, a capture callback still in flight fails the tag match and leaves
        // the reused view alone.
        ivShot.setTag(R.id.image_view_tag, null);
        // 清掉挂在 ImageView 上的 CustomTarget
        Object lastTarget = ivShot.getTag(R.id.adapter_image_target_tag);
        // Clearing the stored CustomTarget cancels a byte load that is still decoding, so it
        // cannot set a drawable on the reused view.
        if (lastTarget instanceof com.bumptech.glide.request.target.CustomTarget) {
            com.bumptech.glide.Glide.with(mContext).clear((com.bumptech.glide.request.target.CustomTarget<?>) lastTarget);
        }
        // 清除 ImageView 上的 Glide 请求
        com.bumptech.glide.Glide.with(mContext).clear(ivShot);
    }

    /**
     * 设置新数据
     *
     * @param isRiskProtection 是否处于风控保护
     * @param data             数据
     */
    public void setNewData(boolean isRiskProtection, List<OrderInfoWrapper<OrderInfoRespone>> data) {
        // prepareNewData must run before the list is replaced, because retainShotMap reads the old
        // list through getData.
        prepareNewData(isRiskProtection, data);
        super.setNewData(data);
    }

    /**
     * 差异更新设置新数据
     *
     * @param isRiskProtection 是否处于风控保护
     * @param data             数据
     */
    public void setNewDiffData(boolean isRiskProtection, List<OrderInfoWrapper<OrderInfoRespone>> data) {
        prepareNewData(isRiskProtection, data);
        // Same preparation as setNewData, followed by the base class diff update with a
        // MultiViewDiffCallback over the new list.
        setNewDiffData(new MultiViewDiffCallback(data));
    }

    /**
     * setNewData / setNewDiffData 的公共前置处理：
     * 1. 更新 IsRiskProtection；
     * 2. 将旧数据中已截图的 orderId 回填到新数据；
     * 3. 重置可见区间。
     */
    private void prepareNewData(boolean isRiskProtection, List<OrderInfoWrapper<OrderInfoRespone>> data) {
        // The new risk flag is set before retainShotMap, so the override check against old items
        // already uses it. While it is true, no shots are carried over.
        IsRiskProtection = isRiskProtection;

        // 新数据接收前：遍历旧数据
        retainShotMap(data);
        firstVisibleItemPosition = 0;
        // The range is reset to cover the whole new list until a resume or refresh narrows it.
        lastVisibleItemPosition = (data != null && !data.isEmpty()) ? data.size() - 1 : -1;
    }

    /**
     * 新数据接收前遍历旧数据：IsHaveShot 为 true 且未被状态覆盖的项，加入 Set（键 orderId）；
     * 再遍历新数据，orderId 在 Set 中的项标记为已截图。
     */
    private void retainShotMap(List<OrderInfoWrapper<OrderInfoRespone>> newData) {
        // 遍历旧数据，将 IsHaveShot 为 true 且未被状态覆盖的项保存到 Set
        java.util.Set<Long> shotOrderIds = new java.util.HashSet<>();
        // Old items whose shot is still valid give their OrderId. For example, if order 1024 with
        // status 2 has a shot and the new list contains 1024, the new wrapper is marked as shot
        // and its convert skips the capture.
        List<OrderInfoWrapper<OrderInfoRespone>> data = getData();
        if (data != null) {
            for (OrderInfoWrapper<OrderInfoRespone> oldWrapper : data) {
                if (oldWrapper != null && oldWrapper.getWrapItem() != null && oldWrapper.isHaveShotImg()
                        && !isStatusOverride(oldWrapper.getWrapItem())) {
                    shotOrderIds.add(oldWrapper.getWrapItem().OrderId);
                }
            }
        }
        // 遍历新数据，回填已截图标记
        if (newData != null) {
            for (OrderInfoWrapper<OrderInfoRespone> item : newData) {
                if (item != null && item.getWrapItem() != null) {
                    // 若此项之前已截过图，保持可用且不需要触发新截图
                    if (shotOrderIds.contains(item.getWrapItem().OrderId)) {
                        // Only sets the flag to true; new wrappers whose id is not in the set keep
                        // whatever flag value they arrived with.
                        item.setHaveShotImg(true);
                    }
                }
            }
        }
    }

    /**
     * 差异更新的局部刷新
     */
    @Override
    protected void convertPayloads(BaseViewHolder helper, OrderInfoWrapper<OrderInfoRespone> item, List<Object> payloads) {
        // Payload 更新也需要同步字号 / 备注
        setOrderFlag(helper);
        // A partial bind always refreshes the label, selection marks and used flag; screenshot
        // work happens only for the "status" payload.
        setOrderLevelAndName(helper, item);
        long orderId = item.getWrapItem().OrderId;
        // 多选模式: 同步视图复选角标/遮罩
        updateSelectState(helper, BatchOrderSelector.getInstance().isOrderSelected(item.getWrapItem()));
        helper.setGone(R.id.usedFlag, SharepreferenceUtils.getArray("quick_access_common").contains(String.valueOf(orderId)));
        //如果更新内容中包涵状态更新

        if (payloads.contains("status") && !isDestroy) {
            if (isPause) {
                // Rebound by resumeScreenshotRange once scrolling stops; convert then requests it.
                item.setHaveShotImg(false);
            } else if (firstVisibleItemPosition <= helper.getAdapterPosition() && lastVisibleItemPosition >= helper.getAdapterPosition()) {
                SyncLog.d("SyncShot", item.getWrapItem().OrderId, "convertPayloads STATUS: status="
                        + item.getWrapItem().OrderStatus + ", pos=" + helper.getAdapterPosition());
                requestScreenshot(helper, item);
            }
        }
    }

    /**
     * 更新设备信息，按 OrderId 匹配 data 中的项并调用 notifyItemChanged 触发 convert 渲染。
     */
    public void updateOrderInfo(OrderInfoRespone item) {
        // Linear search by OrderId. Only the first match is replaced and refreshed; without a
        // match nothing is notified.
        if (item == null) {
            return;
        }
        List<OrderInfoWrapper<OrderInfoRespone>> data = getData();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            OrderInfoWrapper<OrderInfoRespone> wrapper = data.get(i);
            if (wrapper == null || wrapper.getWrapItem() == null) {
                continue;
            }
            if (wrapper.getWrapItem().OrderId != item.OrderId) {
                continue;
            }
            SyncLog.d("SyncShot", item.OrderId, "updateOrderInfo: status " + wrapper.getWrapItem().OrderStatus
                    + "->" + item.OrderStatus + ", pos=" + i);
            // 用最新传入对象替换 OrderInfoWrapper 内层对象
            wrapper.setWrapItem(item);
            // 重置截图请求标记, 允许下次 convert 走截图分支
            wrapper.resetFlags();
            // Without a payload this triggers a full convert, which decides again, from the new
            // status, the range and the flags, whether to capture.
            notifyItemChanged(i);
            break;
        }
    }

    /**
     * The same default icon is used when paused, when recycled, after destroy and before each
     * capture.
     */
    private int getDefaultIconResId() {
        return R.drawable.bg_batch_default_min_second;
    }
}
