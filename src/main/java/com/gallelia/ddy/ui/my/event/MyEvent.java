/*
 * Groups plain payload classes, each a static nested holder of public fields that its constructor
 * fills. They cover activity state, floating-window settings, face and safety verification,
 * groups, coupons, firmware, streaming statistics, login and user data, and order-list refreshes.
 * The classes with no fields signal by their type alone. Most constructors only copy arguments,
 * but PingShow parses its input, splitting a ping summary into four figures. List and map
 * arguments are stored by reference, so later changes by the sender show through to whoever holds
 * the object.
 */
package com.gallelia.ddy.ui.my.event;

import com.zalrezo.ddy.media.media.rtc.PeerConnectionClient;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.SafeVerifyResponse;
import com.gallelia.ddy.ui.face.bean.response.CompareFaceResponse;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.my.bean.response.CouponCardResponeInfo;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.GroupInfo;

import java.util.List;
import java.util.Map;

public class MyEvent {

    /**
     * Carries the resumed flag exactly as the sender reports it; nothing here tracks the activity
     * itself.
     */
    public static class MainActivityState{
        public boolean isOnResume;
        public MainActivityState(boolean isOnResume) {
            this.isOnResume = isOnResume;
        }
    }
    /**
     * Holds the sender's list itself, not a copy, so the receiver sees any later changes to it.
     */
    public static class GoMaintainOrder{
        public List<Long> orderIds;

        public GoMaintainOrder(List<Long> orderIds) {
            this.orderIds = orderIds;
        }
    }
    public static class LiveListView{
        public boolean isShow;
        public LiveListView(boolean isShow) {
            this.isShow = isShow;
        }
    }

    /**
     * Holds touch-down coordinates as floats, in whatever coordinate space the sender measured
     * them.
     */
    public static class FloatGesture{
        public float downX;
        public float downY;
        public FloatGesture(float downX, float downY) {
            this.downX = downX;
            this.downY = downY;
        }
    }

    /**
     * The three settings are plain ints whose meaning and range are agreed between sender and
     * receiver; nothing here checks them.
     */
    public static class FloatSettingSave{
        public int alpha;
        public int adsorptionType;
        public int hideType;
        public FloatSettingSave(int alpha, int adsorptionType, int hideType) {
            this.alpha = alpha;
            this.adsorptionType = adsorptionType;
            this.hideType = hideType;
        }
    }

    /**
     * Has no fields, so receivers can only react to the fact that one was sent.
     */
    public static class PopFloatSetting{

    }

    /**
     * Pairs the origin tag passed in with the face comparison result, so a receiver can check the
     * tag before using the result.
     */
    public static class FaceVerifySuccess{
        public String strFrom;
        public CompareFaceResponse compareFaceResponse;

        public FaceVerifySuccess(String strFrom, CompareFaceResponse compareFaceResponse) {
            this.strFrom = strFrom;
            this.compareFaceResponse = compareFaceResponse;
        }
    }

    /**
     * The constructor parameter userToken fills the capitalised field UserToken; no this is needed
     * because the two names differ in case.
     */
    public static class FaceVerify {
        public String strFrom;
        public int verifyType;
        public String UserToken;

        public FaceVerify(String strFrom, int verifyType, String userToken) {
            this.strFrom = strFrom;
            this.verifyType = verifyType;
            UserToken = userToken;
        }
    }

    /**
     * Carries a numeric code alongside the full response, so a receiver can branch on the code and
     * still read the response details.
     */
    public static class VerifyFailed{
        public int code;
        public SafeVerifyResponse safeVerifyResponse;

        public VerifyFailed(int code, SafeVerifyResponse safeVerifyResponse) {
            this.code = code;
            this.safeVerifyResponse = safeVerifyResponse;
        }
    }

    public static class VerifySuccess{

    }

    /**
     * Carries the verification type with the URL to use for another attempt; either may be
     * whatever the sender had, including null for the URL.
     */
    public static class SafeVerify {
        public int verifyType;
        public String verifyAgainUrl;

        public SafeVerify(int verifyType, String verifyAgainUrl) {
            this.verifyType = verifyType;
            this.verifyAgainUrl = verifyAgainUrl;
        }
    }


    /**
     * Has the same fields as EditGroupName, so the two differ only by class, and a receiver picks
     * which one to handle by type.
     */
    public static class ChangeSelectGroup {
        public long groupId;
        public String groupName;

        public ChangeSelectGroup(long groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }
    }

    public static class EditGroupName {
        public long groupId;
        public String groupName;

        public EditGroupName(long groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }
    }

    public static class OnWebDestroyEvent{

    }

    public static class ScanEvent {
        public long orderId;
        public ScanEvent(long orderId) {
            this.orderId = orderId;
        }
    }

    public static class ToExtendViewEvent {
    }

    /**
     * type is APP (0) or FILE (1). The constructor takes num, size and type in that order, so new
     * ExportEvent(3, 2048L, ExportEvent.FILE) means three files with a size of 2048 in the
     * sender's unit.
     */
    public static class ExportEvent{

        public static final int APP = 0;
        public static final int FILE = 1;

        public int type; //0,app,1:文件
        /**
         * These zero defaults never survive, because the only constructor sets all three fields.
         */
        public int num = 0;
        public long size = 0;

        public ExportEvent(int num, long size, int type) {
            this.num = num;
            this.size = size;
            this.type = type;
        }
    }

    public static class FromShortCut {
        public String shortcutParam;

        public FromShortCut(String shortcutParam) {
            this.shortcutParam = shortcutParam;
        }

    }

    /**
     * Carries the same response type as UpdateCouponNum, so the class alone tells the receiver
     * which action to take.
     */
    public static class MyShowCouponNum {
        public NoReadCouponResponeInfo responeInfo;
        public MyShowCouponNum(NoReadCouponResponeInfo responeInfo) {
            this.responeInfo = responeInfo;
        }
    }

    /**
     * Unlike the two coupon-count classes beside it, this one carries a CouponCardResponeInfo.
     */
    public static class UpdateMsgNum {
        public CouponCardResponeInfo responeInfo;
        public UpdateMsgNum(CouponCardResponeInfo responeInfo) {
            this.responeInfo = responeInfo;
        }
    }

    public static class UpdateCouponNum {
        public NoReadCouponResponeInfo responeInfo;
        public UpdateCouponNum(NoReadCouponResponeInfo responeInfo) {
            this.responeInfo = responeInfo;
        }
    }

    public static class getCouponCount{

    }

    /**
     * The capitalised field Key is assigned without this because the parameter is the lower-case
     * key.
     */
    public static class ShowCouponDialog {
        public String Key;

        public ShowCouponDialog(String key) {
            Key = key;

        }
    }

    /**
     * Holds a count together with a visibility flag, so one event can both set the number and show
     * or hide the tip.
     */
    public static class ShowCouponTip  {
        public int couponNum;
        public boolean isShow;

        public ShowCouponTip(int couponNum,boolean isShow) {
            this.couponNum = couponNum;
            this.isShow = isShow;
        }
    }

    /**
     * Ties the update-needed flag to one order id, so a receiver can act on that order alone.
     */
    public static class NotifyFirmware  {
        public long orderId;
        public boolean isNeedUpdate;

        public NotifyFirmware(long orderId,boolean isNeedUpdate) {
            this.orderId = orderId;
            this.isNeedUpdate = isNeedUpdate;
        }
    }

    public static class CheckFirmware  {
        public boolean isShowDialog;

        public CheckFirmware(boolean isShowDialog) {
            this.isShowDialog = isShowDialog;
        }
    }

    public static class Reboot{

    }

    public static class TeenModelClose{
        public boolean isOpen;
        public TeenModelClose(boolean isOpen){
            this.isOpen = isOpen;
        }
    }

    public static class refreshFrequencyChanged{

    }
    public static class refreshSystemCard{

    }

    public static class finishGetPreset{

    }

    /**
     * Keeps the sender's extras map by reference; a null map is stored as given.
     */
    public static class NotificationClick{
        public Map<String, String> extras;

        public NotificationClick(Map<String, String> extras) {
            this.extras = extras;
        }
    }

    public static class RefreshExtendService{

    }


    public static class ExtendSelectedOrders{
        public List<Long> orderIDs;

        public ExtendSelectedOrders(List<Long> orderIDs) {
            this.orderIDs = orderIDs;
        }
    }

    public static class MyCouponNew{
        public boolean bNew;

        public MyCouponNew(boolean bNew) {
            this.bNew = bNew;
        }
    }

    public static class GetNewWelFare{

    }

    public static class FinishWXPayEntryActivity{
        
    }

    public static class Lock9PwdSetSuccess {
        public long orderID;
        public Lock9PwdSetSuccess(long orderID) {
            this.orderID = orderID;
        }
    }


    /**
     * Two independent flags: whether the switch is on, and whether live view should be entered.
     */
    public static class ShotSwitch {
        public boolean open;
        public boolean enterLive;
        public ShotSwitch(boolean open, boolean enterLive) {
            this.open = open;
            this.enterLive = enterLive;
        }
    }

    public static class ShotPC {
        public int position;

        public ShotPC(int position) {
            this.position = position;
        }
    }

    public static class DurationCardRechargeEvent{

    }

    public static class GoneMyHotDotEvent{

    }

    public static class RxRate{
        public String rx;

        public RxRate(String rx) {
            this.rx = rx;
        }
    }

    /**
     * Wraps the statistics object as given, without copying or reading it.
     */
    public static class RtcEffect{
        public PeerConnectionClient.PeerConnectionStats peerConnectionStats;

        public RtcEffect(PeerConnectionClient.PeerConnectionStats peerConnectionStats) {
            this.peerConnectionStats = peerConnectionStats;
        }
    }


    public static class LeftPackets{//剩余音频和视频包
        public int audioLeft;
        public int videoLeft;

        public LeftPackets(int audioLeft, int videoLeft) {
            this.audioLeft = audioLeft;
            this.videoLeft = videoLeft;
        }
    }

    /**
     * Splits on slash and accepts exactly four parts: "12.1/15.3/20.0/2.4" gives min 12.1, avg
     * 15.3, max 20.0, mdev 2.4. Java's split drops trailing empty strings, so "1/2/3/4/" still
     * gives four parts. Any other count sets all four fields to "?". The parts stay strings and
     * are not checked as numbers, and a null input throws NullPointerException from split.
     */
    public static class PingShow{

        public String min;
        public String avg;
        public String max;
        public String mdev;
        public PingShow(String pingResult){
            String[] s_arr = pingResult.split("/");
            if(s_arr.length!=4){
                min = "?";
                avg = "?";
                max = "?";
                mdev = "?";
            }else {
                min = s_arr[0];
                avg = s_arr[1];
                max = s_arr[2];
                mdev = s_arr[3];
            }
        }
    }

    /**
     * The one-argument constructor leaves data null, so receivers must allow for a command without
     * data.
     */
    public static class ProcessEvent{
        public String command;
        public String data;

        public ProcessEvent(String command, String data) {
            this.command = command;
            this.data = data;
        }

        public ProcessEvent(String command) {
            this.command = command;
        }
    }

    public static class FPSShow{
        public String fps;
        public FPSShow(String fps) {
            this.fps = fps;
        }
    }

    public static class RefreshGroupDataEvent {

    }

    /**
     * The int type is passed through unchecked; its values are agreed between sender and receiver.
     */
    public static class RefreshGroupOrderListEvent {
        public int type;
        public RefreshGroupOrderListEvent(int type) {
            this.type = type;
        }
    }


    /**
     * Carries the fetched group list by reference.
     */
    public static class GetGroupDataSuccessEvent {
        public List<GroupInfo> mGroupInfos;
        public GetGroupDataSuccessEvent(List<GroupInfo> mGroupInfos) {
            this.mGroupInfos = mGroupInfos;
        }
    }

    public static class MyAdvertEvent{
        public boolean isSuccess;
        public MyAdvertEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

    }

    public static class JsTitleAmendInfo{

        public String titleStr ;

        public JsTitleAmendInfo(String titleStr) {
            this.titleStr = titleStr;
        }
    }

    public static class SetNavigationBar{

        public String titleStr ;

        public SetNavigationBar(String titleStr) {
            this.titleStr = titleStr;
        }
    }


    public static class JsTitleAmend{

        public String title ;

        public JsTitleAmend(String title) {
            this.title = title;
        }
    }

    public static class AmendHeadFinshEvent{
        public String picPath ;
        public AmendHeadFinshEvent(String picPath){
            this.picPath = picPath;
        }

    }

    public static class PhoneBingSuccessEvent{
        public String phoneNumber ;
        public PhoneBingSuccessEvent(String phoneNumber){
            this.phoneNumber = phoneNumber;
        }
    }


    public static class IsNewUserLogin {
        public boolean isShow;
        public IsNewUserLogin(boolean isShow) {
            this.isShow = isShow;
        }
    }
    /**
     * The no-argument constructor keeps isNeedJumpLoginUI false; only the boolean constructor can
     * request the jump.
     */
    public static class LogoutEvent {
        public boolean isNeedJumpLoginUI = false;
        public LogoutEvent() {
        }
        public LogoutEvent(boolean isNeedJumpLoginUI) {
            this.isNeedJumpLoginUI = isNeedJumpLoginUI;
        }
    }


    public static class AmendNick{
        public String nickName ;

        public AmendNick(String nickName) {
            this.nickName = nickName;
        }
    }

    public static class GetUserInfoSuccessEvent {
        public UserInfo userInfo;

        public GetUserInfoSuccessEvent(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }


    /**
     * Pairs the logged-in user with an int nextStep that the receiver uses to choose what follows.
     */
    public static class LoginSuccessEvent {
        public UserInfo userInfo;

        public int nextStep;

        public LoginSuccessEvent(UserInfo userInfo, int nextStep) {
            this.userInfo = userInfo;
            this.nextStep = nextStep;
        }
    }


    /**
     * The initial 2 is always overwritten, because the only constructor sets type.
     */
    public static class FefreshData {
        public int type = 2;

        public OrderInfoRespone orderInfo;

        public FefreshData(int type, OrderInfoRespone orderInfo) {
            this.type = type;
            this.orderInfo = orderInfo;
        }


    }

    public static class AlterInfoList {
        //交易信息刷新

        public List<OrderInfoRespone> orderResponeInfos = null;

        public AlterInfoList(List<OrderInfoRespone> orderResponeInfos) {
            this.orderResponeInfos = orderResponeInfos;
        }

    }

    public static class FefreshDetial {

        public OrderInfoRespone orderInfo;


        public FefreshDetial(OrderInfoRespone orderInfo) {
            this.orderInfo = orderInfo;
        }
    }

    public static class ALterDis {
        public long orderId;
        public String dis;

        public ALterDis(long orderId, String dis) {
            this.orderId = orderId;
            this.dis = dis;
        }
    }

    public static class HideAppMarket {
        public List<OrderInfoRespone> orderResponeInfos = null;

        public HideAppMarket(List<OrderInfoRespone> orderResponeInfos) {
            this.orderResponeInfos = orderResponeInfos;
        }

    }


    /**
     * The one-argument constructor leaves IsRiskProtection false. The two-argument one first
     * delegates to it through this(...) to store the list, then sets the flag.
     */
    public static class GetOrderListSuccess {
        //交易信息刷新

        public List<OrderInfoRespone> orderResponeInfos = null;

        public boolean IsRiskProtection = false;

        public GetOrderListSuccess(List<OrderInfoRespone> orderResponeInfos) {
            this.orderResponeInfos = orderResponeInfos;
        }

        public GetOrderListSuccess(List<OrderInfoRespone> orderResponeInfos, boolean isRiskProtection) {
            this(orderResponeInfos);
            IsRiskProtection = isRiskProtection;
        }
    }


    public static class DeleteExpireOrderSuccess {
        public DeleteExpireOrderSuccess() {
        }
    }

    /**
     * Constructor parameters type and orderId fill the fields mType and Orderid.
     */
    public static class ReStartAndOver {

        public int mType;
        public long Orderid;

        public ReStartAndOver(int type, long orderId) {
            mType = type;
            Orderid = orderId;

        }
    }

    public static class RefreshOrderInfo {

        public RefreshOrderInfo() {

        }
    }


    /**
     * Carries only the id of the order to refresh, unlike FefreshDetial, which carries the whole
     * order response.
     */
    public static class FefreshOrderInfo {

        public long Orderid;

        public FefreshOrderInfo(long orderId) {
            Orderid = orderId;

        }
    }

    public static class ClostOrderInfo {
        public int Orderid;

        public ClostOrderInfo(int orderId) {
            Orderid = orderId;

        }

    }

    public static class FefreshBulltin {
        public FefreshBulltin() {

        }

    }

    /**
     * Carries a single active flag for the session state being synced.
     */
    public static class SyncSessionState{
        public boolean active;

        public SyncSessionState(boolean active) {
            this.active = active;
        }
    }
}
