/*
 * Turns the text typed into the batch-redeem box into an ordered list of distinct RedeemCodeItem
 * objects, one per non-blank line. parse does the splitting, trimming and de-duplication.
 * parseWithLimit calls parse and cuts the list to a maximum, recording the pre-cut count.
 * ParseResult carries that list, the count and the cut flag to the caller.
 */
package com.gallelia.ddy.ui.redeem.engine;

import com.gallelia.ddy.ui.redeem.bean.RedeemCodeItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 卡密输入解析器。
 *
 * 封装批量兑换弹窗中卡密文本域的解析逻辑。
 */
public class RedeemCodeParser {

    public static final int MAX_CODE_COUNT = 100;

    /**
     * 解析多行卡密文本：分割 \n → trim → 过滤空行 → 去重(保留顺序) → 转为 RedeemCodeItem。
     *
     * @param text 用户输入的多行卡密文本（每行一个卡密）
     * @return 有序去重后的 RedeemCodeItem 列表；空/null 输入返回空列表
     */
    public static List<RedeemCodeItem> parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new ArrayList<>();
        }
        // Only "\n" splits lines. A trailing "\r" from Windows line endings is removed by trim, so
        // "A\r\n A \n\nB" gives [A, B].
        String[] rawLines = text.split("\n");
        // LinkedHashSet keeps the first occurrence of each exact, case-sensitive code in input
        // order.
        Set<String> uniqueCodes = new LinkedHashSet<>();
        for (String line : rawLines) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                uniqueCodes.add(trimmed);
            }
        }
        List<RedeemCodeItem> items = new ArrayList<>(uniqueCodes.size());
        for (String code : uniqueCodes) {
            items.add(new RedeemCodeItem(code));
        }
        return items;
    }

    /**
     * 解析多行卡密文本并裁剪到指定上限。
     * 委托 parse() 完成，并记录原始条数。
     *
     * @param text     用户输入的多行卡密文本
     * @param maxCount 最大允许条数
     * @return 含有效卡密列表 + 原始条数 + 是否被裁剪
     */
    public static ParseResult parseWithLimit(String text, int maxCount) {
        List<RedeemCodeItem> items = parse(text);
        // originalCount counts codes after de-duplication, not raw lines. Example: 105 distinct
        // codes with maxCount 100 keep the first 100, originalCount 105, flag true. maxCount must
        // not be negative, since subList rejects a negative end.
        if (items.size() > maxCount) {
            // subList returns a view backed by the full parsed list, not a separate copy.
            return new ParseResult(items.subList(0, maxCount), items.size(), true);
        }
        return new ParseResult(items, items.size(), false);
    }

    /**
     * parseWithLimit 的返回值。
     */
    public static class ParseResult {
        private final List<RedeemCodeItem> items;
        private final int originalCount;
        private final boolean exceededLimit;

        public ParseResult(List<RedeemCodeItem> items, int originalCount, boolean exceededLimit) {
            this.items = items;
            this.originalCount = originalCount;
            this.exceededLimit = exceededLimit;
        }

        public List<RedeemCodeItem> getItems() { return items; }
        public int getOriginalCount() { return originalCount; }
        public boolean isExceededLimit() { return exceededLimit; }
        public boolean isEmpty() { return items.isEmpty(); }
        public int size() { return items.size(); }
    }
}
