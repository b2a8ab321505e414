/*
 * Shows a right-edge toolbox popup of tool tiles and turns a tapped tile into an action, such as a
 * view-mode switch, opening another screen or posting an event. showDialog first dismisses any
 * open instance, then builds a new one. The constructor sizes the window and calls init, which
 * fills dataList and binds it to a two-column grid adapter. A click looks up the tile's itemIndex,
 * runs the matching branch, reports view changes back through IAddDeviceDialog, and then always
 * dismisses. The static dialog field holds the single live instance, and dismiss clears it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrezo.ddy.base.util.SPUtils;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddy.thirdlib.UmengStatisticalManager;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddyun.R;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.ui.change.activity.SmartChangeActivity;
import com.gallelia.ddy.ui.change.bean.FilterInfo;
import com.gallelia.ddy.ui.change.model.FilterModel;
import com.gallelia.ddy.ui.change.view.BottomSelectViewDialog;
import com.gallelia.ddy.ui.clone.activity.CloneManagerActivity;
import com.gallelia.ddy.ui.dialog.adapter.AddDeviceDialogAdapter;
import com.gallelia.ddy.ui.dialog.bean.ToolItemInfo;
import com.gallelia.ddy.ui.dialog.inf.IAddDeviceDialog;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.activity.GroupManagerActivity;
import com.gallelia.ddy.ui.ysj.activity.QuickAccessActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Only one toolbox is live at a time: the static field is set in showDialog and cleared in
 * dismiss.
 */
public class AddDeviceDialog extends Dialog {
    private Context mContext;

    private int rid;

    /**
     * The current instance or null, read by dissmissDialog and replaced by showDialog.
     */
    private static AddDeviceDialog dialog;
    ExtendInfo cloneExtend;
    private View rootView;
    /**
     * Current view mode passed in by the caller. It picks the first tile's label and what tapping
     * that tile does.
     */
    private int mShowType;
    private List<ToolItemInfo> dataList=new ArrayList<>();
    private AddDeviceDialogAdapter adapter;

    private IAddDeviceDialog mIAddDeviceDialog;

    private AddDeviceDialog(Context context, int layoutRes, int showType, ExtendInfo cloneExtend, IAddDeviceDialog iAddDeviceDialog) {
        super(context, R.style.right_menu);
        this.mContext = context;
        this.rid = layoutRes;
        this.mShowType = showType;
        this.mIAddDeviceDialog = iAddDeviceDialog;
        this.cloneExtend = cloneExtend;
        // Pins the window to the top-right corner with no decor padding, full screen height and
        // content width, so the panel hangs along the right edge.
        Window mWindow = this.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        mWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(params);
        // Runs inside the constructor, so content and adapter already exist before showDialog
        // calls show.
        init();
    }
    public static AddDeviceDialog showDialog(Context context, int showType, ExtendInfo cloneExtend, IAddDeviceDialog iAddDeviceDialog) {
        // Closes any earlier toolbox first, so two never stack.
        dissmissDialog();
        dialog = new AddDeviceDialog(context, R.layout.pop_add_device, showType,cloneExtend, iAddDeviceDialog);
        dialog.show();
        StatisticsManager.getInstance().BuriedPoint("toolbox_open");
        return dialog;
    }

    public void init() {
        rootView = LayoutInflater.from(mContext).inflate(rid, null);
        this.setContentView(rootView);
        // The tile order here is the grid order. itemIndex values are what the click handler
        // matches, so a new tile needs a matching branch there.
        dataList.add(new ToolItemInfo(mContext.getString(mShowType==Constants.CARE_VIEW? R.string.btn_devices_style_list: R.string.btn_devices_style_preview),R.drawable.ic_left_index_list_mode, 129));
        dataList.add(new ToolItemInfo(mContext.getString(R.string.left_index_list_name_quick),R.drawable.ic_left_index_list_quick, 130).setNew(true));
        dataList.add(new ToolItemInfo(mContext.getString(R.string.left_index_list_name_group),R.drawable.ic_left_index_list_group, 131));
        // The clone tile appears only when clone data was passed. For example, with no clone data
        // and no mind function the grid has 5 tiles in 3 rows.
        if (cloneExtend!=null){
            dataList.add(new ToolItemInfo(mContext.getString(R.string.left_index_list_name_clone),R.drawable.ic_left_index_list_clone, 132).setNew(true));
        }
        dataList.add(new ToolItemInfo(mContext.getString(R.string.left_index_list_name_view),R.drawable.ic_left_index_list_view, 134));
        if (PresetManger.getInstance().isHaveMindFunction()) {
            dataList.add(new ToolItemInfo(mContext.getString(R.string.left_index_list_name_exchange),R.drawable.ic_left_index_list_exchange, 135));
        }
        dataList.add(new ToolItemInfo(mContext.getString(R.string.left_index_list_name_upload),R.drawable.ic_left_index_upload_file, 136));
        initAdapter();
    }


    private void initAdapter() {
        // If the layout lacks the RecyclerView, no grid or click handling is set up and the dialog
        // stays empty.
        RecyclerView recyclerview=findViewById(R.id.recyclerView);
        if (recyclerview==null){
            return;
        }
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(),2));
        adapter=new AddDeviceDialogAdapter(dataList);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dataList, which is the same list given to the adapter, so both
                // stay aligned as long as dataList is not changed after binding.
                ToolItemInfo toolItemInfo=dataList.get(position);
                int itemIndex= toolItemInfo.itemIndex;

                StatisticsManager.getInstance().BuriedPoint("toolbox_item_click",StatisticsManager.params("tool_name", toolItemInfo.itemIndex));
                //列表模式事件，显示列表
                if (itemIndex == 129) {
                    UmengStatisticalManager.onEvent(mContext, "10031");
                    // In card mode this tile switches to list view. Otherwise it marks the first
                    // entry from FilterModel as chosen and saves it before asking for card view,
                    // so the saved filter matches the new mode.
                    if (mShowType ==Constants.CARE_VIEW){
                        mIAddDeviceDialog.showCardOrListViewCallBack(Constants.LIST_VIEW);
                    }else {
                        FilterInfo cardModeFilterInfo= FilterModel.getSelectViewData().get(0);
                        cardModeFilterInfo.checked=true;
                        cardModeFilterInfo.saveChoose();
                        mIAddDeviceDialog.showCardOrListViewCallBack(Constants.CARE_VIEW);
                    }
                } else if (itemIndex== 131) {
                    UmengStatisticalManager.onEvent(mContext, "10032");
                    GroupManagerActivity.startActivity(mContext);
                } else if (itemIndex== 130) {
                    UmengStatisticalManager.onEvent(mContext, "10075");
                    QuickAccessActivity.toQuickAccessActivity(mContext);
                }else if (itemIndex==132){
                    // An empty string is passed when cloneExtend is null, so the clone screen
                    // never receives a null URL.
                    String url=cloneExtend!=null?cloneExtend.BuyExServiceUrl:"";
                    CloneManagerActivity.toCloneManagerActivity(mContext,url);
                } else if (itemIndex==133){
                    UmengStatisticalManager.onEvent(mContext, "10175");
                    ChangeEncodeDialog.showDialog(mContext);
                } else if (itemIndex == 134){
                     //多格预览
                     UmengStatisticalManager.onEvent(mContext, "10164");
                    StatisticsManager.getInstance().BuriedPoint("view_mode_toggle",StatisticsManager.params("from_mode",mShowType,"to_mode","multi"));
                     // The listener fires only when the user picks an option, after the dismiss at
                     // the end of this handler has run. It therefore uses only fields held by this
                     // instance.
                     BottomSelectViewDialog.showDialog(NiceUtil.scanForActivity(mContext), new BottomSelectViewDialog.OnSelectedListener() {
                         @Override
                         public void onSelected(List<FilterInfo> datas) {
                             if (!datas.isEmpty()) {
                                 FilterInfo filterInfo = datas.get(0);
                                 //如果是选中卡片预览，切换为卡片模式
                                 if (filterInfo.value == 1) {
                                     mIAddDeviceDialog.showCardOrListViewCallBack(Constants.CARE_VIEW);
                                 } else {
                                     SPUtils.getInstance().put("sp_key_last_grid_density", filterInfo.value);
                                     mIAddDeviceDialog.showCardOrListViewCallBack(Constants.MULTI_VIEW);
                                 }
                             }
                         }
                     });
                    } else if (itemIndex== 135){
                    UmengStatisticalManager.onEvent(mContext, "10135");
                    SmartChangeActivity.startActivity(mContext);
                } else if (itemIndex== 136){
                    EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity());
                }
                // Every tap closes the toolbox, including a tap on a tile whose index has no
                // matching branch.
                dissmissDialog();
            }
        });
    }

    private void showDialog() {
        show();
    }

    /**
     * Returns the inflated layout root set as content in init.
     */
    public View getView() {
        return rootView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the static reference so a later dissmissDialog or showDialog does not act on a
        // closed instance.
        dialog = null;
    }

    public static void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
