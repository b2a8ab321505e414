/*
 * Renders the sync console's slave-device cards in a RecyclerView. Per-order state lives in id
 * sets (selected, offline, disabled, timeout, switching) and in the master id, all keyed by
 * orderId. Most single-id setters change a set and then refresh only the one position that
 * findPosition looks up in mOrderToPos, which setData rebuilds. Screenshots go through
 * updateScreenshot into a byte-sized LruCache, and Glide decodes them straight into a bound
 * holder, or a later bind reads them back from the cache. Card height comes from a width computed
 * from the grid's span count, padding and margins, together with the current orientation.
 */
package com.gallelia.ddy.ui.sync.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrezo.ddysdk.order.base.bean.DefendOrder;
import com.zalrezo.ddyun.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.tools.glide.GlideRoundTransform;
import com.gallelia.ddy.ui.sync.core.SyncLog;
import com.gallelia.ddy.ui.sync.model.SyncControlAddr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 同步控制台副控卡片 Adapter
 * <p/>
 * - 静态 Transformation 复用
 * - 记录可见区域范围，供外部查询
 * - 截图内存缓存：Adapter 内 LruCache 持有，滚动回收不丢失
 * - RecyclerView 尺寸变化时主动刷新绑定
 */
public class SyncSlaveAdapter extends RecyclerView.Adapter<SyncSlaveAdapter.CardHolder> {

    /**
     * Both callbacks receive the bound card's orderId. onCheckClick is wired only for non-master
     * cards, from the check area. onThumbClick fires from the whole card.
     */
    public interface OnCardActionListener {
        void onCheckClick(long orderId);
        void onThumbClick(long orderId);
    }

    private OnCardActionListener mListener;
    /**
     * List order defines adapter positions, and mOrderToPos mirrors it. setOrderStatus and
     * setCloneStatus change these elements in place rather than replacing them.
     */
    private final List<SyncControlAddr> mDevices = new ArrayList<>();
    // orderId → dataset 位置映射
    private final Map<Long, Integer> mOrderToPos = new HashMap<>();
    /**
     * setSelectedIds replaces this set wholesale. During bind the master card counts as selected
     * whether or not its id is in here.
     */
    private final Set<Long> mSelectedIds = new HashSet<>();
    /**
     * -1 means no master. setMasterId then skips refreshing an old card, and no orderId in the
     * list is expected to match it.
     */
    private long mMasterId = -1;
    /**
     * Bind also treats a card as offline when its device.available is false, even if its id is
     * absent here.
     */
    private final Set<Long> mOfflineIds = new HashSet<>();
    // 禁用的实例
    private final Set<Long> mDisabledIds = new HashSet<>();
    // 保活超时的实例（卡片编号显示为红色）
    private final Set<Long> mTimeoutIds = new HashSet<>();
    // masterId 切换中的实例
    private final Set<Long> mSwitchingIds = new HashSet<>();
    // 截图缓存，ViewHolder 回收不丢失
    // 按字节计数（而非 item 数）：截图个体大小差异很大
    private static final int SCREENSHOT_CACHE_BYTES = 8 * 1024 * 1024; // 8MB 内存上限
    /**
     * Sized by sizeOf in bytes, so the 8MB limit is a total byte count. For example, with two 3MB
     * screenshots cached, adding a third one of 3MB pushes the total past 8MB and evicts the least
     * recently used entry. Entries outlive ViewHolder recycling and are dropped only by eviction
     * or trimMemory.
     */
    private final android.util.LruCache<Long, byte[]> mScreenshotCache =
            new android.util.LruCache<Long, byte[]>(SCREENSHOT_CACHE_BYTES) {
                @Override
                protected int sizeOf(Long key, byte[] value) {
                    return value == null ? 0 : value.length;
                }
            };
    // true=竖屏(高 = 宽 × 16/9),false=横屏(高 = 宽 × 9/16)
    private boolean mPortrait = true;
    /**
     * 0 means the width is not yet known; bind then falls back to the itemView's current width.
     */
    private int mCachedCardWidth = 0;
    // 可见区域范围，由 setVisibleRange 更新
    private int mFirstVisible = 0;
    /**
     * Because first=0 and last=-1 at the start, isVisible returns false for every position until
     * setVisibleRange is called.
     */
    private int mLastVisible = -1;

    // 静态 Transformation，避免每次加载都 new
    private static final CenterCrop sCenterCrop = new CenterCrop();
    /**
     * These transformations are static, so every adapter instance shares them. They are built when
     * the class loads, which needs BaseApplication.getInstance() to be available by then.
     */
    private static final GlideRoundTransform sRoundTransform =
            new GlideRoundTransform(BaseApplication.getInstance(), 4);
    // 竖屏旋转 90°，横屏旋转 270°
    private static final com.gallelia.ddy.tools.glide.GlideManager.AutoRotateTransformation sRotatePortrait =
            new com.gallelia.ddy.tools.glide.GlideManager.AutoRotateTransformation(BaseApplication.getInstance(), 90f);
    private static final com.gallelia.ddy.tools.glide.GlideManager.AutoRotateTransformationH sRotateLandscape =
            new com.gallelia.ddy.tools.glide.GlideManager.AutoRotateTransformationH(BaseApplication.getInstance(), 270f);
    /**
     * Transforms apply in array order. Portrait rotates, then center-crops, then rounds; landscape
     * rotates and rounds with no crop.
     */
    private static final com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] sPortraitTransforms =
            new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{sRotatePortrait, sCenterCrop, sRoundTransform};
    private static final com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] sLandscapeTransforms =
            new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{sRotateLandscape, sRoundTransform};

    /**
     * 设置监听器
     */
    public void setOnCardActionListener(OnCardActionListener listener) {
        // Click lambdas read mListener when the click happens, so a replaced listener takes effect
        // without a rebind.
        mListener = listener;
    }

    /**
     * 设置副控数据
     */
    public void setData(List<SyncControlAddr> items) {
        // State sets are not cleared here, so an id's offline, timeout or other flags carry over
        // to the new data.
        mDevices.clear();
        mOrderToPos.clear();
        if (items != null) {
            mDevices.addAll(items);
            for (int i = 0; i < mDevices.size(); i++) {
                // With duplicate orderIds the later index overwrites the earlier one, so
                // findPosition returns the last occurrence.
                mOrderToPos.put(mDevices.get(i).orderId, i);
            }
        }
        // A full refresh is needed because any position may have moved.
        notifyDataSetChanged();
    }

    /**
     * 设置已选中的副控 IDs
     */
    public void setSelectedIds(Set<Long> selectedIds) {
        // Copies the caller's set, so later changes to it do not affect the cards until this
        // method is called again.
        mSelectedIds.clear();
        if (selectedIds != null) {
            mSelectedIds.addAll(selectedIds);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置主控 ID
     */
    public void setMasterId(long masterId) {
        long oldMaster = mMasterId;
        // Returns before any notify, so repeating the same id costs no rebind.
        if (oldMaster == masterId) {
            return; // 未变化，不刷新
        }
        mMasterId = masterId;
        // 只刷新新旧主控卡片
        if (oldMaster != -1) {
            // Looks up the old master's position in the current map. If a setData call dropped
            // that card, nothing is refreshed for it.
            int oldPos = findPosition(oldMaster);
            if (oldPos >= 0) notifyItemChanged(oldPos);
        }
        int newPos = findPosition(masterId);
        if (newPos >= 0) {
            notifyItemChanged(newPos);
        }
    }

    /**
     * 设置实例离线状态
     */
    public void setOffline(long orderId, boolean offline) {
        if (offline) {
            mOfflineIds.add(orderId);
        } else {
            // Coming back online also clears timeout, so the red number goes away. Going offline
            // leaves the timeout flag as it is.
            mOfflineIds.remove(orderId);
            // 实例重新上线 → 保活超时一并解除
            mTimeoutIds.remove(orderId);
        }
        // Notifies even when the set did not change, unlike setDisabled and setSwitching.
        int pos = findPosition(orderId);
        if (pos >= 0) notifyItemChanged(pos);
    }

    /**
     * 设置实例禁用状态
     */
    public void setDisabled(long orderId, boolean disabled) {
        if (disabled) {
            mDisabledIds.add(orderId);
        } else {
            // Enabling an id that was never disabled returns early with no rebind. Disabling
            // always notifies.
            if (!mDisabledIds.remove(orderId)) return;
        }
        int pos = findPosition(orderId);
        if (pos >= 0) notifyItemChanged(pos);
    }

    /**
     * 设置实例保活超时状态
     */
    public void setTimeout(long orderId, boolean timeout) {
        // Always notifies, even when the flag already had this value.
        if (timeout) {
            mTimeoutIds.add(orderId);
        } else {
            mTimeoutIds.remove(orderId);
        }
        int pos = findPosition(orderId);
        if (pos >= 0) notifyItemChanged(pos);
    }

    /**
     * 设置实例在 masterId 切换中的标记
     */
    public void setSwitching(long orderId, boolean switching) {
        if (switching) {
            mSwitchingIds.add(orderId);
        } else if (!mSwitchingIds.remove(orderId)) {
            return; // 本就不在 set 里
        }
        int pos = findPosition(orderId);
        if (pos >= 0) notifyItemChanged(pos);
    }

    /**
     * 一键清空所有"切换中"标记
     */
    public void clearSwitching() {
        // Skips the full refresh when there is nothing to clear. Otherwise every card rebinds,
        // because marked ids can be at any position.
        if (mSwitchingIds.isEmpty()) return;
        mSwitchingIds.clear();
        notifyDataSetChanged();
    }

    /**
     * 一键清空所有"保活超时"标记
     */
    public void clearTimeoutStates() {
        if (mTimeoutIds.isEmpty()) return;
        mTimeoutIds.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置副控运行状态。
     * offline / timeout / disabled 一起生效，只刷新一次。
     */
    public void setSlaveState(long orderId, boolean offline, boolean timeout, boolean disabled) {
        // All three flags are overwritten together. Unlike setOffline(id, false), passing
        // offline=false with timeout=true keeps the timeout flag set.
        if (offline) mOfflineIds.add(orderId);
        else mOfflineIds.remove(orderId);
        if (timeout) mTimeoutIds.add(orderId);
        else mTimeoutIds.remove(orderId);
        if (disabled) mDisabledIds.add(orderId);
        else mDisabledIds.remove(orderId);
        int pos = findPosition(orderId);
        // pos is -1 in the log when the id is not in the current list. The state is still stored
        // and shows on a later setData and bind.
        SyncLog.d("SyncSlave", orderId, "slaveState applied: offline=" + offline
                + ", timeout=" + timeout + ", disabled=" + disabled + ", pos=" + pos);
        if (pos >= 0) notifyItemChanged(pos);
    }

    /**
     * 设置指定卡片的订单状态
     */
    public void setOrderStatus(long orderId, int status) {
        int pos = findPosition(orderId);
        if (pos < 0) {
            return;
        }
        // Always notifies, even when the status is unchanged, unlike setCloneStatus.
        mDevices.get(pos).orderStatus = status;
        notifyItemChanged(pos);
    }

    /**
     * 设置指定卡片的克隆状态（0=正常, 1=创建中, 2=取消中, 3=克隆中）
     */
    public void setCloneStatus(long orderId, int cloneStatus) {
        int pos = findPosition(orderId);
        if (pos < 0) {
            return;
        }
        SyncControlAddr device = mDevices.get(pos);
        // Only a real change triggers a rebind. A repeated call with the same value costs nothing.
        if (device != null && device.cloneStatus != cloneStatus) {
            device.cloneStatus = cloneStatus;
            notifyItemChanged(pos);
        }
    }

    public void setPortrait(boolean portrait) {
        // The flag is stored even before the RecyclerView has a width, so the next
        // onCreateViewHolder or bind picks up the new ratio and transforms.
        mPortrait = portrait;
        // 宽度已知时重新计算卡片宽度并刷新，让卡片高度和截图变换按新方向生效
        if (mAttachedRv != null && mAttachedRv.getWidth() > 0) {
            onRvSizeChanged();
        }
    }

    /**
     * RecyclerView 尺寸变化时调用，重新计算卡片宽度并刷新
     */
    public void onRvSizeChanged() {
        if (mAttachedRv == null) return;
        // The width is recomputed before the notify so that every rebind applies heights from the
        // new size.
        mCachedCardWidth = computeCardWidth(mAttachedRv);
        notifyDataSetChanged();
    }

    /**
     * 更新可见 position 范围
     */
    public void setVisibleRange(int first, int last) {
        // Values are stored without checks. Only isVisible reads them; nothing else in this
        // adapter uses them.
        mFirstVisible = first;
        mLastVisible = last;
    }

    /** 主动释放截图内存缓存 */
    public void trimMemory() {
        // After eviction, every card shows the placeholder and loading text on its next bind until
        // a new screenshot arrives.
        mScreenshotCache.evictAll();
    }

    /**
     * 更新单个副控卡片的缩略图
     * 先写入缓存；卡片无对应 ViewHolder 或处于状态覆盖时，下次 bind 再从缓存取
     */
    public void updateScreenshot(long orderId, byte[] data) {
        // An empty frame is ignored, so the card keeps its last cached screenshot.
        if (data == null || data.length == 0) return;
        mScreenshotCache.put(orderId, data);
        // 未 attach 到 RecyclerView 时只缓存，不触碰视图
        if (mAttachedRv == null) return;
        int pos = findPosition(orderId);
        if (pos < 0) return;
        SyncControlAddr device = mDevices.get(pos);
        // While a status is rendered, drawing a screenshot would cover it. The frame stays cached
        // for when the status clears.
        if (device != null && isStatusOverride(device)) return;

        // This returns null when the position is not currently laid out. The cached bytes are then
        // used by the next bind.
        RecyclerView.ViewHolder vh = mAttachedRv.findViewHolderForAdapterPosition(pos);
        if (!(vh instanceof CardHolder)) return;
        loadInto((CardHolder) vh, orderId, pos, data);
    }

    /**
     * 用 Glide 加载 byte[] 截图到 ImageView，数据为空时显示占位图。
     * 不走 Glide 内存缓存（skipMemoryCache），byte[] 由 Adapter 的截图缓存持有。
     */
    private void loadInto(CardHolder vh, long orderId, int pos, byte[] data) {
        // A card with no bytes falls back to the placeholder, and the loading text is left as it
        // is.
        if (data == null || data.length == 0) {
            vh.thumb.setImageResource(R.drawable.sync_card_thumb_placeholder);
            return;
        }
        // The key ties this request to the card it was started for. For example, if a load tagged
        // "42:3" is pending when the holder is recycled and rebound for order 57 at position 8,
        // the tag becomes "57:8" and the late result is dropped. A status branch that clears the
        // tag to null drops late results the same way.
        final String tagKey = orderId + ":" + pos;
        vh.thumb.setTag(R.id.image_view_tag, tagKey);
        com.bumptech.glide.request.target.CustomTarget<android.graphics.drawable.Drawable> target =
                new com.bumptech.glide.request.target.CustomTarget<android.graphics.drawable.Drawable>() {
                    @Override
                    public void onResourceReady(@androidx.annotation.NonNull android.graphics.drawable.Drawable resource,
                            @androidx.annotation.Nullable com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                        Object currentTag = vh.thumb.getTag(R.id.image_view_tag);
                        if (currentTag instanceof String && TextUtils.equals((String) currentTag, tagKey)) {
                            vh.thumb.setImageDrawable(resource);
                            // The loading text is hidden only once a decoded image is actually
                            // delivered to this card.
                            vh.loading.setVisibility(View.GONE);
                        }
                    }

                    // Clearing the target leaves the current drawable in place; onViewRecycled
                    // clears the ImageView itself.
                    @Override
                    public void onLoadCleared(@androidx.annotation.Nullable android.graphics.drawable.Drawable placeholder) {
                        // no-op
                    }
                };
        // The target is kept on the view so that onViewRecycled can cancel the request.
        vh.thumb.setTag(R.id.adapter_image_target_tag, target);
        // The transform set is chosen from mPortrait when the load starts. Changing orientation
        // needs a rebind, which setPortrait triggers through onRvSizeChanged, to reload with the
        // other set.
        com.bumptech.glide.Glide.with(vh.thumb.getContext())
                .load(data)
                // 不走 Glide 内存缓存：byte[] 已由截图缓存持有
                .skipMemoryCache(true)
                .transform(mPortrait ? sPortraitTransforms : sLandscapeTransforms)
                .dontAnimate()
                .into(target);
    }

    /**
     * 判断指定 position 是否在最近一次 setVisibleRange 设置的可见区域内
     */
    public boolean isVisible(int pos) {
        // Both ends are inclusive. With first=2 and last=5, positions 2 to 5 are visible and 6 is
        // not.
        return pos >= mFirstVisible && pos <= mLastVisible;
    }

    /**
     * 获取指定位置的数据
     */
    public SyncControlAddr getItem(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position >= 0 && position < mDevices.size()) {
            return mDevices.get(position);
        }
        return null;
    }

    private int findPosition(long orderId) {
        // Callers treat a negative result as "not in the list" and skip their notify.
        Integer pos = mOrderToPos.get(orderId);
        return pos == null ? -1 : pos;
    }

    /**
     * Set on attach and cleared on detach. updateScreenshot, setPortrait and onRvSizeChanged read
     * it to decide whether views can be touched.
     */
    private RecyclerView mAttachedRv;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAttachedRv = recyclerView;
        int w = computeCardWidth(recyclerView);
        mCachedCardWidth = w;
        // RV 宽可能还没测好，post 到下一帧重读
        if (w <= 0) {
            // Retries once on the next frame. It applies only if this RecyclerView is still
            // attached and no width was cached in the meantime, for example by onRvSizeChanged.
            recyclerView.post(() -> {
                if (mAttachedRv != recyclerView) return; // 已 detach 或换了新的 RecyclerView
                if (mCachedCardWidth > 0) return;
                int w2 = computeCardWidth(recyclerView);
                if (w2 > 0) {
                    mCachedCardWidth = w2;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Worked example: width 1080px, no padding, density 3, 4 spans. The margin per side is
     * (int)(4*3+0.5)=12, times 2 times 4 = 96, which leaves 984, and 984/4 gives a card width of
     * 246. The cast to int rounds the single dp value before it is multiplied.
     */
    private int computeCardWidth(RecyclerView rv) {
        int rvWidth = rv.getWidth();
        if (rvWidth <= 0) {
            // Before layout, getWidth is 0 but the measured width may already be known.
            rvWidth = rv.getMeasuredWidth();
        }
        // 0 tells callers the width is unknown, so they skip applying a height.
        if (rvWidth <= 0) return 0;
        // 扣 RV 左右 padding
        int padding = rv.getPaddingLeft() + rv.getPaddingRight();
        // 每列扣 item 左右各 4dp margin
        int spanCount = 4;
        // Spans default to 4 unless the layout manager is a GridLayoutManager.
        androidx.recyclerview.widget.RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm instanceof androidx.recyclerview.widget.GridLayoutManager) {
            spanCount = ((androidx.recyclerview.widget.GridLayoutManager) lm).getSpanCount();
        }
        float density = rv.getResources().getDisplayMetrics().density;
        int horizontalMargin = (int) (4 * density + 0.5f) * 2 * spanCount;
        int avail = rvWidth - padding - horizontalMargin;
        // Math.max keeps the result at least 1, so a very narrow RecyclerView still gives a
        // positive width that callers treat as known.
        return Math.max(1, avail / spanCount);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Any pending post from onAttachedToRecyclerView sees the mismatch and does nothing.
        mAttachedRv = null;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_sync_slave_card, parent, false);
        CardHolder holder = new CardHolder(view);
        // RV 未 measured 时宽度为 0，bind 里会再设一次兜底
        int w = computeCardWidth((RecyclerView) parent);
        if (w > 0) applyCardHeight(holder, w);
        return holder;
    }

    /**
     * 按传入的卡片总宽度重算高度（扣除 fabCard 左右 padding 后按比例计算，再加回上下 padding）
     */
    private void applyCardHeight(CardHolder holder, int cardWidth) {
        // Worked example: card width 246 with 6px padding on each side gives contentW 234.
        // Portrait gives (int)(234*16/9)=416 and landscape gives (int)(234*9/16)=131, and 12px of
        // top and bottom padding is then added to either.
        int paddingH = holder.fabCard.getPaddingLeft() + holder.fabCard.getPaddingRight();
        int paddingV = holder.fabCard.getPaddingTop() + holder.fabCard.getPaddingBottom();
        float ratio = mPortrait ? 16f / 9f : 9f / 16f;
        int contentW = cardWidth - paddingH;
        int totalH = (int) (contentW * ratio) + paddingV;
        ViewGroup.LayoutParams lp = holder.fabCard.getLayoutParams();
        // Layout params are assigned only when the height changes, which avoids a layout request
        // on every bind.
        if (lp.height != totalH) {
            lp.height = totalH;
            holder.fabCard.setLayoutParams(lp);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        SyncControlAddr device = mDevices.get(position);
        if (device == null) return;

        // 圆角裁切：按视图尺寸和 dp6 半径裁出圆角
        holder.fabCard.setClipToOutline(true);
        // The radius is read when the outline is computed, so the corners follow the view's
        // current size.
        holder.fabCard.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                float radius = view.getResources().getDimension(R.dimen.dp6);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });

        final boolean isMaster = device.orderId == mMasterId;
        // By operator precedence this is (not master AND in set) OR master, so the master always
        // counts as selected.
        final boolean isSelected = !isMaster && mSelectedIds.contains(device.orderId) || isMaster;
        boolean isOffline = mOfflineIds.contains(device.orderId) || !device.available;
        boolean isDisabled = mDisabledIds.contains(device.orderId);
        boolean isTimeout = mTimeoutIds.contains(device.orderId);
        // 保活超时样式仅在未被订单状态覆盖时显示
        boolean showTimeoutStyle = isTimeout && !isStatusOverride(device);

        // 缩略图居中显示 orderRemark（无备注时回落 orderId）
        // 正常：#333333；保活超时：#FF4444。
        String thumbLabel = (device.orderRemark != null && !device.orderRemark.isEmpty())
                ? device.orderRemark : String.valueOf(device.orderId);
        // The red number shows only for timeouts that are not hidden by a status override.
        int thumbTextColor = showTimeoutStyle ? 0xFFFF4444 : 0xFF333333;
        holder.thumbCode.setText(thumbLabel);
        holder.thumbCode.setTextColor(thumbTextColor);
        // 主控 / 选中角标
        holder.checkMaster.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        holder.checkMark.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // 勾选区背景：禁用 / 离线 / 选中 / 未选中
        if (isDisabled) {
            holder.checkArea.setBackgroundResource(R.drawable.sync_card_check_disabled_bg);
            holder.checkArea.setClickable(false);
        } else if (isOffline) {
            holder.checkArea.setBackgroundResource(R.drawable.sync_card_check_offline_bg);
            holder.checkArea.setClickable(true);
        } else {
            holder.checkArea.setBackgroundResource(isSelected ? R.drawable.sync_card_check_selected_bg : R.drawable.sync_card_check_bg);
            holder.checkArea.setClickable(true);
        }
        // 先恢复不透明，正常状态下再按离线设置
        holder.thumb.setAlpha(1.0f);
        // masterId 切换中的实例显示切换遮罩
        holder.switchingView.setVisibility(mSwitchingIds.contains(device.orderId) ? View.VISIBLE : View.GONE);
        // 边框：主控 / 选中 / 普通
        if (isMaster) {
            holder.fabCard.setBackgroundResource(R.drawable.bg_card_border_master);
        } else if (isSelected) {
            holder.fabCard.setBackgroundResource(R.drawable.bg_card_border_selected);
        } else {
            holder.fabCard.setBackgroundResource(R.drawable.bg_card_border_normal);
        }

        // 主控不可切换
        if (isMaster) {
            // The master card's check area is made non-clickable so it cannot be toggled off.
            holder.checkArea.setClickable(false);
        } else {
            holder.checkArea.setOnClickListener(v -> {
                if (mListener != null) mListener.onCheckClick(device.orderId);
            });
        }
        // 点击卡片
        holder.fabCard.setOnClickListener(v -> {
            if (mListener != null) mListener.onThumbClick(device.orderId);
        });

        // 缓存宽度未知时退回 itemView 宽度
        int cardW = mCachedCardWidth > 0 ? mCachedCardWidth : holder.itemView.getWidth();
        if (cardW > 0) {
            applyCardHeight(holder, cardW);
        }

        // 状态展示分支:
        // 1. defendStatus==1 → 维护中遮罩(优先级最高)
        // 2. cloneStatus 非 0 → 克隆状态文字
        // 3. orderStatus 状态码 → 状态图 (bg_phone_linking 等) 或 仅文字 (expire/deleted 等)
        // 4. 否则 → 正常显示截图
        if (renderOrderStatus(holder, device)) {
            return;
        }

        // 正常状态：离线副控缩略图半透明
        holder.thumb.setAlpha(isOffline ? 0.4f : 1f);
        byte[] cached = mScreenshotCache.get(device.orderId);
        if (cached != null && cached.length > 0) {
            // tag 为空时先显示占位图
            if (holder.thumb.getTag(R.id.image_view_tag) == null) {
                holder.thumb.setImageResource(R.drawable.sync_card_thumb_placeholder);
            }
            loadInto(holder, device.orderId, position, cached);
        } else {
            holder.thumb.setImageResource(R.drawable.sync_card_thumb_placeholder);
            // Stays visible until loadInto delivers a decoded screenshot.
            holder.loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按 orderStatus 渲染状态。
     * 返回 true 表示已处理，调用方应直接 return 不再走缓存/loading 逻辑。
     * 返回 false 表示正常状态，调用方恢复缩略图。
     */
    private boolean renderOrderStatus(CardHolder holder, SyncControlAddr device) {
        // Checks run in this order: maintenance, then clone status, then orderStatus codes. The
        // codes handled here must match isStatusOverride, or timeout styling and updateScreenshot
        // will disagree with what the card shows.
        int status = device.orderStatus;
        final TextView tvDescribe = holder.statusText;
        final android.widget.ImageView ivState = holder.thumb;

        // 先隐藏 loading
        holder.loading.setVisibility(View.GONE);

        // 维护中:defendStatus==1 → 遮罩,隐藏文字
        boolean isMaintaining = device.defendStatus == DefendOrder.DEFEND_STATUS_ING;
        holder.maintainView.setVisibility(isMaintaining ? View.VISIBLE : View.GONE);
        // 维护图标:横屏(mPortrait=false)隐藏
        holder.maintainIcon.setVisibility(mPortrait ? View.VISIBLE : View.GONE);
        if (isMaintaining) {
            ivState.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.GONE);
            // 清除 tag,使迟到的截图加载不再覆盖
            ivState.setTag(R.id.image_view_tag, null);
            ivState.setImageResource(R.drawable.sync_card_thumb_placeholder);
            return true;
        }

        // 克隆状态 — 文字显示
        if (device.cloneStatus != 0) {
            ivState.setVisibility(View.GONE);
            tvDescribe.setVisibility(View.VISIBLE);
            // Any other non-zero cloneStatus still returns true, but the text view keeps whatever
            // text it held before.
            if (device.cloneStatus == 1) {
                tvDescribe.setText(R.string.index_phone_clone_create);
            } else if (device.cloneStatus == 2) {
                tvDescribe.setText(R.string.index_phone_clone_cancel);
            } else if (device.cloneStatus == 3) {
                tvDescribe.setText(R.string.index_phone_clone_ing);
            }
            return true;
        }

        // 1 → bg_phone_linking
        if (status == 1) {
            // Status images clear the tag as well, so a late screenshot cannot replace them.
            ivState.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.GONE);
            ivState.setTag(R.id.image_view_tag, null);
            ivState.setImageResource(R.drawable.bg_phone_linking);
            return true;
        }
        // 5 → bg_phone_restart_black
        if (status == 5) {
            ivState.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.GONE);
            ivState.setTag(R.id.image_view_tag, null);
            ivState.setImageResource(R.drawable.bg_phone_restart_black);
            return true;
        }
        // 7 → bg_phone_reset_black
        if (status == 7) {
            ivState.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.GONE);
            ivState.setTag(R.id.image_view_tag, null);
            ivState.setImageResource(R.drawable.bg_phone_reset_black);
            return true;
        }
        // -2 → bg_phone_abnormal
        if (status == -2) {
            ivState.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.GONE);
            ivState.setTag(R.id.image_view_tag, null);
            ivState.setImageResource(R.drawable.bg_phone_abnormal);
            return true;
        }
        // 4 | 6 | -5 | -7 | -6 | -8
        // → tvDescribe 显示 index_game_abnormal
        if (status == 4 || status == 6 || status == -5 || status == -7 || status == -6 || status == -8) {
            ivState.setVisibility(View.GONE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.index_game_abnormal);
            return true;
        }
        // 3 → order_status_ending
        if (status == 3) {
            ivState.setVisibility(View.GONE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_ending);
            return true;
        }
        // -1 已删除
        if (status == -1) {
            ivState.setVisibility(View.GONE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_deleted);
            return true;
        }
        // -4 | 15 → 显示"到期"
        if (status == -4 || status == 15) {
            ivState.setVisibility(View.GONE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_expire);
            return true;
        }
        // 11 | 13 | 12 → 显示"回收中"
        if (status == 11 || status == 13 || status == 12) {
            ivState.setVisibility(View.GONE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_recovering);
            return true;
        }
        // -101 | -102 → order_status_waiting_deiliver
        if (status == -101 || status == -102) {
            ivState.setVisibility(View.GONE);
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(R.string.order_status_waiting_deiliver);
            return true;
        }

        // 其他状态: ImageView 可见，隐藏状态文字
        ivState.setVisibility(View.VISIBLE);
        tvDescribe.setVisibility(View.GONE);
        return false;
    }

    /**
     * 是否处于状态覆盖(维护/克隆/各订单状态),此时不显示保活超时样式
     */
    private boolean isStatusOverride(SyncControlAddr device) {
        // Null counts as no override, so updateScreenshot and bind treat such a card as normal.
        if (device == null) return false;
        if (device.defendStatus == DefendOrder.DEFEND_STATUS_ING) return true;
        if (device.cloneStatus != 0) return true;
        int s = device.orderStatus;
        // Mirrors every code that renderOrderStatus handles; a code added there needs adding here
        // too.
        return s == 1 || s == 5 || s == 7 || s == -2
                || s == 4 || s == 6 || s == -5 || s == -7 || s == -6 || s == -8
                || s == 3 || s == -1 || s == -4 || s == 15
                || s == 11 || s == 13 || s == 12 || s == -101 || s == -102;
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    @Override
    public void onViewRecycled(@NonNull CardHolder holder) {
        super.onViewRecycled(holder);
        // 取消未完成的 Glide CustomTarget，避免在已回收 View 上设置图片
        Object t = holder.thumb.getTag(R.id.adapter_image_target_tag);
        if (t instanceof com.bumptech.glide.request.target.CustomTarget) {
            com.bumptech.glide.Glide.with(holder.thumb.getContext()).clear((com.bumptech.glide.request.target.CustomTarget<?>) t);
            holder.thumb.setTag(R.id.adapter_image_target_tag, null);
        }
        // 清除 tag，让 bind 重整
        holder.thumb.setTag(R.id.image_view_tag, null);
        // Drops the old frame so a reused holder does not briefly show another device's screen.
        holder.thumb.setImageDrawable(null);
        holder.maintainView.setVisibility(View.GONE);
        // Returns the overlays to their defaults; the next bind sets them again for its own card.
        holder.maintainIcon.setVisibility(View.VISIBLE);
        holder.switchingView.setVisibility(View.GONE);
        // 注意：mScreenshotCache 保留，bind 恢复时命中缓存
    }

    /**
     * 副控卡片 ViewHolder，对应 item_sync_slave_card 布局。
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        FrameLayout fabCard;           // 顶层 FrameLayout,点击区域
        ImageView thumb;               // 缩略图
        TextView loading;              // 加载中提示
        LinearLayout checkArea;        // 勾选区
        TextView checkMaster;          // "主控" label
        ImageView checkMark;           // 勾选标记
        TextView thumbCode;            // 备注 / orderId
        TextView statusText;                // 状态文字
        LinearLayout maintainView;     // 维护中遮罩
        ImageView maintainIcon;        // 竖屏维护图标(横屏隐藏)
        LinearLayout switchingView;    // masterId 切换中遮罩

        /**
         * Views are looked up once per holder and then reused by every later bind.
         */
        CardHolder(View itemView) {
            super(itemView);
            fabCard = itemView.findViewById(R.id.fab_card);
            thumb = itemView.findViewById(R.id.fab_thumb);
            loading = itemView.findViewById(R.id.fab_loading);
            checkArea = itemView.findViewById(R.id.fab_check);
            checkMaster = itemView.findViewById(R.id.check_master);
            checkMark = itemView.findViewById(R.id.check_mark);
            thumbCode = itemView.findViewById(R.id.thumb_code);
            statusText = itemView.findViewById(R.id.tv_describe);
            maintainView = itemView.findViewById(R.id.view_sync_maintain);
            maintainIcon = itemView.findViewById(R.id.iv_maintain_icon);
            switchingView = itemView.findViewById(R.id.view_sync_switching);
        }
    }

}
