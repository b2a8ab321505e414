/*
 * Turns parsed redeem codes and selected renewal orders into per-code RedeemResult objects, then
 * sorts them into the success, fail, uncovered-order and unused-code buckets of a
 * BatchRedeemResult. New-device flow: results come from buildNewDeviceResults and are split by
 * aggregateNewDeviceResults. Renewal flow: buildRenewMatchResult pairs codes and orders by
 * position, and buildRenewValidationResult filters both sides against invalid and already-matched
 * lists before buildRenewFinalResult builds the outcome. Order ids are always compared as
 * String.valueOf(order.OrderId). Every helper is static, and the two nested classes only carry
 * values between these steps.
 */
package com.gallelia.ddy.ui.redeem.engine;

import com.zalrezo.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.ui.redeem.bean.BatchRedeemResult;
import com.gallelia.ddy.ui.redeem.bean.RedeemCodeItem;
import com.gallelia.ddy.ui.redeem.bean.RedeemResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 批量兑换引擎。
 *
 * 封装新设备兑换和续费兑换中的核心转换/构建逻辑。
 */
public class BatchRedeemEngine {

    // ==============================================================
    // RenewMatchResult — 续费匹配中间结果
    // 将 codeItems 与 orders 一一配对，产出 RedeemResult 列表
    // 同时返回未覆盖订单与未使用卡密
    // ==============================================================

    /**
     * 续费匹配中间结果：
     * - matchedResults: 按索引一一配对的 RedeemResult 列表
     * - uncoveredOrders: orders 多余时未被覆盖的订单列表
     * - unusedCodes: codeItems 多余时未被匹配的卡密列表
     */
    public static class RenewMatchResult {
        private final List<RedeemResult> matchedResults;
        private final List<OrderInfoRespone> uncoveredOrders;
        private final List<RedeemCodeItem> unusedCodes;

        /**
         * Keeps the three lists by reference; callers reading the getters see the same list
         * instances that were passed in.
         */
        public RenewMatchResult(List<RedeemResult> matchedResults,
                                List<OrderInfoRespone> uncoveredOrders,
                                List<RedeemCodeItem> unusedCodes) {
            this.matchedResults = matchedResults;
            this.uncoveredOrders = uncoveredOrders;
            this.unusedCodes = unusedCodes;
        }

        public List<RedeemResult> getMatchedResults() { return matchedResults; }
        public List<OrderInfoRespone> getUncoveredOrders() { return uncoveredOrders; }
        public List<RedeemCodeItem> getUnusedCodes() { return unusedCodes; }
    }

    /**
     * Outcome of renewal pre-validation: codes and orders still usable, invalid-code results, a
     * count for display and, from the six-argument builder, the final BatchRedeemResult.
     */
    public static class RenewValidationResult {
        private final List<RedeemResult> invalidList;
        private final List<RedeemCodeItem> validCodes;
        private final List<OrderInfoRespone> validOrders;
        /**
         * Count shown to the user; it can differ from validCodes.size(), because codes still
         * listed as valid may also carry a type-mismatch result in invalidList.
         */
        private final int displayValidCount;
        /**
         * Null when the three-argument constructor is used; buildRenewValidationResult always
         * fills it.
         */
        private final BatchRedeemResult finalResult;

        public RenewValidationResult(List<RedeemResult> invalidList,
                                     List<RedeemCodeItem> validCodes,
                                     List<OrderInfoRespone> validOrders) {
            // Shortcut that takes the display count straight from validCodes, so [A, B] gives 2, a
            // null list gives 0, and finalResult stays null.
            this(invalidList,
                    validCodes,
                    validOrders,
                    validCodes == null ? 0 : validCodes.size(),
                    null);
        }

        public RenewValidationResult(List<RedeemResult> invalidList,
                                     List<RedeemCodeItem> validCodes,
                                     List<OrderInfoRespone> validOrders,
                                     int displayValidCount,
                                     BatchRedeemResult finalResult) {
            this.invalidList = invalidList;
            this.validCodes = validCodes;
            this.validOrders = validOrders;
            this.displayValidCount = displayValidCount;
            this.finalResult = finalResult;
        }

        public List<RedeemResult> getInvalidList() { return invalidList; }
        public List<RedeemCodeItem> getValidCodes() { return validCodes; }
        public List<OrderInfoRespone> getValidOrders() { return validOrders; }
        public int getDisplayValidCount() { return displayValidCount; }
        public BatchRedeemResult getFinalResult() { return finalResult; }

        /**
         * True only when nothing is displayable, something failed, and every remaining valid code
         * has a status-3 result. Example: validCodes [A, C], invalidList [B status 1, A status 3,
         * C status 3] and count 0 gives true. invalidList must be non-null here.
         */
        public boolean isDeterminedTypeMismatchFailure() {
            return displayValidCount == 0
                    && !invalidList.isEmpty()
                    && hasTypeMismatchForAllCodes(validCodes, invalidList);
        }

        /**
         * Both lists must be non-null; an empty list on either side means there is nothing to
         * pair.
         */
        public boolean canRedeem() {
            return !validCodes.isEmpty() && !validOrders.isEmpty();
        }
    }

    // ==============================================================
    // 新设备兑换引擎方法
    // ==============================================================

    /**
     * 将解析后的卡密列表转换为 RedeemResult 占位列表。
     *
     * @param codeItems parseWithLimit 返回的有效卡密列表（可能已裁剪）
     * @return 与 codeItems 一一对应的 RedeemResult 列表
     */
    public static List<RedeemResult> buildNewDeviceResults(List<RedeemCodeItem> codeItems) {
        // Each result carries only the raw code; codeItems must be non-null and keeps its order
        // and size.
        List<RedeemResult> results = new ArrayList<>(codeItems.size());
        for (RedeemCodeItem item : codeItems) {
            results.add(RedeemResult.builder(item.getRawCode()).build());
        }
        return results;
    }

    // ==============================================================
    // 续费兑换引擎方法
    // ==============================================================

    /**
     * 续费匹配：将 codeItems 与 orders 按索引一一配对，
     * 产出按索引对齐的 RedeemResult 列表、未覆盖订单列表与未使用卡密列表。
     *
     * 该方法产出的 RedeemResult 包含 orderId/orderRemark。
     *
     * @param codeItems parseWithLimit 返回的有效卡密列表
     * @param orders    选中的续费订单列表
     * @return 匹配结果：matchedResults(一一配对) + uncoveredOrders(多余订单) + unusedCodes(多余卡密)
     */
    public static RenewMatchResult buildRenewMatchResult(List<RedeemCodeItem> codeItems,
                                                          List<OrderInfoRespone> orders) {
        // Pairing stops at the shorter list. Example: 3 codes and 2 orders give 2 matched results,
        // no uncovered orders and the third code as unused. Neither list may be null.
        int matchCount = Math.min(codeItems.size(), orders.size());

        List<RedeemResult> matchedResults = new ArrayList<>(matchCount);
        for (int i = 0; i < matchCount; i++) {
            RedeemCodeItem item = codeItems.get(i);
            OrderInfoRespone order = orders.get(i);
            RedeemResult result = RedeemResult.builder(item.getRawCode())
                    .orderId(order.OrderId)
                    .orderRemark(order.OrderRemark)
                    .build();
            matchedResults.add(result);
        }

        // orders 多余 -> 未覆盖订单
        List<OrderInfoRespone> uncoveredOrders = new ArrayList<>();
        // At most one of the two leftover lists can be non-empty, because matchCount equals the
        // size of the shorter input.
        if (orders.size() > matchCount) {
            for (int i = matchCount; i < orders.size(); i++) {
                uncoveredOrders.add(orders.get(i));
            }
        }

        // codeItems 多余 -> 未使用卡密
        List<RedeemCodeItem> unusedCodes = new ArrayList<>();
        if (codeItems.size() > matchCount) {
            for (int i = matchCount; i < codeItems.size(); i++) {
                unusedCodes.add(codeItems.get(i));
            }
        }

        return new RenewMatchResult(matchedResults, uncoveredOrders, unusedCodes);
    }

    // ==============================================================
    // 结果聚合方法
    // ==============================================================

    /**
     * 将平铺的 RedeemResult 列表拆分为 successList / failList，构建 BatchRedeemResult。
     *
     * 规则：isSuccess() → successList，其余 → failList。
     *
     * @param results 兑换结果平铺列表
     * @return 聚合后的 BatchRedeemResult
     */
    public static BatchRedeemResult aggregateNewDeviceResults(List<RedeemResult> results) {
        // Results are split only by isSuccess(); results must be non-null, and null entries are
        // not skipped here.
        BatchRedeemResult.Builder builder = BatchRedeemResult.builder();
        for (RedeemResult r : results) {
            if (r.isSuccess()) {
                builder.addSuccess(r);
            } else {
                builder.addFail(r);
            }
        }
        return builder.build();
    }

    /**
     * 续费结果最终聚合：将平铺的 RedeemResult 列表拆分到 successList/failList，
     * 并补录 uncoveredOrders 和 unusedCodes，构建 BatchRedeemResult。
     *
     * 规则：
     * - isSuccess() → successList
     * - 其余 → failList
     * - uncoveredOrders → 直接加入 BatchRedeemResult.uncoveredOrders
     * - unusedCodes → 直接加入 BatchRedeemResult.unusedCodes
     *
     * @param results         兑换结果平铺列表
     * @param uncoveredOrders 未覆盖的订单列表（可为 null 或空）
     * @param unusedCodes     未使用的卡密列表（可为 null 或空）
     * @return 聚合后的 BatchRedeemResult
     */
    public static BatchRedeemResult aggregateRenewResults(List<RedeemResult> results,
                                                          List<OrderInfoRespone> uncoveredOrders,
                                                          List<RedeemCodeItem> unusedCodes) {
        BatchRedeemResult.Builder builder = BatchRedeemResult.builder();
        for (RedeemResult r : results) {
            if (r.isSuccess()) {
                builder.addSuccess(r);
            } else {
                builder.addFail(r);
            }
        }
        // The two leftover lists may be null, but results may not, because it is iterated
        // directly.
        if (uncoveredOrders != null) {
            for (OrderInfoRespone order : uncoveredOrders) {
                builder.addUncoveredOrder(order);
            }
        }
        if (unusedCodes != null) {
            for (RedeemCodeItem item : unusedCodes) {
                builder.addUnusedCode(item);
            }
        }
        return builder.build();
    }

    // ==============================================================
    // buildRenewValidationResult — 续费校验结果构建
    // ==============================================================

    public static RenewValidationResult buildRenewValidationResult(List<RedeemCodeItem> codeItems,
                                                                   List<OrderInfoRespone> orders,
                                                                   List<String> invalidCodes,
                                                                   List<String> invalidOrderIds) {
        // Passes no matched codes or order ids, so every code outside invalidCodes counts as valid
        // and the final result gets no successes.
        return buildRenewValidationResult(codeItems, orders, invalidCodes, invalidOrderIds, null, null);
    }

    public static RenewValidationResult buildRenewValidationResult(List<RedeemCodeItem> codeItems,
                                                                   List<OrderInfoRespone> orders,
                                                                   List<String> invalidCodes,
                                                                   List<String> invalidOrderIds,
                                                                   List<String> matchedCodes,
                                                                   List<String> matchedOrderIds) {
        // Converting to sets makes null inputs act as empty and turns each membership check into a
        // hash lookup.
        Set<String> invalidCodeSet = toSet(invalidCodes);
        Set<String> invalidOrderIdSet = toSet(invalidOrderIds);
        Set<String> matchedCodeSet = toSet(matchedCodes);
        Set<String> matchedOrderIdSet = toSet(matchedOrderIds);
        List<RedeemResult> invalidList = new ArrayList<>();
        List<RedeemCodeItem> validCodes = new ArrayList<>();
        List<OrderInfoRespone> validOrders = new ArrayList<>();
        if (codeItems != null) {
            for (RedeemCodeItem codeItem : codeItems) {
                if (codeItem == null) {
                    continue;
                }
                String rawCode = codeItem.getRawCode();
                // Codes that kami already matched are left out along with invalid ones, so only
                // codes still needing redemption stay in validCodes.
                if (!invalidCodeSet.contains(rawCode) && !matchedCodeSet.contains(rawCode)) {
                    validCodes.add(codeItem);
                }
            }
        }
        if (orders != null) {
            for (OrderInfoRespone order : orders) {
                if (order == null) {
                    continue;
                }
                // Ids in invalidOrderIds and matchedOrderIds must use the same string form, so an
                // OrderId of 42 only matches "42".
                String orderId = String.valueOf(order.OrderId);
                if (!invalidOrderIdSet.contains(orderId) && !matchedOrderIdSet.contains(orderId)) {
                    validOrders.add(order);
                }
            }
        }
        // Invalid-code results (status 1) come first in invalidList, followed by the type-mismatch
        // results added below.
        addInvalidCodeResults(codeItems, invalidCodeSet, invalidList);
        // 存在无效订单时，剩余卡密均按类型不匹配处理
        if (!invalidOrderIdSet.isEmpty()) {
            for (RedeemCodeItem codeItem : validCodes) {
                invalidList.add(RedeemResult.builder(codeItem.getRawCode())
                        .status(3)
                        .message("类型不匹配")
                        .build());
            }
        }
        // With no matched codes, valid code items are counted; otherwise matched codes are. Either
        // way, codes present in invalidList are not counted. Example: validCodes [A, C], both
        // marked status 3, gives 0.
        int displayValidCount = matchedCodeSet.isEmpty()
                ? countDisplayValidCodeItems(validCodes, invalidList)
                : countDisplayValidCodes(matchedCodes, invalidList);
        // invalidList is never null here, so buildRenewFinalResult takes its fail-list path: only
        // matched codes become successes, and unmatched codes are added neither as success nor as
        // unused.
        BatchRedeemResult finalResult = buildRenewFinalResult(codeItems, orders, matchedCodes, matchedOrderIds,
                invalidList);
        return new RenewValidationResult(invalidList, validCodes, validOrders, displayValidCount, finalResult);
    }

    // ==============================================================
    // buildRenewFinalResult — 续费最终结果构建（含 kami 部分匹配）
    // ==============================================================

    /**
     * 构建续费最终结果：根据 kami 校验返回的 matchedCodes 判断整体结果。
     *
     * - null / empty matchedCodes → 所有 codes 进入 successList
     * - non-empty（部分 / 全部匹配）→ matched codes 查询订单进入 successList，unmatched 进入 unusedCodes
     *
     * @param codeItems     解析后的卡密列表
     * @param orders        选中的续费订单列表（与 codeItems 一一对齐）
     * @param matchedCodes  kami 校验返回的匹配卡密列表
     * @return 聚合后的 BatchRedeemResult
     */
    public static BatchRedeemResult buildRenewFinalResult(List<RedeemCodeItem> codeItems,
                                                          List<OrderInfoRespone> orders,
                                                          List<String> matchedCodes) {
        // Passes a null fail list, so with no matched codes every code becomes a success, and with
        // some matched codes the rest become unused codes.
        return buildRenewFinalResult(codeItems, orders, matchedCodes, null, null);
    }

    /**
     * Each non-null code goes to a bucket as follows: a matched code becomes a success. Without a
     * fail list, an unmatched code is a success when nothing matched at all and unused otherwise.
     * With a fail list, an unmatched code is dropped. The fail list is appended at the end.
     */
    public static BatchRedeemResult buildRenewFinalResult(List<RedeemCodeItem> codeItems,
                                                          List<OrderInfoRespone> orders,
                                                          List<String> matchedCodes,
                                                          List<String> matchedOrderIds,
                                                          List<RedeemResult> failResultsBeforeFinal) {
        Set<String> matchedCodeSet = toSet(matchedCodes);
        // Replaced with an empty list so the order lookup falls back to position when no ids are
        // given.
        if (matchedOrderIds == null) {
            matchedOrderIds = new ArrayList<>();
        }
        // An empty or null matchedCodes list means the kami check produced no matches; this flag
        // decides whether matchedCodes acts as a filter.
        boolean kamiValidationSucceeded = !matchedCodeSet.isEmpty();
        BatchRedeemResult.Builder resultBuilderSafe = BatchRedeemResult.builder();
        // With no codes, the result holds only the fail results passed in, if any.
        if (codeItems == null) {
            addFailList(resultBuilderSafe, failResultsBeforeFinal);
            return resultBuilderSafe.build();
        }
        // i counts null entries too, so the fallback in findSuccessOrder pairs a code with the
        // order at the code's own position in codeItems.
        for (int i = 0; i < codeItems.size(); i++) {
            RedeemCodeItem codeItem = codeItems.get(i);
            if (codeItem == null) {
                continue;
            }
            String rawCode = codeItem.getRawCode();
            if (kamiValidationSucceeded && matchedCodeSet.contains(rawCode)) {
                resultBuilderSafe.addSuccess(buildRenewSuccessResult(rawCode, orders, i, matchedOrderIds, matchedCodes));
            } else if (!kamiValidationSucceeded && failResultsBeforeFinal == null) {
                resultBuilderSafe.addSuccess(buildRenewSuccessResult(rawCode, orders, i, matchedOrderIds, matchedCodes));
            } else if (failResultsBeforeFinal == null) {
                resultBuilderSafe.addUnusedCode(codeItem);
            }
        }
        // Fail results come after all successes and unused codes, and null entries are skipped.
        addFailList(resultBuilderSafe, failResultsBeforeFinal);
        return resultBuilderSafe.build();
    }

    /**
     * Unlike buildRenewFinalResult, this has no all-success fallback: a null or empty matchedCodes
     * list makes every code unused.
     */
    public static BatchRedeemResult buildRenewFinalResultWithUncoveredDevices(List<RedeemCodeItem> codeItems,
                                                          List<OrderInfoRespone> orders,
                                                          List<String> matchedCodes,
                                                          List<String> matchedOrderIds,
                                                          List<String> uncoveredOrderIds) {
        BatchRedeemResult.Builder builder = BatchRedeemResult.builder();
        Set<String> matchedCodeSet = toSet(matchedCodes);
        if (matchedOrderIds == null) {
            matchedOrderIds = new ArrayList<>();
        }
        if (codeItems != null) {
            for (int i = 0; i < codeItems.size(); i++) {
                RedeemCodeItem codeItem = codeItems.get(i);
                if (codeItem == null) {
                    continue;
                }
                String rawCode = codeItem.getRawCode();
                if (matchedCodeSet.contains(rawCode)) {
                    builder.addSuccess(buildRenewSuccessResult(rawCode, orders, i, matchedOrderIds, matchedCodes));
                } else {
                    builder.addUnusedCode(codeItem);
                }
            }
        }
        // Uncovered orders are chosen from orders by id, in the order of the orders list, not of
        // uncoveredOrderIds.
        addUncoveredOrdersByIds(builder, orders, uncoveredOrderIds);
        return builder.build();
    }

    /**
     * Combines two batch results bucket by bucket, first result before second.
     */
    public static BatchRedeemResult mergeResults(BatchRedeemResult firstResult,
                                                 BatchRedeemResult secondResult) {
        // When one side is null, the other is returned as the same instance rather than a rebuilt
        // copy, and two nulls give null.
        if (firstResult == null) {
            return secondResult;
        }
        if (secondResult == null) {
            return firstResult;
        }
        // Null entries in either input's lists are dropped while copying.
        BatchRedeemResult.Builder mergedBuilder = BatchRedeemResult.builder();
        addSuccessList(mergedBuilder, firstResult.getSuccessList());
        addSuccessList(mergedBuilder, secondResult.getSuccessList());
        addFailList(mergedBuilder, firstResult.getFailList());
        addFailList(mergedBuilder, secondResult.getFailList());
        addUncoveredOrders(mergedBuilder, firstResult.getUncoveredOrders());
        addUncoveredOrders(mergedBuilder, secondResult.getUncoveredOrders());
        addUnusedCodes(mergedBuilder, firstResult.getUnusedCodes());
        addUnusedCodes(mergedBuilder, secondResult.getUnusedCodes());
        return mergedBuilder.build();
    }

    /**
     * Adds one status-1 result for each code item whose raw code is in the invalid set, in
     * codeItems order.
     */
    private static void addInvalidCodeResults(List<RedeemCodeItem> codeItems,
                                              Set<String> invalidCodeSet,
                                              List<RedeemResult> invalidList) {
        if (codeItems == null || invalidCodeSet == null || invalidCodeSet.isEmpty()) {
            return;
        }
        for (RedeemCodeItem codeItem : codeItems) {
            if (codeItem == null) {
                continue;
            }
            String rawCode = codeItem.getRawCode();
            if (invalidCodeSet.contains(rawCode)) {
                invalidList.add(RedeemResult.builder(rawCode)
                        .status(1)
                        .message("无效码")
                        .build());
            }
        }
    }

    /**
     * Counts entries of matchedCodes, duplicates included, that have no result in invalidList; a
     * null list gives 0.
     */
    private static int countDisplayValidCodes(List<String> matchedCodes, List<RedeemResult> invalidList) {
        Set<String> invalidCodeSet = toInvalidCodeSet(invalidList);
        int count = 0;
        if (matchedCodes == null) {
            return 0;
        }
        for (String matchedCode : matchedCodes) {
            if (!invalidCodeSet.contains(matchedCode)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts non-null code items whose raw code has no result in invalidList, whatever that
     * result's status is.
     */
    private static int countDisplayValidCodeItems(List<RedeemCodeItem> codeItems,
                                                  List<RedeemResult> invalidList) {
        Set<String> invalidCodeSet = toInvalidCodeSet(invalidList);
        int count = 0;
        if (codeItems == null) {
            return 0;
        }
        for (RedeemCodeItem codeItem : codeItems) {
            if (codeItem == null) {
                continue;
            }
            if (!invalidCodeSet.contains(codeItem.getRawCode())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Collects the codes of all invalid results so the count methods can exclude them by lookup.
     */
    private static Set<String> toInvalidCodeSet(List<RedeemResult> invalidList) {
        Set<String> codeSet = new HashSet<>();
        if (invalidList == null) {
            return codeSet;
        }
        for (RedeemResult result : invalidList) {
            if (result == null) {
                continue;
            }
            codeSet.add(result.getCode());
        }
        return codeSet;
    }

    /**
     * Three-argument variant with no matched ids, which always resolves the order by position.
     */
    private static RedeemResult buildRenewSuccessResult(String rawCode,
                                                        List<OrderInfoRespone> orders,
                                                        int codeIndex) {
        return buildRenewSuccessResult(rawCode, orders, codeIndex, null, null);
    }

    private static RedeemResult buildRenewSuccessResult(String rawCode,
                                                        List<OrderInfoRespone> orders,
                                                        int codeIndex,
                                                        List<String> matchedOrderIds,
                                                        List<String> matchedCodes) {
        RedeemResult.Builder builder = RedeemResult.builder(rawCode);
        // The order may be null, in which case the success result carries only the code.
        OrderInfoRespone order = findSuccessOrder(rawCode, orders, codeIndex, matchedOrderIds, matchedCodes);
        if (order != null) {
            builder.orderId(order.OrderId)
                    .orderRemark(order.OrderRemark);
        }
        return builder.build();
    }

    /**
     * First tries the id-based match: rawCode's first position in matchedCodes selects the id at
     * the same position in matchedOrderIds. Example: matchedCodes [B], matchedOrderIds ["42"] maps
     * B to the order whose OrderId is 42. If there is no such id or order, it falls back to
     * orders[codeIndex].
     */
    private static OrderInfoRespone findSuccessOrder(String rawCode, List<OrderInfoRespone> orders, int codeIndex,
            List<String> matchedOrderIds,
            List<String> matchedCodes) {
        if (orders == null) {
            return null;
        }
        int codeMatchIndex = indexOf(matchedCodes, rawCode);
        if (codeMatchIndex >= 0 && matchedOrderIds != null && codeMatchIndex < matchedOrderIds.size()) {
            OrderInfoRespone matched = findOrderById(orders, matchedOrderIds.get(codeMatchIndex));
            if (matched != null) {
                return matched;
            }
        }
        // With fewer orders than codes, codes past the end get no order.
        if (codeIndex < orders.size()) {
            return orders.get(codeIndex);
        }
        return null;
    }

    /**
     * Like List.indexOf but written out, with null matching null; it returns the first match or
     * -1.
     */
    private static int indexOf(List<String> values, String target) {
        if (values == null) {
            return -1;
        }
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            if (target == null ? value == null : target.equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first order whose stringified OrderId equals orderId; a null id or list gives
     * null.
     */
    private static OrderInfoRespone findOrderById(List<OrderInfoRespone> orders, String orderId) {
        if (orders == null || orderId == null) {
            return null;
        }
        for (OrderInfoRespone order : orders) {
            if (order != null && orderId.equals(String.valueOf(order.OrderId))) {
                return order;
            }
        }
        return null;
    }

    private static void addFailList(BatchRedeemResult.Builder resultBuilder, List<RedeemResult> results) {
        if (results == null) {
            return;
        }
        for (RedeemResult result : results) {
            if (result != null) {
                resultBuilder.addFail(result);
            }
        }
    }

    private static void addSuccessList(BatchRedeemResult.Builder resultBuilder, List<RedeemResult> results) {
        if (results == null) {
            return;
        }
        for (RedeemResult result : results) {
            if (result != null) {
                resultBuilder.addSuccess(result);
            }
        }
    }

    private static void addUncoveredOrders(BatchRedeemResult.Builder resultBuilder,
                                           List<OrderInfoRespone> uncoveredOrders) {
        if (uncoveredOrders == null) {
            return;
        }
        for (OrderInfoRespone order : uncoveredOrders) {
            if (order != null) {
                resultBuilder.addUncoveredOrder(order);
            }
        }
    }

    /**
     * Nothing is added when the id list is null or empty; ids not present in orders are ignored.
     */
    private static void addUncoveredOrdersByIds(BatchRedeemResult.Builder resultBuilder,
                                                List<OrderInfoRespone> orders,
                                                List<String> uncoveredOrderIds) {
        if (orders == null || uncoveredOrderIds == null || uncoveredOrderIds.isEmpty()) {
            return;
        }
        Set<String> uncoveredOrderIdSet = toSet(uncoveredOrderIds);
        for (OrderInfoRespone order : orders) {
            if (order != null && uncoveredOrderIdSet.contains(String.valueOf(order.OrderId))) {
                resultBuilder.addUncoveredOrder(order);
            }
        }
    }

    private static void addUnusedCodes(BatchRedeemResult.Builder resultBuilder,
                                       List<RedeemCodeItem> unusedCodes) {
        if (unusedCodes == null) {
            return;
        }
        for (RedeemCodeItem item : unusedCodes) {
            if (item != null) {
                resultBuilder.addUnusedCode(item);
            }
        }
    }

    /**
     * Always returns a new mutable set, empty for null; duplicate values collapse into one.
     */
    private static Set<String> toSet(List<String> values) {
        Set<String> set = new HashSet<>();
        if (values != null) {
            set.addAll(values);
        }
        return set;
    }

    /**
     * Checks whether every non-null given code has a status-3 result; invalidList entries with
     * other statuses are ignored.
     */
    private static boolean hasTypeMismatchForAllCodes(List<RedeemCodeItem> codeItems,
                                                      List<RedeemResult> invalidList) {
        Set<String> rawCodeSet = new HashSet<>();
        if (codeItems != null) {
            for (RedeemCodeItem item : codeItems) {
                if (item != null) {
                    rawCodeSet.add(item.getRawCode());
                }
            }
        }
        Set<String> typeMismatchCodeSet = new HashSet<>();
        if (invalidList != null) {
            for (RedeemResult result : invalidList) {
                if (result != null
                        && result.getStatus() == 3) {
                    typeMismatchCodeSet.add(result.getCode());
                }
            }
        }
        // An empty code set gives false instead of the vacuous true from containsAll.
        return !rawCodeSet.isEmpty() && typeMismatchCodeSet.containsAll(rawCodeSet);
    }
}
