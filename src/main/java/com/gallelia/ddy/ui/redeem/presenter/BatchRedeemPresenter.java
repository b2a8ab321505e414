/*
 * Coordinates batch redemption of activation codes between a view and a model, for both new
 * devices and renewals of existing orders. Each public entry checks its input, shows loading, and
 * calls the model with an asynchronous listener. The listener turns the server's response code and
 * its code or device lists into per-code results, and either asks the view to confirm partial or
 * total failures or delivers a final result. An optional earlier result is carried through so that
 * repeated attempts build on it, merged by the engine for results and by mergePreviousFailList for
 * failure lists. Paths that deliver a final result go through postResult, which hides loading
 * first.
 */
package com.gallelia.ddy.ui.redeem.presenter;

import com.zalrezo.ddy.net.bean.base.BaseResultWrapper;
import com.zalrezo.ddy.net.inf.IUIDataListener;
import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.zalrezo.ddysdk.order.base.bean.OrderlistResponeInfo;
import com.gallelia.ddy.ui.redeem.bean.BatchRedeemResult;
import com.gallelia.ddy.ui.redeem.bean.RedeemCodeItem;
import com.gallelia.ddy.ui.redeem.bean.RedeemResult;
import com.gallelia.ddy.ui.redeem.bean.response.ExchangeMonthCardsRespone;
import com.gallelia.ddy.ui.redeem.bean.response.ExchangeRenewMonthCardsRespone;
import com.gallelia.ddy.ui.redeem.contract.BatchRedeemContract;
import com.gallelia.ddy.ui.redeem.engine.BatchRedeemEngine;
import com.gallelia.ddy.ui.redeem.model.BatchRedeemModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 批量兑换的 Presenter。
 *
 * <p>提供两种兑换能力：新设备兑换使用 exchangeMonthCards，续费使用
 * exchangeRenewMonthCards。Presenter 把接口返回的无效码/无效设备映射到本地码，
 * 结果的展示和汇总交给 View 和 Engine 处理。</p>
 */
public class BatchRedeemPresenter implements BatchRedeemContract.IPresenter {

    /**
     * Receives every callback. Each async path below ends in exactly one view call, or a toast on
     * the early returns.
     */
    private final BatchRedeemContract.IView mView;
    /**
     * Owns the network requests; destory releases it, so the presenter should not be reused after
     * that.
     */
    private final BatchRedeemModel mModel;

    /**
     * Builds its own model. The package-private constructor below lets a caller in this package
     * supply one instead.
     */
    public BatchRedeemPresenter(BatchRedeemContract.IView view) {
        this(view, new BatchRedeemModel());
    }

    BatchRedeemPresenter(BatchRedeemContract.IView view, BatchRedeemModel model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void start() {
    }

    /**
     * Only forwards to the model; the presenter itself holds no other resources.
     */
    @Override
    public void destory() {
        mModel.destroy();
    }

    /**
     * Loads orders that can be renewed. The state value is passed to the model unchanged. Every
     * outcome, including errors, calls onRenewOrderList, so the view can always clear its loading
     * state and render a list.
     */
    @Override
    public void loadRenewOrderList(int state) {
        mView.showLoading();
        mModel.getMonthOrderList(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                mView.hideLoading();
                // isSuccess accepts response code 0 or 1, so both count as a loaded list here,
                // unlike the redeem flows, which treat them differently.
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (isSuccess(result)) {
                    // A successful response without a data body becomes an empty list rather than
                    // null.
                    List<OrderInfoRespone> orders = result.data == null
                            ? new ArrayList<OrderInfoRespone>()
                            : ((OrderlistResponeInfo) result.data).getOrderList();
                    mView.onRenewOrderList(orders);
                } else {
                    // 续费订单加载失败时只提示并返回空列表。
                    mView.showToast(result == null ? "订单获取失败" : result.msg);
                    mView.onRenewOrderList(new ArrayList<OrderInfoRespone>());
                }
            }

            // Transport failures look the same to the view as a server rejection: a toast and an
            // empty list.
            @Override
            public void uiDataError(Exception exception) {
                mView.hideLoading();
                mView.showToast("订单获取失败");
                mView.onRenewOrderList(new ArrayList<OrderInfoRespone>());
            }
        }, state);
    }

    /**
     * Loads order groups without showing loading. A failure produces an empty list, with no toast.
     */
    @Override
    public void loadOrderGroupList() {
        mModel.getOrderGroups(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                if (isSuccess(result)) {
                    // The group list is passed on as a raw List, so its element type rests on the
                    // model's response.
                    List groups = result.data == null
                            ? new ArrayList()
                            : (List) result.data;
                    mView.onOrderGroupList(groups);
                } else {
                    // 分组加载失败时返回空列表。
                    mView.onOrderGroupList(new ArrayList());
                }
            }

            @Override
            public void uiDataError(Exception exception) {
                mView.onOrderGroupList(new ArrayList());
            }
        });
    }

    /**
     * Starts a first attempt: without a previous result, nothing is merged.
     */
    @Override
    public void batchRedeemNewDevice(List<RedeemCodeItem> codes) {
        batchRedeemNewDevice(codes, null);
    }

    /**
     * The previousResult parameter lets a retry of the remaining valid codes add to what earlier
     * rounds already produced.
     */
    @Override
    /**
     * 新设备兑换入口。
     *
     * <p>接口返回 code=0 表示校验失败流程，code=1 表示兑换流程。InvalidCodes
     * 按原始码映射为失败项。</p>
     */
    public void batchRedeemNewDevice(List<RedeemCodeItem> codes, final BatchRedeemResult previousResult) {
        // An empty input shows a toast and sends no request, and the view gets no result callback.
        if (codes == null || codes.isEmpty()) {
            mView.showToast("请输入激活码");
            return;
        }
        mView.showLoading();
        mModel.exchangeMonthCards(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                // Any code other than 0 or 1, or a null response, ends with a toast only;
                // onRedeemResult and the validate callbacks are not called.
                if (result == null || (!isRedeemCheckFailCode(result) && !isRedeemSuccessCode(result))) {
                    mView.hideLoading();
                    String msg = result == null ? "兑换失败" : result.msg;
                    mView.showToast(msg);
                    return;
                }

                // With no data body there are no invalid codes, so code 0 falls to the all-fail
                // branch and code 1 counts every code as redeemed.
                List<String> invalidCodes = result.data == null
                        ? null : ((ExchangeMonthCardsRespone) result.data).InvalidCodes;
                // Code 0 is the check phase. With specific invalid codes only those fail;
                // otherwise every submitted code fails with the server message, or the default
                // when that is empty.
                if (isRedeemCheckFailCode(result)) {
                    mView.hideLoading();
                    if (hasItems(invalidCodes)) {
                        handleInvalidCodes(codes, invalidCodes, true, previousResult);
                    } else {
                        mView.onValidateAllFail(
                                mergePreviousFailList(
                                        previousResult,
                                        buildAllFailList(
                                                codes,
                                                getRedeemFailMsg(result, "检测失败"))),
                                true);
                    }
                    return;
                }

                // On code 1, any reported invalid code sends the batch back to the view for
                // confirmation instead of a final result.
                if (invalidCodes != null && !invalidCodes.isEmpty()) {
                    mView.hideLoading();
                    handleInvalidCodes(codes, invalidCodes, true, previousResult);
                    return;
                }

                // Reached only on code 1 with no invalid codes. For example, codes [A, B] become
                // two success entries merged onto previousResult.
                BatchRedeemResult.Builder builder = BatchRedeemResult.builder();
                for (RedeemCodeItem item : codes) {
                    builder.addSuccess(RedeemResult.builder(item.getRawCode()).build());
                }
                // 与前序结果合并后作为最终兑换结果。
                postResult(BatchRedeemEngine.mergeResults(previousResult, builder.build()));
            }

            // Unlike the check-phase branches, this posts a final merged result instead of a
            // validation callback.
            @Override
            public void uiDataError(Exception exception) {
                // 网络异常时每个码都记为失败。
                postResult(BatchRedeemEngine.mergeResults(previousResult, buildNetworkErrorResult(codes)));
            }
        }, toCodeList(codes));
    }

    /**
     * First renewal attempt, with no previous result to merge.
     */
    @Override
    public void batchRedeemRenewDevice(List<RedeemCodeItem> codes, List<OrderInfoRespone> selectedOrders) {
        batchRedeemRenewDevice(codes, selectedOrders, null);
    }

    @Override
    public void batchRedeemRenewDevice(List<RedeemCodeItem> codes,
                                       List<OrderInfoRespone> selectedOrders,
                                       BatchRedeemResult previousResult) {
        if (codes == null || codes.isEmpty()) {
            mView.showToast("请输入激活码");
            return;
        }
        if (selectedOrders == null || selectedOrders.isEmpty()) {
            // 未选设备时不发起续费兑换。
            mView.showToast("请选择要续费的设备");
            return;
        }
        // Both lists are known to be non-empty from here on, which the list conversions in
        // doRenewExchange rely on.
        doRenewExchange(codes, selectedOrders, previousResult);
    }

    /**
     * 续费兑换实际请求。
     *
     * <p>OrderIds 和设备列表都取自所选订单的 OrderId。</p>
     */
    private void doRenewExchange(final List<RedeemCodeItem> codes,
                                 final List<OrderInfoRespone> selectedOrders,
                                 final BatchRedeemResult previousResult) {
        // The request sends the raw codes, the order ids as Long values, and the same OrderId
        // values as strings for the device list.
        mView.showLoading();
        mModel.exchangeRenewMonthCards(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object data) {
                BaseResultWrapper result = (BaseResultWrapper) data;
                // As in the new-device flow, only codes 0 and 1 continue; anything else ends with
                // a toast and no result callback.
                if (result == null || (!isRedeemCheckFailCode(result) && !isRedeemSuccessCode(result))) {
                    mView.hideLoading();
                    String msg = result == null ? "续费失败" : result.msg;
                    mView.showToast(msg);
                    return;
                }

                // The four lists come from the same response body and are all null when it is
                // missing, so code 1 with no body builds the final result from null success lists.
                List<String> invalidCodes = result.data == null
                        ? null : ((ExchangeRenewMonthCardsRespone) result.data).InvalidCodes;
                List<String> invalidDevices = result.data == null
                        ? null : ((ExchangeRenewMonthCardsRespone) result.data).InvalidDevice;
                List<String> successCodes = result.data == null
                        ? null : ((ExchangeRenewMonthCardsRespone) result.data).SuccessCodes;
                List<String> successDevices = result.data == null
                        ? null : ((ExchangeRenewMonthCardsRespone) result.data).SuccessDevice;

                // Check phase. If the server named any item, the engine works out per-item
                // outcomes; checkPhase is passed as false, so the type-mismatch shortcut in
                // handleInvalidRenewItems is skipped.
                if (isRedeemCheckFailCode(result)) {
                    mView.hideLoading();
                    // The success lists are checked too, so a code 0 response that names only
                    // successes still goes through per-item handling.
                    if (hasInvalidItems(invalidCodes, invalidDevices)
                            || hasSuccessItems(successCodes, successDevices)) {
                        handleInvalidRenewItems(codes, selectedOrders, invalidCodes, invalidDevices,
                                successCodes, successDevices, previousResult, false);
                    } else {
                        handleAllRenewCheckFail(
                                codes,
                                previousResult,
                                getRedeemFailMsg(result, "检测失败"));
                    }
                    return;
                }

                // Both success and invalid devices must be present with no invalid codes. The
                // result is posted at once, with no confirmation step.
                if (hasSuccessItems(successCodes, successDevices)
                        && !hasItems(invalidCodes)
                        && hasItems(invalidDevices)) {
                    // 有成功项且只有无效设备时，直接构建包含未覆盖设备的最终结果。
                    BatchRedeemResult preparedResult =
                            BatchRedeemEngine.buildRenewFinalResultWithUncoveredDevices(
                                    codes,
                                    selectedOrders,
                                    successCodes,
                                    successDevices,
                                    invalidDevices);
                    postResult(BatchRedeemEngine.mergeResults(previousResult, preparedResult));
                    return;
                }

                // Invalid items on code 1 go to per-item handling with checkPhase true, which
                // allows a type-mismatch failure to be posted directly.
                if (hasInvalidItems(invalidCodes, invalidDevices)) {
                    mView.hideLoading();
                    handleInvalidRenewItems(codes, selectedOrders, invalidCodes, invalidDevices,
                            successCodes, successDevices, previousResult, true);
                } else {
                    // 没有无效项时直接构建最终结果。
                    BatchRedeemResult preparedResult = BatchRedeemEngine.buildRenewFinalResult(
                            codes, selectedOrders, successCodes, successDevices, null);
                    postResult(BatchRedeemEngine.mergeResults(previousResult, preparedResult));
                }
            }

            @Override
            public void uiDataError(Exception exception) {
                // A network error on renewal fails every submitted code with the same message and
                // posts it as final.
                postResult(BatchRedeemEngine.mergeResults(
                        previousResult,
                        buildAllFailResult(codes, "网络异常")));
            }
        }, toCodeList(codes), toOrderIdList(selectedOrders), toRenewDeviceList(selectedOrders));
    }

    /**
     * Shorthand that runs the check with no previous result.
     */
    private void handleInvalidCodes(List<RedeemCodeItem> codes, List<String> invalidCodes, boolean checkPhase) {
        handleInvalidCodes(codes, invalidCodes, checkPhase, null);
    }

    /**
     * Splits the submitted codes into invalid and still-valid items by exact raw-code match. For
     * example, codes [A, B, C] with invalid [B] give one failure "无效码" for B and valid [A, C], so
     * the view is told two codes remain.
     */
    private void handleInvalidCodes(List<RedeemCodeItem> codes, List<String> invalidCodes, boolean checkPhase, BatchRedeemResult previousResult) {
        // The set is only for lookups; a code submitted twice and reported invalid yields two
        // failure entries, because the loop walks codes.
        Set<String> invalidSet = new HashSet<>(invalidCodes);
        List<RedeemResult> invalidList = new ArrayList<>();
        List<RedeemCodeItem> validCodes = new ArrayList<>();

        for (RedeemCodeItem item : codes) {
            String code = item.getRawCode();
            if (invalidSet.contains(code)) {
                invalidList.add(buildFail(code, "无效码"));
            } else {
                validCodes.add(item);
            }
        }
        // When nothing remains valid, the view gets only the failure list, merged onto earlier
        // failures.
        if (validCodes.isEmpty()) {
            mView.onValidateAllFail(mergePreviousFailList(previousResult, invalidList), checkPhase);
        } else {
            // The orders argument is null because this flow has no orders. The merged result
            // carries the new failures so a later retry can build on them.
            mView.onValidatePartialFail(
                    invalidList,
                    validCodes,
                    null,
                    checkPhase,
                    validCodes.size(),
                    BatchRedeemEngine.mergeResults(previousResult, buildFailResult(invalidList)));
        }
    }

    /**
     * Maps the engine's per-item renewal validation onto a view callback, tried in this order:
     * direct final result, partial failure while some items can still be redeemed, partial failure
     * because earlier rounds already succeeded, or total failure.
     */
    private void handleInvalidRenewItems(List<RedeemCodeItem> codes,
                                         List<OrderInfoRespone> selectedOrders,
                                         List<String> invalidCodes,
                                         List<String> invalidDevices,
                                         List<String> successCodes,
                                         List<String> successDevices,
                                         BatchRedeemResult previousResult,
                                         boolean checkPhase) {
        // The engine matches the server's code and device lists against the submitted codes and
        // selected orders; the validation result also carries a final result for merging.
        BatchRedeemEngine.RenewValidationResult renewResult = BatchRedeemEngine.buildRenewValidationResult(
                codes,
                selectedOrders,
                invalidCodes,
                invalidDevices,
                successCodes,
                successDevices);
        BatchRedeemResult mergedResult = BatchRedeemEngine.mergeResults(previousResult, renewResult.getFinalResult());
        // Only checkPhase decides whether a type-mismatch failure is posted as final; every view
        // callback below is given false no matter what checkPhase is.
        if (checkPhase && renewResult.isDeterminedTypeMismatchFailure()) {
            postResult(mergedResult);
        } else if (renewResult.canRedeem()) {
            // The valid codes and orders go back to the view so it can retry just those, and the
            // display count comes from the engine.
            mView.onValidatePartialFail(
                    renewResult.getInvalidList(),
                    renewResult.getValidCodes(),
                    renewResult.getValidOrders(),
                    false,
                    renewResult.getDisplayValidCount(),
                    mergedResult);
        } else if (mergedResult != null && mergedResult.getSuccessCount() > 0) {
            // Nothing can be redeemed now, but the merged result already has successes, so the
            // view still gets a partial outcome rather than total failure.
            mView.onValidatePartialFail(
                    renewResult.getInvalidList(),
                    renewResult.getValidCodes(),
                    renewResult.getValidOrders(),
                    false,
                    renewResult.getDisplayValidCount(),
                    mergedResult);
        } else {
            // Only earlier and current failures remain, de-duplicated by code.
            mView.onValidateAllFail(
                    mergePreviousFailList(previousResult, renewResult.getInvalidList()),
                    false);
        }
    }

    /**
     * Every code fails with the network-error message.
     */
    private BatchRedeemResult buildNetworkErrorResult(List<RedeemCodeItem> codes) {
        return buildAllFailResult(codes, "网络异常");
    }

    /**
     * One failure entry per submitted code, in input order; duplicate codes keep duplicate
     * entries.
     */
    private BatchRedeemResult buildAllFailResult(List<RedeemCodeItem> codes, String message) {
        BatchRedeemResult.Builder builder = BatchRedeemResult.builder();
        for (RedeemCodeItem item : codes) {
            builder.addFail(buildFail(item.getRawCode(), message));
        }
        return builder.build();
    }

    /**
     * A null list gives an empty result instead of an exception.
     */
    private BatchRedeemResult buildFailResult(List<RedeemResult> invalidList) {
        BatchRedeemResult.Builder builder = BatchRedeemResult.builder();
        if (invalidList != null) {
            for (RedeemResult result : invalidList) {
                builder.addFail(result);
            }
        }
        return builder.build();
    }

    /**
     * Same entries as buildAllFailResult, as a plain list for the view's failure callbacks.
     */
    private List<RedeemResult> buildAllFailList(List<RedeemCodeItem> codes, String message) {
        List<RedeemResult> failList = new ArrayList<>(codes.size());
        for (RedeemCodeItem item : codes) {
            failList.add(buildFail(item.getRawCode(), message));
        }
        return failList;
    }

    /**
     * Handles a code 0 renewal response that named no items, so every submitted code fails with
     * the same message.
     */
    private void handleAllRenewCheckFail(List<RedeemCodeItem> codes,
                                         BatchRedeemResult previousResult,
                                         String message) {
        List<RedeemResult> failList = mergePreviousFailList(previousResult, buildAllFailList(codes, message));
        // Earlier successes must not be hidden behind a total-failure screen, so the view gets a
        // partial failure with no valid codes or orders and a count of 0.
        if (previousResult != null && previousResult.getSuccessCount() > 0) {
            BatchRedeemResult currentFailResult = buildAllFailResult(codes, message);
            mView.onValidatePartialFail(
                    failList,
                    new ArrayList<RedeemCodeItem>(),
                    new ArrayList<OrderInfoRespone>(),
                    false,
                    0,
                    BatchRedeemEngine.mergeResults(previousResult, currentFailResult));
        } else {
            mView.onValidateAllFail(failList, false);
        }
    }

    /**
     * Joins earlier and current failures, earlier ones first, keeping the first entry for each
     * code. For example, earlier [A, B] and current [B, C] give A and B from the earlier round and
     * C from the current one.
     */
    private List<RedeemResult> mergePreviousFailList(BatchRedeemResult previousResult,
                                                     List<RedeemResult> currentFailList) {
        List<RedeemResult> merged = new ArrayList<>();
        Set<String> codes = new HashSet<>();
        if (previousResult != null && previousResult.getFailList() != null) {
            for (RedeemResult result : previousResult.getFailList()) {
                addInvalidIfAbsent(merged, codes, result);
            }
        }
        if (currentFailList != null) {
            for (RedeemResult result : currentFailList) {
                addInvalidIfAbsent(merged, codes, result);
            }
        }
        return merged;
    }

    /**
     * Null entries are skipped, and codes.add returns false for a code already seen, so the later
     * entry is dropped.
     */
    private void addInvalidIfAbsent(List<RedeemResult> target, Set<String> codes, RedeemResult result) {
        if (result == null) {
            return;
        }
        if (codes.add(result.getCode())) {
            target.add(result);
        }
    }

    /**
     * Raw codes in input order, as sent to both exchange requests.
     */
    private List<String> toCodeList(List<RedeemCodeItem> codes) {
        List<String> result = new ArrayList<>(codes.size());
        for (RedeemCodeItem item : codes) {
            result.add(item.getRawCode());
        }
        return result;
    }

    /**
     * One id per selected order, in selection order.
     */
    private List<Long> toOrderIdList(List<OrderInfoRespone> orders) {
        List<Long> ids = new ArrayList<>(orders.size());
        for (OrderInfoRespone order : orders) {
            ids.add(Long.valueOf(order.OrderId));
        }
        return ids;
    }

    /**
     * Builds the renewal device list from the same OrderId values, converted to strings.
     */
    private List<String> toRenewDeviceList(List<OrderInfoRespone> orders) {
        List<String> ids = new ArrayList<>(orders.size());
        for (OrderInfoRespone order : orders) {
            ids.add(String.valueOf(order.OrderId));
        }
        return ids;
    }

    private boolean hasInvalidItems(List<String> invalidCodes, List<String> invalidDevices) {
        return hasItems(invalidCodes) || hasItems(invalidDevices);
    }

    private boolean hasSuccessItems(List<String> successCodes, List<String> successDevices) {
        return hasItems(successCodes) || hasItems(successDevices);
    }

    /**
     * Treats null and empty alike, so callers never need to check the server's lists for null.
     */
    private boolean hasItems(List<String> values) {
        return values != null && !values.isEmpty();
    }

    /**
     * Used by the list loaders, where either response code counts as success.
     */
    private boolean isSuccess(BaseResultWrapper wrapper) {
        return wrapper != null && (wrapper.code == 0 || wrapper.code == 1);
    }

    /**
     * In the redeem flows, code 0 means the server ran its check and reported failures.
     */
    private boolean isRedeemCheckFailCode(BaseResultWrapper wrapper) {
        return wrapper != null && wrapper.code == 0;
    }

    /**
     * In the redeem flows, code 1 means the exchange went ahead, though items may still be
     * reported invalid.
     */
    private boolean isRedeemSuccessCode(BaseResultWrapper wrapper) {
        return wrapper != null && wrapper.code == 1;
    }

    /**
     * An empty server message falls back to the default, so the view never shows a blank reason.
     */
    private String getRedeemFailMsg(BaseResultWrapper wrapper, String defaultMessage) {
        return wrapper == null || wrapper.msg == null || wrapper.msg.length() == 0
                ? defaultMessage
                : wrapper.msg;
    }

    /**
     * Every failure entry built in this class uses status 1 with the given message.
     */
    private RedeemResult buildFail(String code, String message) {
        return RedeemResult.builder(code)
                .status(1)
                .message(message)
                .build();
    }

    /**
     * Hides loading before delivering, so no final-result path needs its own hideLoading call.
     */
    private void postResult(BatchRedeemResult result) {
        mView.hideLoading();
        mView.onRedeemResult(result);
    }

}
